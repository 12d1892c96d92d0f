/*
 * Opens a paste wizard on the active part's current selection, as an object-list menu action. The
 * selection and the workbench are passed to the wizard's init, and the wizard is shown in a dialog
 * whose parent is the active window's shell.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.objectlist;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.om.ui.dialog.PasteWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Manages Paste operations
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class PasteAction extends Action {

	public static String copyright()
	{
	  return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Creates a PasteAction instance.
	 */
	public PasteAction() {
		super(IAManager.ObjectListViewMenuItem_PASTE);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		ISelectionProvider selprovider = window.getActivePage()
				.getActivePart().getSite().getSelectionProvider();

		ISelection sel = selprovider.getSelection();

		PasteWizard wiz = new PasteWizard();
		// The selection is cast without a check, so the active part's selection provider must
		// return a structured selection.
		wiz.init(window.getWorkbench(), (IStructuredSelection) sel);
		wiz.setWindowTitle("text");

		WizardDialog diag = new WizardDialog(window.getShell(), wiz);
		// Fixes the wizard page area at 600 by 400 pixels before the dialog is opened.
		diag.setPageSize(600, 400);
		// A WizardDialog blocks by default, so run continues only after the user finishes or
		// cancels the wizard.
		diag.open();

		diag.close();
	}
}
