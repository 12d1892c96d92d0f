/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * The SQL communication area of a reply: SQLCODE, SQLSTATE and the message tokens.
 */
package com.ibm.db2.das.core;

public class Sqlca {

	private final int sqlCode;
	private final String sqlState;
	private final String[] tokens;

	public Sqlca(int sqlCode, String sqlState, String... tokens) {
		this.sqlCode = sqlCode;
		this.sqlState = sqlState;
		this.tokens = tokens;
	}

	public int getSqlCode() {
		return sqlCode;
	}

	public String getSqlState() {
		return sqlState;
	}

	public String[] getSqlErrmcTokens() {
		return tokens;
	}

	public String toString() {
		return "SQLCODE=" + sqlCode + ", SQLSTATE=" + sqlState + ", SQLERRMC=" + String.join(", ", tokens); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
