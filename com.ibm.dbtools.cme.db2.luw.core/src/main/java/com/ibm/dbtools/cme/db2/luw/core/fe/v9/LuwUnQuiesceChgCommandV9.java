/*
 * A V9 UNQUIESCE change command type: the parsed LuwUnQuiesceCommand goes unchanged to
 * LuwUnQuiesceChgCommand, and nothing is overridden.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.db.models.db2.luw.commands.LuwUnQuiesceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwUnQuiesceChgCommand;

/**
 * V9: see LuwUnQuiesceChgCommand.
 */
public class LuwUnQuiesceChgCommandV9 extends LuwUnQuiesceChgCommand {

	public LuwUnQuiesceChgCommandV9(LuwUnQuiesceCommand p_cmd) {
		super(p_cmd);
	}
}
