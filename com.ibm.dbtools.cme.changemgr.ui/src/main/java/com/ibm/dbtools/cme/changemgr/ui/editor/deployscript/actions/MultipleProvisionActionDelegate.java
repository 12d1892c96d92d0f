/*
 * Adds the multiple provision page to the active deployment script editor when run.
 * setActiveEditor keeps a reference to the editor and clears it for any other editor type.
 * selectionChanged separately records the workbench selection, and adaptToFile turns a selected
 * object into a workspace file where an adapter exists.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class MultipleProvisionActionDelegate implements IEditorActionDelegate {

    /**
     * Set by selectionChanged and not null after its first call, because a non-structured
     * selection is replaced by the empty selection.
     */
    IStructuredSelection selection;

    /**
     * Null unless the active editor is a DeploymentScriptEditor, in which case run returns at
     * once.
     */
    DeploymentScriptEditor m_editor;

    public MultipleProvisionActionDelegate() {
        super();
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

        // The true argument is passed straight to the editor's addMultipleProvisionPage, which
        // defines its meaning.
        m_editor.addMultipleProvisionPage(true);
    }

    /**
     * Returns the file that corresponds to the given object.
     * 
     * @param p_obj
     *            The object reported in the selection; can be <code>null</code>.
     * 
     * @return an IFile or <code>null</code> if we couldn't adapt the object.
     */
    public IFile adaptToFile(Object p_obj) {
        // Tries three ways in turn: the object is already a file, the object adapts itself, or the
        // platform adapter manager finds an adapter; null matches neither instanceof test and so
        // goes to the adapter manager.
        if (p_obj instanceof IFile)
            return (IFile) p_obj;
        else if (p_obj instanceof IAdaptable)
        	{
        		IAdaptable adaptable= (IAdaptable) p_obj;
        		
        		// Returns whatever the object's own getAdapter yields, possibly null; on this path
        		// the platform adapter manager is not asked.
        		return adaptable.getAdapter(IFile.class);
        	}
        else
        	{
        		IAdapterManager adapterManager=  Platform.getAdapterManager();
        		
        		return adapterManager.getAdapter(p_obj, IFile.class);
        	}
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection)
            this.selection = (IStructuredSelection) selection;
        else
            this.selection = StructuredSelection.EMPTY;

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
