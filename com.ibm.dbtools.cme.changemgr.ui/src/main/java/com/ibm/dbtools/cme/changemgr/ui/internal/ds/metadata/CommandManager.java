package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import org.eclipse.core.runtime.CoreException;

import com.ibm.dbtools.changecmd.ChangeList;

/**
 * The change or undo commands of a change management script: their file and the commands in it.
 */
public interface CommandManager {

	public ChangeList getCommands();
	/**
	 * Both removing the commands and renaming the file can fail with a CoreException.
	 */
	public void removeCommands() throws CoreException;
	public String getFileName();
	public void setFileName(String fileName) throws CoreException;
}
