/*
 * Stand-in (stubs/) for GMF runtime ResourceUtil, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/** Looks objects up in an EMF resource. */
public class ResourceUtil {

	/** The object of the resource with this ID (or URI fragment), or null. */
	public static EObject findObject(Resource resource, String id) {
		return resource == null || id == null ? null : resource.getEObject(id);
	}
}
