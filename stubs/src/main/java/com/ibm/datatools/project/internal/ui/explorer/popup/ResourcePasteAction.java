/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourcePasteAction, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.popup;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

/** Pastes resources from the clipboard. Shows in the menu, enabled for a non-empty selection; the project explorer is not served, so it runs nothing. */
public class ResourcePasteAction extends SelectionListenerAction {

	public ResourcePasteAction(Shell shell) {
		super("Paste"); //$NON-NLS-1$
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return selection != null && !selection.isEmpty();
	}

	/** Whether the clipboard holds model objects rather than resources. */
	public boolean isClipboardSQLObjectEnabled() {
		return false;
	}
}
