/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.services.files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;

public interface IFileService {

	int FILE_TYPE_FILES_AND_FOLDERS = 0;
	int FILE_TYPE_FILES = 1;
	int FILE_TYPE_FOLDERS = 2;

	IHostFile getFile(String remoteParent, String name, IProgressMonitor monitor) throws SystemMessageException;
}
