package com.ibm.dbtools.cme.report;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the report plug-in; the reports find their style sheet
 * images (css/) in its bundle.
 */
public class Activator extends Plugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.report"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		// getDefault answers the last instance made, and null before the framework makes one.
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
