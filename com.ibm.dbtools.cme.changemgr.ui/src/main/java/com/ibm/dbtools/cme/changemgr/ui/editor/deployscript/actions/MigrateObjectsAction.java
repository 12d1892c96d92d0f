/*
 * Opens the object migration wizard for the deployment script in the active editor, after
 * saveDirtyEditors has been called for the script's container, in a dialog with a larger minimum
 * page size.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript.MigrateObjectsWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

public class MigrateObjectsAction extends AbstractDeploymentScriptAction {


    public MigrateObjectsAction() {
        super();
    }

    public void run(IAction action) {
        // Null means no deployment script editor is active, so nothing is opened.
        if (m_editor == null)
            return;

 
        // A false result from saveDirtyEditors cancels the action before the wizard is created.
        if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember(
                new Path(m_editor.getDeploymentFileContainerName()))))
            return;

        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
        
        // The editor reaches the wizard through its constructor, which is why init gets only the
        // empty selection.
        MigrateObjectsWizard wiz = new MigrateObjectsWizard(m_editor);
       
        wiz.init(workbench, StructuredSelection.EMPTY);
        WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
        
        // Asks for pages of at least 800 by 600 pixels before the dialog is opened; the other
        // wizard actions in these files keep the dialog's default size.
        diag.setPageSize(800, 600);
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
