/*
 * Stand-in (stubs/) for the maker's platform plug-in class CloneUtil, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.internal.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class CloneUtil {

	/**
	 * The objects outside the object's own containment tree that it or its contents reference
	 * (not through their containers), and in turn what those require. The map holds the objects
	 * already visited.
	 */
	public static Collection findAllRequiredExternalReferencedObjects(EObject object, Map visited) {
		List<EObject> result = new ArrayList<EObject>();
		collect(object, object, visited, result);
		return result;
	}

	private static void collect(EObject root, EObject object, Map visited, List<EObject> result) {
		if (visited.containsKey(object))
			return;
		visited.put(object, object);
		List<EObject> tree = new ArrayList<EObject>();
		tree.add(object);
		for (Iterator i = object.eAllContents(); i.hasNext();)
			tree.add((EObject) i.next());
		for (EObject o : tree) {
			for (EReference ref : o.eClass().getEAllReferences()) {
				if (ref.isContainment() || ref.isContainer() || ref.isDerived() || ref.isTransient())
					continue;
				Object value = o.eGet(ref);
				List targets = ref.isMany() ? (List) value : java.util.Collections.singletonList(value);
				for (Object t : targets) {
					if (t instanceof EObject && !EcoreUtil.isAncestor(object, (EObject) t) && !EcoreUtil.isAncestor(root, (EObject) t) && !result.contains(t)) {
						result.add((EObject) t);
						collect(root, (EObject) t, visited, result);
					}
				}
			}
		}
	}
}
