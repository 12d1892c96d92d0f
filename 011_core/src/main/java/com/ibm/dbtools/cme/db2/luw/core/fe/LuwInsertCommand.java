package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * An INSERT statement into a table.
 */
public class LuwInsertCommand extends LuwChangeCommand {

	public LuwInsertCommand(String p_command, PKey p_table) {
		super(p_command, p_table);
	}

	public int type() {
		return 21;
	}
}
