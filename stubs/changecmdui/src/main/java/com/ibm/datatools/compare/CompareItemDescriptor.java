/*
 * Stand-in (stubs/) for the maker's platform plug-in class CompareItemDescriptor, which is not served: only the members that Back end calls.
 * A descriptor names one compared property of a model element, reads its value from an element and
 * makes the compare item that reports it.
 */
package com.ibm.datatools.compare;

import org.eclipse.emf.ecore.EObject;

import com.ibm.datatools.internal.compare.BasicCompareItem;
import com.ibm.dbtools.common.compare.CompareItem;

public abstract class CompareItemDescriptor {

	/** The name the compare item shows. */
	public abstract String getName();

	/** The value of the described property on the given element (null when there is no element). */
	public abstract Object getValue(EObject obj);

	public CompareItem createCompareItem(EObject left, EObject right, EObject ancestor) {
		return new BasicCompareItem(this, left, right, ancestor);
	}
}
