/*
 * Unchecked exception for this code; ParseException extends it.
 */
package com.ibm.dbtools.cme.util.exception;

public class ChangeManagerException extends RuntimeException {

	public ChangeManagerException() {
		super();
	}

	public ChangeManagerException(String s) {
		super(s);
	}

	/**
	 * Builds the message from e.toString() and e.getMessage(), e.g. IOException("x") gives
	 * "java.io.IOException: x: x". The cause itself is not attached.
	 */
	public ChangeManagerException(Exception e) {
		super(e.toString() + ": " + e.getMessage());
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
