/*
 * Opens the data migration wizard for the deployment script in the active editor, once
 * saveDirtyEditors has been called for the resource that contains the script.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript.MigrateDataWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

public class MigrateDataAction extends AbstractDeploymentScriptAction {


    public MigrateDataAction() {
        super();
    }

    public void run(IAction action) {
        // The inherited m_editor field is read directly here rather than through getEditor; null
        // means no deployment script editor is active.
        if (m_editor == null)
            return;

 
        // A false result from saveDirtyEditors cancels the action before the wizard is created.
        if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember(
                new Path(m_editor.getDeploymentFileContainerName()))))
            return;

        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
        
        // The wizard receives the editor through its constructor, so init below is given an empty
        // selection instead of the workbench one.
        MigrateDataWizard wiz = new MigrateDataWizard(m_editor);
       
        wiz.init(workbench, StructuredSelection.EMPTY);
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
