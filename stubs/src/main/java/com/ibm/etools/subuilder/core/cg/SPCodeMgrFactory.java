package com.ibm.etools.subuilder.core.cg;

/*
 * Stand-in (stubs/) for the code generator factory of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.cg), which is not served. Every kind gets the one DDL generator.
 */
public class SPCodeMgrFactory {

	public static SPCodeMgr getSPCodeMgr(int kind) {
		return new SPCodeMgr();
	}
}
