/*
 * Stand-in (stubs/) for the maker's platform plug-in class Triggers, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

/** The flat folder of the triggers of the object above it. */
public class Triggers extends FlatFolder {

	public Triggers(Object parent) {
		super("Triggers", parent); //$NON-NLS-1$
	}
}
