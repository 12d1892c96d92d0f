/*
 * Base of the editor action delegates. The workbench reports the active editor and the current
 * selection, and both are kept in fields for run to use. The editor is kept only when it is a
 * ChangeManagementEditor; otherwise the field is null. saveDirtyEditors lets a subclass save any
 * open editors on a resource, after asking the user, before it reads that resource.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.actions.SaveCMEResourcesDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Abstract base class for all the editor contributed actions on the change management script editor.
 */
public abstract class AbstractDeploymentScriptAction implements IEditorActionDelegate {
	/**
	 * Null before setActiveEditor is called, and while the active editor is not a
	 * ChangeManagementEditor.
	 */
	protected ChangeManagementEditor m_editor;
	/**
	 * The last selection the workbench reported. It is null until the first notification.
	 */
	protected ISelection m_selection;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.
	 * IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart editor) {
		if (editor instanceof ChangeManagementEditor) {
			m_editor = (ChangeManagementEditor)editor;
		} else {
			// Cleared so that an earlier change management editor is not kept once an editor of
			// another kind becomes active.
			m_editor = null;
		}
	}

	/**
	 * @return the ChangeManagementEditor associated with this action
	 */
	protected ChangeManagementEditor getEditor() {
		return m_editor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		m_selection = selection;
	}

	/**
	 * Get the copyright string.
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}	
	
    protected boolean saveDirtyEditors(IResource resource) {
        // Needs a ChangeManagementEditor to be active, because its site supplies the shell. With
        // no such editor, getEditor() is null and this call throws.
        SaveCMEResourcesDelegate saveAction = new SaveCMEResourcesDelegate(getEditor().getEditorSite().getShell(), IAManager.GenerateCommandsAction_SaveResourcesLabel);
        // Wrapping the single resource lets the delegate's selection handling collect it, so dirty
        // editors on it or on resources inside it are saved.
        saveAction.selectionChanged(new StructuredSelection(resource));
        // run asks the user before saving and records whether the user cancelled.
        saveAction.run();
        // Returns true when the editors were saved or nothing needed saving, and false when the
        // user cancelled, so the caller can stop.
        return !saveAction.isSaveOperCancelled();
    }
}
