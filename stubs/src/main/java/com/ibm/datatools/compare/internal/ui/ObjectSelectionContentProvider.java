/*
 * Stand-in (stubs/) for the maker's compare UI class ObjectSelectionContentProvider, which is not served: only the
 * members that Back end calls. Offers the explorer object a wizard was started on: a database model as it is, a
 * connection (or what adapts to one) as its shared database; the databases are the leaves chosen.
 */
package com.ibm.datatools.compare.internal.ui;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ObjectSelectionContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		if (inputElement instanceof Collection)
			return ((Collection) inputElement).toArray();
		if (inputElement instanceof EObject)
			return new Object[] { inputElement };
		ConnectionInfo info = inputElement instanceof ConnectionInfo ? (ConnectionInfo) inputElement
				: inputElement instanceof IAdaptable
						? (ConnectionInfo) ((IAdaptable) inputElement).getAdapter(ConnectionInfo.class) : null;
		if (info != null && info.getSharedDatabase() != null)
			return new Object[] { info.getSharedDatabase() };
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
