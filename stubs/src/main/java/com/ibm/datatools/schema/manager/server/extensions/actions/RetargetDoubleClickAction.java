package com.ibm.datatools.schema.manager.server.extensions.actions;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Stand-in for the double-click retarget action of the maker's / DTP's explorer (not served): it keeps the explorer
 * selection and viewer it is given; its own work is the host's and does not run here.
 */
public class RetargetDoubleClickAction extends AbstractAction {

	public void run() {
	}
}
