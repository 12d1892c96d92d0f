/*
 * Stand-in (stubs/) for the maker's impact description, which is not served: the impacted
 * (dependent) object and the objects it was reached from, nearest first.
 */
package com.ibm.datatools.core.dependency;

import org.eclipse.emf.ecore.EObject;

public class DependencyImpactDescription {

	private final EObject target;
	private final EObject[] source;

	public DependencyImpactDescription(EObject target, EObject[] source) {
		this.target = target;
		this.source = source;
	}

	public EObject getTarget() {
		return target;
	}

	public EObject[] getSource() {
		return source;
	}
}
