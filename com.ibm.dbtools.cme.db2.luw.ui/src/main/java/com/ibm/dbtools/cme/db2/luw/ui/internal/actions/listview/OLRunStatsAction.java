/*
 * Runs the statistics action from a selection event built by Utility, with the viewer also taken
 * from Utility.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.database.statistics.ui.actions.RunStatsAction;
import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLRunStatsAction extends RunStatsAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLRunStatsAction() {
		
	}

	@Override
	public void run() {
		// The selection is pushed through selectionChanged and the viewer is set, both ahead of
		// super.run.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
}
