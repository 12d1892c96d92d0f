/*
 * Stand-in (stubs/) for the maker's platform plug-in class IDataModelComparator, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.compare;

import org.eclipse.emf.ecore.EObject;

import com.ibm.dbtools.common.compare.CompareItem;

public interface IDataModelComparator {

	/** Compares two containment trees (and optionally their common ancestor) into a compare item tree. */
	public CompareItem compare(EObject left, EObject right, EObject ancestor);
}
