package com.ibm.dbtools.changecmd;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The activator of the change command plug-in: logging, the default script
 * terminator and the preferred change list manager provider of each product.
 */
public class Activator extends Plugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = ChangeListManagerFactory.PLUGINID;

	/**
	 * Set by the constructor, so the last instance made wins; null until one is made.
	 */
	private static Activator plugin;

	/** Product name to the contributor (plug-in) id of its preferred provider. */
	private final Map<String, String> preferredChangeListManagerProviders = new HashMap<String, String>();

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	public char getDefaultScriptTerminator() {
		return ';';
	}

	/** @return the contributor id of the preferred provider, or "" when none is set. */
	public String getPreferredChangeListManagerProvider(String product) {
		String provider = preferredChangeListManagerProviders.get(product);
		// Unknown products give "" rather than null.
		return provider != null ? provider : ""; //$NON-NLS-1$
	}

	public void setPreferredChangeListManagerProvider(String product, String provider) {
		preferredChangeListManagerProviders.put(product, provider);
	}

	public static void log(IStatus status) {
		// Falls back to standard error when no instance exists or it runs outside OSGi (no
		// bundle), as when tests construct it directly.
		ILog log = plugin != null && plugin.getBundle() != null ? plugin.getLog() : null;
		if (log != null)
			log.log(status);
		else
			System.err.println(status);
	}

	public static void log(String message) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	public static void log(Throwable e) {
		// A null message becomes "null".
		log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}
}
