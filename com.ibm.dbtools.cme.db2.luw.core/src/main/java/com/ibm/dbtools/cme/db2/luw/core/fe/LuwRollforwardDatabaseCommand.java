package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * Rolls a database forward (ROLLFORWARD DATABASE ... TO END OF LOGS).
 */
public class LuwRollforwardDatabaseCommand extends LuwCmdChangeCommand {

	public LuwRollforwardDatabaseCommand(String p_command, PKey p_database) {
		super(p_database);
		// The command text is kept as given and returned unchanged.
		m_ChangeCommandText = p_command;
	}

	public String toString() {
		return m_ChangeCommandText;
	}
}
