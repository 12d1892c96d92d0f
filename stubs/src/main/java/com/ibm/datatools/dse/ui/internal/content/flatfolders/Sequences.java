/*
 * Stand-in (stubs/) for the maker's platform plug-in class Sequences, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the sequences of the object above it. */
public class Sequences extends FlatFolder {

	public Sequences(Object parent) {
		super("Sequences", parent); //$NON-NLS-1$
	}
}
