/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.services.files;

public interface IHostFilePermissions {

	int getPermissionBits();

	String getUserOwner();

	String getGroupOwner();
}
