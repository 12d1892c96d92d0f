/*
 * Stand-in (stubs/) for GMF runtime EObjectUtil, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/** Identifies EMF objects. */
public class EObjectUtil {

	/**
	 * The object's ID in its resource (its XMI ID, else its URI fragment), which
	 * ResourceUtil.findObject resolves; null for an object in no resource.
	 */
	public static String getID(EObject object) {
		Resource resource = object.eResource();
		return resource == null ? null : resource.getURIFragment(object);
	}
}
