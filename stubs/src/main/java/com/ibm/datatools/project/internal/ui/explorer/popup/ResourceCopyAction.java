/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourceCopyAction, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.popup;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

/** Copies the selected resources. Shows in the menu, enabled for a non-empty selection; the project explorer is not served, so it runs nothing. */
public class ResourceCopyAction extends SelectionListenerAction {

	public ResourceCopyAction(Shell shell, ResourcePasteAction pasteAction) {
		super("Copy"); //$NON-NLS-1$
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return selection != null && !selection.isEmpty();
	}
}
