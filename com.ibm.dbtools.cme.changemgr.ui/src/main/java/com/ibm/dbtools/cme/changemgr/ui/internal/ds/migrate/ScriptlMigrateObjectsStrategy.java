/*
 * Builds the starting database model for a migration from a SQL script file, or an empty model
 * when no usable script is given. createDatabase validates the file's change commands first and
 * only then hands the file to reverseEngineerModelFromScript, which reads it as UTF-8 and has the
 * vendor- and version-specific change manager parse it. The file, vendor and version are fixed at
 * construction and read on every call.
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

public class ScriptlMigrateObjectsStrategy implements MigrateObjectsStrategy {
	
	public static String copyright()
	{
	  return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}


	/**
	 * Script to parse; when null, createDatabase yields an empty database.
	 */
	IFile m_file; 
	/**
	 * Vendor and version together select the ChangeManager used both for parsing and for creating
	 * an empty database.
	 */
	String m_vendor; 
	String m_version; 
	
	/**
	 * ScriptlMigrateObjectsStrategy constructor.
	 * @param p_file - ifile
	 * @param p_vendor - vendor
	 * @param p_version - version
	 */
	public ScriptlMigrateObjectsStrategy (IFile p_file, String p_vendor, String p_version) {
		m_file = p_file;
		m_vendor = p_vendor;
		m_version = p_version;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.MigrateObjectsStrategy#createDatabase(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Database createDatabase(IProgressMonitor p_monitor) {
		// The 20 units are split evenly: 10 for validation and 10 for parsing.
		p_monitor.beginTask(IAManager.ApplyToModelActionDelegate_ParsingTaskMessage, 20);
		ChangeManager cm = ChangeServices.getChangeManager(m_vendor, m_version);
		if (m_file!=null) {
			//validate it before reverse engineering it into an empty database 
			ValidateChangeCommands ccValidate = new ValidateChangeCommands(m_file);
			ccValidate.run(new SubProgressMonitor(p_monitor, 10));
			// If validation fails or the user cancels, control falls through to return an empty
			// database instead of a parsed model.
			if (ccValidate.isValid() && !p_monitor.isCanceled())
				return reverseEngineerModelFromScript(m_file, cm, new SubProgressMonitor(p_monitor, 10));
		} 
		return cm.createDatabase();
	}

	/**
	 * Reverse engineers a model from the script file
	 * @param p_file
	 * @param p_cm
	 * @param p_monitor
	 * @return
	 */
	public Database reverseEngineerModelFromScript(IFile p_file, ChangeManager p_cm, IProgressMonitor p_monitor) {
		Database database = null;
		// Progress totals 100: 25 after the reader is opened and 75 after parsing (50 plus 25).
		p_monitor.beginTask(IAManager.ApplyToModelActionDelegate_ParsingTaskMessage, 100);
		try {
			InputStreamReader rdr = new InputStreamReader(this.getContents(p_file), "UTF-8");       //$NON-NLS-1$
			p_monitor.worked(25);
			// The script terminator comes from the plugin's default setting, and the file name is
			// passed along with the reader.
			database = p_cm.toModel(null, rdr, p_file.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
			p_monitor.worked(50);
			p_monitor.worked(25);
		} catch (UnsupportedEncodingException e) {
			// This error is only logged, and the method then returns null.
			ChgMgrUiPlugin.log(e);
		} catch (com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException e) {
			ChgMgrUiPlugin.logErrorMessage(p_cm.formatParseRuntimeException(e));
			// Parser errors are logged in the change manager's format and rethrown, so done is not
			// called on this path.
			throw e;
		} catch (WrapSQLParserException e) {
			ChgMgrUiPlugin.log(e);
			throw e;
		}
		p_monitor.done();
		return database;
	}
	


	/**
	 * Returns an input stream that contains the contents of the file.
	 * @return an input stream with SQL in it
	 */

	protected InputStream getContents(IFile p_file) {
		// Returns null when the file is null or its contents cannot be read; the CoreException is
		// printed, not propagated.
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

}
