/*
 * Provider class that the test plugin.xml registers for DB2 UDB V9.7; it generates no maintenance
 * commands and no package list.
 */
package com.ibm.dbtools.cme.maintenance.commands;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

/** Tests only: the provider registered for DB2 UDB V9.7 in the test plugin.xml. */
public class RegisteredProvider implements MaintenanceCommandsProvider {

	public ChangeList getMaintenanceCommands(Database p_dbModel, Database p_dbOtherModel, ChangeList p_chgList,
			IProgressMonitor p_monitor, int p_options, List<PackageDBObject> p_pkgs) {
		// Returns a new empty list on each call, so callers see no commands.
		return new ChangeList();
	}

	public List<PackageDBObject> getPackageList(ConnectionInfo p_connInfo, Database p_database, Database p_otherDatabase,
			ChangeList p_chgList) {
		// Returns null rather than an empty list, so callers get no packages to rebind.
		return null;
	}
}
