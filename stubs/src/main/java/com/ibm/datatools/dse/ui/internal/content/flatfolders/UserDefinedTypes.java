/*
 * Stand-in (stubs/) for the maker's platform plug-in class UserDefinedTypes, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the user-defined types of the object above it. */
public class UserDefinedTypes extends FlatFolder {

	public UserDefinedTypes(Object parent) {
		super("User-Defined Types", parent); //$NON-NLS-1$
	}
}
