package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.data.extensions.actions.SampleAllAction;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

/**
 * Provides the explorer's sample contents action that OLDataSampleAction runs on the object list
 * selection.
 */
public class OLDataSampleActionProvider {

	/**
	 * One action per provider; every getAction call returns the same instance.
	 */
	private final AbstractAction m_action = new SampleAllAction();

	public AbstractAction getAction() {
		return m_action;
	}
}
