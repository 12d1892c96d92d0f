package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterPartitionGroupTmpl;

/**
 * Implementation of the Alter Partition Group Change Command
 * 
 *  
 */
public class LUWAlterPartitionGroupCommand extends LUWSQLAlterCommand {
	/**
	 * @param p_wrapper
	 *            the CompareItemWrapper for the partition group being altered
	 */
	public LUWAlterPartitionGroupCommand(CompareItemWrapper p_wrapper) {
		// The shared static template is handed to the superclass, so the generated text comes from
		// the wrapper passed here.
		super(p_wrapper, s_template);
	}

	//the command template can be used to generate the command by processing the command
	// template and substituting in values
	private static final LuwAlterPartitionGroupTmpl s_template = new LuwAlterPartitionGroupTmpl();
}
