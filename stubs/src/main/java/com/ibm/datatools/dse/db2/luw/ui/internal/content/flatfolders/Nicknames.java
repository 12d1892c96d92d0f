/*
 * Stand-in (stubs/) for the maker's platform plug-in class Nicknames, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the nicknames of the object above it. */
public class Nicknames extends FlatFolder {

	public Nicknames(Object parent) {
		super("Nicknames", parent); //$NON-NLS-1$
	}
}
