/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.subsystems.files.core.subsystems;

import java.util.Date;

import org.eclipse.rse.services.files.IHostFilePermissions;

public interface IRemoteFile {

	String getName();

	String getAbsolutePath();

	String getParentPath();

	boolean exists();

	boolean isFile();

	boolean isDirectory();

	boolean canRead();

	long getLength();

	long getLastModified();

	Date getLastModifiedDate();

	IHostFilePermissions getPermissions();

	String getEncoding();
}
