/*
 * Stand-in (stubs/) for the maker's platform plug-in class Tables, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the tables of the object above it. */
public class Tables extends FlatFolder {

	public Tables(Object parent) {
		super("Tables", parent); //$NON-NLS-1$
	}
}
