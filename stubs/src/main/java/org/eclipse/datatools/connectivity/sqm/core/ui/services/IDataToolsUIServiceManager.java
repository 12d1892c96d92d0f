/*
 * Stand-in (stubs/) for DTP's UI service manager (a DTP UI bundle, not served on Maven Central),
 * with the members Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.emf.ecore.EObject;

public interface IDataToolsUIServiceManager {

	IDataToolsUIServiceManager INSTANCE = new IDataToolsUIServiceManager() {
		public ILabelService getLabelService(final Object object) {
			return new ILabelService() {
				public String getDisplayType() {
					return ILabelService.displayType(object instanceof org.eclipse.emf.ecore.EClass
							? ((org.eclipse.emf.ecore.EClass) object).getName()
							: object instanceof EObject ? ((EObject) object).eClass().getName() : object.getClass().getSimpleName());
				}

				public String getName() {
					return object instanceof org.eclipse.emf.ecore.ENamedElement
							? ((org.eclipse.emf.ecore.ENamedElement) object).getName() : null;
				}

				public org.eclipse.swt.graphics.Image getIcon() {
					return null;
				}
			};
		}
	};

	ILabelService getLabelService(Object object);
}
