/*
 * Runs the retarget double-click action using a viewer and a selection event obtained from
 * Utility.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.dse.ui.actions.listview.Utility;
import com.ibm.datatools.schema.manager.server.extensions.actions.RetargetDoubleClickAction;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLRetargetDoubleClickAction extends RetargetDoubleClickAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLRetargetDoubleClickAction() {
		
	}

	@Override
	public void run() {
		// Unlike the other actions here, this one attaches the viewer before it passes the
		// selection event to selectionChanged; both are set before super.run.
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		super.run();
	}
}
