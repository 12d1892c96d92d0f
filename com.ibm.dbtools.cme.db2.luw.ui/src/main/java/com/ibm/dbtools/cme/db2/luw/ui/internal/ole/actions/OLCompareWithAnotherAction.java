package com.ibm.dbtools.cme.db2.luw.ui.internal.ole.actions;

import com.ibm.datatools.compare.internal.ui.CompareWithAnotherAction;
import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;

/**
 * An OLCompareWithAnotherAction is the action to compare database objects
 */
public class OLCompareWithAnotherAction extends CompareWithAnotherAction {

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
		// The selection and viewer are taken from the object list first, so the inherited compare
		// runs on the objects chosen there. Without them, super.run() would act on whatever
		// selection and viewer it last received.
		selectionChanged(ObjectListUtility.makeSelectionChangedEvent());
		setCommonViewer(ObjectListUtility.getAdminExplorerViewer());
		super.run();
	}
}
