/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.internal.files.ui;

public class FileResources {

	public static String MSG_SELECT_FOLDER_NOT_VALID = "Select a file, not a folder."; //$NON-NLS-1$
}
