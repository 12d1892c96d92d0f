/*
 * Runs the object-library migration wizard against the active change management editor. When the
 * user finishes it, the action pushes the wizard's applied-to model back into that editor's table
 * viewer. The same editor instance is handed to the wizard and later refreshed. Both steps
 * therefore act on the editor that had focus when the action started.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.AbstractDeploymentScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MigrateObjectsFromOAEWizard;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

/**
 * This action class is responsible for running the 'Migrate Object Library' wizard from the object library editor
 * 
 */
public class MigrateObjectsActionFromOAE extends AbstractDeploymentScriptAction {

	ChangeManagementEditor objEditor;

	public void run(IAction arg0) {
		    IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench( );
	        // Unchecked cast: the action assumes the focused editor is a ChangeManagementEditor,
	        // otherwise ClassCastException is thrown before any wizard appears.
	        ChangeManagementEditor objEditor =  (ChangeManagementEditor)workbench.getActiveWorkbenchWindow( ).getActivePage( ).getActiveEditor( );	
		    
		    MigrateObjectsFromOAEWizard wiz = new MigrateObjectsFromOAEWizard(objEditor);
		
		    wiz.init(workbench, StructuredSelection.EMPTY);
		
		    WizardDialog  diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz) ;
		    diag.setPageSize(800,600);
		    
		    // Only an OK return, meaning the user pressed Finish, refreshes the table; cancelling
		    // leaves the editor untouched. getAppliedToModel is read after the dialog has closed,
		    // once the wizard has completed its work.
		    if (diag.open() == Window.OK)
		    	objEditor.updateTableViewerAfterMigrate(wiz.getAppliedToModel());
            
	
		    diag=null;

		   
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}



}
