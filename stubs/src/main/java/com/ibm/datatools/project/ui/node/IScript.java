/*
 * Stand-in (stubs/) for the maker's data project explorer node of this name, which is not served:
 * a script file shown in a data project. Only the members that Back end calls.
 */
package com.ibm.datatools.project.ui.node;

import org.eclipse.core.resources.IResource;

public interface IScript {

	/** The script's file in the workspace, or null. */
	public IResource getResource();
}
