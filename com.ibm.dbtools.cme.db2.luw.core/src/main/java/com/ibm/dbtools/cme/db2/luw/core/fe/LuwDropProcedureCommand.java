/*
 * Wraps a procedure with the shared procedure drop template at the inherited drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropProcedureTmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;

/**
 * Drops a procedure.
 */
public class LuwDropProcedureCommand extends LUWSQLDropCommand {

	/**
	 * One template instance serves every command.
	 */
	private static final LuwDropProcedureTmpl m_template = new LuwDropProcedureTmpl();

	public LuwDropProcedureCommand(DB2Procedure p_obj) {
		super(p_obj, m_template);
	}
}
