package com.ibm.dbtools.cme.db2.luw.core;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The plug-in class of the DB2 LUW change management core.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.db2.luw.core"; //$NON-NLS-1$

	private static Activator s_plugin;

	/**
	 * Each construction replaces the shared instance, so getDefault returns the last one built, or
	 * null before any.
	 */
	public Activator() {
		super();
		s_plugin = this;
	}

	public static Activator getDefault() {
		return s_plugin;
	}

	/**
	 * @return the key provider for DB2 UDB objects, the same one the change management engine uses
	 */
	public static PKeyProvider getPKeyProvider() {
		// No provider of its own: keys match those of the CME plug-in.
		return CMEDemoPlugin.getDefault().getPKeyProvider();
	}

	public static void log(Throwable e) {
		String message = e.getMessage();
		// An exception without a message is logged with an empty message.
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message == null ? "" : message, e)); //$NON-NLS-1$
	}

	public static void log(IStatus status) {
		// Every status of this plug-in goes to the CME plug-in's log.
		CMEDemoPlugin.log(status);
	}

}
