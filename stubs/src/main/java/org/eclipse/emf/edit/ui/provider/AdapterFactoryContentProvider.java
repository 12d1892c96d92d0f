package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/*
 * Stand-in (stubs/) for EMF Edit UI's content provider (org.eclipse.emf.edit.ui), which is not
 * served: a JFace tree content provider that asks each object's item provider, made by the adapter
 * factory, for its children and parent.
 */
public class AdapterFactoryContentProvider implements ITreeContentProvider {
	protected AdapterFactory adapterFactory;

	public AdapterFactoryContentProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public Object[] getElements(Object object) {
		Object p = adapterFactory.adapt(object, IStructuredItemContentProvider.class);
		return p instanceof IStructuredItemContentProvider ? ((IStructuredItemContentProvider) p).getElements(object).toArray()
				: new Object[0];
	}

	public Object[] getChildren(Object object) {
		Object p = adapterFactory.adapt(object, ITreeItemContentProvider.class);
		return p instanceof ITreeItemContentProvider ? ((ITreeItemContentProvider) p).getChildren(object).toArray() : new Object[0];
	}

	public boolean hasChildren(Object object) {
		Object p = adapterFactory.adapt(object, ITreeItemContentProvider.class);
		return p instanceof ITreeItemContentProvider && ((ITreeItemContentProvider) p).hasChildren(object);
	}

	public Object getParent(Object object) {
		Object p = adapterFactory.adapt(object, ITreeItemContentProvider.class);
		return p instanceof ITreeItemContentProvider ? ((ITreeItemContentProvider) p).getParent(object) : null;
	}

	/**
	 * Empty in this stub, so model changes never refresh the viewer, unlike EMF, which records the
	 * viewer here and listens to a change-notifying adapter factory to refresh it.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
