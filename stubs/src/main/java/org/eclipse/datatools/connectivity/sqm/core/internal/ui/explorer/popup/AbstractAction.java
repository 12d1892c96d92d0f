package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Stand-in for DTP's explorer popup action base (DTP UI, not served on Maven Central): an action
 * that keeps the explorer selection it was last told of and the viewer it acts on.
 */
public abstract class AbstractAction extends Action implements ISelectionChangedListener {

	protected IStructuredSelection event = StructuredSelection.EMPTY;

	protected CommonViewer viewer;

	public void selectionChanged(SelectionChangedEvent evt) {
		event = evt != null && evt.getSelection() instanceof IStructuredSelection
				? (IStructuredSelection) evt.getSelection() : StructuredSelection.EMPTY;
	}

	public void setCommonViewer(CommonViewer p_viewer) {
		viewer = p_viewer;
	}

	public CommonViewer getCommonViewer() {
		return viewer;
	}

	public IStructuredSelection getStructuredSelection() {
		return event;
	}
}
