/*
 * Table create command that hands the table and a shared version 9 table template to the common
 * table create command.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateTableTmplV9;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateTableCommandV9 extends LuwCreateTableCommand {
	private static final LuwCreateTableTmplV9 s_template = new LuwCreateTableTmplV9();
	
	public LuwCreateTableCommandV9(Table p_table) {
        super(p_table, s_template);
    }
}
