/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListContentProvider, which is not served: only the members that Back end calls.
 * Feeds a virtual table viewer from an object list model: a new input reloads the model, and each row is
 * the model's element at that index.
 */
package com.ibm.datatools.dse.ui.internal.objectlist.editor;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class ObjectListContentProvider implements ILazyContentProvider {

	private final ObjectListModel model;
	private TableViewer viewer;

	public ObjectListContentProvider(ObjectListModel model) {
		this.model = model;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer instanceof TableViewer ? (TableViewer) viewer : null;
		if (newInput != null) model.reloadContents();
	}

	public void updateElement(int index) {
		Object[] contents = model.getContents();
		if (viewer != null && index < contents.length) viewer.replace(contents[index], index);
	}

	public void dispose() {
	}
}
