/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourceLoader, which is not served: only the members that Back end calls.
 * The core UI's message texts and its image registry (images under icons/ beside this class's
 * bundle; JFace's missing image where there is none).
 */
package com.ibm.datatools.core.internal.ui.util.resources;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class ResourceLoader {

	public static final String DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM = "Cannot perform the {0} action."; //$NON-NLS-1$
	public static final String DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM_1 = "Cannot perform the {0} action. These objects are open in editors:\n{1}"; //$NON-NLS-1$

	private static final ResourceLoader INSTANCE = new ResourceLoader();

	private ImageRegistry registry;

	public static ResourceLoader getResourceLoader() {
		return INSTANCE;
	}

	public synchronized Image queryImageFromRegistry(String name) {
		if (registry == null)
			registry = new ImageRegistry();
		Image image = registry.get(name);
		if (image == null) {
			URL url = ResourceLoader.class.getResource("/icons/" + name); //$NON-NLS-1$
			registry.put(name, url != null ? ImageDescriptor.createFromURL(url) : ImageDescriptor.getMissingImageDescriptor());
			image = registry.get(name);
		}
		return image;
	}
}
