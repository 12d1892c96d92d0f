/*
 * Stand-in (stubs/) for the maker's DB2 LUW command factory, which is not served: only the members
 * that Back end calls. Its add commands work as CommandFactory's.
 */
package com.ibm.datatools.db2.luw.ui.command;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.TableSpaceType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

import com.ibm.datatools.core.internal.ui.command.DataToolsCommand;
import com.ibm.datatools.db2.ui.command.DB2CommandFactory;

/**
 * Builds commands that add DB2 LUW elements through AddElementCommand under the given features,
 * and the table space command also sets the chosen type in its added hook. The partition key
 * command runs its change through recordChanges on the table, creating a key only when the table
 * has none, and returns the table's key as its result.
 */
public class LUWCommandFactory extends DB2CommandFactory {

	public static final LUWCommandFactory INSTANCE = new LUWCommandFactory();

	public ICommand createAddBufferPoolCommmand(String label, LUWDatabase database) {
		return new AddElementCommand(label, database, LUWPackage.eINSTANCE.getLUWDatabase_Bufferpools(),
				LUWPackage.eINSTANCE.getLUWBufferPool(), "BufferPool"); //$NON-NLS-1$
	}

	public ICommand createAddPartitionGroupCommand(String label, LUWDatabase database) {
		return new AddElementCommand(label, database, LUWPackage.eINSTANCE.getLUWDatabase_Groups(),
				LUWPackage.eINSTANCE.getLUWPartitionGroup(), "PartitionGroup"); //$NON-NLS-1$
	}

	/** A table space of the type in the database. */
	public ICommand createAddTableSpaceCommmand(String label, Database database, final TableSpaceType type) {
		return new AddElementCommand(label, database, LUWPackage.eINSTANCE.getLUWDatabase_Tablespaces(),
				LUWPackage.eINSTANCE.getLUWTableSpace(), "TableSpace") { //$NON-NLS-1$
			protected void added(EObject element) {
				((LUWTableSpace) element).setTablespaceType(type);
			}
		};
	}

	public ICommand createAddMQTCommand(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_Tables(),
				LUWPackage.eINSTANCE.getLUWMaterializedQueryTable(), "MQT"); //$NON-NLS-1$
	}

	/** Adds the column to the table's partition key, giving the table one first if it has none. */
	public ICommand createAddPartitionKeyColumnCommand(String label, final LUWTable table, final Column column) {
		return new DataToolsCommand(label) {
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				recordChanges(table, new Runnable() {
					public void run() {
						LUWPartitionKey key = table.getPartitionKey();
						if (key == null) {
							key = (LUWPartitionKey) createElement(table, LUWPackage.eINSTANCE.getLUWPartitionKey());
							table.setPartitionKey(key);
						}
						key.getColumns().add(column);
					}
				});
				return new CommandResult(Status.OK_STATUS, table.getPartitionKey());
			}

			protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
				return null;
			}

			protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
				return null;
			}

			public Collection<EObject> getAffectedObjects() {
				return Collections.<EObject>singletonList(table);
			}
		};
	}
}
