/*
 * Wraps a user-defined function with the shared function drop template at the inherited drop
 * priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropFunctionTmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;

/**
 * Drops a user-defined function.
 */
public class LuwDropFunctionCommand extends LUWSQLDropCommand {

	/**
	 * One template instance serves every command.
	 */
	private static final LuwDropFunctionTmpl m_template = new LuwDropFunctionTmpl();

	public LuwDropFunctionCommand(DB2UserDefinedFunction p_obj) {
		super(p_obj, m_template);
	}
}
