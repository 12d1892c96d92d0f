/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A request built with an argument the server cannot take.
 */
package com.ibm.db2.das.core;

public class DasIllegalArgumentException extends DasException {

	private static final long serialVersionUID = 1L;

	public DasIllegalArgumentException(String message) {
		super(message, new Sqlca(-1, "42601", message)); //$NON-NLS-1$
	}
}
