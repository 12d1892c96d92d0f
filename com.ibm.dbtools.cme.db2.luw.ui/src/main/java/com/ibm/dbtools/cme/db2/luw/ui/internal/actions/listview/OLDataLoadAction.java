/*
 * Starts a data load from a selection and viewer supplied by Utility rather than by a viewer
 * event.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.datatools.sqltools.data.internal.ui.load.LoadDataAction;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLDataLoadAction extends LoadDataAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLDataLoadAction() {
		
	}

	@Override
	public void run() {
		// The built selection is passed through selectionChanged and the viewer is attached, both
		// ahead of super.run.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
}
