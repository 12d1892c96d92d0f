/*
 * Stand-in (stubs/) for the maker's EMF helpers, which are not served: finds the resource of a
 * model file in the shared resource set (DataToolsPlugin) and takes one out of it.
 */
package com.ibm.datatools.core.internal.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;

import java.util.ArrayList;

import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyEditorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class EMFUtilities {

	/** The loaded resource of the file, or null. */
	public static Resource getEMFResource(IResource file) {
		return getEMFResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
	}

	/** The loaded resource with this URI, or null. */
	public static Resource getEMFResource(URI uri) {
		return DataToolsPlugin.getDefault().getResourceSet().getResource(uri, false);
	}

	/** The resource with this URI, loaded into the shared resource set if it is not there yet. */
	public static Resource getOrLoadEMFResource(URI uri) {
		return DataToolsPlugin.getDefault().getResourceSet().getResource(uri, true);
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

	/** The objects open in database object editors that are the object or lie inside it. */
	public static ArrayList<SQLObject> getRelatedOpenObjects(EObject obj) {
		ArrayList<SQLObject> result = new ArrayList<SQLObject>();
		if (!PlatformUI.isWorkbenchRunning()) return result;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int w = 0; w < windows.length; w++) {
			IWorkbenchPage[] pages = windows[w].getPages();
			for (int p = 0; p < pages.length; p++) {
				IEditorReference[] refs = pages[p].getEditorReferences();
				for (int r = 0; r < refs.length; r++) {
					try {
						IEditorInput input = refs[r].getEditorInput();
						Object o = input instanceof DboPropertyEditorInput ? ((DboPropertyEditorInput) input).getDbObject() : null;
						if (o instanceof SQLObject && EcoreUtil.isAncestor(obj, (EObject) o) && !result.contains(o))
							result.add((SQLObject) o);
					} catch (PartInitException e) {
						// an editor that cannot give its input holds no object
					}
				}
			}
		}
		return result;
	}
}
