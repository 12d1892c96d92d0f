/*
 * A V9 REORG command type that hands the command text unchanged to LuwReOrgChgCommand.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;

/**
 * V9: a REORG command.
 */
public class LuwReOrgChgCommandV9 extends LuwReOrgChgCommand {

	public LuwReOrgChgCommandV9(String p_command) {
		super(p_command);
	}
}
