/*
 * Stand-in (stubs/) for the maker's platform plug-in class IconManager, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.adm.ui.internal.i18n;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class IconManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();

	/** The image at the URL (made once and kept), or null when the URL is not valid. */
	public static synchronized Image getImage(String url) {
		Image image = images.get(url);
		if (image == null || image.isDisposed()) {
			try {
				image = ImageDescriptor.createFromURL(new URL(url)).createImage();
			} catch (MalformedURLException e) {
				return null;
			}
			images.put(url, image);
		}
		return image;
	}
}
