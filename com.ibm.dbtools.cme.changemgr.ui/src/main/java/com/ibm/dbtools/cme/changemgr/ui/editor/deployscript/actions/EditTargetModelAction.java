/*
 * Opens the target model that belongs to the deployment script shown in the active editor.
 * setActiveEditor keeps the editor only when it is a DeploymentScriptEditor. run takes the folder
 * of the script file and adds the target model name read from the editor's model. It wraps the
 * resulting workspace file as an editor input inside a selection and hands it to an
 * EditModelActionDelegate.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditModelActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class EditTargetModelAction implements IEditorActionDelegate {

	/**
	 * Null whenever the active editor is not a deployment script editor, which turns run into a
	 * no-op.
	 */
	DeploymentScriptEditor m_editor;

	public EditTargetModelAction() {

	}

	public void setActiveEditor(IAction action, IEditorPart p_editor) {
		if (p_editor instanceof DeploymentScriptEditor) {
			m_editor = (DeploymentScriptEditor) p_editor;
		} else {
			m_editor = null;
		}

	}

	public void run(IAction action) {
		if (m_editor == null)
			return;
		// get model name based on editor
		// build the path to the model file
		IFile scrFile = ((IFileEditorInput) m_editor.getEditorInput()).getFile();
		String scrPath = scrFile.getFullPath().toString();
		// A workspace full path starts with '/', so everything before the last slash is the
		// script's folder; for /proj/scripts/a.deploy this keeps /proj/scripts.
		int idx = scrPath.lastIndexOf('/');
		scrPath = scrPath.substring(0, idx);
		String target_name = m_editor.getInputContext().getModel().getDeploymentScriptBase().getDBModel().getTargetModelName();
		
		// The model is looked up as a sibling of the script, so target name t gives
		// /proj/scripts/t; getFile only builds a handle, so the file need not exist.
		IPath path = new Path(scrPath + "/" + target_name);
		IFile target = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		IEditorInput input = new FileEditorInput(target);
		StructuredSelection selection = new StructuredSelection(input);
		EditModelActionDelegate impact = new EditModelActionDelegate();
		// The delegate is driven as if from a menu: it is first given the selection holding the
		// file input and then run, each time with a null action.
		impact.selectionChanged(null, selection);
		impact.run(null);
		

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
