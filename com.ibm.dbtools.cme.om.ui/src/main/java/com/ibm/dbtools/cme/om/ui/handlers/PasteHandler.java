/*
 * Opens the paste wizard when the paste command runs. It builds a PasteWizard from the active
 * window and the menu selection, then sizes and opens a WizardDialog, using a larger page when
 * more than one paste editor is registered.
 */
package com.ibm.dbtools.cme.om.ui.handlers;

import com.ibm.dbtools.cme.om.ui.dialog.PasteWizard;
import com.ibm.dbtools.cme.om.ui.lib.ExtensionPointManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class PasteHandler extends AbstractHandler {

	public Object execute(ExecutionEvent  event) throws ExecutionException 
	{
	    // Error checking if window is not active
	    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        ISelection sel = HandlerUtil.getActiveMenuSelection(event );
	    PasteWizard wiz = new PasteWizard();
	    // The menu selection is cast to IStructuredSelection, so a selection of any other kind
	    // fails here with a ClassCastException.
	    wiz.init(window.getWorkbench(), (IStructuredSelection)sel);
	    wiz.setWindowTitle("text");
	    WizardDialog diag = new WizardDialog(window.getShell(), wiz);
	    // Two or more registered editors get a 600 by 425 page; one or none get 400 by 300.
	    if(ExtensionPointManager.getPasteEditors().size()>1)
	    {
	        diag.setPageSize(600, 425);
	    }
	    else
	    {
	        diag.setPageSize(400, 300);
	    }
	    // The dialog is modal, so execute returns null only after the wizard closes.
	    diag.open();
	    
	    return null;
	}
	
	public static String copyright(){return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
