/*
 * Stand-in (stubs/) for the maker's property sheet title labeller, which is not served: the name and
 * icon of the selected model object, as the data tools label service gives them.
 */
package com.ibm.datatools.core.ui.properties;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropertyLabelProvider extends LabelProvider {

	private static EObject object(Object element) {
		if (element instanceof IStructuredSelection)
			element = ((IStructuredSelection) element).getFirstElement();
		return element instanceof EObject ? (EObject) element : null;
	}

	public String getText(Object element) {
		EObject object = object(element);
		return object == null ? "" : IDataToolsUIServiceManager.INSTANCE.getLabelService(object).getName(); //$NON-NLS-1$
	}

	public Image getImage(Object element) {
		EObject object = object(element);
		return object == null ? null : IDataToolsUIServiceManager.INSTANCE.getLabelService(object).getIcon();
	}
}
