/*
 * Opens the command generation wizard for the deployment script in the active editor, after
 * saveDirtyEditors has been called for the resource that contains the script.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenerateCommandsWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

public class GenerateCommandsAction extends AbstractDeploymentScriptAction {


    public GenerateCommandsAction() {
        super();
    }

    public void run(IAction action) {
        // Without an active editor nothing happens; a false result from saveDirtyEditors for the
        // script's container also stops the action before any wizard is built.
        if (getEditor() == null)
            return;

        if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember(
                new Path(m_editor.getDeploymentFileContainerName()))))
            return;

        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();   
        // The editor itself, not the workbench selection, is the selection passed to the wizard's
        // init.
        StructuredSelection selection = new StructuredSelection(m_editor);
        GenerateCommandsWizard wiz = new GenerateCommandsWizard();
        wiz.init(workbench, selection);
        // The dialog is parented to the display's active shell, and open blocks until the wizard
        // closes because JFace dialogs block by default.
        WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
        diag.open();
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
