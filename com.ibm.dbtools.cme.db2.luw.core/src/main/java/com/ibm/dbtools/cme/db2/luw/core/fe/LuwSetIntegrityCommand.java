/*
 * Holds SET INTEGRITY text, reports type code 22 and lets the LuwLpgSQLChangeCommandVisitor handle
 * it through its own overload.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwLpgSQLChangeCommandVisitor;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A SET INTEGRITY statement for a table.
 */
public class LuwSetIntegrityCommand extends LuwChangeCommand {

	public LuwSetIntegrityCommand(String p_command, PKey p_table) {
		super(p_command, p_table);
	}

	/**
	 * This form carries no table key, leaving the key to the inherited single-argument
	 * constructor.
	 */
	public LuwSetIntegrityCommand(String p_command) {
		super(p_command);
	}

	public int type() {
		return 22;
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		// Other visitors get the inherited accept.
		if (visitor instanceof LuwLpgSQLChangeCommandVisitor) {
			((LuwLpgSQLChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
