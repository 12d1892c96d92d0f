/*
 * Stand-in (stubs/) for the maker's platform plug-in class ServerExtensionsPlugin, which is not served: only the members that Back end calls.
 * The schema manager's plug-in object: its help context ids, the workbench and its log.
 */
package com.ibm.datatools.schema.manager.server.extensions;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ServerExtensionsPlugin {

	public static final String PLUGIN_ID = "com.ibm.datatools.schema.manager.server.extensions"; //-NLS-1$

	public static final String CONTEXT_ID_PROPERTIES = PLUGIN_ID + ".properties"; //-NLS-1$
	public static final String CONTEXT_ID_DDL = PLUGIN_ID + ".ddl"; //-NLS-1$
	public static final String CONTEXT_ID_IMPACTED = PLUGIN_ID + ".impacted"; //-NLS-1$

	private static final ServerExtensionsPlugin INSTANCE = new ServerExtensionsPlugin();

	public static ServerExtensionsPlugin getDefault() {
		return INSTANCE;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public void writeLog(int severity, int code, String message, Throwable exception) {
		Bundle bundle = FrameworkUtil.getBundle(ServerExtensionsPlugin.class);
		Status status = new Status(severity, PLUGIN_ID, code, message == null ? "" : message, exception); //$NON-NLS-1$
		if (bundle == null) {
			System.err.println(status);
			if (exception != null) exception.printStackTrace();
		} else {
			Platform.getLog(bundle).log(status);
		}
	}
}
