/*
 * Generates change commands for the deployment script in the active editor into a companion
 * command file and then opens that file. If the file does not exist it is generated in place. If
 * it exists, a temporary file is generated beside it and both are compared as text file buffers,
 * and the user may merge the proposed text through a CompareDialog before addChangeCommand
 * registers the file with the editor. Both buffer connections are released and the temporary file
 * is deleted before the file is shown.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.CompareDialog;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentHyperlinkSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class GenerateDeltaDDLAction implements IEditorActionDelegate {

	/**
	 * Null unless the active editor is a DeploymentScriptEditor; run then does nothing.
	 */
	DeploymentScriptEditor m_editor;

	public GenerateDeltaDDLAction() {

	}

	public void setActiveEditor(IAction action, IEditorPart p_editor) {
		if (p_editor instanceof DeploymentScriptEditor)
			m_editor = (DeploymentScriptEditor) p_editor;
		else
			m_editor = null;

	}

	public void run(IAction action) {
		if (m_editor == null)
			return;

		// make sure have one.. if not create one and then open
		String changeCmdFileName = m_editor.getDeploymentFileNameWithNoExtension()
				+ DeploymentHyperlinkSection.DEFAULT_GEN_CHANGE_COMMAND_FILE
				+ "." + "chx"; //$NON-NLS-1$ //$NON-NLS-2$

		// The name joins the script's base name, the default suffix from
		// DeploymentHyperlinkSection and .chx, and is resolved from the workspace root; with base
		// /p/deploy and suffix S it is /p/deployS.chx, and the temporary copy below is
		// /p/deployS.chx.tmp.
		IPath path = new Path(changeCmdFileName);
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		// Stays true unless the user declines the merge prompt, and only this flag decides whether
		// the command file is opened at the end.
		boolean bContinue = true;
		// if file already exists .. then we need to add tmp to it and compare/merge/save
		// etc
		if (changeCmdFile.exists()) {
			changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);

			String tmpFileName = changeCmdFileName + ".tmp"; //$NON-NLS-1$
			IFile tmpFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(tmpFileName));
			// generate the proposed commands into a temporary file
			m_editor.generateChangeCommands(tmpFileName, tmpFile);
			// If generation did not create the temporary file, the action ends here without
			// comparing or opening anything.
			if (!tmpFile.exists())
				return;

			// compare
			ITextFileBuffer original = DeploymentHyperlinkSection.getBufferManager(changeCmdFile);
			ITextFileBuffer proposed = DeploymentHyperlinkSection.getBufferManager(tmpFile);
			// The full document text of both buffers is compared; identical text skips the prompt
			// and the compare dialog.
			if (!original.getDocument().get().equals(proposed.getDocument().get())) {
				// prompt if they want to use the proposed
				bContinue = MessageDialog
						.openQuestion(
								m_editor.getEditorSite().getShell(),
								IAManager.getString("DeploymentHyperlinkSection.FILE_EXISTS"), changeCmdFileName + IAManager.getString("DeploymentHyperlinkSection.WANT_TO_MERGE_IT"));

				if (bContinue) {
					// pop up compare dialog
					CompareDialog d = new CompareDialog(null,original,proposed);
					// Blocking makes open wait until the dialog closes, so getReturnCode below
					// reads the user's choice.
					d.setBlockOnOpen(true);
					d.open();
					// Any result other than OK leaves the existing file as it was, yet bContinue
					// stays true, so that file is still opened below.
					if (d.getReturnCode() == Window.OK) {
						try {
							// changing text in buffer.. so need to save it!
							if (!original.isShared())
								original.commit(null, true);
							
							m_editor.addChangeCommand(changeCmdFileName);
						} catch (CoreException e) {
							ChgMgrUiPlugin.log(e);
						}
					}
				}
			} else {
				// update the parent of this change command
				m_editor.getChgCmdsPage().getChangeCommandsSection().setParseChgFileFlag(changeCmdFileName);
				// With identical text the existing file is kept unchanged and only registered
				// again once its parse flag is set.
				m_editor.addChangeCommand(changeCmdFileName);
			}
			// need to disconnect from file buffer
			try {
				// Reached on every path through the existing-file branch, a declined prompt
				// included, so both buffers from getBufferManager are released; the temporary file
				// is then deleted with force on and no local history kept.
				FileBuffers.getTextFileBufferManager().disconnect(changeCmdFile.getFullPath(), null);
				FileBuffers.getTextFileBufferManager().disconnect(tmpFile.getFullPath(), null);
				
				if (tmpFile.exists()) {
					tmpFile.delete(true, false, null);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}

		} else {
			// doesn't exist, create it
			m_editor.generateChangeCommands(changeCmdFileName, changeCmdFile);
			if (changeCmdFile.exists()) {
				// The command is registered only if generation really created the file.
				m_editor.addChangeCommand(changeCmdFileName);
			}
		}

		// show the results
		if (bContinue) {
			// The file handle itself, not an editor input, is the selection given to
			// CommandEditorActionDelegate before it runs.
			CommandEditorActionDelegate delg = new CommandEditorActionDelegate();
			StructuredSelection selection = new StructuredSelection(changeCmdFile);
			delg.selectionChanged(null, selection);
			delg.run(null);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	/**
	 * @return Returns the copyright.
	 */
	public static String copyright() {
		return 
		"Licensed Materials - Property of Example Corp. 5724-L29 " +  //$NON-NLS-1$ 
		"(C) Copyright Example Corp. 2005. All Rights " + //$NON-NLS-1$ 
		"Reserved. US Government Users Restricted Rights - Use, " + //$NON-NLS-1$
		"duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$ 
		"Contract with Example Corp."; //$NON-NLS-1$
	}

}
