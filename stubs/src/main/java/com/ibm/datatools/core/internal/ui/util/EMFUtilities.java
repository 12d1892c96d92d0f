/*
 * Stand-in (stubs/) for the maker's EMF helpers, which are not served: finds the resource of a
 * model file in the shared resource set (DataToolsPlugin) and takes one out of it.
 */
package com.ibm.datatools.core.internal.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class EMFUtilities {

	/** The loaded resource of the file, or null. */
	public static Resource getEMFResource(IFile file) {
		return getEMFResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
	}

	/** The loaded resource with this URI, or null. */
	public static Resource getEMFResource(URI uri) {
		return DataToolsPlugin.getDefault().getResourceSet().getResource(uri, false);
	}

	/** The workspace file a resource was loaded from, or null when it is not in the workspace. */
	public static IFile getIFile(Resource resource) {
		URI uri = resource.getURI();
		if (uri == null || !uri.isPlatformResource())
			return null;
		return org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot()
				.getFile(new org.eclipse.core.runtime.Path(uri.toPlatformString(true)));
	}

	public static void cleanUpAndRemoveFromResourceSet(Resource resource) {
		if (resource.isLoaded())
			resource.unload();
		if (resource.getResourceSet() != null)
			resource.getResourceSet().getResources().remove(resource);
	}
}
