package com.ibm.dbtools.cme.db2.luw.core;

import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A DB2 LUW change command that runs as a DB2 command (a utility or a database command) through
 * the DB2 administration server.
 */
public abstract class LuwCmdChangeCommand extends DB2CmdChangeCommand {

	public LuwCmdChangeCommand() {
		super();
	}

	public LuwCmdChangeCommand(PKey p_pkey) {
		super(p_pkey);
	}

	/**
	 * Commands run in ascending priority; by default the kind of change (type) decides.
	 */
	public int priority() {
		// Same scale as LuwChangeCommand.priority, so SQL commands and DB2 commands interleave in
		// one ordering.
		return type() * 1000;
	}
}
