/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourceDeleteAction, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.popup;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

/** Deletes the selected resources. Shows in the menu, enabled for a non-empty selection; the project explorer is not served, so it runs nothing. */
public class ResourceDeleteAction extends SelectionListenerAction {

	public ResourceDeleteAction(Shell shell) {
		super("Delete"); //$NON-NLS-1$
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return selection != null && !selection.isEmpty();
	}
}
