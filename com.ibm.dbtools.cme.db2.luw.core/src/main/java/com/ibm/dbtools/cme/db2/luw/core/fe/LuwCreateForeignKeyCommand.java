/*
 * Adds a foreign key to its table by handing the key and a shared template to LUWSQLCreateCommand.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateForeignKeyTmpl;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;

/**
 * Adds a foreign key to its table.
 */
public class LuwCreateForeignKeyCommand extends LUWSQLCreateCommand {

	private static final LuwCreateForeignKeyTmpl m_template = new LuwCreateForeignKeyTmpl();

	public LuwCreateForeignKeyCommand(ForeignKey p_obj) {
		super(p_obj, m_template);
	}

	public int type() {
		// Type 7, whereas LuwCreateConstraintCommand returns 6 for the other constraint kinds.
		return 7;
	}
}
