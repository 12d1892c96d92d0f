/*
 * Stand-in (stubs/) for the maker's platform plug-in class Indexes, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the indexes of the object above it. */
public class Indexes extends FlatFolder {

	public Indexes(Object parent) {
		super("Indexes", parent); //$NON-NLS-1$
	}
}
