package com.ibm.dbtools.om.common.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the object management common UI plug-in: the images of
 * its copy and paste actions and of the paste wizard.
 */
public class Activator extends AbstractUIPlugin {

	/** The ID of this plug-in. */
	public static final String PLUGIN_ID = "com.ibm.dbtools.om.common.ui"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		// The platform makes the activator when the plug-in starts. getDefault() and getImage()
		// rely on that having happened and fail before it.
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}

	/** @param path an image path in this plug-in, e.g. "icons/copy.gif" */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/** The image of the path, made once and kept in the plug-in's image registry. */
	public static Image getImage(String path) {
		ImageRegistry registry = getDefault().getImageRegistry();
		Image image = registry.get(path);
		// Each path's descriptor is registered on first use, and the registry makes the image from
		// it. Callers must not dispose the image, because the registry owns it.
		if (image == null) {
			registry.put(path, getImageDescriptor(path));
			image = registry.get(path);
		}
		return image;
	}

	public static String copyright() {
		return Copyright.IBM_COPYRIGHT;
	}
}
