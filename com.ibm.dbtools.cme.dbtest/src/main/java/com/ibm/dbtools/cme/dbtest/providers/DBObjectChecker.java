/*
 * Abstract provider that reports, per object type, how database objects differ between catalog and
 * target, as DatabaseObjectStatus entries. TestResultsReport calls the three-argument init first,
 * then getObjectTypes, then getDBObjectStatus for each type.
 */
package com.ibm.dbtools.cme.dbtest.providers;

import com.ibm.dbtools.cme.dbtest.internal.gen.DatabaseObjectStatus;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public abstract class DBObjectChecker {

	protected HashMap m_dbObjectsStatus = new HashMap();
	protected Database m_targetDB;
	protected Database m_currDB;

	public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; } //$NON-NLS-1$

	/**
	 * Only stores the two models for subclasses; TestResultsReport does not call this overload.
	 */
	public void init(Database p_currDB, Database p_targetDB) {
		m_currDB = p_currDB;
		m_targetDB = p_targetDB;
	}

	public abstract void init(ConnectionInfo p_connInfo, Database p_targetDB,IProgressMonitor p_monitor);
	public abstract String[] getObjectTypes();
	public abstract DatabaseObjectStatus[] getDBObjectStatus(String p_objType);
}
