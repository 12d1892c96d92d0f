/*
 * Runs validation from a selection event built by Utility, with the viewer also taken from
 * Utility. Both entry points, run and runWithEvent, do the same set-up before they hand off to the
 * superclass.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.dse.ui.actions.listview.Utility;
import com.ibm.datatools.validation.ui.command.ValidateAction;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Event;

public class OLValidateAction extends ValidateAction {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLValidateAction() {
		
	}

	@Override
	public void run() {
		// The selection is pushed and the viewer attached before super.run, so the superclass
		// validates with both already set.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}
	
	@Override
	public void runWithEvent(Event ev) {
		// Repeats the set-up from run, so calls that come in through runWithEvent also reach the
		// superclass with the selection and viewer already set.
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.runWithEvent(ev);
	}
}
