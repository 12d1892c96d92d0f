/*
 * Holds INSERT text for a table, reports type code 21 and lets the LuwLpgSQLChangeCommandVisitor
 * handle it through its own overload.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwLpgSQLChangeCommandVisitor;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * An INSERT statement into a table.
 */
public class LuwInsertCommand extends LuwChangeCommand {

	public LuwInsertCommand(String p_command, PKey p_table) {
		super(p_command, p_table);
	}

	/** The table the rows are inserted into, when set after parsing. */
	private SQLTablePKey m_insertPkey;

	public void setInsertPkey(SQLTablePKey p_table) {
		m_insertPkey = p_table;
	}

	/**
	 * A key set through setInsertPkey replaces the one given at construction; until then the
	 * inherited key is returned.
	 */
	public PKey pkey() {
		return m_insertPkey != null ? m_insertPkey : super.pkey();
	}

	public int type() {
		return 21;
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		// The cast picks this class's visit overload; other visitors get the inherited accept.
		if (visitor instanceof LuwLpgSQLChangeCommandVisitor) {
			((LuwLpgSQLChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
