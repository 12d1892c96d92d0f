package com.ibm.dbtools.cme.maintenance.commands;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Generates the maintenance commands (reorg, runstats, rebind, flush package cache) that follow a
 * change list on a database product; contributed for a vendor and version to the extension point
 * <code>com.ibm.dbtools.cme.maintenance.maintenanceCommandsProvider</code>.
 */
public interface MaintenanceCommandsProvider {

	/**
	 * @param p_options bit flags of MaintenanceCmdsConstants selecting the commands
	 * @return the maintenance commands for the objects the change list changes
	 */
	ChangeList getMaintenanceCommands(Database p_dbModel, Database p_dbOtherModel, ChangeList p_chgList,
			IProgressMonitor p_monitor, int p_options, List<PackageDBObject> p_pkgs);

	/**
	 * @return the packages that the change list impacts, to be rebound
	 */
	List<PackageDBObject> getPackageList(ConnectionInfo p_connInfo, Database p_database, Database p_otherDatabase,
			ChangeList p_chgList);
}
