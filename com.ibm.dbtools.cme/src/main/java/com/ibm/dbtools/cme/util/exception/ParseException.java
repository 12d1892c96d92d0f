/*
 * Wraps another exception, reusing the parent's message built from the wrapped exception's
 * toString and message.
 */
package com.ibm.dbtools.cme.util.exception;

public class ParseException extends ChangeManagerException {
	public ParseException(Exception exp) {
		super (exp);
	}
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
