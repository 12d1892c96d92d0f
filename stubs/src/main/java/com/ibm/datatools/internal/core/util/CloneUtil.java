/*
 * Stand-in (stubs/) for the maker's platform plug-in class CloneUtil, which is not served: only the members that Back end calls.
 * A clone copies each source with its contents into its target container (on EMF's Copier). The
 * element map takes source objects to the objects that stand for them: a source already in it uses
 * that object as its copy, and references to mapped objects are pointed at their targets; on return
 * it holds every source and its copy. References to objects neither copied nor mapped keep the
 * original. The trailing flags of the maker's options are not needed here.
 */
package com.ibm.datatools.internal.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class CloneUtil {

	public static EObject[] cloneWithElementMap(EObject target, EObject source, Map map, boolean option) {
		return clone(new EObject[] { target }, new EObject[] { source }, map, null, null);
	}

	public static EObject[] cloneWithElementMap(EObject target, EObject source, Map map, boolean option1, boolean option2, boolean option3) {
		return clone(new EObject[] { target }, new EObject[] { source }, map, null, null);
	}

	/** The elements in dependents and in excluded are left out of the copy. */
	public static EObject[] cloneWithElementMap(EObject target, EObject source, Map map, List dependents, List excluded, boolean option) {
		return clone(new EObject[] { target }, new EObject[] { source }, map, dependents, excluded);
	}

	/** The elements in dependents and in excluded are left out of the copy. */
	public static EObject[] cloneWithElementMap(EObject target, EObject source, Map map, List dependents, List excluded,
			boolean option1, boolean option2, boolean option3) {
		return clone(new EObject[] { target }, new EObject[] { source }, map, dependents, excluded);
	}

	/** Each source goes into the target at the same index. */
	public static EObject[] cloneWithElementMap(EObject[] targets, EObject[] sources, Map map, boolean option1, boolean option2) {
		return clone(targets, sources, map, null, null);
	}

	/**
	 * The objects outside the object's own containment tree that it or its contents refer to; the
	 * map gathers the objects already looked at.
	 */
	public static Collection findAllRequiredExternalReferencedObjects(EObject object, Map seen) {
		Collection<EObject> result = new LinkedHashSet<EObject>();
		List<EObject> tree = new ArrayList<EObject>();
		tree.add(object);
		for (Iterator<EObject> i = object.eAllContents(); i.hasNext();)
			tree.add(i.next());
		for (EObject element : tree) {
			seen.put(element, element);
			for (EReference reference : element.eClass().getEAllReferences()) {
				if (reference.isContainment() || reference.isContainer() || reference.isDerived() || !element.eIsSet(reference))
					continue;
				Object value = element.eGet(reference);
				for (Object referenced : reference.isMany() ? (Collection) value : Collections.singleton(value)) {
					if (referenced instanceof EObject && !EcoreUtil.isAncestor(object, (EObject) referenced))
						result.add((EObject) referenced);
				}
			}
		}
		return result;
	}

	private static EObject[] clone(EObject[] targets, EObject[] sources, final Map map, List dependents, List excluded) {
		final Map<Object, Object> given = new java.util.HashMap<Object, Object>(map);
		final Collection<Object> left = new java.util.HashSet<Object>();
		if (dependents != null)
			left.addAll(dependents);
		if (excluded != null)
			left.addAll(excluded);
		EcoreUtil.Copier copier = new EcoreUtil.Copier(true, true) {
			private static final long serialVersionUID = 1L;

			protected EObject createCopy(EObject eObject) {
				Object mapped = map.get(eObject);
				return mapped instanceof EObject ? (EObject) mapped : super.createCopy(eObject);
			}

			protected void copyContainment(EReference eReference, EObject eObject, EObject copyEObject) {
				if (!eObject.eIsSet(eReference))
					return;
				if (eReference.isMany()) {
					List copies = (List) copyEObject.eGet(eReference);
					for (Object child : (List) eObject.eGet(eReference))
						if (!left.contains(child))
							copies.add(copy((EObject) child));
				} else {
					Object child = eObject.eGet(eReference);
					if (child != null && !left.contains(child))
						copyEObject.eSet(eReference, copy((EObject) child));
				}
			}

			public EObject get(Object key) {
				EObject copy = super.get(key);
				if (copy == null && map.get(key) instanceof EObject)
					copy = (EObject) map.get(key);
				return copy;
			}
		};
		EObject[] held = new EObject[sources.length];
		for (int i = 0; i < sources.length; i++) {
			EObject copy = copier.copy(sources[i]);
			if (i < targets.length && targets[i] != null && copy.eContainer() == null && !place(targets[i], sources[i], copy))
				held[i] = copy;
		}
		copier.copyReferences();
		// the objects the map alone copies (parts held by reference, as a schema's tables) get
		// the references among their copies
		for (Map.Entry<Object, Object> entry : given.entrySet())
			if (entry.getKey() instanceof EObject && entry.getValue() instanceof EObject && !copier.containsKey(entry.getKey()))
				link((EObject) entry.getKey(), (EObject) entry.getValue(), copier);
		for (int i = 0; i < held.length; i++)
			if (held[i] != null)
				hold(targets[i], held[i]);
		map.putAll(copier);
		return copier.values().toArray(new EObject[copier.size()]);
	}

	/** Sets each unset reference of the copy to the copies of what the source refers to. */
	private static void link(EObject source, EObject copy, EcoreUtil.Copier copier) {
		for (EReference reference : source.eClass().getEAllReferences()) {
			if (reference.isContainer() || reference.isDerived() || !reference.isChangeable() || !source.eIsSet(reference)
					|| copy.eIsSet(reference))
				continue;
			if (reference.isMany()) {
				List copies = (List) copy.eGet(reference);
				for (Object referenced : (List) source.eGet(reference))
					if (copier.get(referenced) != null)
						copies.add(copier.get(referenced));
			} else if (copier.get(source.eGet(reference)) != null) {
				copy.eSet(reference, copier.get(source.eGet(reference)));
			}
		}
	}

	/**
	 * A copy the target can't contain (a schema of a database) is held by it through the copy's
	 * reference whose opposite the target has (the schema's database).
	 */
	private static void hold(EObject target, EObject copy) {
		for (EReference reference : copy.eClass().getEAllReferences()) {
			EReference opposite = reference.getEOpposite();
			if (!reference.isMany() && opposite != null && opposite.getEContainingClass().isSuperTypeOf(target.eClass())) {
				copy.eSet(reference, target);
				return;
			}
		}
	}

	/** Puts the copy in the target under the source's own containment, else the first that takes it. */
	private static boolean place(EObject target, EObject source, EObject copy) {
		EReference feature = source.eContainmentFeature();
		if (feature == null || !target.eClass().getEAllContainments().contains(feature)) {
			feature = null;
			for (EReference containment : target.eClass().getEAllContainments()) {
				if (containment.getEReferenceType().isSuperTypeOf(copy.eClass())) {
					feature = containment;
					break;
				}
			}
		}
		if (feature == null)
			return false;
		if (feature.isMany())
			((List) target.eGet(feature)).add(copy);
		else
			target.eSet(feature, copy);
		return true;
	}
}
