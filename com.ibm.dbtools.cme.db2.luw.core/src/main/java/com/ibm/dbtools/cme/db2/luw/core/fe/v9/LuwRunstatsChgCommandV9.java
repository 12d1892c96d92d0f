/*
 * A V9 RUNSTATS change command type: the parsed LuwRunstatsCommand goes unchanged to
 * LuwRunstatsChgCommand, and nothing is overridden.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;

/**
 * V9: see LuwRunstatsChgCommand.
 */
public class LuwRunstatsChgCommandV9 extends LuwRunstatsChgCommand {

	public LuwRunstatsChgCommandV9(LuwRunstatsCommand p_cmd) {
		super(p_cmd);
	}
}
