/*
 * Adds a check constraint to the base table that is first in the filtered editor selection. It
 * asks the shared command factory for an add-check-constraint command with a localized label, and
 * the base class executes it and selects the result.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public class AddCheckConstraintActionDelegate extends AddEditorActionDelegate {
	
	/**
	 * Blindly create the add check constraint command.
	 * 
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate#createCommand()
	 */
	protected ICommand createCommand() {
		// Throws ClassCastException if the first selected SQL object is not a BaseTable.
		BaseTable parentTable = (BaseTable) getSelection().getFirstElement();
		return getCommandFactory().createAddCheckConstraintCommand(IAManager.getString("AddCheckConstraintActionDelegate.CheckConstraint"), parentTable); //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}
}
