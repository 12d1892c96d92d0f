/*
 * Keeps the started plug-in in a static field and sends statuses to its log, or to standard error
 * when no plug-in or bundle is present.
 */
package com.ibm.dbtools.cme.maintenance;

import com.ibm.dbtools.cme.maintenance.i18n.IAManager;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the maintenance commands plug-in: its log.
 */
public class Activator extends AbstractUIPlugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.maintenance"; //$NON-NLS-1$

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
		// A null exception message is replaced by the IAManager.Activator_NO_MSG text.
		String message = e.getMessage() != null ? e.getMessage() : IAManager.Activator_NO_MSG;
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, e));
	}

	/**
	 * Logs with code IStatus.ERROR and no exception, whereas log(Throwable) uses code 0.
	 */
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, null));
	}
}
