package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCommand;
import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;
import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * When new tablespaces are added to the model, they need to be added to
 * a buffer pool and a database as part of the operation.
 *
 */
public abstract class AbstractAddTableSpaceActionDelegate extends
		AddEditorActionDelegate {

	protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

	/**
	 * A command that will attach a new tablespace to a buffer pool
	 */
	protected class AttachTbspToBpCommand extends DataToolsCommand {

		ICommand m_tbspCreate;

		protected AttachTbspToBpCommand(String p_name, ICommand p_tbspNew) {
			super(p_name);
			m_tbspCreate = p_tbspNew;
		}

		/**
		 * execute the command
		 */
		protected CommandResult doExecute(IProgressMonitor progressMonitor) {

			LUWTableSpace tbsp;
			LUWBufferPool bp=null;
			Collection affected = null;
			if (m_tbspCreate instanceof IDataToolsCommand) {
				affected = ((IDataToolsCommand) m_tbspCreate).getAffectedObjects();
			}
			// A creation command that is not an IDataToolsCommand leaves affected null, so only
			// the database fallback is tried.
			if (affected != null) {
				// if we have a partition group, use the buffer pool from it
				LUWPartitionGroup pg = getPartitionGroup(affected);
				if (pg != null && !pg.getBufferPool().isEmpty()) {
					bp = (LUWBufferPool) pg.getBufferPool().get(0);
				}
			}
			// Falls back to the database's pools only when no partition group was affected or its
			// group has no buffer pool.
			if (bp == null) {
				bp = getBufferPool((LUWDatabase) getDatabase());
			}
			if (bp != null && affected != null) {
				tbsp = getTableSpace(affected);
				// The table space found here may be null if the creation command reported none; it
				// is added to the pool's list as is.
				bp.getTableSpaces().add(tbsp);
				return new CommandResult(Status.OK_STATUS);
			}
			// Cancel is returned when neither the partition group nor the database yields any
			// buffer pool, for example when the database has no pools.
			return new CommandResult(Status.CANCEL_STATUS);
		}

		/**
		 * Get the default buffer pool of the database, or the last one
		 * if there is no default.
		 */
		private LUWBufferPool getBufferPool(LUWDatabase p_db) {
			// Every pool is assigned while iterating, so without a match the last one visited is
			// returned; an empty list gives null.
			LUWBufferPool bp = null;
			for (Iterator it = p_db.getBufferpools().iterator(); it.hasNext();) {
				bp = (LUWBufferPool) it.next();
				if ("IBMDEFAULTBP".equals(bp.getName())) {
					break;
				}
			}
			return bp;
		}

		protected CommandResult doExecuteWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			return doExecute(progressMonitor);
		}

		protected CommandResult doRedoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			// Redo and undo return null and do nothing here, so the attachment is not reversed by
			// this command.
			return null;
		}

		protected CommandResult doUndoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			return null;
		}
	}

	/**
	 * A command that will attach a new tablespace to a database
	 */
	protected class AttachTbspToDbCommand extends DataToolsCommand {

		ICommand m_tbspCreate;

		protected AttachTbspToDbCommand(String p_name, ICommand p_tbspNew) {
			super(p_name);
			m_tbspCreate = p_tbspNew;
		}

		/**
		 * execute the command
		 */
		protected CommandResult doExecute(IProgressMonitor progressMonitor) {

			LUWTableSpace tbsp;
			LUWDatabase db = (LUWDatabase) getDatabase();
			Collection affected = null;

			if (m_tbspCreate instanceof IDataToolsCommand) {
				affected = ((IDataToolsCommand) m_tbspCreate).getAffectedObjects();
			}
			tbsp = null;

			if (affected != null) {
				tbsp = getTableSpace(affected);
			}
			// Both the database selection and a table space from the creation command are
			// required; otherwise the command cancels without changing the model.
			if (db != null && tbsp != null) {
				db.getTablespaces().add(tbsp);
				return new CommandResult(Status.OK_STATUS);
			}
			return new CommandResult(Status.CANCEL_STATUS);
		}

		protected CommandResult doExecuteWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			return doExecute(progressMonitor);
		}

		protected CommandResult doRedoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			return null;
		}

		protected CommandResult doUndoWithResult(
				IProgressMonitor progressMonitor, IAdaptable info)
				throws ExecutionException {
			return null;
		}
	}

	/**
	 * Get the first tablespace among the affected objects
	 *
	 * @param p_objects
	 * @return the tablespace, or null if there is none
	 */
	private LUWTableSpace getTableSpace(Collection p_objects){
		LUWTableSpace tbsp = null;
		for (Iterator it = p_objects.iterator(); it.hasNext();) {
			Object affected = it.next();
			if (affected instanceof LUWTableSpace) {
				tbsp = (LUWTableSpace) affected;
				break;
			}
		}
		return tbsp;
	}

	/**
	 * Get the first partition group among the affected objects
	 *
	 * @param p_objects
	 * @return the partition group, or null if there is none
	 */
	private LUWPartitionGroup getPartitionGroup(Collection p_objects) {
		LUWPartitionGroup pg = null;
		for (Iterator it = p_objects.iterator(); it.hasNext();) {
			Object affected = it.next();
			if (affected instanceof LUWPartitionGroup) {
				pg = (LUWPartitionGroup) affected;
				break;
			}
		}
		return pg;
	}

	/**
	 * get the selected element, which should be a database
	 *
	 * @return database
	 */
	protected Database getDatabase() {
		// Casts the first selected element, so a selection that is not a Database throws
		// ClassCastException, and an empty selection yields null.
		return (Database) getSelection().getFirstElement();
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$

}
