/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.subsystems.files.core.model;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.SystemStartHere;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFileSubSystem;

public class RemoteFileUtility {

	public static IRemoteFileSubSystem getFileSubSystem(IHost host) {
		for (ISubSystem s : SystemStartHere.getSystemRegistry().getServiceSubSystems(host, IFileService.class))
			if (s instanceof IRemoteFileSubSystem)
				return (IRemoteFileSubSystem) s;
		return null;
	}
}
