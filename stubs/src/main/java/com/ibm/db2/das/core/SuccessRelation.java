/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * An SQLCODE with a result marker that the caller counts as success.
 */
package com.ibm.db2.das.core;

public class SuccessRelation {

	private final int sqlCode;
	private final byte relation;

	public SuccessRelation(int sqlCode, byte relation) {
		this.sqlCode = sqlCode;
		this.relation = relation;
	}

	public int getSqlCode() {
		return sqlCode;
	}

	public byte getRelation() {
		return relation;
	}
}
