package com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.changecmd.DB2SysChangeCommand;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Orders the DB2 LUW change commands of a change list: a command runs after every command of
 * lower priority (see LuwChangeCommand.priority: drops, renames, creates, alters, indexes,
 * constraints, foreign keys, grants, ..., comments; revokes before the drops). Views are ordered by
 * their dependencies on other tables and views, of the source model for drops and of the target
 * model otherwise. A composite command is ordered by the lowest priority of its commands.
 */
public class LuwCCDependencyVisitor implements SQLChangeCommandVisitor {

	private final DependencyStructure m_dependencies;

	private final ViewDependencies m_sourceViews;

	private final ViewDependencies m_targetViews;

	/** The commands ordered so far, by priority. */
	private final TreeMap<Integer, List<ChangeCommand>> m_levels = new TreeMap<Integer, List<ChangeCommand>>();

	/**
	 * Keyed by identity, so two commands that are equal still get ordered separately. A composite
	 * reached through each of its commands is ordered once.
	 */
	private final Map<ChangeCommand, Boolean> m_ordered = new IdentityHashMap<ChangeCommand, Boolean>();

	public LuwCCDependencyVisitor(DependencyStructure p_dependencies, ImpactedObjectAdapter p_impacted, Database p_source,
			Database p_target, String p_implicitSchema) {
		m_dependencies = p_dependencies;
		// A null model gives null view dependencies, which are passed on as the priority data. The
		// four-argument constructor leaves drops without a source model.
		m_sourceViews = p_source == null ? null : new ViewDependencies(p_source, p_implicitSchema);
		m_targetViews = p_target == null ? null : new ViewDependencies(p_target, p_implicitSchema);
	}

	public LuwCCDependencyVisitor(DependencyStructure p_dependencies, ImpactedObjectAdapter p_impacted, Database p_target,
			String p_implicitSchema) {
		this(p_dependencies, p_impacted, null, p_target, p_implicitSchema);
	}

	public void visit(ChangeCommand p_command, Object p_data) {
		order(listEntry(p_command));
	}

	public void visit(SQLChangeCommand p_command, Object p_data) {
		order(listEntry(p_command));
	}

	public void visit(CommitCommand p_command, Object p_data) {
		order(listEntry(p_command));
	}

	public void visit(GrantChangeCommand p_command, Object p_data) {
		order(listEntry(p_command));
	}

	public void visit(RevokeChangeCommand p_command, Object p_data) {
		order(listEntry(p_command));
	}

	/**
	 * The command of the change list that is or holds the visited command (a composite command
	 * passes the visitor on to the commands it holds).
	 */
	private ChangeCommand listEntry(ChangeCommand p_command) {
		// The first matching entry wins. A command that is not in the structure gives null, and
		// order then skips it.
		for (ChangeCommand cmd : m_dependencies.getCommands()) {
			if (cmd == p_command
					|| (cmd instanceof CompositeChangeCommand && ((CompositeChangeCommand) cmd).getChangeCommands().contains(p_command))) {
				return cmd;
			}
		}
		return null;
	}

	/**
	 * Makes the command follow the commands of the next lower priority and precede those of the
	 * next higher one; as each level follows the one below it, a command follows all commands of
	 * lower priority.
	 */
	private void order(ChangeCommand p_command) {
		// Order must run once per command: a second pass would add its edges again.
		if (p_command == null || m_ordered.containsKey(p_command)) {
			return;
		}
		m_ordered.put(p_command, Boolean.TRUE);
		Integer priority = Integer.valueOf(priority(p_command));
		// Only the neighbouring levels are linked, and transitivity does the rest. With levels
		// 1000 and 3000 present, a new 2000 command follows every 1000 and precedes every 3000.
		// Commands of equal priority get no edge between them.
		Map.Entry<Integer, List<ChangeCommand>> lower = m_levels.lowerEntry(priority);
		Map.Entry<Integer, List<ChangeCommand>> higher = m_levels.higherEntry(priority);
		if (lower != null) {
			for (ChangeCommand cmd : lower.getValue()) {
				m_dependencies.addPrerequisite(cmd, p_command);
			}
		}
		if (higher != null) {
			for (ChangeCommand cmd : higher.getValue()) {
				m_dependencies.addPrerequisite(p_command, cmd);
			}
		}
		List<ChangeCommand> level = m_levels.get(priority);
		if (level == null) {
			level = new ArrayList<ChangeCommand>();
			m_levels.put(priority, level);
		}
		level.add(p_command);
	}

	private int priority(ChangeCommand p_command) {
		if (p_command instanceof LuwChangeCommand) {
			LuwChangeCommand cmd = (LuwChangeCommand) p_command;
			// A drop is ranked on the source model, where the dropped view still exists; every
			// other command on the target model.
			return cmd.priority(cmd.type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_DROP ? m_sourceViews : m_targetViews);
		}
		if (p_command instanceof CompositeChangeCommand) {
			// the lowest of its commands: a reload composite (SET INTEGRITY, LOAD, SET INTEGRITY) ranks as
			// its LOAD, before the maintenance commands that the reload ordering puts after it
			int lowest = Integer.MAX_VALUE;
			for (Object cmd : ((CompositeChangeCommand) p_command).getChangeCommands()) {
				lowest = Math.min(lowest, priority((ChangeCommand) cmd));
			}
			// An empty composite ranks 0, before every other command.
			return lowest == Integer.MAX_VALUE ? 0 : lowest;
		}
		if (p_command instanceof LuwCmdChangeCommand) {
			return ((LuwCmdChangeCommand) p_command).priority();
		}
		if (p_command instanceof DB2CmdChangeCommand) {
			// Same type × 1000 scale as the LUW commands, so these interleave with them.
			return ((DB2CmdChangeCommand) p_command).type() * 1000;
		}
		if (p_command instanceof DB2SysChangeCommand) {
			return ((DB2SysChangeCommand) p_command).type() * 1000;
		}
		// 900 lies below every priority of a type of 1 or more.
		if (p_command instanceof RevokeChangeCommand) {
			// before the drops of what the privileges are on
			return 900;
		}
		if (p_command instanceof GrantChangeCommand) {
			return com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_GRANT * 1000;
		}
		if (p_command instanceof CommitCommand) {
			return com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_COMMIT * 1000;
		}
		// Anything else ranks with the LUW commands that keep the default type, after all known
		// kinds.
		return com.ibm.dbtools.cme.changecmd.ChangeCommand.MAX_CHANGE_COMMAND * 1000;
	}
}
