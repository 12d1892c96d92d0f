/*
 * Turns URL keys into icon descriptors and images, keeping each in the plug-in's image registry so
 * later lookups reuse it; getImage goes through getImageDescriptor so the registry can build the
 * image from the stored descriptor.
 */
package com.ibm.dbtools.cme.mdleditor.ui.i18n;

import java.io.IOException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;

/**
 * The icons of the flat physical model editor, kept in the plug-in's image registry under their
 * platform URL.
 */
public class IconManager {

	public static Image getImage(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		Image image = registry.get(p_key);
		if (image == null) {
			ImageDescriptor descr = getImageDescriptor(p_key);
			// The second lookup lets the registry create the image from the descriptor just
			// registered.
			image = descr != null ? registry.get(p_key) : null;
		}
		return image;
	}

	public static ImageDescriptor getImageDescriptor(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		ImageDescriptor descr = registry.getDescriptor(p_key);
		if (descr == null) {
			try {
				// A malformed key throws MalformedURLException, which is an IOException, so descr
				// stays null and nothing is stored.
				descr = ImageDescriptor.createFromURL(new URL(p_key));
				registry.put(p_key, descr);
			} catch (IOException e) {
				Activator.log(e);
			}
		}
		return descr;
	}
}
