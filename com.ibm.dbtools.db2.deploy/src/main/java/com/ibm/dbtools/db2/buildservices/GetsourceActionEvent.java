package com.ibm.dbtools.db2.buildservices;

/**
 * The outcome of reading a routine's source from the server's catalog; with it come whether the
 * source is SQLJ and the DB2 package it is bound in.
 */
public class GetsourceActionEvent extends ActionEvent {
	private final boolean sqlj;
	/**
	 * Both are set once, at construction, along with the code and message.
	 */
	private final String db2PackageName;

	public GetsourceActionEvent(int actionEventCode, String message, boolean sqlj, String db2PackageName) {
		super(actionEventCode, message);
		this.sqlj = sqlj;
		this.db2PackageName = db2PackageName;
	}

	public boolean isSQLJ() {
		return sqlj;
	}

	public String getDB2PackageName() {
		return db2PackageName;
	}
}
