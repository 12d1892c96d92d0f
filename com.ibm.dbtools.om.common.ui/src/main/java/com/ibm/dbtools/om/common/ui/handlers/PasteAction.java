package com.ibm.dbtools.om.common.ui.handlers;

import com.ibm.dbtools.om.common.ui.Activator;
import com.ibm.dbtools.om.common.ui.IAManager;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
*  This class provides the action for the Paste context menu action that is part of
*  OLE Menu options. It will open the PasteWizard.
*/

public class PasteAction extends Action {
	
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	
    private static final ImageDescriptor icon = Activator.getImageDescriptor("icons/pastecopy.gif");
	
	public PasteAction() {
		super(IAManager.OLEMenuAction_Paste);
	}

    /*      
     * Opens the paste wizard for the selection of the active part.
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
    	// get the active part and use its SelectionProvider
    	IWorkbenchWindow window =  PlatformUI.getWorkbench()
												.getActiveWorkbenchWindow();
    	// The paste target is the active part's current selection. Anything other than an
    	// IStructuredSelection fails the cast below.
    	ISelectionProvider selprovider = window.getActivePage().getActivePart().getSite().getSelectionProvider();
	    ISelection sel = selprovider.getSelection();

	    PasteWizard wiz = new PasteWizard();
		wiz.init(window.getWorkbench(), (IStructuredSelection) sel);
		wiz.setWindowTitle("text");
		WizardDialog diag = new WizardDialog(window.getShell(),wiz);
		// Here the size is fixed at 600x400, unlike PasteHandler, which sizes the dialog by the
		// number of paste editors.
		diag.setPageSize(600, 400);
		diag.open(); 
	}	
    public ImageDescriptor getImageDescriptor() {
		return icon;
	}
}
