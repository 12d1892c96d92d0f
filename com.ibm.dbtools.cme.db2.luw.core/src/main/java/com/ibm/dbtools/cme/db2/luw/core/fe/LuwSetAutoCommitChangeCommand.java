package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.SetAutoCommitCommand;

/**
 * Turns the automatic commit of the DB2 command line on or off.
 */
public class LuwSetAutoCommitChangeCommand extends SetAutoCommitCommand {

	public LuwSetAutoCommitChangeCommand(boolean p_value) {
		// True turns automatic commit on; false turns it off.
		super(p_value);
	}
}
