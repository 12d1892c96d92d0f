/*
 * Stand-in (stubs/) for the maker's platform plug-in class EAttributeItemDescriptor, which is not served: only the members that Back end calls.
 * Describes one attribute; its value is the attribute's value on the element.
 */
package com.ibm.datatools.internal.compare;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

import com.ibm.datatools.compare.CompareItemDescriptor;

public class EAttributeItemDescriptor extends CompareItemDescriptor {

	private final EAttribute attribute;

	public EAttributeItemDescriptor(EAttribute attribute) {
		this.attribute = attribute;
	}

	public EAttribute getEAttribute() {
		return attribute;
	}

	public String getName() {
		return attribute.getName();
	}

	public Object getValue(EObject obj) {
		if (obj == null || !attribute.getEContainingClass().isSuperTypeOf(obj.eClass())) return null;
		return obj.eGet(attribute);
	}
}
