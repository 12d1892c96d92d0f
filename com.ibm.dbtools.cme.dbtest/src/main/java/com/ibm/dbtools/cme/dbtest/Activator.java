package com.ibm.dbtools.cme.dbtest;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The activator of the database unit test plug-in: it logs the errors of the
 * row count checks and of the test report.
 */
public class Activator extends Plugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.dbtest"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * String.valueOf turns a null message into the text "null".
	 */
	public static void log(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e);
		// With no plug-in instance or no bundle there is no platform log, so the status goes to
		// standard error.
		ILog log = plugin != null && plugin.getBundle() != null ? plugin.getLog() : null;
		if (log != null)
			log.log(status);
		else
			System.err.println(status);
	}
}
