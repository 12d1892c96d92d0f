package com.ibm.dbtools.cme.changemgr.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ide.IDE;

/**
 * Saves the dirty editors open on the selected resources (or on resources inside them)
 * before an operation reads those files, asking the user first. Cancelling is remembered so
 * the caller can stop.
 */
public class SaveCMEResourcesDelegate extends Action {

	private final Shell m_shell;
	private final List<IResource> m_resources = new ArrayList<IResource>();
	/**
	 * Stays false until run is called. Each run overwrites it.
	 */
	private boolean m_cancelled = false;

	public SaveCMEResourcesDelegate(Shell p_shell, String p_label) {
		super(p_label);
		m_shell = p_shell;
	}

	/**
	 * Replaces the resources of the last selection. Elements that are not resources and do not
	 * adapt to one are dropped. A selection that is not structured leaves the list empty.
	 */
	public void selectionChanged(ISelection p_selection) {
		m_resources.clear();
		if (p_selection instanceof IStructuredSelection) {
			for (Iterator it = ((IStructuredSelection) p_selection).iterator(); it.hasNext();) {
				Object o = it.next();
				if (!(o instanceof IResource) && o instanceof IAdaptable) {
					o = ((IAdaptable) o).getAdapter(IResource.class);
				}
				if (o instanceof IResource) {
					m_resources.add((IResource) o);
				}
			}
		}
	}

	public void run() {
		// With true the user is asked before saving. saveAllEditors returns false when the user
		// cancels.
		m_cancelled = !IDE.saveAllEditors(m_resources.toArray(new IResource[m_resources.size()]), true);
	}

	/** True when the user cancelled the save (the operation should not go on). */
	public boolean isSaveOperCancelled() {
		return m_cancelled;
	}

	public Shell getShell() {
		return m_shell;
	}
}
