/*
 * Stand-in (stubs/) for the maker's editor service, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.services;

import org.eclipse.emf.ecore.resource.Resource;

public interface IEditorService {

	/** Closes the open editors of the resource's file, saving them first when save is set. */
	void closeFile(Resource resource, boolean save);
}
