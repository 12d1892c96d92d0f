/*
 * Opens the wizard that refreshes the deployment script in the active editor and gives it both the
 * editor and the last workbench selection. selectionChanged keeps that selection in the inherited
 * m_selection field. run uses the selection only after saveDirtyEditors has been called for the
 * script's container, and a false result from that call stops the action.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.RefreshDeployScriptWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

public class ResetDeployScriptAction extends AbstractDeploymentScriptAction {

    public ResetDeployScriptAction() {
    }

    public void run(IAction action) {
        // Without a deployment script editor there is nothing to refresh, so the action ends here.
        if (getEditor() == null)
            return;

        if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember(
                new Path(m_editor.getDeploymentFileContainerName()))))
            return;
        
        // create the wizard to regenerate the model
        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
        RefreshDeployScriptWizard wiz = new RefreshDeployScriptWizard(m_editor);
        // The cast holds for any value stored by selectionChanged below, since it stores only
        // IStructuredSelection values and substitutes the empty selection otherwise.
        wiz.init(workbench, (IStructuredSelection) m_selection);
        WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
        diag.open();
    }
    
    /**
     * Replaces a non-structured selection with the empty one, so the cast in run cannot fail on a
     * value set here.
     */
    public void selectionChanged(IAction p_action, ISelection p_selection) {
        // need to reset the selection
        if (p_selection instanceof IStructuredSelection)
            m_selection = (IStructuredSelection) p_selection;
        else
            m_selection = StructuredSelection.EMPTY;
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
