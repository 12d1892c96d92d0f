/*
 * Stand-in (stubs/) for the maker's model explorer editing service, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.services;

import org.eclipse.emf.ecore.EObject;

public interface IModelExplorerEditingService {

	/** Starts renaming the node in place in the explorer. */
	void startInlineEditing(EObject node);
}
