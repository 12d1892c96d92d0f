/*
 * Adds a schema to the LUW database that is first in the editor selection, using a command from
 * the command factory with a localized label. The base class executes the command and selects the
 * first object it reports as affected.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.datatools.core.ui.command.CommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class AddSchemaActionDelegate extends AddEditorActionDelegate {
	
	/**
	 * Holds the same CommandFactory singleton that getCommandFactory returns.
	 */
	protected static final CommandFactory commandFactory = CommandFactory.INSTANCE;


	/**
	 * Blindly create the add schema command.
	 * 
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate#createCommand()
	 */
	protected ICommand createCommand() {
		// This cast fails when the first selected SQL object is not an LUWDatabase.
		LUWDatabase db = (LUWDatabase) getSelection().getFirstElement();
		return commandFactory.createAddSchemaCommand(IAManager.getString("AddSchemaActionDelegate.AddSchema"), db);  //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$

	}
}
