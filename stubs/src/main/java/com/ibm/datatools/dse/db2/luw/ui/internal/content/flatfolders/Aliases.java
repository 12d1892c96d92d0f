/*
 * Stand-in (stubs/) for the maker's platform plug-in class Aliases, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the aliases of the object above it. */
public class Aliases extends FlatFolder {

	public Aliases(Object parent) {
		super("Aliases", parent); //$NON-NLS-1$
	}
}
