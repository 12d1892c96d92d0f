/*
 * Stand-in (stubs/) for the maker's platform plug-in class UserDefinedFunctions, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the user-defined functions of the object above it. */
public class UserDefinedFunctions extends FlatFolder {

	public UserDefinedFunctions(Object parent) {
		super("User-Defined Functions", parent); //$NON-NLS-1$
	}
}
