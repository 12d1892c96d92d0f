/*
 * As each change command is visited, this visitor records ordering constraints for a migration
 * change list in a shared DependencyStructure. Load, load-composite and import commands all go
 * through orderReloadCommand. Each is placed after the creates of its table or index, after an
 * earlier command of its class on the same key, and before the maintenance commands and any
 * flush-package-cache command. Set-integrity and connect commands take only the before-maintenance
 * step, and the other visited types add nothing. Both the dependency structure and the list
 * searched for existing commands are fixed at construction, so that list must already hold the
 * commands to match against.
 */
package com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering;

import java.util.Iterator;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAddDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwBindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwFlushPackageCacheCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwInsertCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwQuiesceChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwUnQuiesceChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateTableCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwReOrgChgCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwRunstatsChgCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwUnQuiesceChgCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwLpgSQLChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

public class LuwMigrationCCVisitor implements LuwCmdChangeCommandVisitor, LuwLpgSQLChangeCommandVisitor {
	public static String copyright() { 
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}		

	/**
	 * Neither argument is copied; the visitor writes into the given dependency structure and reads
	 * the given change list each time a command is visited.
	 */
	public LuwMigrationCCVisitor(DependencyStructure dependencies, ChangeList p_existingCommands) {
		m_dependencies = dependencies;
		m_existingCommands = p_existingCommands;
	}

	/**
	 * Receives every ordering constraint this visitor records; it is never read back here.
	 */
	private DependencyStructure m_dependencies;
	/**
	 * Searched by findChangeCommand for earlier commands of the same class and for a
	 * flush-package-cache command.
	 */
	private ChangeList m_existingCommands;
	
	public void visit(LuwAddDBPartitionNumChgCommand p_command, Object p_data) {
		// No dependencies.
	}	
	
	public void visit(LuwCreateDatabaseCommand p_command, Object p_data) {
	}	

	public void visit(LuwExportChgCommand p_command, Object p_data) {
	}		

	public void visit(LuwHPUnloadChgCommand p_command, Object p_data) {
	}		

	/**
	 * A plain load is ordered like the composite loads and import below.
	 */
	public void visit(LuwDB2LoadChgCommand p_command, Object p_data) {
		orderReloadCommand(p_command, p_data);

	}		
	
	public void visit(LuwDB2LoadCompositeChangeCommand p_command, Object p_data)
	{
		orderReloadCommand(p_command, p_data);
	}

	public void visit(LuwDB2LoadSetIntegrityCompositeChangeCommand p_command, Object p_data)
	{
		orderReloadCommand(p_command, p_data);
	}
	
	public void visit(LuwImportChgCommand p_command, Object p_data) {
		orderReloadCommand(p_command, p_data);
	}		

	public void visit(LuwInsertCommand p_command, Object p_data) {
		// No Dependencies: These commands don't require other directly, and generally
		// nothing depends on them.
	}		

	public void visit(LuwDropDatabaseCommand p_command, Object p_data) {
	}		

	public void visit(LuwDropDBPartitionNumChgCommand p_command, Object p_data) {
	}		
	
	/**
	 * For every key of the command, it asks for it to depend on create-table, create-table-V9 and
	 * create-index commands with that same key. A command with several keys is therefore tied to
	 * the creates of each of its objects.
	 */
	private void afterDestructiveCommands(ChangeCommand cc, Object data) {
		for (PKey pkey : cc.pkeys()) {
			//	Stuff can be loaded into a table if it's created, but only if that
			// create order happens before this command.
			m_dependencies.dependentOnCommandObject(cc, LuwCreateTableCommand.class, pkey);
			// FIXME make the CreateTableV9Command a subset of the LuwCreateTableCommand
			m_dependencies.dependentOnCommandObject(cc, LuwCreateTableCommandV9.class, pkey);
			m_dependencies.dependentOnCommandObject(cc, LuwCreateIndexCommand.class, pkey);
		}		
	}
	
	private void afterChangeCommand(ChangeCommand p_preRequisite, ChangeCommand p_dependent) {
		m_dependencies.addPrerequisite(p_preRequisite, p_dependent);			
	}
	
	/**
	 * Returns the first command in list order that is an instance of the type, or a subclass of
	 * it, since isInstance is used. With a null key any key matches; otherwise the command's
	 * single pkey() must be equal. Returns null when nothing matches, including on an empty list.
	 */
	private ChangeCommand findChangeCommand(Class p_type, PKey p_pkey) {
		for (Iterator it = m_existingCommands.iterator(); it.hasNext(); ) {
			ChangeCommand pre = (ChangeCommand) it.next();
			if (p_type.isInstance(pre)) {
				if (p_pkey != null) {
					if (p_pkey.equals(pre.pkey())) {
						return pre;
					}
				} else {
					return pre;
				}
			}
		}
		return null;
	}		
	
	/**
	 * A null key places the command before every rebind, reorg, runstats, unquiesce and bind
	 * command, whatever object those commands touch.
	 */
	private void beforeMaintenanceCommands(ChangeCommand p_command, Object p_data) {
		// The rebind/reorg/runstats/unquiesce/bind commands are ordered after this
		// command, and this command is ordered before any flush package cache command.
		m_dependencies.requiredByCommandObject(p_command, LuwRebindChgCommand.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwReOrgChgCommand.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwReOrgChgCommandV9.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwRunstatsChgCommand.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwRunstatsChgCommandV9.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwUnQuiesceChgCommand.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwUnQuiesceChgCommandV9.class, null);
		m_dependencies.requiredByCommandObject(p_command, LuwBindChgCommand.class, null);
		// Only the first flush-package-cache command in the existing list is ordered after this
		// command; any later ones receive no constraint from here.
		ChangeCommand flush = findChangeCommand(LuwFlushPackageCacheCommand.class, null);
		if (flush != null) {
			m_dependencies.addPrerequisite(p_command, flush);
		}
	}		
	
	// A reload runs after any create of its table or index, after an existing command
	// of the same type on the same object, and before the maintenance commands.
	private void orderReloadCommand(ChangeCommand p_command, Object p_data) {
		afterDestructiveCommands(p_command, p_data);
		// This matches on the exact runtime class. A load composite is chained only after another
		// load composite on the same key, not after a plain load. The command itself, when the
		// list holds it, is no prerequisite of its own.
		ChangeCommand preRequisite = findChangeCommand(p_command.getClass(), p_command.pkey());
		// Only the first match is examined. If that match is the command itself, no prerequisite
		// is added, even when a later same-class command on the key exists.
		if (preRequisite != null && preRequisite != p_command) {
			afterChangeCommand(preRequisite, p_command);
		}
		beforeMaintenanceCommands(p_command, p_data);
	}
	
	private PKeyProvider getPKeyProvider() {
		return Activator.getPKeyProvider();
	}

	/**
	 * Quiesce, rebind, reorg, runstats, unquiesce and DB2 command-line commands add no ordering of
	 * their own. Reload, set-integrity and connect commands attach themselves ahead of the
	 * maintenance ones instead.
	 */
	public void visit(LuwLpgDB2CmdChangeCommand p_command, Object p_data) {
	}

	public void visit(LuwQuiesceChgCommand p_command, Object p_data) {
	}		

	public void visit(LuwRebindChgCommand p_command, Object p_data) {
	}		

	public void visit(LuwReOrgChgCommand p_command, Object p_data) {
	}

	public void visit(LuwRunstatsChgCommand p_command, Object p_data) {
	}

	public void visit(LuwUnQuiesceChgCommand p_command, Object p_data) {
	}

	/**
	 * Catch-all for commands without a more specific overload. Any type other than a connect
	 * command gets no ordering.
	 */
	public void visit(ChangeCommand p_command, Object p_data) {
		if (p_command instanceof ConnectChangeCommand) {
			// Connect commands are also ordered before the maintenance commands.
			beforeMaintenanceCommands(p_command, p_data);
		}
	}

	/**
	 * Set integrity is not placed after table creates here; it is only kept ahead of the
	 * maintenance commands and the flush.
	 */
	public void visit(LuwSetIntegrityCommand p_command, Object p_data) {
		beforeMaintenanceCommands(p_command, p_data);
	}
	
	public void visit(SQLChangeCommand p_command, Object p_data) {
		
	}


	public void visit(CommitCommand p_command, Object p_data) {
		
	}


	public void visit(GrantChangeCommand p_command, Object p_data) {
		
	}


	public void visit(RevokeChangeCommand p_command, Object p_data) {
		
	}

}
