package com.ibm.dbtools.cme.sql.internal.exception;

import com.ibm.dbtools.cme.sql.Copyright;

/**
 * Runtime exception for parser errors.
 * 
 * 
 */
public class ParserRuntimeException extends RuntimeException {
	
	/**
	 * Kept in this field and also passed to super, so getCause returns it.
	 */
	private Throwable m_cause;
	
	/**
	 * Constructor
	 */
	public ParserRuntimeException() {
		super();
	}
	
	/**
	 * Constructor
	 * @param message
	 * @param e
	 */
	public ParserRuntimeException(String message, Throwable e) {
	    super(message, e);
	}	
	
	/**
	 * Constructor
	 * @param e
	 */
	public ParserRuntimeException(Exception e) {
	    super(e);
	    // The message and standard cause of this exception come from e here.
	    m_cause = e;
	}		
		
	/**
	 * @return The copyright string
	 */
	public static String copyright() {
		return Copyright.IBM_COPYRIGHT;
	}

}
