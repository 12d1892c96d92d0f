package com.ibm.dbtools.cme.core.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the shared change management UI plug-in: its log, images and messages.
 */
public class Activator extends AbstractUIPlugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.core.ui"; //$NON-NLS-1$

	/**
	 * The base name that ResourceBundle.getBundle looks up for the default locale.
	 */
	public static final String BUNDLE_NAME = "com.ibm.dbtools.cme.core.ui.i18n.messages"; //$NON-NLS-1$

	private static Activator plugin;

	private ResourceBundle resourceBundle;

	public Activator() {
		// Each construction replaces the shared instance, so getDefault answers the latest one.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// With no bundle found, getResourceBundle answers null.
			resourceBundle = null;
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

	/** The messages of this plug-in (keys of {@link com.ibm.dbtools.cme.core.ui.i18n.IAManager} and the content assist texts). */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public static void log(IStatus status) {
		// The plug-in log is used only once a bundle is attached; otherwise the status goes to
		// standard error.
		ILog log = plugin != null && plugin.getBundle() != null ? plugin.getLog() : null;
		if (log != null)
			log.log(status);
		else
			System.err.println(status);
	}

	public static void log(Throwable e) {
		// A throwable without a message is logged as "null".
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, String.valueOf(e.getMessage()), e));
	}

	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, null));
	}

	public static String copyright() {
		return CmeCoreUiConstants.IBM_COPYRIGHT;
	}
}
