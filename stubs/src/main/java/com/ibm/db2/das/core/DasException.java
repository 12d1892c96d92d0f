/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A failed administration server request, carrying its SQLCA.
 */
package com.ibm.db2.das.core;

public class DasException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Sqlca sqlca;

	public DasException(String message, Sqlca sqlca) {
		super(message);
		this.sqlca = sqlca;
	}

	public Sqlca getSqlca() {
		return sqlca;
	}
}
