/*
 * Stand-in (stubs/) for the maker's data tools core plug-in, which is not served. Only the
 * members Back end calls; they hand on to DTP's own SQL model core plug-in.
 */
package com.ibm.datatools.core;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;

public class DataToolsPlugin {

	private static final DataToolsPlugin INSTANCE = new DataToolsPlugin();

	public static DataToolsPlugin getDefault() {
		return INSTANCE;
	}

	public ContainmentService getContainmentService() {
		return RDBCorePlugin.getDefault().getContainmentService();
	}

	public DatabaseDefinitionRegistry getDatabaseDefinitionRegistry() {
		return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry();
	}
}
