/*
 * Opens REModelWizard for the last structured selection, taking the workbench and shell from the
 * site of whatever part is active when run is called. A ParserRuntimeException thrown while the
 * wizard dialog is open is caught and shown in an error dialog whose status carries the exception.
 * getChangeManager gives callers the change manager from ChangeServices.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.REModelWizard;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.ActionDelegate;

public class REModelActionDelegate extends ActionDelegate implements
	IViewActionDelegate {
    
    /**
     * Stored by init; run gets its site from getSite, not from this view.
     */
    IViewPart m_Part;
    /**
     * Remains null until a structured selection arrives, in which case the wizard is initialized
     * with null.
     */
    IStructuredSelection m_selection = null;
    

    public void init(IViewPart p_window) {
	m_Part = p_window;
    }

    @Override
    public void selectionChanged(IAction p_action, ISelection p_selection) {
        // The base delegate is notified before the structured selection is kept.
        super.selectionChanged(p_action, p_selection);
        if (p_selection instanceof IStructuredSelection ) {
            m_selection = (IStructuredSelection)p_selection;
        }
    }
    
    public void run(IAction p_action) {
        // Run does nothing when no active part site is found.
        if ( getSite() != null ) {
            IWorkbench wkb = getSite().getWorkbenchWindow().getWorkbench();
            REModelWizard wizard = new REModelWizard();
            wizard.init(wkb, m_selection);
            WizardDialog diag = new WizardDialog(getSite().getShell(), wizard);
            try {
            // open blocks until the dialog closes, so parse errors raised while the wizard works
            // reach the catch below.
            diag.open();       
            }
            catch (ParserRuntimeException e) {
                ErrorDialog.openError(getSite().getShell(), IAManager.REModelActionDelegate_ParseErrorDialogTitle, e.getMessage(), new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR, IAManager.REModelActionDelegate_ParseErrorStatusMessage, e));
            }
        }
    }
    
    public IWorkbenchPartSite getSite() {
        // Chains through the active window, page and part, so each of them must exist when this is
        // called.
        return ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite();
    }

    public ChangeManager getChangeManager() {
        return ChangeServices.getChangeManager();
    }

    public static String copyright() {
	return "Licensed Materials - Property of Example Vendor 0000-X00 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }
    


}
