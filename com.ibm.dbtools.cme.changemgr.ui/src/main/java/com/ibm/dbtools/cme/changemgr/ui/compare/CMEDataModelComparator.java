/*
 * Builds a tree of CompareItem differences between two EMF data models, with an optional ancestor
 * for three-way compares. The public compare finds a common EClass for the pair and adds one child
 * item for each differing attribute, user-defined annotation entry, plain reference and
 * registry-supplied virtual feature. It then recurses into displayable contained children,
 * matching left children to right ones by XMI ID, then by "name", then by exact EClass.
 * Descriptors are created lazily and cached in one shared map, so repeated classes and features
 * reuse the same descriptor. Reference equality is decided through primary keys from the plugin's
 * PKeyProvider, not object identity.
 */
package com.ibm.dbtools.cme.changemgr.ui.compare;

import com.ibm.dbtools.common.compare.CompareItem;
import com.ibm.datatools.compare.CompareItemDescriptor;
import com.ibm.datatools.compare.IDataModelComparator;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.internal.compare.EAnnotationItemDescriptor;
import com.ibm.datatools.internal.compare.EAttributeItemDescriptor;
import com.ibm.datatools.internal.compare.EClassItemDescriptor;
import com.ibm.datatools.internal.compare.EReferenceItemDescriptor;
import com.ibm.datatools.internal.compare.VirtualPropertyRegistry;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Generic comparator for data models. It compares two models EObject by EObject in a recursive manner
 * and creates a CompareItem tree. Containment is determined by the ContainmentService.
 * If the objects lie on different sides of a containment feature, the comparator will match them by IDs,
 * name or type in that order.
 *
 */

public class CMEDataModelComparator implements IDataModelComparator {

	// Annotation source holding user defined properties.
	private static final String USER_DEFINED_PROPERTY = "UDP"; //$NON-NLS-1$


	/**
	 * Lazy cache for all four descriptor kinds, keyed by EClass, EAttribute, EReference or
	 * annotation key String; the key types never overlap, so one map serves all getDescriptor
	 * overloads.
	 */
	private Map descriptors = new HashMap();
	private Hashtable groups = new Hashtable();

	/**
	 * Supplies the primary keys used by equalReference to match referenced objects across the two
	 * models.
	 */
	protected PKeyProvider m_pkp = CMEDemoPlugin.getDefault().getPKeyProvider();

	/**
	 * Compares two data model containment trees and produces a compare item tree.
	 *
	 * @param left the root of the left hand data model containment tree
	 * @param right the root of the right hand data model containment tree
	 * @param ancestor optional parameter. If specified, will be used to resolve compare conflicts when
	 *                             the left and right sides both have changes. In that case. the resulting compare
	 *                             item tree will be a three-way compare.
	 * @return root node of the compare item tree, or null if both sides are null or no difference was found.
	 */

	public CompareItem compare(EObject left, EObject right, EObject ancestor) {
		return compare(left, right, ancestor, false);
	}


	/**
	 * Returns null when both sides are null, or when both exist with the same EClass and nothing
	 * differs. If only one side exists, an item with no property children is returned, marking an
	 * addition or removal. If the classes differ, the item is kept even without child differences,
	 * so a type change is still reported.
	 */
	public CompareItem compare(EObject left, EObject right, EObject ancestor, boolean filter) {
		if ((left == null) && (right == null)) return null;

		// Find common super type
		EClass c = findCommonSuperType(left, right);

		CompareItem item = getDescriptor(c).createCompareItem(left, right, ancestor);

		// Compare each property found in the common super type
		if ((left != null) && (right != null)) {
			Iterator it = getPropertyDescriptors(c).iterator();
			while (it.hasNext()) {
				CompareItemDescriptor d = (CompareItemDescriptor) it.next();
				Object l = d.getValue(left);
				Object r = d.getValue(right);
				// Skips identical references and the both-null case; a null left with a non-null
				// right always counts as a difference, otherwise ModelPrimitives.equalObjects
				// decides.
				if ((l != r) && ((l == null) || !equals(l, r))) {
					item.getChildren().add(d.createCompareItem(left, right, ancestor));
				}
			}
			// Compare UDPs.
			it = getAnnotationDescriptors(left, right).iterator();
			while (it.hasNext()) {
				CompareItemDescriptor d = (CompareItemDescriptor) it.next();
				Object l = d.getValue(left);
				Object r = d.getValue(right);
				if ((l != r) && ((l == null) || !equals(l, r))) {
					item.getChildren().add(d.createCompareItem(left, right, ancestor));
				}
			}

			// Compare EReferences not overridden by other descriptors
			it = getDefaultReferenceDescriptors(left, right, c).iterator();
			while (it.hasNext()) {
				CompareItemDescriptor d = (CompareItemDescriptor) it.next();
				Object l = d.getValue(left);
				Object r = d.getValue(right);
				// Plain references are compared by the primary keys of their targets, not by
				// object identity, so equal objects from two separate models can match.
				if ((l != r) && ((l == null) || !equalReference(((EReferenceItemDescriptor) d).getEReference(), left, right))) {
					item.getChildren().add(d.createCompareItem(left, right, ancestor));
				}
			}

			// Compare overridden/virtual features
			it = VirtualPropertyRegistry.INSTANCE.getOverriddenCompareItemDescriptors(ancestor, left, right, c).iterator();
			while (it.hasNext()) {
				CompareItemDescriptor d = (CompareItemDescriptor) it.next();
				Object l = d.getValue(left);
				Object r = d.getValue(right);
				if ((l != r) && ((l == null) || !equals(l, r))) {
					item.getChildren().add(d.createCompareItem(left, right, ancestor));
				}
			}

			// Compare children
			Collection subItems = compare(getChildren(left), getChildren(right), getChildren(ancestor));
			item.getChildren().addAll(subItems);

		}

		// If there was no compare difference, return null
		if ((left != null) && (right != null) && (left.eClass() == right.eClass()) && item.getChildren().isEmpty()) {
			return null;
		}

		// Join the children to their parent
		Iterator it = item.getChildren().iterator();
		while (it.hasNext()) {
			CompareItem child = (CompareItem) it.next();
			child.setParent(item);
		}

		return item;
	}

	/**
	 * Derived and transient attributes are skipped because they are computed or not persisted, so
	 * they are not stored model state.
	 */
	private Collection getPropertyDescriptors(EClass c) {
		Collection descriptors = new LinkedList();
		Iterator it = c.getEAllAttributes().iterator();
		while (it.hasNext()) {
			EAttribute attribute = (EAttribute) it.next();
			if (attribute.isDerived() || attribute.isTransient()) continue;
			descriptors.add(getDescriptor(attribute));
		}
		return descriptors;
	}

	/**
	 * Uses the union of UDP detail keys from both sides, so a key present on only one side still
	 * yields a descriptor and is reported as a difference.
	 */
	private Collection getAnnotationDescriptors(EObject l, EObject r) {
		Collection descriptors = new LinkedList();
		Set keys = new HashSet();
		// Collect keys
		if (l instanceof EModelElement) {
			EAnnotation annotation = ((EModelElement) l).getEAnnotation(USER_DEFINED_PROPERTY);
			if (annotation != null) keys.addAll(annotation.getDetails().keySet());
		}
		if (r instanceof EModelElement) {
			EAnnotation annotation = ((EModelElement) r).getEAnnotation(USER_DEFINED_PROPERTY);
			if (annotation != null) keys.addAll(annotation.getDetails().keySet());
		}
		// Create descriptors
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			descriptors.add(getDescriptor(key));
		}

		return descriptors;
	}

	private Collection getDefaultReferenceDescriptors(EObject l, EObject r, EClass c) {
		Collection descriptors = new LinkedList();

		Iterator it = c.getEAllReferences().iterator();
		while (it.hasNext()) {
			EReference ref = (EReference) it.next();
			if (!VirtualPropertyRegistry.INSTANCE.isOverridden(ref) && !isContainmentFeature(ref, l, r)) {
				descriptors.add(getDescriptor(ref));
			}
		}

		return descriptors;
	}

	/**
	 * True if either side treats the reference as containment.
	 */
	private boolean isContainmentFeature(EReference ref, EObject l, EObject r) {
		if ((l != null) && isContainmentFeature(ref, l)) return true;
		if ((r != null) && isContainmentFeature(ref, r)) return true;
		return false;
	}

	/**
	 * A reference counts as containment when it is the opposite of the feature holding x in its
	 * container, or when any value it holds is a displayable element that the containment service
	 * says is contained through this very reference.
	 */
	private boolean isContainmentFeature(EReference ref, EObject x) {
		if (ContainmentServiceImpl.INSTANCE.getContainmentFeature(x) == ref.getEOpposite()) return true;
		Object o = x.eGet(ref);
		// If the value is an EObject
		if (o instanceof EObject) {
			EObject e = (EObject) o;
			if ((ContainmentServiceImpl.INSTANCE.getContainmentFeature(e) == ref) && ContainmentServiceImpl.INSTANCE.isDisplayableElement(e)) return true;
		}
		// or an EList
		else if (o instanceof Collection) {
			Iterator it = ((Collection) o).iterator();
			while (it.hasNext()) {
				o = it.next();
				if (o instanceof EObject) {
					EObject e = (EObject) o;
					if ((ContainmentServiceImpl.INSTANCE.getContainmentFeature(e) == ref) && ContainmentServiceImpl.INSTANCE.isDisplayableElement(e)) return true;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Each right element is consumed by at most one left match, since the matcher removes it from
	 * the list. Whatever stays in the list afterwards has no left partner and is reported as an
	 * addition through compare(null, r, null).
	 */
	private Collection compare(Collection left, Collection right, Collection ancestor) {
		// Compare collection matching description collections
		Collection result = new LinkedList();

		// Compare objects using id and name
		Iterator it = left.iterator();
		while (it.hasNext()) {
			EObject l = (EObject) it.next();
			CompareItem item = compare(l, right, ancestor);
			if (item != null) {
				result.add(item);
			}
		}

		it = right.iterator();
		while (it.hasNext()) {
			EObject r = (EObject) it.next();
			result.add(compare(null, r, null));
		}

		return result;
	}

	/**
	 * Matching order: the XMI ID first, also used to pick the ancestor with the same ID; then
	 * equal "name" values among right objects of exactly the same EClass; then, only for classes
	 * without a name attribute, the first right object of the same EClass. Matched right and
	 * ancestor objects are removed so they cannot be matched twice.
	 */
	private CompareItem compare(EObject left, Collection right, Collection ancestor) {

		String id = getID(left);
		if ((id != null) && (id.length() > 0)) {
			Iterator it = right.iterator();
			while (it.hasNext()) {
				EObject r = (EObject) it.next();
				if (id.equals(getID(r))) {
					it.remove();

					// Try to find ancestor
					Iterator it2 = ancestor.iterator();
					while (it2.hasNext()) {
						EObject a = (EObject) it2.next();
						if (id.equals(getID(a))) {
							it2.remove();
							return compare(left, r, a);
						}
					}

					return compare(left, r, null);
				}
			}
		}

		// Next try to match by key type and value.
		//
		EClass c = left.eClass();


		// A class with a name attribute never falls through to the type-only match; an unmatched
		// name makes the left object a removal.
		CompareItemDescriptor key = getKeyDescriptor(c);

		if (key != null) {
			Object value = key.getValue(left);

			Iterator it = right.iterator();
			while (it.hasNext()) {
				EObject r = (EObject) it.next();
				if (r.eClass() == c) {
					Object v = key.getValue(r);

					// Treats two null names as equal, so unnamed objects of the same class can
					// still pair up.
					if ((v == value) || ((v != null) && v.equals(value))) {
						it.remove();
						return compare(left, r, null);
					}
				}
			}
		} else {
			Iterator it = right.iterator();
			while (it.hasNext()) {
				EObject r = (EObject) it.next();
				if (r.eClass() == c) {
					it.remove();
					return compare(left, r, null);
				}
			}
		}

		// Could not match by ID or name or type, compare
		// the left side against nothing
		return compare(left, (EObject) null, (EObject) null);
	}

	/**
	 * Returns an empty list for a null object, which lets callers pass a missing ancestor or side
	 * unchanged.
	 */
	private Collection getChildren(EObject o) {

	Collection children = new LinkedList();

		if (o != null) {
	ContainmentService service = DataToolsPlugin.getDefault().getContainmentService();
	children.addAll(service.getContainedDisplayableElements(o));
	}

	return  children;
	}

	private EClass findCommonSuperType(EObject o1, EObject o2) {
		EClass c1 = null;
		EClass c2 = null;

		if (o1 != null) c1 = o1.eClass();
		if (o2 != null) c2 = o2.eClass();

		return findCommonSuperType(c1, c2);
	}

	/**
	 * If neither class is a supertype of the other, the walk follows only the first supertype of
	 * c1 until it reaches one that is a supertype of c2. For example, with classes B and C that
	 * both extend A as their first supertype, the walk climbs from B to A and returns A.
	 */
	private EClass findCommonSuperType(EClass c1, EClass c2) {
		if (c1 == c2) return c1;
		if (c1 == null) return c2;
		if (c2 == null) return c1;
		if (c1.isSuperTypeOf(c2)) return c1;
		if (c2.isSuperTypeOf(c1)) return c2;

		do {
			c1 = c1.getESuperTypes().get(0);
		} while (!c1.isSuperTypeOf(c2));

		return c1;
	}

	/**
	 * Each getDescriptor overload creates a descriptor on first request and returns the cached one
	 * afterwards.
	 */
	private EClassItemDescriptor getDescriptor(EClass c) {
		if (!descriptors.containsKey(c)) {
			descriptors.put(c, new EClassItemDescriptor(c));
		}
		return (EClassItemDescriptor) descriptors.get(c);
	}

	private EAttributeItemDescriptor getDescriptor(EAttribute a) {
		if (!descriptors.containsKey(a)) {
			descriptors.put(a, new EAttributeItemDescriptor(a));
		}
		return (EAttributeItemDescriptor) descriptors.get(a);
	}

	private EAnnotationItemDescriptor getDescriptor(String key) {
		if (!descriptors.containsKey(key)) {
			descriptors.put(key, new EAnnotationItemDescriptor(key));
		}
		return (EAnnotationItemDescriptor) descriptors.get(key);
	}

	private EReferenceItemDescriptor getDescriptor(EReference r) {
		if (!descriptors.containsKey(r)) {
			descriptors.put(r, new EReferenceItemDescriptor(r));
		}
		return (EReferenceItemDescriptor) descriptors.get(r);
	}

	/**
	 * Searches inherited attributes too, returning the first one with the exact name, or null.
	 */
	private EAttribute getAttribute(EClass c, String name)
	{
		Iterator it = c.getEAllAttributes().iterator();
		while (it.hasNext()) {
			EAttribute a = (EAttribute) it.next();
			if (a.getName().equals(name)) return a;
		}

		return null;
	}

  public PKeyProvider getPKeyProvider()
	{
		return m_pkp;
	}

	/**
	 * For many-valued references, each left target is located on the right by its PKey, and
	 * matched pairs are removed from both working lists. Targets with no key, including foreign
	 * keys lacking members or referenced members, are ignored on both sides. Example: left [A, B]
	 * and right [B, A, C] match A and B, leaving C; if C has a key, the lists are unequal.
	 */
	private boolean equalReference(EReference p_reference, EObject p_left, EObject p_right) {
		boolean bEqual = true;
		ArrayList rhs = new ArrayList();
		ArrayList lhs = new ArrayList();

		if (p_reference.isMany()) {
			lhs.clear();
			rhs.clear();
			lhs.addAll((Collection) p_left.eGet(p_reference));
			rhs.addAll((Collection) p_right.eGet(p_reference));

			for (Iterator lit = lhs.iterator(); lit.hasNext();) {
				EObject lRef = (EObject) lit.next();
				EObject rRef;
				PKey lhsPKey;

				// check for null members in fk
				if (lRef instanceof ForeignKey) {
					ForeignKey fk = (ForeignKey) lRef;
					if (fk.getReferencedMembers() != null &&
					    fk.getReferencedMembers().size() > 0 &&
					    fk.getMembers() != null &&
					    fk.getMembers().size() > 0) {
						lhsPKey = getPKeyProvider().identify(lRef);
					} else {
						lhsPKey = null;
					}
				} else {
					lhsPKey = getPKeyProvider().identify(lRef);
				}

				if (lhsPKey == null) {
					lit.remove();
					continue;
				}
				// A left target with no right counterpart settles inequality at once, so the loop
				// stops early.
				if ((rRef = lhsPKey.find(rhs)) == null) {
					bEqual = false;
					break;
				}

				lit.remove();
				rhs.remove(rRef);
			}

			if (rhs.size() > 0) {
				for (Iterator rit = rhs.iterator(); rit.hasNext();) {
					EObject rRef = (EObject) rit.next();

					PKey rhsPKey;
					// check for null members in fk
					if (rRef instanceof ForeignKey) {
						ForeignKey fk = (ForeignKey) rRef;
						if (fk.getReferencedMembers() != null &&
						    fk.getReferencedMembers().size() > 0 &&
						    fk.getMembers() != null &&
						    fk.getMembers().size() > 0) {
							rhsPKey = getPKeyProvider().identify(rRef);
						} else {
							rhsPKey = null;
						}
					} else {
						rhsPKey = getPKeyProvider().identify(rRef);
					}

					if (rhsPKey == null) {
						rit.remove();
					}
				}
			}

			// Leftover entries on either side mean the two sets of keyed targets differ.
			if ((lhs.size() > 0) || (rhs.size() > 0)) {
				bEqual = false;
			}
		} else {
			EObject lobj = (EObject) p_left.eGet(p_reference);
			EObject robj = (EObject) p_right.eGet(p_reference);
			// Single-valued references compare the primary keys of their two targets.
			if (!ModelPrimitives.equalPKeys(lobj, robj, getPKeyProvider())) {
				bEqual = false;
			}
		}

		return bEqual;
	}

	private boolean equals(Object p_left, Object p_right) {
		return ModelPrimitives.equalObjects(p_left, p_right);
	}

	/**
	 * The "name" attribute serves as the secondary matching key; classes without one get null,
	 * which selects type-only matching.
	 */
	private CompareItemDescriptor getKeyDescriptor(EClass c) {
		EAttribute a = getAttribute(c, "name");
		if (a == null) return null;
		return getDescriptor(a);
	}

	/**
	 * Returns null for objects outside an XMIResource, including detached objects, which disables
	 * ID matching for them.
	 */
	private String getID(EObject obj) {
		Resource r = obj.eResource();
		if (r instanceof XMIResource) {
			XMIResource resource = (XMIResource) r;
			if (resource != null) {
				return resource.getID(obj);
			}
		}
		return null;
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Northwind Software 5724-X85 \u00A9 " + "Copyright Northwind Software 2005, 2010. " + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
		"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
		"Contract with Northwind Software."; //$NON-NLS-1$
	}
}
