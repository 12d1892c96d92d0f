/*
 * Stand-in (stubs/) for the maker's platform plug-in class FlatFoldersContentProvider, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.provider;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

import org.eclipse.jface.viewers.ITreeContentProvider;

/** Gives the flat folders of a folder, database or schema. */
public class FlatFoldersContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/** The sub-folders of a folder, the folders of a database or schema; none below anything else. */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FlatFolder)
			return ((FlatFolder) parentElement).getChildren();
		if (parentElement instanceof Object[])
			return (Object[]) parentElement;
		return AllFlatFoldersContentProvider.folders(parentElement);
	}

	public Object getParent(Object element) {
		return element instanceof FlatFolder ? ((FlatFolder) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
