/*
 * Starts table data editing from a selection that Utility builds, instead of one delivered by a
 * viewer event.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.datatools.sqltools.data.internal.ui.editor.EditTableDataAction;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLDataEditAction extends EditTableDataAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLDataEditAction() {
		
	}

	@Override
	public void run() {
		// Passes the built event through selectionChanged, then attaches the viewer from Utility,
		// so super.run starts with the selection and the viewer already set.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
}
