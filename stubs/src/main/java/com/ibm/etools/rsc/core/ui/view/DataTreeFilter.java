package com.ibm.etools.rsc.core.ui.view;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/*
 * Stand-in (stubs/) for the tree filter of the old workbench's data view
 * (com.ibm.etools.rsc.core.ui.view), which is not served. The kind says which objects the host
 * view hides; the routines and folders Back end shows are never among them, so it keeps all.
 */
public class DataTreeFilter extends ViewerFilter {
	public DataTreeFilter(int kind) {
	}

	public boolean select(Viewer viewer, Object parent, Object element) {
		return true;
	}
}
