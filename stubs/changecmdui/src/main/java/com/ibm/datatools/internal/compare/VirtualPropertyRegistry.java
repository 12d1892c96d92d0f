/*
 * Stand-in (stubs/) for the maker's platform plug-in class VirtualPropertyRegistry, which is not served: only the members that Back end calls.
 * The registry of compare descriptors that the maker's plug-ins contribute to replace a model reference or to
 * add a virtual property. Those plug-ins are not here, so nothing is registered: no feature is overridden and
 * no extra descriptor is handed out.
 */
package com.ibm.datatools.internal.compare;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class VirtualPropertyRegistry {

	public static final VirtualPropertyRegistry INSTANCE = new VirtualPropertyRegistry();

	public boolean isOverridden(EStructuralFeature f) {
		return false;
	}

	public Collection getOverriddenCompareItemDescriptors(EObject ancestor, EObject left, EObject right, EClass c) {
		return Collections.EMPTY_LIST;
	}
}
