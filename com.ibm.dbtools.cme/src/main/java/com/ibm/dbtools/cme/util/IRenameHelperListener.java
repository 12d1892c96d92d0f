package com.ibm.dbtools.cme.util;

/**
 * Told each time the pairs of a rename helper change.
 */
public interface IRenameHelperListener {

	/**
	 * Receives the helper whose pairs changed.
	 */
	public void renameHelperChanged(RenameHelper helper);
}
