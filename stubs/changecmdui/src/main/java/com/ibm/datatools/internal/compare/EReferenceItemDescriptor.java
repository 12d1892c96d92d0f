/*
 * Stand-in (stubs/) for the maker's platform plug-in class EReferenceItemDescriptor, which is not served: only the members that Back end calls.
 * Describes one reference; its value is what the reference points at on the element.
 */
package com.ibm.datatools.internal.compare;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

import com.ibm.datatools.compare.CompareItemDescriptor;

public class EReferenceItemDescriptor extends CompareItemDescriptor {

	private final EReference reference;

	public EReferenceItemDescriptor(EReference reference) {
		this.reference = reference;
	}

	public EReference getEReference() {
		return reference;
	}

	public String getName() {
		return reference.getName();
	}

	public Object getValue(EObject obj) {
		if (obj == null || !reference.getEContainingClass().isSuperTypeOf(obj.eClass())) return null;
		return obj.eGet(reference);
	}
}
