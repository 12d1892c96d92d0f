/*
 * Alter command for buffer pools that passes the compare wrapper to the base alter command, paired
 * with the version 9 buffer pool alter template.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterBufferpoolTmplV9;

public class LuwAlterBufferpoolCommandV9 extends LUWSQLAlterCommand {
	
	/**
	 * One template instance shared by every command of this class.
	 */
	private static final LuwAlterBufferpoolTmplV9 s_templateV9 =
										new LuwAlterBufferpoolTmplV9();
	
	public LuwAlterBufferpoolCommandV9(CompareItemWrapper cw) {
		super(cw, s_templateV9);
	}

}
