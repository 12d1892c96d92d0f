package com.ibm.etools.sqlmodel.providers.misc;

/*
 * Stand-in (stubs/) for the tree node of the old workbench's data view that wraps a workspace
 * resource (com.ibm.etools.sqlmodel.providers.misc), which is not served.
 */
public class RSCResource {
	private final Object resource;

	public RSCResource(Object resource) {
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}
}
