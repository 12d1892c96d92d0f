/*
 * Stand-in (stubs/) for the maker's platform plug-in class EAnnotationItemDescriptor, which is not served: only the members that Back end calls.
 * Describes one user-defined property: a detail key of the element's "UDP" annotation.
 */
package com.ibm.datatools.internal.compare;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

import com.ibm.datatools.compare.CompareItemDescriptor;

public class EAnnotationItemDescriptor extends CompareItemDescriptor {

	private static final String USER_DEFINED_PROPERTY = "UDP"; //$NON-NLS-1$

	private final String key;

	public EAnnotationItemDescriptor(String key) {
		this.key = key;
	}

	public String getName() {
		return key;
	}

	public Object getValue(EObject obj) {
		if (!(obj instanceof EModelElement)) return null;
		EAnnotation annotation = ((EModelElement) obj).getEAnnotation(USER_DEFINED_PROPERTY);
		return annotation == null ? null : annotation.getDetails().get(key);
	}
}
