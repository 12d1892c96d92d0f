package com.ibm.datatools.diagram.internal.core.popups.pdm;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Stand-in for the maker's "add to overview diagram" explorer action (not served): it keeps the
 * explorer selection, viewer and view id it is given; its own work is the host's and does not run
 * here.
 */
public class AddToOverviewDataDiagram extends AbstractAction {

	protected String viewId;

	public void setViewId(String p_viewId) {
		viewId = p_viewId;
	}

	public void run() {
	}
}
