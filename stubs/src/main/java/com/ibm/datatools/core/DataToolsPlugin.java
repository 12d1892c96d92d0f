/*
 * Stand-in (stubs/) for the maker's data tools core plug-in, which is not served. Only the members
 * that Back end calls: the containment service and the database definitions are DTP's own (the
 * served connectivity core plug-in), and the shared resource set, command manager and impact
 * provider are the small ones beside this class.
 */
package com.ibm.datatools.core;

import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.core.services.CommandManager;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class DataToolsPlugin {

	private static final DataToolsPlugin INSTANCE = new DataToolsPlugin();

	private final ResourceSet resourceSet = new ResourceSetImpl();
	private final CommandManager commandManager = new CommandManager();
	private final DatabaseImpactProvider impactProvider = new DatabaseImpactProvider();

	private DataToolsPlugin() {
	}

	public static DataToolsPlugin getDefault() {
		return INSTANCE;
	}

	public ContainmentService getContainmentService() {
		return RDBCorePlugin.getDefault().getContainmentService();
	}

	public DatabaseDefinitionRegistry getDatabaseDefinitionRegistry() {
		return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry();
	}

	/** The resource set that holds every model file the tools open. */
	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public DatabaseImpactProvider getDatabaseImpactProvider() {
		return impactProvider;
	}
}
