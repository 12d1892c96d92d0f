/*
 * Stand-in (stubs/) for the maker's platform plug-in class MaterializedQueryTables, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the materialized query tables of the object above it. */
public class MaterializedQueryTables extends FlatFolder {

	public MaterializedQueryTables(Object parent) {
		super("Materialized Query Tables", parent); //$NON-NLS-1$
	}
}
