/*
 * Declares the contract that the class named by a contribution's handlerClassName must implement.
 * PasteIntoEditorProxy casts the created instance to this type and forwards each call to it,
 * passing a list of wizard pages for the handler to check, navigate or read.
 */
package com.ibm.dbtools.cme.om.ui.lib;

import com.ibm.dbtools.cme.om.ui.dialog.PasteWizard;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

public interface IPasteIntoEditor {
    public boolean isPasteValid(ArrayList<WizardPage> wPageArray);

    /**
     * ClipBoardManager.checkWithExtensionPoints asks the editors in order. The first true result
     * enables paste, and later editors are not asked.
     */
    public boolean canEnablePasteMenuItem(SQLObject sqlObj);

    public void performPaste(ISelection selection, ArrayList<WizardPage> wPageArray);

    public boolean canFinish(ArrayList<WizardPage> wPageArray);

    /**
     * Page navigation rests with the handler, which picks pages from the given list.
     */
    public WizardPage getPreviousPage(ArrayList<WizardPage> wPageArray, WizardPage currentPage);

    public WizardPage getNextPage(ArrayList<WizardPage> wPageArray, IWizardPage wizardPage,
            IStructuredSelection currentSelection);

    public WizardPage getStartingPage(ArrayList<WizardPage> wPageArray,
            IWizardPage wizardPage, IStructuredSelection currentSelection);

    public void selectionInfo(PasteWizard parent, ISelection selection);

    public void init();

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
