/*
 * Opens the data migration wizard for whichever editor is active in the workbench. The wizard is
 * built from that editor and initialised with the workbench and an empty selection. It is then
 * shown in a modal dialog whose page size is set to 800 by 600. The dialog's return code is never
 * read, so nothing further happens after it closes.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.AbstractDeploymentScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.MigrateDataWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;

/**
 * This action class is responsible for running the Data migration wizard from the object library editor
 * 
 */
public class MigrateDataActionFromOAE extends AbstractDeploymentScriptAction {

	ChangeManagementEditor objEditor;

	public void run(IAction arg0) {

		    IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench( );
	        // The active editor is cast without a check, so this action assumes a
	        // ChangeManagementEditor has focus when it runs; any other editor type raises
	        // ClassCastException here.
	        ChangeManagementEditor objEditor =  (ChangeManagementEditor)workbench.getActiveWorkbenchWindow( ).getActivePage( ).getActiveEditor( );		
		    MigrateDataWizard wiz = new MigrateDataWizard(objEditor);
		
		    // The wizard receives the workbench and no selection before the dialog wraps it, so
		    // its pages work only from the editor given to the constructor.
		    wiz.init(workbench, StructuredSelection.EMPTY);
		
		    WizardDialog diag = new WizardDialog(workbench.getDisplay().getActiveShell(), wiz);
		    diag.setPageSize(800,600);
	   	   
		    // WizardDialog is modal, so open blocks until the user finishes or cancels.
		    diag.open();

	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}	


}
