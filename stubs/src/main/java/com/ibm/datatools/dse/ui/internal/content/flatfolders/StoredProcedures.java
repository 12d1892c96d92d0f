/*
 * Stand-in (stubs/) for the maker's platform plug-in class StoredProcedures, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the stored procedures of the object above it. */
public class StoredProcedures extends FlatFolder {

	public StoredProcedures(Object parent) {
		super("Stored Procedures", parent); //$NON-NLS-1$
	}
}
