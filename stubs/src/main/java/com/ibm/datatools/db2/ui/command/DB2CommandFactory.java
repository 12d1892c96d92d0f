/*
 * Stand-in (stubs/) for the maker's DB2 command factory, which is not served: only the members that
 * Back end calls. Its add commands work as CommandFactory's.
 */
package com.ibm.datatools.db2.ui.command;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

import com.ibm.datatools.core.ui.command.CommandFactory;

public class DB2CommandFactory extends CommandFactory {

	public static final DB2CommandFactory INSTANCE = new DB2CommandFactory();

	public ICommand createAddAliasCommand(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_Tables(),
				DB2ModelPackage.eINSTANCE.getDB2Alias(), "Alias"); //$NON-NLS-1$
	}
}
