package com.ibm.dbtools.cme.db2.luw.core.re.v9;

import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;

/**
 * V9: builds change commands from a parsed DB2 LUW script.
 */
public class LuwReverseEngineerToChangeListVisitorV9 extends LuwReverseEngineerToChangeListVisitor {

	public LuwReverseEngineerToChangeListVisitorV9() {
		super();
	}

	/**
	 * p_StmtTerminator ends each statement. The no-argument constructor leaves the terminator to
	 * the superclass.
	 */
	public LuwReverseEngineerToChangeListVisitorV9(char p_StmtTerminator) {
		super(p_StmtTerminator);
	}
}
