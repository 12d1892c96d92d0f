/*
 * Builds DDL text for the changes between a source and a target database model, as a task that
 * reports progress. run loads the catalog contents of each model that is not null. It then asks
 * the plugin's change manager for a change list, built with the filter, rename helper and implicit
 * schema name given to the constructor. The DDL of that list is kept as an in-memory byte stream,
 * which getResult returns, so the result is null until run has finished.
 */
package com.ibm.dbtools.cme.changemgr.ui.process;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.util.RenameHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.CatalogUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class SQLSerializeChangeCommandsRunnable implements IRunnableWithProgress {
	private Database m_source;
	private Database m_target;
	private String m_name;
	/**
	 * Holds the DDL bytes made by run; it stays null until run completes, and each run replaces
	 * it.
	 */
	private InputStream m_result;
	private RenameHelper m_helper;
	private ModelFilter m_filter;
	private String m_implicitSchema;
	
	public SQLSerializeChangeCommandsRunnable(String p_name, Database p_source, Database p_target, ModelFilter p_filter, RenameHelper p_helper,	String implicitSchema) {
		super();
		m_source = p_source;
		m_target = p_target;
		m_name = p_name;
		m_filter = p_filter;
		m_helper = p_helper;
		m_implicitSchema = implicitSchema;
	}
	
	public void run(IProgressMonitor monitor) {
		// The task is sized at 100 units; 5 are reported at once, and each catalog load is given a
		// share of 90.
		monitor.beginTask(IAManager.getString("SQLSerializeChangeCommandsRunnable.SerializeChangeCommandsProgressPrefix")+" - "+m_name, 100);   //$NON-NLS-1$ //$NON-NLS-2$
		monitor.worked(5);
		
		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
		
		// A null source or target is not loaded here and is passed on as null to the change
		// manager.
		if(m_source != null)
			new CatalogUtil().load(m_source, monitor, 90);
		
		if(m_target != null)
			new CatalogUtil().load(m_target, monitor, 90);
			
		new ByteArrayOutputStream();
		// The options object is built by chaining setters, so the filter, rename helper and
		// implicit schema name all reach the comparison together.
		ChangeList cl = cm.toChangeList(null, m_source, m_target, new ForwardEngineeringOptions().setModelFilter(m_filter).setRenameHelper(m_helper).setImplicitSchemaName(m_implicitSchema));
		
		// getBytes uses the platform default charset, so the stream holds the DDL in that
		// encoding.
		m_result = new ByteArrayInputStream(cl.toDdl().getBytes());			
		monitor.done();
	}

	public InputStream getResult() {
		return m_result;
	}
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}	
}
