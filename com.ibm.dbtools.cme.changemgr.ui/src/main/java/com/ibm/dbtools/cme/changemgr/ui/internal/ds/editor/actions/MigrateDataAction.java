/*
 * Opens a migrate-data wizard for the deployment script editor that this action is bound to. run
 * stops when no editor is set or when saving the dirty editors in the deployment file's container
 * returns false. Otherwise it builds the wizard from the editor, initialises it with the workbench
 * and an empty selection, and shows it in a WizardDialog on the active shell.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MigrateDataWizard;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

/**
 * Action to launch MigrateDataWizard
 */
public class MigrateDataAction extends AbstractDeploymentScriptAction{    

    public void run(IAction action) {
    	  if (m_editor == null) return;
    	  // A false result from saveDirtyEditors ends the action before the wizard is built.
    	  if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember( new Path(m_editor.getDeploymentFileContainerName())))) return;
        	
   	  	IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();    	  	
   	  	MigrateDataWizard wiz = new MigrateDataWizard(m_editor);
   	  	// Because the selection is EMPTY, the wizard receives no workbench selection here. Its
   	  	// context comes from the editor passed to its constructor.
   	  	wiz.init(workbench,StructuredSelection.EMPTY);     		
   	  	WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
   	  	// open blocks until the dialog closes.
   	  	diag.open();     		
    }  
    public static String copyright() { 
         return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}   
}
