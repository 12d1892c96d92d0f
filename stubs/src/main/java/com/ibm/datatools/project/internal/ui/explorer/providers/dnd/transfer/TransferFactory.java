/*
 * Stand-in (stubs/) for the maker's data project explorer transfer class of this name, which is not served.
 * Only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.providers.dnd.transfer;

public class TransferFactory {

	/**
	 * True when every source is of the first one's class (so a copy holds one kind of object);
	 * an empty or one-element array is the same. Back end passes false for displayError, and so
	 * no message is shown here.
	 */
	public static boolean areSourcesSame(Object[] sources, boolean displayError) {
		for (int i = 1; i < sources.length; i++)
			if (!sources[i].getClass().equals(sources[0].getClass()))
				return false;
		return true;
	}
}
