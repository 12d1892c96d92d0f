/*
 * Stand-in (stubs/) for the maker's platform plug-in class Views, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the views of the object above it. */
public class Views extends FlatFolder {

	public Views(Object parent) {
		super("Views", parent); //$NON-NLS-1$
	}
}
