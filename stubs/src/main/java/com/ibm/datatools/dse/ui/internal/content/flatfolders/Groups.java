/*
 * Stand-in (stubs/) for the maker's platform plug-in class Groups, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the groups of the object above it. */
public class Groups extends FlatFolder {

	public Groups(Object parent) {
		super("Groups", parent); //$NON-NLS-1$
	}
}
