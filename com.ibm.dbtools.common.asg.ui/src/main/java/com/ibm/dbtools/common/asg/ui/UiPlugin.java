package com.ibm.dbtools.common.asg.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the service gatherer's viewer. The viewer also runs as a plain program,
 * outside the workbench: there no plug-in is started and messages go to standard error.
 */
public class UiPlugin extends Plugin {

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	public static final String PLUGIN_ID = "com.ibm.dbtools.common.asg.ui"; //$NON-NLS-1$

	/**
	 * Set only between start and stop. It stays null when the viewer runs as a plain program, so
	 * logErrorMessage prints to standard error.
	 */
	private static UiPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the bundle stops, so later messages go to standard error.
		plugin = null;
		super.stop(context);
	}

	public static UiPlugin getDefault() {
		return plugin;
	}

	public static void logErrorMessage(String message) {
		if (plugin != null) {
			plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
		} else {
			System.err.println(message);
		}
	}
}
