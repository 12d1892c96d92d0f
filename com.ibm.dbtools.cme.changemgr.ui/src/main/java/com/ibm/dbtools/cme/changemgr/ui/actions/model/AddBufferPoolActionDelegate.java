/*
 * Adds a new buffer pool to the LUW database that is first in the editor selection. createCommand
 * gets the buffer pool from the element factory of the database's registered definition and names
 * it with a name that is not yet taken among the database's buffer pools. It then wraps the buffer
 * pool in an AddCommand, which the base class executes and whose result it selects.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

public class AddBufferPoolActionDelegate extends AddEditorActionDelegate {
	
	protected static final CommandFactory commandFactory = CommandFactory.INSTANCE;

	/**
	 * Blindly create the add buffer pool command.
	 * 
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate#createCommand()
	 */
	protected ICommand createCommand() {
		LUWDatabase db = (LUWDatabase) getSelection().getFirstElement();
		// The definition registry resolves the database to its definition, and that definition's
		// factory creates the buffer pool object.
		DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(db);
		DataModelElementFactory factory = def.getDataModelElementFactory();
		LUWBufferPool bp = (LUWBufferPool) factory.create(LUWPackage.eINSTANCE.getLUWBufferPool());
		// The name is the localized prefix plus the smallest positive suffix not yet used. With
		// existing names P1 and P3 the helper returns P2, and with no matching names it returns
		// P1.
		String name = AddActionHelper.getUniqueName(db.getBufferpools(), IAManager.getString("AddBufferPoolActionDelegate.BufferPool"));  //$NON-NLS-1$
		bp.setName(name);
		// The name also labels the command, and the buffer pool is added through the database's
		// bufferpools feature.
		return new AddCommand(name, db, LUWPackage.eINSTANCE.getLUWDatabase_Bufferpools(), bp);
		
		
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}
}
