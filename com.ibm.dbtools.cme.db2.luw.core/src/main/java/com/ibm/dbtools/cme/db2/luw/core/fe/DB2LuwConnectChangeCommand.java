package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ConnectChangeCommand;

/**
 * A CONNECT statement to a DB2 LUW database.
 */
public class DB2LuwConnectChangeCommand extends ConnectChangeCommand {

	/**
	 * The statement text is passed on as given.
	 */
	public DB2LuwConnectChangeCommand(String p_statement) {
		super(p_statement);
	}
}
