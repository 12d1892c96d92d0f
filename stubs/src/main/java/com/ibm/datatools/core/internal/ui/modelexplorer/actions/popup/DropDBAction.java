package com.ibm.datatools.core.internal.ui.modelexplorer.actions.popup;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Stand-in for the drop database objects action of the maker's / DTP's explorer (not served): it keeps the explorer
 * selection and viewer it is given; its own work is the host's and does not run here.
 */
public class DropDBAction extends AbstractAction {

	public void run() {
	}
}
