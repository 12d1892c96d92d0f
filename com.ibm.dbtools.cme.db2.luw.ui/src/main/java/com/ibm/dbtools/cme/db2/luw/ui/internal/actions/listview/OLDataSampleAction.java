/*
 * A plain JFace action with the label Sample that forwards its work to one AbstractAction held in
 * a static field. run gives that delegate a selection event and a viewer from Utility, then runs
 * it. Every instance of this class therefore drives the same delegate and overwrites its selection
 * and viewer.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;
import org.eclipse.jface.action.Action;

public class OLDataSampleAction extends Action {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	/**
	 * Created once, at class initialisation, from OLDataSampleActionProvider, and shared by every
	 * instance.
	 */
	private static final AbstractAction ACTION = new OLDataSampleActionProvider().getAction();

	public OLDataSampleAction() {
			setText("Sample");
	}

	public void run() {
		// The selection and then the viewer are set on the shared delegate right before
		// ACTION.run, so it runs with the values from this call.
		ACTION.selectionChanged(Utility.makeSelectionChangedEvent());
		ACTION.setCommonViewer(Utility.getDataSourceExplorerViewer());
		ACTION.run();
	}
}
