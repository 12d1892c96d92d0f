/*
 * Stand-in (stubs/) for the maker's platform plug-in class Users, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the users of the object above it. */
public class Users extends FlatFolder {

	public Users(Object parent) {
		super("Users", parent); //$NON-NLS-1$
	}
}
