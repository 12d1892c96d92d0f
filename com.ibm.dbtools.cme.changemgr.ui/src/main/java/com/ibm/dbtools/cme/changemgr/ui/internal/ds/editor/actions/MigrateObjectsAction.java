/*
 * Opens a migrate-objects wizard for the bound deployment script editor. It first requires an
 * editor and a successful save of the deployment file container's dirty editors. It then
 * initialises the wizard with the workbench and an empty selection, and shows it in a WizardDialog
 * whose page size is set to 800 by 600 pixels.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MigrateObjectsWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

/**
 * Action to launch MigrateObjectsWizard
 */
public class MigrateObjectsAction extends AbstractDeploymentScriptAction{    

    public void run(IAction action) {
    	// With no bound editor there is nothing to migrate, so the action does nothing.
    	if (m_editor == null) return;
      	if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember( new Path(m_editor.getDeploymentFileContainerName())))) return;
        	
        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
        MigrateObjectsWizard wiz = new MigrateObjectsWizard(m_editor);
        // The wizard gets no selection; the editor given to its constructor is its only source of
        // context.
        wiz.init(workbench, StructuredSelection.EMPTY);
        WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
        // Sets the size of the dialog's page area to 800 by 600 pixels, so the wizard pages open
        // at least that large.
        diag.setPageSize(800,600);
        diag.open();     		
    }
    
	public static String copyright() { 
         return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
}
