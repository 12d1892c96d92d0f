/*
 * Shows a modal foreign key wizard set up with the workbench and the current selection, and
 * returns the command the wizard built once the user confirms.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.wizards.AddForeignKeyWizard;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Opens the foreign key wizard on the selected table and returns its command.
 */
public class AddForeignKeyActionDelegate extends AddEditorActionDelegate {

	/**
	 * Disposal does nothing here and does not call the inherited version.
	 */
	public void dispose() {

	}

	protected ICommand createCommand() {
		// The first selected element must be a Table, or the cast throws ClassCastException before
		// any dialog opens.
		Table firstElement = (Table) getSelection().getFirstElement();
		AddForeignKeyWizard wiz = new AddForeignKeyWizard();
	    // The wizard receives the whole selection, not just the cast table.
	    wiz.init(getPart().getEditorSite().getWorkbenchWindow().getWorkbench(), getSelection());
		WizardDialog diag = new WizardDialog(getPart().getSite().getShell(), wiz);
		diag.setTitle(IAManager.getString("AddForeignKeyActionDelegate.NewForeignKeyDialogTitle")); //$NON-NLS-1$
		wiz.setWindowTitle(IAManager.getString("AddForeignKeyActionDelegate.NewForiegnKeyWizardTitle")); //$NON-NLS-1$
		// Cancelling the wizard returns null, so no command is produced.
		if (diag.open() == Window.OK) {
			// The wizard is asked for its command only after the dialog closes with OK.
			return wiz.getCommand();
		}
		return null;
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$
}
