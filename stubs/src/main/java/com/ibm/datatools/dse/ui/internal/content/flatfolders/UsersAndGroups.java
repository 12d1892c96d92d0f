/*
 * Stand-in (stubs/) for the maker's platform plug-in class UsersAndGroups, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the users and groups of the object above it. */
public class UsersAndGroups extends FlatFolder {

	public UsersAndGroups(Object parent) {
		super("Users and Groups", parent); //$NON-NLS-1$
	}
}
