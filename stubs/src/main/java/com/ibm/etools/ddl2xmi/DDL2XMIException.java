package com.ibm.etools.ddl2xmi;

/*
 * Stand-in (stubs/) for the exception of the old workbench's DDL loader (com.ibm.etools.ddl2xmi),
 * which is not served: an error with a code, or a warning.
 */
public class DDL2XMIException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;
	private String warnMessage;

	public DDL2XMIException() {
		this(null, 0);
	}

	public DDL2XMIException(String message, int code) {
		super(message);
		this.code = code;
	}

	public void setWarnMessage(String message) {
		warnMessage = message;
	}

	public String getMessage() {
		return warnMessage != null ? warnMessage : super.getMessage();
	}
}
