/*
 * Gives the V9 change manager a table-alter command type of its own, passing the match map and
 * compare item unchanged to LuwAlterTableCommand.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * V9: alters a table.
 */
public class LuwAlterTableCommandV9 extends LuwAlterTableCommand {

	public LuwAlterTableCommandV9(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super(p_matchMap, p_wrapper);
	}
}
