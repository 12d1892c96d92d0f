/*
 * Adds a trigger to the base table that is first in the editor selection by requesting a command
 * from the shared command factory under a localized label. The base class runs the command and
 * then selects its result.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public class AddTriggerActionDelegate extends AddEditorActionDelegate {
	
	/**
	 * Blindly create the add trigger command.
	 * 
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate#createCommand()
	 */
	protected ICommand createCommand() {
		// Throws ClassCastException when the first selected SQL object is not a BaseTable.
		BaseTable table = (BaseTable) getSelection().getFirstElement();
		return getCommandFactory().createAddTriggerCommand(IAManager.getString("AddTriggerActionDelegate.AddTrigger"), table); //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}
}
