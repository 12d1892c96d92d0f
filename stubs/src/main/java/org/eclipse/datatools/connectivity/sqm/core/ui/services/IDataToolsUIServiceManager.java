/*
 * Stand-in (stubs/) for DTP's UI service manager (a DTP UI bundle, not served on Maven Central),
 * with the members Back end calls; the icon of an object is its type's blank placeholder image.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public interface IDataToolsUIServiceManager {

	IDataToolsUIServiceManager INSTANCE = new IDataToolsUIServiceManager() {
		/** The icon of each display type: a blank placeholder image (the art is not served). */
		private final Map<String, Image> icons = new HashMap<String, Image>();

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

				public Image getIcon() {
					synchronized (icons) {
						Image icon = icons.get(getDisplayType());
						if (icon == null || icon.isDisposed()) {
							ImageData blank = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
							blank.transparentPixel = 0;
							icon = new Image(Display.getDefault(), blank);
							icons.put(getDisplayType(), icon);
						}
						return icon;
					}
				}
			};
		}
	};

	ILabelService getLabelService(Object object);
}
