package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateConstraintTmpl;

import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;

/**
 * Adds a primary key, unique or check constraint to its table.
 */
public class LuwCreateConstraintCommand extends LUWSQLCreateCommand {

	/**
	 * One static template serves every constraint command of this class.
	 */
	private static final LuwCreateConstraintTmpl m_template = new LuwCreateConstraintTmpl();

	public LuwCreateConstraintCommand(TableConstraint p_obj) {
		super(p_obj, m_template);
	}

	public int type() {
		// Kind 6; foreign keys use kind 7 in LuwCreateForeignKeyCommand.
		return 6;
	}
}
