package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.TableSpaceType;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

/**
 * ADD LARGE TABLE SPACE ACTION
 *
 * When new tablespaces are added to the model, they need to be added to
 * a buffer pool and a database as part of the operation.
 *
 */
public class AddLargeTableSpaceActionDelegate extends AbstractAddTableSpaceActionDelegate {

	protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

	protected ICommand createCommand() {

		ICommand tbspCreate;
		CompositeCommand tbspCommands = new DataToolsCompositeCommand(""); //$NON-NLS-1$
		// The database is the current selection, which is passed to the factory with the LARGE
		// table space type.
		tbspCreate = s_commandFactory.createAddTableSpaceCommmand(IAManager.getString("AddLargeTableSpaceActionDelegate.AddLargeTableSpaceCommandTitle"), getDatabase(), TableSpaceType.LARGE_LITERAL); //$NON-NLS-1$
		// Order matters: the creation command must run first so the attach commands can read its
		// affected objects.
		tbspCommands.compose(tbspCreate);
		tbspCommands.compose(new AttachTbspToDbCommand("", tbspCreate)); //$NON-NLS-1$
		tbspCommands.compose(new AttachTbspToBpCommand("", tbspCreate)); //$NON-NLS-1$

		return tbspCommands;
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$

}
