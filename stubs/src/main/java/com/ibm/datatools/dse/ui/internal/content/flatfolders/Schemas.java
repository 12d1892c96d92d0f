/*
 * Stand-in (stubs/) for the maker's platform plug-in class Schemas, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the schemas of the object above it. */
public class Schemas extends FlatFolder {

	public Schemas(Object parent) {
		super("Schemas", parent); //$NON-NLS-1$
	}
}
