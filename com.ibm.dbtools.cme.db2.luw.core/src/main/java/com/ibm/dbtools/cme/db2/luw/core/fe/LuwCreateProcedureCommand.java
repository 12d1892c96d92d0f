package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateProcedureTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

/**
 * Creates a procedure, after the tables and views it may use.
 */
public class LuwCreateProcedureCommand extends LUWSQLCreateCommand {

	private static final LuwCreateProcedureTmpl m_template = new LuwCreateProcedureTmpl();

	public LuwCreateProcedureCommand(CompareItemWrapper p_wrapper) {
		// The right side of the compared pair is the procedure that gets created.
		super(p_wrapper.getRight(), m_template);
	}

	public int priority() {
		// Ordered 200 after a plain create, so tables and views it may use exist first.
		return super.priority() + 200;
	}
}
