package org.eclipse.datatools.sqltools.ddlgen.internal.ui.actions.popup;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Stand-in for the generate DDL action of the maker's / DTP's explorer (not served): it keeps the explorer
 * selection and viewer it is given; its own work is the host's and does not run here.
 */
public class ForwardEngineerAction extends AbstractAction {

	public void run() {
	}
}
