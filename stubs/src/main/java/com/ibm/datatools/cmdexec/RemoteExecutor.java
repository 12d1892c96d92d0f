/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: the executor
 * of a remote data server's machine. This machine stands in for it: the commands run here.
 */
package com.ibm.datatools.cmdexec;

public class RemoteExecutor extends LocalExecutor {

	private final OS_TYPE osType;

	public RemoteExecutor(OS_TYPE osType) {
		this.osType = osType;
	}

	public void initializeTarget(String host, String user, byte[] password)
			throws RemoteExecutorAuthenticationException, RemoteExecutorConnectionException {
		if (host == null || host.length() == 0)
			throw new RemoteExecutorConnectionException("No host name", null); //$NON-NLS-1$
	}

	public OS_TYPE getRemoteOsType() {
		return osType;
	}
}
