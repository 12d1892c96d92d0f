/*
 * Stand-in (stubs/) for the maker's platform plug-in class ImageDescription, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ImageDescription {

	/** The workbench's delete image. */
	public static ImageDescriptor getDeleteDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
	}
}
