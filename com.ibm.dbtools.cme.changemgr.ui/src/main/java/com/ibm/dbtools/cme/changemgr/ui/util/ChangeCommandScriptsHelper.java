package com.ibm.dbtools.cme.changemgr.ui.util;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

/**
 * Saves the commands of a change management editor as SQL script files beside its change
 * management script, lists the SQL script files of its data project and deletes them again.
 */
public class ChangeCommandScriptsHelper {

	private static final String SQL_EXTENSION = "sql"; //$NON-NLS-1$

	private final ChangeManagementEditor m_editor;

	public ChangeCommandScriptsHelper(ChangeManagementEditor p_editor) {
		m_editor = p_editor;
	}

	/**
	 * Saves the commands in a new file named after the script, the given type and the time, e.g.
	 * "/proj/script_Change_Do_1234.sql".
	 * 
	 * @return the workspace path of the file
	 */
	public String saveChangeCommands(String p_type, ChangeList p_commands) {
		// The time in milliseconds makes names from saves in different milliseconds differ.
		String fileName = m_editor.getDeploymentFileNameWithNoExtension() + "_" + p_type + "_" //$NON-NLS-1$ //$NON-NLS-2$
				+ System.currentTimeMillis() + "." + SQL_EXTENSION; //$NON-NLS-1$
		// A null list is passed on as an empty one.
		m_editor.saveChangeCommandFile(p_commands == null ? new ChangeList() : p_commands, fileName);
		return fileName;
	}

	/** The SQL script files of the script's data project. */
	public ArrayList<DataProjectDeploymentScriptData> getDataProjectExplorerFiles() {
		final ArrayList<DataProjectDeploymentScriptData> files = new ArrayList<DataProjectDeploymentScriptData>();
		final IProject project = m_editor.getDeploymentScriptFile().getProject();
		try {
			project.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					// The extension is compared ignoring case, so ".SQL" files count too.
					// Returning true walks into every folder, nested ones included.
					if (resource instanceof IFile && SQL_EXTENSION.equalsIgnoreCase(resource.getFileExtension())) {
						files.add(new DataProjectDeploymentScriptData(project, (IFile) resource));
					}
					return true;
				}
			});
		} catch (CoreException e) {
			// A failed walk is logged, and the files found before it are still returned.
			ChgMgrUiPlugin.logException(e);
		}
		return files;
	}

	/** Deletes the file of the given workspace path, if it exists. */
	public void deleteChangeCommandFile(String p_fileName, IProgressMonitor p_monitor) {
		// The name is taken as a full workspace path whose first segment is the project, the form
		// saveChangeCommands returns.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_fileName));
		try {
			if (file.exists()) {
				// With force set, a file out of sync with the file system is deleted as well. A
				// failure is logged, not thrown.
				file.delete(true, p_monitor);
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
}
