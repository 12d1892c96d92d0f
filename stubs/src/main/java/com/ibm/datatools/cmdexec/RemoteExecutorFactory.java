/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: picks the
 * executor for a data server's vendor, version and operating system ("Windows", "Linux" or
 * "Unix"). Only DB2 LUW servers have one.
 */
package com.ibm.datatools.cmdexec;

public class RemoteExecutorFactory {

	private static final RemoteExecutorFactory INSTANCE = new RemoteExecutorFactory();

	public static RemoteExecutorFactory getInstance() {
		return INSTANCE;
	}

	public RemoteExecutor getRemoteExecutor(String vendor, String version, String osName) {
		if (vendor == null || !vendor.equalsIgnoreCase("DB2 UDB")) //$NON-NLS-1$
			return null;
		if ("Windows".equalsIgnoreCase(osName)) //$NON-NLS-1$
			return new RemoteExecutor(Executor.OS_TYPE.WINDOWS);
		return new RemoteExecutor("Linux".equalsIgnoreCase(osName) ? Executor.OS_TYPE.LINUX : Executor.OS_TYPE.UNIX); //$NON-NLS-1$
	}
}
