/*
 * Stand-in (stubs/) for the maker's platform plug-in class UserMappings, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the user mappings of the object above it. */
public class UserMappings extends FlatFolder {

	public UserMappings(Object parent) {
		super("User Mappings", parent); //$NON-NLS-1$
	}
}
