/*
 * Stand-in (stubs/) for the installer's licence check, which is not served. It always refuses: the
 * request ends in a CoreException, so a plug-in that asks for a licence in its start() does not
 * start.
 */
package com.ibm.cic.licensing.common;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LicenseCheck {

	private LicenseCheck() {
	}

	public static void requestLicense(Plugin plugin, String pluginId, String version) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, pluginId, "No licence for " + pluginId + " " + version)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
