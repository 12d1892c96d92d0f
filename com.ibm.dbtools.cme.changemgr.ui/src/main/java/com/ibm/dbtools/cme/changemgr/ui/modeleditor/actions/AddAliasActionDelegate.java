/*
 * Builds the command that adds an alias to the schema selected in the model editor. It hands the
 * schema and a localized label to the shared DB2 command factory and returns that command
 * unchanged.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.db2.ui.command.DB2CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class AddAliasActionDelegate extends AddEditorActionDelegate {
	/**
	 * Reading the factory singleton once into a static field lets every createCommand call use the
	 * same instance.
	 */
	protected static final DB2CommandFactory s_commandFactory = DB2CommandFactory.INSTANCE;

	protected ICommand createCommand() {
		// Only the first selected element is used; it must be a Schema, or the cast throws
		// ClassCastException.
		Schema schema = (Schema)getSelection().getFirstElement();
		return s_commandFactory.createAddAliasCommand(IAManager.getString("AddAliasActionDelegate.AddAliasCommandLabel"), schema); //$NON-NLS-1$
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$
}
