/*
 * Holds the given rollforward stop command text and returns it unchanged as its string, keyed to
 * the database.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * Ends the rollforward of a database (ROLLFORWARD DATABASE ... STOP).
 */
public class LuwStopRollforwardDatabaseCommand extends LuwCmdChangeCommand {

	public LuwStopRollforwardDatabaseCommand(String p_command, PKey p_database) {
		super(p_database);
		// The inherited text field is set after the key-only constructor.
		m_ChangeCommandText = p_command;
	}

	public String toString() {
		return m_ChangeCommandText;
	}
}
