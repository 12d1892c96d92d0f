/*
 * Builds the command that adds a partition group to the selected LUW database by passing the
 * database and a localized label to the shared LUW command factory.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class AddPartitionGroupActionDelegate extends AddEditorActionDelegate {
	protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

	protected ICommand createCommand() {
		// Only the first selected element is used; it must be an LUWDatabase, or the cast throws
		// ClassCastException.
		LUWDatabase db = (LUWDatabase)getSelection().getFirstElement();
		return s_commandFactory.createAddPartitionGroupCommand(IAManager.getString("AddPartitionGroupActionDelegate.AddPartitionGroupCommand"), db); //$NON-NLS-1$
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$

}
