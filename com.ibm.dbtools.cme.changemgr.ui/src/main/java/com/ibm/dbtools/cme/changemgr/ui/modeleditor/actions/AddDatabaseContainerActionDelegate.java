/*
 * Adds a new, uniquely named database container to the table space selected in the model editor.
 * createCommand only wraps the work in an AddDatabaseContainerCommand. When that command runs,
 * doExecute reads the selection and resolves the owning database through getDatabase. It then
 * creates the container with the element factory of that database's definition and appends it to
 * the table space's containers. If no database can be found, the command returns a cancel status
 * and the model is left as it was.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.DataToolsCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

public class AddDatabaseContainerActionDelegate  extends AddEditorActionDelegate {

	protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

	/**
	 * A command that will add a new database container to the selected table space
	 */
	protected class AddDatabaseContainerCommand extends DataToolsCommand {

		ICommand m_tbspCreate;

		protected AddDatabaseContainerCommand(String p_name) {
			super(p_name);
		}

		/**
		 * execute the command
		 */
		protected CommandResult doExecute(IProgressMonitor progressMonitor) {

			LUWTableSpace tbsp;
			LUWDatabase db;
			// The selection is read when the command executes, not when it is created.
			tbsp = getTableSpace();

			// The selection must be a non-null table space, because getDatabase dereferences it.
			db = getDatabase(tbsp);
			if (db != null) {

				// The definition is looked up for this particular database, and its element
				// factory creates the new model object.
				DatabaseDefinition dbdefn = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(db);

				DataModelElementFactory factory = dbdefn.getDataModelElementFactory();

	            // The factory is given the LUW container class from the LUW package, so the
	            // created object can be cast to LUWDatabaseContainer.
	            LUWDatabaseContainer dbContainer = (LUWDatabaseContainer) factory.create(LUWPackage.eINSTANCE.getLUWDatabaseContainer());
	            // The default name is checked against the table space's existing containers, so a
	            // second container does not reuse the name of the first.
	            dbContainer.setName(
						CommandFactory.INSTANCE.createUniqueName(tbsp.getContainers(), IAManager.getString("AddDatabaseContainerActionDelegate.NewDatabaseContainerDefaultName"))); //$NON-NLS-1$

	            tbsp.getContainers().add(dbContainer);
	            return new CommandResult(Status.OK_STATUS);
			}
			// The cancel status is reached only when no database was found; no container is
			// created in that case.
			return new CommandResult(Status.CANCEL_STATUS);
		}

		protected CommandResult doExecuteWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			// The IAdaptable argument is ignored; execution runs the same path as doExecute.
			return doExecute(progressMonitor);
		}

		protected CommandResult doRedoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			// Redo returns null and makes no change to the model.
			return null;
		}

		protected CommandResult doUndoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			// Undo also returns null and leaves the added container in place.
			return null;
		}
	}

	/**
	 * get the selected element, which should be a table space
	 *
	 * @return table space
	 */
	protected LUWTableSpace getTableSpace() {

		return (LUWTableSpace) getSelection().getFirstElement();
	}
	/**
	 * get the database of the table space, through its partition group
	 * or buffer pool if the table space is not directly attached to one
	 *
	 * @return database
	 */
	protected LUWDatabase getDatabase(LUWTableSpace p_tbsp) {
		// The lookup order is: the table space's own database, then its partition group's
		// database, then its buffer pool's database.
		LUWDatabase db = p_tbsp.getDatabase();
		if (db == null) {
			LUWPartitionGroup pg = p_tbsp.getGroup();
			if (pg != null) {
				db =  pg.getDatabase();
			}
			else {
				LUWBufferPool bp = p_tbsp.getBufferPool();
				if (bp != null) {
					db =  bp.getDatabase();
				}
			}
		}
		return db;
	}


	protected ICommand createCommand() {
		// A new command is built on each call; the table space and database are resolved only when
		// it executes.
		return new AddDatabaseContainerCommand(IAManager.getString("AddDatabaseContainerActionDelegate.NewDatabaseContainerCommandName")); //$NON-NLS-1$
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$

}
