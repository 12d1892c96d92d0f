package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/*
 * Stand-in (stubs/) for EMF Edit UI's label provider (org.eclipse.emf.edit.ui), which is not
 * served: a JFace label provider that asks each object's item provider, made by the adapter
 * factory, for its text and image (an image given as an ImageDescriptor; other image kinds are
 * shown without an image).
 */
public class AdapterFactoryLabelProvider extends LabelProvider {
	protected AdapterFactory adapterFactory;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public String getText(Object object) {
		Object p = adapterFactory.adapt(object, IItemLabelProvider.class);
		return p instanceof IItemLabelProvider ? ((IItemLabelProvider) p).getText(object)
				: object == null ? "" : object.toString(); //$NON-NLS-1$
	}

	public Image getImage(Object object) {
		Object p = adapterFactory.adapt(object, IItemLabelProvider.class);
		Object image = p instanceof IItemLabelProvider ? ((IItemLabelProvider) p).getImage(object) : null;
		// Makes a new image on each call; EMF's provider takes its images from a shared registry.
		return image instanceof ImageDescriptor ? ((ImageDescriptor) image).createImage() : null;
	}
}
