/*
 * Stand-in (stubs/) for the maker's platform plug-in class Logger, which is not served: only the members that Back end calls.
 * Writes a failure to the platform log (standard error outside a running platform) when its debug
 * option is on.
 */
package com.ibm.datatools.core.internal.ui.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class Logger {

	public static void log(Object source, Throwable failure, String option) {
		Bundle bundle = FrameworkUtil.getBundle(Logger.class);
		if (bundle == null) {
			failure.printStackTrace();
			return;
		}
		if (Trace.isOn(option))
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(),
					source.getClass().getName() + ": " + failure.getMessage(), failure)); //$NON-NLS-1$
	}
}
