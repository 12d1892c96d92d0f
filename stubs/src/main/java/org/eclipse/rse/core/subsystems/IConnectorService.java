/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.core.subsystems;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IConnectorService {

	int getPort();

	boolean isConnected();

	void connect(IProgressMonitor monitor) throws Exception;

	void disconnect(IProgressMonitor monitor) throws Exception;
}
