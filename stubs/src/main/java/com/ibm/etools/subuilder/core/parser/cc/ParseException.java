package com.ibm.etools.subuilder.core.parser.cc;

/*
 * Stand-in (stubs/) for the parse error of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser.cc), which is not served.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
