/*
 * Workbench window action that opens the search dialog with the physical model search page
 * preselected. init stores the window that run later passes to the dialog, and dispose clears it,
 * so run after dispose passes a null window. Selection changes are ignored, so the action behaves
 * the same whatever is selected.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenPhysicalModelSearchAction implements
		IWorkbenchWindowActionDelegate {
	static public String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	IWorkbenchWindow m_window;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		m_window = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow p_window) {
		m_window = p_window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The page id must match the id under which the physical model search page is registered
		// in the plug-in manifest.
		NewSearchUI
				.openSearchDialog(m_window,
						"com.ibm.dbtools.cme.changemgr.ui.search.PhysicalModelSearchPage");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
