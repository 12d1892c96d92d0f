/*
 * Runs the compare-with-another action from a selection event built by Utility rather than one
 * sent by a viewer.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.compare.internal.ui.CompareWithAnotherAction;
import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLCompareWithAnotherAction extends CompareWithAnotherAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLCompareWithAnotherAction() {
		
	}

	@Override
	public void run() {
		// The built event goes through selectionChanged, then the viewer from Utility is attached,
		// so super.run starts with both already set.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
}
