/*
 * Stand-in (stubs/) for the maker's platform plug-in class Roles, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the roles of the object above it. */
public class Roles extends FlatFolder {

	public Roles(Object parent) {
		super("Roles", parent); //$NON-NLS-1$
	}
}
