package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterBufferpoolTmplV9;

/**
 * Alter command for buffer pools that uses the V9 template; one template instance is shared by
 * every command.
 */
public class LuwAlterBufferPoolCommandV9 extends LUWSQLAlterCommand {
	
	private static final LuwAlterBufferpoolTmplV9 s_templateV9 =
										new LuwAlterBufferpoolTmplV9();
	
	public LuwAlterBufferPoolCommandV9(CompareItemWrapper cw) {
		super(cw, s_templateV9);
	}

}
