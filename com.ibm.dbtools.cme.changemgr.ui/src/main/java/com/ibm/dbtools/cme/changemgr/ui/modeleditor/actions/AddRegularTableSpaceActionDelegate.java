/*
 * Builds the command that adds a regular table space to the database being edited. The composite
 * first creates the table space, then attaches it to the database and to the default buffer pool.
 * The two attach commands receive the create command itself.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.TableSpaceType;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class AddRegularTableSpaceActionDelegate extends AbstractAddTableSpaceActionDelegate {

	

	

	protected ICommand createCommand() {

		CompositeCommand tbspCommands = new DataToolsCompositeCommand(IAManager.getString("AddRegularTableSpaceActionDelegate.AddRegularTablespaceCommand")); //$NON-NLS-1$

		
		// The same create command is handed to both attach commands, which run after it because a
		// composite runs its children in the order they were composed.
		ICommand tbspCreate = s_commandFactory.createAddTableSpaceCommmand(
				IAManager.getString("AddRegularTableSpaceActionDelegate.AddRegularTablespaceCommand"), //$NON-NLS-1$
				getDatabase(), TableSpaceType.REGULAR_LITERAL);
		// Create tablespace
		tbspCommands.compose(tbspCreate);
		// attach tablespace to database
		tbspCommands.compose(new AttachTbspToDbCommand("", tbspCreate)); //$NON-NLS-1$
		// Attach tablespace to default pool
		tbspCommands.compose(new AttachTbspToBpCommand("", tbspCreate)); //$NON-NLS-1$

		return tbspCommands;

	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
				"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - " + //$NON-NLS-1$
				"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with IBM Corp."; //$NON-NLS-1$
	}

}
