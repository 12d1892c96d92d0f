/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.core.model;

import org.eclipse.rse.core.IRSESystemType;

public class SystemSignonInformation {

	private final String hostname;
	private final String userId;
	private final String password;
	private final IRSESystemType systemType;

	public SystemSignonInformation(String hostname, String userId, String password, IRSESystemType systemType) {
		this.hostname = hostname;
		this.userId = userId;
		this.password = password;
		this.systemType = systemType;
	}

	public String getHostname() {
		return hostname;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public IRSESystemType getSystemType() {
		return systemType;
	}
}
