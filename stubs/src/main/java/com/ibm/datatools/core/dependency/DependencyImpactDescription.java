/*
 * Stand-in (stubs/) for the maker's impact description, which is not served: the impacted
 * (dependent) object, the objects it was reached from, nearest first, and the type of the
 * dependency.
 */
package com.ibm.datatools.core.dependency;

import org.eclipse.emf.ecore.EObject;

public class DependencyImpactDescription {

	private final EObject target;
	private final EObject[] source;
	private final String type;

	/** For a description that answers by its own getters. */
	public DependencyImpactDescription() {
		this(null, null, null);
	}

	public DependencyImpactDescription(EObject target, EObject[] source) {
		this(target, source, null);
	}

	public DependencyImpactDescription(EObject target, EObject[] source, String type) {
		this.target = target;
		this.source = source;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public EObject getTarget() {
		return target;
	}

	public EObject[] getSource() {
		return source;
	}
}
