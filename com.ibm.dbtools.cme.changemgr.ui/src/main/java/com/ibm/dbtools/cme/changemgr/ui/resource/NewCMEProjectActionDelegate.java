/*
 * Workbench action that opens the wizard for a new CME project in a dialog. Either init variant
 * records the workbench window whose shell parents the dialog. selectionChanged keeps the latest
 * structured selection, but run does not hand it to the wizard. getShell and getWorkbench reach
 * the plugin's active window instead of the stored one.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.wizards.NewCMEProjectWizard;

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

public class NewCMEProjectActionDelegate extends ActionDelegate implements  IWorkbenchWindowActionDelegate, IViewActionDelegate
{
	/**
	 * Window whose shell parents the wizard dialog; set by whichever init the workbench calls, and
	 * run needs it set first.
	 */
	IWorkbenchWindow m_parent;

	IStructuredSelection m_selection;

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow p_window)
	{
		m_parent = p_window;
	}

	/**
	 * @see org.eclipse.ui.IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart p_view)
	{
		// From a view, the window is taken from the view's site, so both init forms store the same
		// kind of parent.
		m_parent = p_view.getSite().getWorkbenchWindow();
	}

	/**
	 * @see org.eclipse.ui.actions.ActionDelegate#run(IAction)
	 */
	public void run(IAction p_action)
	{
		NewCMEProjectWizard wiz = new NewCMEProjectWizard();
		WizardDialog diag = new WizardDialog(m_parent.getShell(), wiz);
		// The wizard is created fresh on each run, so no page state carries over between
		// invocations.
		diag.open();
	}

	public void selectionChanged(IAction action, ISelection p_selection)
	{
		// Selections of any other kind are ignored, and the previous value stays in place.
		if (p_selection instanceof IStructuredSelection)
		{
			m_selection = (IStructuredSelection) p_selection;
		}

	}

	protected IWorkbench getWorkbench()
	{
		return ChgMgrUiPlugin.getDefault().getWorkbench();
	}

	protected Shell getShell()
	{
		// Uses the plugin's active workbench window, which may differ from the window stored by
		// init.
		return getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}
}
