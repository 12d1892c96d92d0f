package com.ibm.dbtools.cme.db2.luw.ui.internal.ole.actions;

import com.ibm.datatools.compare.internal.ui.CompareWithEachOtherAction;
import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;

/**
 * the action to compare database objects
 */
public class OLCompareWithEachOtherAction extends
		CompareWithEachOtherAction {

	/**
	 * @return the copyright notice string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	
	/**
	 * takes the selection and viewer from the object list before running
	 * the underlying datatools action
	 */
	public void run() {
		// This follows the same order as the other object-list actions. The selection and viewer
		// are set from the object list before the inherited compare runs, so it works on the
		// object-list choice.
		selectionChanged(ObjectListUtility.makeSelectionChangedEvent());
		setCommonViewer(ObjectListUtility.getAdminExplorerViewer());
		super.run();
	}
}
