/*
 * Extends partial undo for DB2 LUW change lists. getImportCommands copies the chosen undo commands
 * and, for each listed drop, create, rollforward, look or command-line step whose key names a
 * table, appends the import and load commands for that table taken from the editor's partial undo
 * builder. After each appended load it adds set integrity statements. The two duplicate checks
 * keep the same command object from being appended twice. parseCmdStr separately turns one command
 * string into a change command for the default database product and version.
 */
package com.ibm.dbtools.cme.db2.luw.ui.partialundo;

import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRollforwardDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwStopRollforwardDatabaseCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.GenerateChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.PartialUndoExtention;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.db2.luw.core.util.GenSetIntegrityCommand;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class LuwPartialUndoExtention extends PartialUndoExtention
{
	/**
	 * Reports whether the list already holds a rename whose source and target table keys are the
	 * same objects as those of cc, compared by reference rather than equals. cc must be a
	 * LuwRenameTableCommand, since it is cast without a check.
	 */
	private boolean duplicateRename(ChangeCommand cc, ChangeList partUndoList)
	{
		Iterator dupIter = partUndoList.iterator();
		while (dupIter.hasNext())
		{
			ChangeCommand command = (ChangeCommand) dupIter.next();
			if (command.pkey() instanceof SQLTablePKey)
			{ 
				if (command instanceof LuwRenameTableCommand)
				{
					if(((LuwRenameTableCommand)cc).getSourceTablePKey() == ((LuwRenameTableCommand) command).getSourceTablePKey() &&
							((LuwRenameTableCommand)cc).getTargetTablePKey() == ((LuwRenameTableCommand) command).getTargetTablePKey()){
						return true; //duplicated rename commands for the same object
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reports whether the list already holds a LuwCmdChangeCommand whose table key is the same
	 * object as the key of cc. An equal but distinct key does not count as a duplicate.
	 */
	private boolean duplicateDPCommand(ChangeCommand cc, ChangeList partUndoList)
	{
		Iterator dupIter = partUndoList.iterator();
		while (dupIter.hasNext())
		{
			ChangeCommand command = (ChangeCommand) dupIter.next();
			if (command.pkey() instanceof SQLTablePKey)
			{ 
				if (command instanceof LuwCmdChangeCommand)
				{
					if (((LuwCmdChangeCommand)cc).pkey() == ((LuwCmdChangeCommand) command).pkey())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private ChangeList getUndoImportCommandsForOAE(ChangeManagementEditor p_editor){
		ChangeList undoimportCommands = new ChangeList();
		// With no builder the result is an empty list rather than null, so callers can iterate it
		// directly.
		UndoCommandBuilder undoBuilder = p_editor.getPartialUndoCommandBuilder();
		if(undoBuilder != null){
			// The undo list is rebuilt on each call with a monitor that reports no progress. Only
			// import and load commands are kept from it.
			ChangeList undoCmds = undoBuilder.buildUndo(new NullProgressMonitor());
			Iterator iter = undoCmds.iterator();
			while(iter.hasNext()){
				ChangeCommand cmd = (ChangeCommand)iter.next();
				if (cmd instanceof LuwImportChgCommand
						|| cmd instanceof LuwDB2LoadChgCommand)
					undoimportCommands.add(cmd);
			}
			return undoimportCommands;
		}
		return undoimportCommands;			
	}
	
	/**
	 * Generates change commands from the string using the change manager for the plugin's default
	 * database product and version.
	 */
	public ChangeCommand parseCmdStr(String cmdStr) {
		ChangeManager cm = ChangeServices.getChangeManager(
				CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(),
				CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
		GenerateChangeList generator = new GenerateChangeList(cm, cmdStr, "");
		try {
			IWorkbench wb = PlatformUI.getWorkbench();
			IProgressService ps = wb.getProgressService();
			// Generation runs under a busy cursor. A failure or interruption is only logged, and
			// whatever commands the generator holds are still read below.
			ps.busyCursorWhile(generator);
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
		ChangeList list = generator.getCommands();
		// Only the first generated command is returned, and a null or empty list yields null.
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

	/**
	 * Returns the partial undo commands together with the matching undo
	 * import/load and rename table commands for the affected tables.
	 */
	public ChangeList getImportCommands(ChangeManagementEditor p_editor, ChangeList partialUndocmds)
	{
		ChangeServices.getChangeManager();
		ChangeList DPCommand = new ChangeList();
		ChangeList undoimportCommands = new ChangeList();
		ChangeCommand cmd = null;
		Iterator iter1 = partialUndocmds.iterator();
		while (iter1.hasNext()) {
			cmd = (ChangeCommand) iter1.next();
			// The result starts as an in-order copy of every incoming command, so the steps found
			// below are appended after them.
			DPCommand.add(cmd);
		}
		undoimportCommands = getUndoImportCommandsForOAE(p_editor);
		Iterator it = partialUndocmds.iterator();
		while (it.hasNext()) {
			cmd = (ChangeCommand) it.next();
			// Only these command kinds trigger the lookup, and only when their key is a table key.
			if (cmd instanceof LuwDropDatabaseCommand || cmd instanceof LuwRollforwardDatabaseCommand || cmd instanceof LUWSQLDropCommand
					|| cmd instanceof LuwStopRollforwardDatabaseCommand
					|| cmd instanceof LuwCreateDatabaseCommand
					|| cmd instanceof LuwDb2LookCommand
					|| cmd instanceof LuwLpgDB2CmdChangeCommand 
					|| cmd instanceof LuwLpgSQLChangeCommand
					|| cmd instanceof LUWSQLCreateCommand
					) {
				if (cmd.pkey() instanceof SQLTablePKey) {
					SQLTablePKey changedTablePKey = (SQLTablePKey) cmd.pkey();
					Iterator DPChangeListiter = undoimportCommands.iterator();
					while (DPChangeListiter.hasNext()) {
						ChangeCommand cc = (ChangeCommand) DPChangeListiter.next();
						// Import and load commands match by an equals comparison of table keys,
						// while duplicateDPCommand checks identity. So one command object is
						// appended once, even when several incoming commands target the same
						// table.
						if ((cc instanceof LuwCmdChangeCommand) && (cc.pkey() != null)
								&& ((SQLTablePKey) cc.pkey()).equals(changedTablePKey)) {
							if (!duplicateDPCommand(cc, DPCommand)) {
								DPCommand.add(cc);
								// For a load, the force set integrity pending statement comes
								// first, and the plain set integrity statement is added only if
								// the first one was generated. For example, a load on table T
								// gives the load, then the pending statement, then set integrity.
								if (cc instanceof LuwDB2LoadChgCommand)
								{
									// follow the load with set integrity commands for the table
									String setCmd = GenSetIntegrityCommand.getForceSetIntegrityPendingCommand((SQLTablePKey)cc.pkey()); 
									if (setCmd != null)
									{
										DPCommand.add(new LuwLpgSQLChangeCommand(setCmd));
										setCmd = GenSetIntegrityCommand.getSetIntegrityCommand((SQLTablePKey)cc.pkey()); 
										if (setCmd != null)
										{
											DPCommand.add(new LuwLpgSQLChangeCommand(setCmd));											
										}
									}										
								}
							}
						}
						else if ((cc instanceof LuwRenameTableCommand)) {
							// A rename matches when any of its keys is the changed table's key.
							if (cc.pkeys().contains(changedTablePKey)) {
								if (!duplicateRename(cc, DPCommand)){
									DPCommand.add(cc);
									}
								// Create-type commands for a renamed table are taken out of the
								// result, leaving the rename in their place.
								if (cmd instanceof LuwCreateDatabaseCommand
										|| cmd instanceof LuwDb2LookCommand
										|| cmd instanceof LuwLpgDB2CmdChangeCommand
										|| cmd instanceof LuwLpgSQLChangeCommand
										|| cmd instanceof LUWSQLCreateCommand){
									DPCommand.remove(cmd);
								}
		
								// Drop-type commands are removed only when their table name equals
								// the name of the rename's source table.
								if (cmd instanceof LuwDropDatabaseCommand
										|| cmd instanceof LuwRollforwardDatabaseCommand
										|| cmd instanceof LUWSQLDropCommand
										|| cmd instanceof LuwStopRollforwardDatabaseCommand){
									if(((SQLTablePKey) cmd.pkey()).getName().equals(((SQLTablePKey) ((LuwRenameTableCommand) cc).getSourceTablePKey()).getName())){
										DPCommand.remove(cmd);
									}
								}
							}
						}
					}
				}
			}			
		}

		return DPCommand;
	}

	
}
