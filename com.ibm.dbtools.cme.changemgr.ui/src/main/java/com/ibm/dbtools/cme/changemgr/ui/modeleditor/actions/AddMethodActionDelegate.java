/*
 * Creates a new DB2 method object named tempMethod and returns a set command built from that
 * method, the routine implicit-schema feature and the selected schema.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class AddMethodActionDelegate extends AddEditorActionDelegate {

	protected ICommand createCommand() {
		Schema schema = (Schema) getSelection().getFirstElement();
		// The method is created outside the model here; it is tied to the schema only through the
		// returned command.
		DB2Method method = DB2ModelFactory.eINSTANCE.createDB2Method();
		// The same fixed name is used on every call; no uniqueness check is made against other
		// routines.
		method.setName("tempMethod"); //$NON-NLS-1$
		// The command gets an empty label and comes from the inherited command factory, not from a
		// static field.
		ICommand cmd = getCommandFactory().createSetCommand("", method, DB2ModelPackage.eINSTANCE.getDB2Routine_ImplicitSchema(), schema); //$NON-NLS-1$
		return cmd;
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$
}
