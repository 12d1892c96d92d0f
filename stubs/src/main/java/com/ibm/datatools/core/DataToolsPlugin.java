/*
 * Stand-in (stubs/) for the maker's data tools core plug-in class of this name, which is not served.
 * Only the members that Back end calls; each hands on to the DTP service that does the work.
 */
package com.ibm.datatools.core;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;

public class DataToolsPlugin {

	private static final DataToolsPlugin INSTANCE = new DataToolsPlugin();

	public static DataToolsPlugin getDefault() {
		return INSTANCE;
	}

	/** DTP's containment service: the container and the contained objects of a model object. */
	public ContainmentService getContainmentService() {
		return RDBCorePlugin.getDefault().getContainmentService();
	}
}
