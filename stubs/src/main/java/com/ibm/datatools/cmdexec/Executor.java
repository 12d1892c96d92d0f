/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: runs blocks of
 * commands on a data server's machine. This machine stands in for every machine.
 */
package com.ibm.datatools.cmdexec;

import java.util.List;

public interface Executor {

	enum OS_TYPE { WINDOWS, LINUX, UNIX }

	void initializeTarget(String host, String user, byte[] password)
			throws RemoteExecutorAuthenticationException, RemoteExecutorConnectionException;

	void setContinueOnFailure(boolean continueOnFailure);

	List<RemoteCommandOutput> execute(List<RemoteCommand> commands, int dataServerPartition, int timeout)
			throws RemoteExecutorInputException, RemoteExecutorAuthenticationException, RemoteExecutorConnectionException;

	OS_TYPE getRemoteOsType();

	void endSession();
}
