/*
 * Builds the alter statement for a buffer pool by passing the compared item and one shared
 * template to LUWSQLAlterCommand.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterBufferpoolTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

/**
 * Alters a buffer pool.
 */
public class LuwAlterBufferpoolCommand extends LUWSQLAlterCommand {

	private static final LuwAlterBufferpoolTmpl s_template = new LuwAlterBufferpoolTmpl();

	public LuwAlterBufferpoolCommand(CompareItemWrapper p_wrapper) {
		super(p_wrapper, s_template);
	}
}
