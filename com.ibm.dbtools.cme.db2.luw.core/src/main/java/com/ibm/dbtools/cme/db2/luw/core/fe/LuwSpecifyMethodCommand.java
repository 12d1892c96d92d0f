package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwSpecifyMethodTmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;

/**
 * Adds a method specification to its structured type, after the type is created.
 */
public class LuwSpecifyMethodCommand extends LUWSQLCreateCommand {

	private static final LuwSpecifyMethodTmpl m_template = new LuwSpecifyMethodTmpl();

	public LuwSpecifyMethodCommand(DB2Method p_obj) {
		super(p_obj, m_template);
	}

	public int priority() {
		// Ordered 10 after a plain create, so the structured type exists first.
		return super.priority() + 10;
	}
}
