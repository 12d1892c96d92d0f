/*
 * Contract for a paste handler class. PasteIntoEditorProxy creates it lazily from the pasteHandler
 * element's handlerClassName attribute and reuses that instance for every forwarded call. Wizard
 * page lists and selections are passed through unchanged.
 */
package com.ibm.dbtools.om.common.ui.lib;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Interface for all paste into editor handlers
 * 
 */
public interface IPasteIntoEditor {

	public boolean isPasteValid(ArrayList<WizardPage> wizardPageArrayList);

	/**
	 * Reached through ClipBoardManager.checkWithExtensionPoints, where the first handler that
	 * returns true enables the paste menu item.
	 */
	public boolean canEnablePasteMenuItem(SQLObject sqlobj);

	public void performPaste(ISelection selection,
			ArrayList<WizardPage> wizardPageArrayList);

	public boolean canFinish(ArrayList<WizardPage> wizardPageArrayList);

	public void performCancel(ISelection selection,
			ArrayList<WizardPage> wizardPageArrayList);

	public WizardPage getPreviousPage(ArrayList<WizardPage> wPG,
			WizardPage currentPage);

	public WizardPage getNextPage(ArrayList<WizardPage> wPG,
			IWizardPage wizardPage, IStructuredSelection currentselection);

	public WizardPage getStartingPage(ArrayList<WizardPage> wPG,
			IWizardPage wizardPage, IStructuredSelection currentselection);

	public void selectionInfo(PasteWizard parent, ISelection currentselection);

	/**
	 * Forwarded by the proxy's init, which first creates the handler if needed.
	 */
	public void init();

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9" + " Copyright Example Software Ltd. 2005, 2010. All Rights Reserved." + " US Government Users Restricted Rights - Use, duplication or" + " disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
}
