/*
 * Stand-in (stubs/) for the maker's platform plug-in class Constraints, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the constraints of the object above it. */
public class Constraints extends FlatFolder {

	public Constraints(Object parent) {
		super("Constraints", parent); //$NON-NLS-1$
	}
}
