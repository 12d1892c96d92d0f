/*
 * Gets a SQL model Database for an existing workspace file through the platform adapter manager.
 * The file is first adapted to a CmeUIAdapter, and that adapter is then adapted to an EObject.
 * createDatabase repeats this on every call with no caching. It returns null when the file is
 * null, does not exist or has no adapter.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

/**
 * Use this strategy to build a mode.sql Database from an existing file.
 */
public class ModelMigrateObjectsStrategy implements MigrateObjectsStrategy {
   IFile m_file;
   String m_errorInfo = null;
   public ModelMigrateObjectsStrategy(IFile p_file) {
      m_file = p_file;
   }
	/**
	 * @see MigrateObjectsStrategy#createDatabase(IProgressMonitor)
	 */
	@Override
	public Database createDatabase(IProgressMonitor p_monitor) {
	  // Error info is cleared on each call and nothing here sets it again, so getErrorInfo always
	  // returns null for this strategy.
	  m_errorInfo = null;
	   Database  db = null;
      // No progress steps are reported, so the task size is unknown.
      p_monitor.beginTask(IAManager.ModelMigrateObjectsStrategy_CreateDatabaseProgress, IProgressMonitor.UNKNOWN);
      try
      {
		  if(m_file != null && m_file.exists()){
		     CmeUIAdapter dbAdapter = Platform.getAdapterManager().getAdapter(m_file,CmeUIAdapter.class);
			  if(dbAdapter!=null){
		          // The adapted EObject is cast to Database; a null adapter result passes through
		          // as null.
		          db = (Database)Platform.getAdapterManager().getAdapter(dbAdapter, EObject.class);
			  }
		  }
      }
      finally
      {
         p_monitor.done();
      }
		return db;
	}
	/**
	 * @return Returns the file.
	 */
	public IFile getFile() {
		return m_file;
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
