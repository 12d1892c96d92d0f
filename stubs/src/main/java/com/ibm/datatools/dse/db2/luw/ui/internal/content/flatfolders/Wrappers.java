/*
 * Stand-in (stubs/) for the maker's platform plug-in class Wrappers, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the wrappers of the object above it. */
public class Wrappers extends FlatFolder {

	public Wrappers(Object parent) {
		super("Wrappers", parent); //$NON-NLS-1$
	}
}
