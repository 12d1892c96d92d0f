/*
 * Keeps the last constructed instance in a static field so the static log methods can reach it.
 * Statuses go to the plug-in log once an instance with a bundle exists, and to System.err
 * otherwise.
 */
package com.ibm.dbtools.cme.data;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the data preservation plug-in: its log, preferences and images.
 */
public class Activator extends AbstractUIPlugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.data"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static void log(IStatus status) {
		ILog log = plugin != null && plugin.getBundle() != null ? plugin.getLog() : null;
		if (log != null)
			log.log(status);
		else
			System.err.println(status);
	}

	public static void log(Throwable e) {
		// String.valueOf turns a null message into "null"; the throwable stays attached to the
		// status.
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, String.valueOf(e.getMessage()), e));
	}

	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, null));
	}
}
