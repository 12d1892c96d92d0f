/*
 * Opens the new-change-commands wizard that DeploymentScriptExtenders supplies for the default
 * database product and version, initialized with the current structured selection.
 * selectionChanged stores that selection, and run does nothing while it is null or empty. The
 * window set by init parents the dialog and supplies the workbench.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.actions.ActionDelegate;

public class NewChangeCommandsActionDelegate extends ActionDelegate implements
		IWorkbenchWindowActionDelegate, IViewActionDelegate {

	/**
	 * Set by either init overload; its workbench and shell are used by run.
	 */
	IWorkbenchWindow m_parent;
	/**
	 * Last structured selection passed to selectionChanged.
	 */
	IStructuredSelection m_selection;

	public void init(IWorkbenchWindow p_window) {
		m_parent = p_window;

	}

	public void init(IViewPart p_view) {
		m_parent = p_view.getSite().getWorkbenchWindow();

	}

	public void run(IAction p_action) {
		if (m_selection != null && !m_selection.isEmpty()) {
			// The wizard comes from the default product and version; the casts below require it to
			// also be an IWorkbenchWizard and a Wizard.
			INewWizard wiz = DeploymentScriptExtenders.getNewCommandWizard(CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(), CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
			((IWorkbenchWizard)wiz).init(m_parent.getWorkbench(), m_selection);
			// The action's label becomes the window title when present; otherwise the wizard keeps
			// its own title.
			if ( p_action.getText() != null) {
				((Wizard)wiz).setWindowTitle(p_action.getText());
			}
			WizardDialog diag = new WizardDialog(m_parent.getShell(), wiz);
			diag.open();
		}
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection p_selection) {
		if (p_selection instanceof IStructuredSelection) {
			// Other selection kinds leave the last structured selection in place.
			m_selection = (IStructuredSelection) p_selection;			
		}
	}

	protected IWorkbench getWorkbench() {
		return ChgMgrUiPlugin.getDefault().getWorkbench();
	}

	protected Shell getShell() {
		return getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 0000-X00 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}

}
