/*
 * Stand-in (stubs/) for the maker's platform plug-in class TableSpaces, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the table spaces of the object above it. */
public class TableSpaces extends FlatFolder {

	public TableSpaces(Object parent) {
		super("Table Spaces", parent); //$NON-NLS-1$
	}
}
