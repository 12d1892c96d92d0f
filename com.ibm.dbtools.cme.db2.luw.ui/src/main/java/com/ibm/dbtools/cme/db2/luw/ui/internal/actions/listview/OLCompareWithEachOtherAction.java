/*
 * Runs the compare-with-each-other action using a selection and viewer taken from Utility instead
 * of from the caller.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.compare.internal.ui.CompareWithEachOtherAction;
import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLCompareWithEachOtherAction extends CompareWithEachOtherAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLCompareWithEachOtherAction() {
		
	}

	@Override
	public void run() {
		// The selection is pushed first and the viewer second, and both come before super.run, so
		// the superclass runs with both in place.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
}
