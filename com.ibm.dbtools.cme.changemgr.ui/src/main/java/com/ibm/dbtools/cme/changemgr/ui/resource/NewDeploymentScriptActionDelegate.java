/*
 * Workbench action that opens the new deployment script wizard on the current structured
 * selection. init stores the parent window, and selectionChanged keeps the latest structured
 * selection. run gives both to the wizard, sets the dialog title from the action and opens the
 * wizard in a dialog parented by that window's shell. The workbench must call an init before run,
 * since run reads the stored window.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.NewDeploymentScriptWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class NewDeploymentScriptActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	IWorkbenchWindow m_parent;
	/**
	 * Last structured selection seen; stays null until selectionChanged receives one.
	 */
	IStructuredSelection m_selection;

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow p_window) {
		m_parent = p_window;
	}

	/**
	 * @see org.eclipse.ui.IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart p_view) {
		m_parent = p_view.getSite().getWorkbenchWindow();
	}

	/**
	 * @see org.eclipse.ui.actions.ActionDelegate#run(IAction)
	 */
	public void run(IAction p_action) {
		// Nothing happens when no structured selection has arrived yet or it is empty, so the
		// wizard only starts with at least one selected element.
		if (!(m_selection == null || m_selection.isEmpty())) {

			NewDeploymentScriptWizard wizard = new NewDeploymentScriptWizard();

			// init comes before the dialog is built, so the wizard has the workbench and selection
			// when its pages are made.
			wizard.init(m_parent.getWorkbench(), m_selection);
			// When the action has a label, it becomes the window title; otherwise the wizard keeps
			// its own title.
			if (p_action.getText() != null) {
				wizard.setWindowTitle(p_action.getText());
			}
			WizardDialog dlg = new WizardDialog(m_parent.getShell(), wizard);
			dlg.open();
		}
	}

	public void selectionChanged(IAction action, ISelection p_selection) {
		// Other selection kinds leave the stored one untouched, so run may act on an earlier
		// structured selection.
		if (p_selection instanceof IStructuredSelection) {
			m_selection = (IStructuredSelection) p_selection;
		}
	}

	protected IWorkbench getWorkbench() {
		return ChgMgrUiPlugin.getDefault().getWorkbench();
	}

	protected Shell getShell() {
		return getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}
}
