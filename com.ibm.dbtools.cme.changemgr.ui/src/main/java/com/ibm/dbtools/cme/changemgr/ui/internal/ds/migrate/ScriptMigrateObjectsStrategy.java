/*
 * Builds a SQL model Database by parsing a DDL script file with the change manager for a given
 * vendor and version. createDatabase first runs ValidateChangeCommands on the file. It stops with
 * an error message if the script is not valid, or returns null if the user cancelled. Only then
 * does it call reverseEngineerModelFromScript, which reads the file as UTF-8 and passes it to
 * ChangeManager.toModel. Progress is split evenly between validation and parsing, and parser
 * exceptions are logged and then rethrown to the caller.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate;

import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.resource.ValidateChangeCommands;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Use this strategy to build a mode.sql Database from an existing script file.
 */
public class ScriptMigrateObjectsStrategy implements MigrateObjectsStrategy {
   IFile m_file;
    /**
     * Vendor and version select the ChangeManager that parses the script.
     */
    String m_vendor;
    String m_version;
    String m_errorInfo = null;
   public ScriptMigrateObjectsStrategy(IFile p_file, String p_vendor, String p_version) {
      m_file = p_file;
      m_vendor = p_vendor;
      m_version = p_version;
   }
	/**
	 * @see MigrateObjectsStrategy#createDatabase(IProgressMonitor)
	 */
	@Override
	public Database createDatabase(IProgressMonitor p_monitor) {
	   m_errorInfo = null;
		// validation the file
		p_monitor.beginTask(IAManager.ApplyToModelActionDelegate_ParsingTaskMessage, 20);
		try {
	     ChangeManager cm = ChangeServices.getChangeManager(m_vendor, m_version);			
			
	     // A null file returns null without setting error info.
	     if (m_file == null)
				return null;
	     
	     ValidateChangeCommands ccValidate = new ValidateChangeCommands(m_file);
	     ccValidate.run(new SubProgressMonitor(p_monitor, 10));
            // An invalid script sets a fixed parse-error message and returns null without parsing.
            if (!ccValidate.isValid()) {
                m_errorInfo = IAManager.DDLSection_ERROR_WERE_ENCOUNTERED_WHEN_PARSING;
                return null;
            }
           // A cancel during validation stops before parsing and leaves error info null, which
           // tells it apart from a validation failure.
           if (p_monitor.isCanceled()) {
                return null;

            }

			return reverseEngineerModelFromScript(m_file, cm, new SubProgressMonitor(p_monitor, 10));
		} finally {
			// The cancel flag is cleared on every exit, including the cancel return, so the
			// monitor comes back uncancelled.
			p_monitor.setCanceled(false);
			p_monitor.done();
		}

	}
   /**
    * @param p_file
    * @param p_cm
    * @param p_monitor 
    * @return
    */
   public Database reverseEngineerModelFromScript(IFile p_file, ChangeManager p_cm, IProgressMonitor p_monitor) {
      try {
         Database database = null;
         // The task has 100 units: 25 are reported after the reader opens and 50 + 25 after
         // toModel returns.
         p_monitor.beginTask(IAManager.ApplyToModelActionDelegate_ParsingTaskMessage, 100);
         try {
            // The content is always decoded as UTF-8, whatever charset the file declares.
            InputStreamReader rdr = new InputStreamReader(getContents(p_file),"UTF-8"); //$NON-NLS-1$
            p_monitor.worked(25);
            // The file name and the plug-in's default script terminator go to toModel along with
            // the reader.
            database = p_cm.toModel(null, rdr, p_file.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
            p_monitor.worked(50);
            p_monitor.worked(25);
         } catch (UnsupportedEncodingException e) {
            ChgMgrUiPlugin.log(e);
         } catch (ParserRuntimeException e) {
            ChgMgrUiPlugin.logErrorMessage(p_cm.formatParseRuntimeException(e));
            throw e;
         }catch (WrapSQLParserException e) {
            ChgMgrUiPlugin.log(e);
            throw e;
          }
         p_monitor.done();
         return database;

      } finally {
         // The finally block also ends the task when a parser exception is rethrown.
         p_monitor.done();
      }
   }
   
   /**
    * Returns null when the file is null or its contents cannot be read; the CoreException's stack
    * trace is printed, not logged.
    */
   protected InputStream getContents(IFile p_file) {
      InputStream sql = null;
        if (p_file != null) {
        try {
            sql = p_file.getContents();
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
      return sql;
   }
   /* (non-Javadoc)
    * @see MigrateObjectsStrategy#getErrorInfo()
    */
   @Override
   public String getErrorInfo() {
      return m_errorInfo;
   }
   public static String copyright() {
        return "Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
               "\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
               "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$
    }

}
