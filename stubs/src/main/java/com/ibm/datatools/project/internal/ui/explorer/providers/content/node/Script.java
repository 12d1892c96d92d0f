/*
 * Stand-in (stubs/) for the maker's platform plug-in class Script, which is not served: only the members that Back end calls.
 * The project explorer's node for one SQL script file.
 */
package com.ibm.datatools.project.internal.ui.explorer.providers.content.node;

import org.eclipse.core.resources.IResource;

import com.ibm.datatools.project.ui.node.IScript;

public class Script implements IScript {

	private final IResource resource;

	public Script(IResource resource) {
		this.resource = resource;
	}

	public IResource getResource() {
		return resource;
	}
}
