package com.ibm.dbtools.cme.changemgr.ui.search;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the model search results page: the search result gives one root per model
 * file, each root the entries found in that file.
 */
public class CMEModelContentProvider implements ITreeContentProvider {

	private static final Object[] NO_ELEMENTS = new Object[0];

	public Object[] getElements(Object p_input) {
		if (p_input instanceof CMEModelSearchResult) {
			CMEModelMatchRoot[] matches = ((CMEModelSearchResult) p_input).getMatches();
			return matches != null ? matches : NO_ELEMENTS;
		}
		return NO_ELEMENTS;
	}

	public Object[] getChildren(Object p_parent) {
		if (p_parent instanceof CMEModelMatchRoot) {
			CMEModelMatchEntry[] entries = ((CMEModelMatchRoot) p_parent).getChildren();
			return entries != null ? entries : NO_ELEMENTS;
		}
		return NO_ELEMENTS;
	}

	public Object getParent(Object p_element) {
		// Always null: roots and entries give no way back up the tree.
		return null;
	}

	public boolean hasChildren(Object p_element) {
		// Worked out from the children, so a root whose entries are null or empty shows no expand
		// arrow.
		return getChildren(p_element).length > 0;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput) {
	}
}
