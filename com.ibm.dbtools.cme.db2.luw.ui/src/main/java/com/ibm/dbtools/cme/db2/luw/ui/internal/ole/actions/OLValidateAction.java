package com.ibm.dbtools.cme.db2.luw.ui.internal.ole.actions;

import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;
import com.ibm.datatools.validation.ui.command.ValidateAction;

import org.eclipse.swt.widgets.Event;

/**
 * An OLValidateAction is the action to Validate the database model
 */
public class OLValidateAction extends ValidateAction {

	/**
	 * takes the selection and viewer from the object list before running
	 * the underlying datatools action
	 */
	public void run() {
		// The selection and viewer must be set before delegating, or the validation would use a
		// stale or empty selection.
		selectionChanged(ObjectListUtility.makeSelectionChangedEvent());
		setCommonViewer(ObjectListUtility.getAdminExplorerViewer());
		super.run();
	}
	/**
	 * run with event, after taking the selection and viewer from the object list
	 * @param event event posted
	 */
	public void runWithEvent(Event event) {
		// The event path is refreshed the same way as run(). Either entry point then validates the
		// current object-list selection.
		selectionChanged(ObjectListUtility.makeSelectionChangedEvent());
		setCommonViewer(ObjectListUtility.getAdminExplorerViewer());
		super.runWithEvent(event);
	}
	/**
	 * @return the copyright notice string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
