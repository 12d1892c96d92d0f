package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateFunctionTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

/**
 * Creates a user-defined function, after the tables and views it may use.
 */
public class LuwCreateFunctionCommand extends LUWSQLCreateCommand {

	private static final LuwCreateFunctionTmpl m_template = new LuwCreateFunctionTmpl();

	public LuwCreateFunctionCommand(CompareItemWrapper p_wrapper) {
		// The right side of the compared pair is the function that gets created.
		super(p_wrapper.getRight(), m_template);
	}

	public int priority() {
		// Ordered 200 after a plain create, so tables and views it may use exist first.
		return super.priority() + 200;
	}
}
