/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.core.model;

public interface IHost {

	String getName();

	String getHostName();

	String getDefaultUserId();

	ISystemProfile getSystemProfile();
}
