package com.ibm.etools.ddl2xmi;

import java.util.ResourceBundle;

/*
 * Stand-in (stubs/) for the plug-in class of the old workbench's DDL loader
 * (com.ibm.etools.ddl2xmi), which is not served: its messages.
 */
public class DDL2XMIPlugin {
	private static final DDL2XMIPlugin PLUGIN = new DDL2XMIPlugin();

	public static DDL2XMIPlugin getPlugin() {
		return PLUGIN;
	}

	public ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("com.ibm.etools.ddl2xmi.messages"); //$NON-NLS-1$
	}
}
