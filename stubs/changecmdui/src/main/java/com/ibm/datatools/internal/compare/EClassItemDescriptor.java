/*
 * Stand-in (stubs/) for the maker's platform plug-in class EClassItemDescriptor, which is not served: only the members that Back end calls.
 * Describes a whole model element of one EClass; its value is the element itself.
 */
package com.ibm.datatools.internal.compare;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.datatools.compare.CompareItemDescriptor;

public class EClassItemDescriptor extends CompareItemDescriptor {

	private final EClass eClass;

	public EClassItemDescriptor(EClass eClass) {
		this.eClass = eClass;
	}

	public String getName() {
		return eClass.getName();
	}

	public Object getValue(EObject obj) {
		return obj;
	}
}
