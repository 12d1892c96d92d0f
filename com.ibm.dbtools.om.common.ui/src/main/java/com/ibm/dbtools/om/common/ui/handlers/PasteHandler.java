package com.ibm.dbtools.om.common.ui.handlers;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
*  This class provides the action handler for the Paste context menu action that is part of
*  OLE Menu options. It will open the PasteWizard.
*/

public class PasteHandler extends AbstractHandler {

	/*      
	 * This is invoked when paste is triggered.
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
    	// use the menu selection, or the selection of the active page
    	IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    	// The selection the menu was opened on is preferred. If there is none, the active page's
    	// selection is used instead, and with neither the handler does nothing.
    	ISelection sel = HandlerUtil.getActiveMenuSelection(event);
    	if (sel == null){
    		sel = window.getActivePage().getSelection();
    		if (sel == null){
    			return null;
    		}
    	}
    	PasteWizard wiz = new PasteWizard();
		// The selection must be an IStructuredSelection, or this cast fails.
		wiz.init(window.getWorkbench(), (IStructuredSelection) sel);
		wiz.setWindowTitle("text");
		WizardDialog diag = new WizardDialog(window.getShell(),wiz);
		
		int num = ExtensionPointManager.getPasteEditors().size();
		// With more than one registered paste editor the wizard gets a larger page, 600x500
		// instead of 400x300.
		if (num > 1){
			diag.setPageSize(600, 500);
		}
		else {
			diag.setPageSize(400, 300);
		}
		diag.open();
		return null;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	

}
