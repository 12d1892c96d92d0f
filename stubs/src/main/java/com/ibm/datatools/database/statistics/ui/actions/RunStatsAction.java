package com.ibm.datatools.database.statistics.ui.actions;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Stand-in for the run statistics action of the maker's / DTP's explorer (not served): it keeps the explorer
 * selection and viewer it is given; its own work is the host's and does not run here.
 */
public class RunStatsAction extends AbstractAction {

	public void run() {
	}
}
