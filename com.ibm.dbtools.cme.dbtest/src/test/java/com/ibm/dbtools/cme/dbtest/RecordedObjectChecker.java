/*
 * Object status checker for the tests that returns no object types and an empty status array for
 * any type; init only keeps the target model in the inherited m_targetDB field.
 */
package com.ibm.dbtools.cme.dbtest;

import com.ibm.dbtools.cme.dbtest.internal.gen.DatabaseObjectStatus;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectChecker;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/** An object status provider that finds no difference between catalog and target. */
public class RecordedObjectChecker extends DBObjectChecker {

	public void init(ConnectionInfo p_connInfo, Database p_targetDB, IProgressMonitor p_monitor) {
		m_targetDB = p_targetDB;
	}

	public String[] getObjectTypes() {
		return new String[0];
	}

	/**
	 * Returns an empty array, never null, whatever the type.
	 */
	public DatabaseObjectStatus[] getDBObjectStatus(String p_objType) {
		return new DatabaseObjectStatus[0];
	}
}
