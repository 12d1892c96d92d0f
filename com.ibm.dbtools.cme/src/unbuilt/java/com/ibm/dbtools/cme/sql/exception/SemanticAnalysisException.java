package com.ibm.dbtools.cme.sql.exception;

/**
 * Class represents a generic semantic analysis exception.
 * 
 * These exceptions are exceptions that occur during "create semantic", phase, that is, during semantic analysis.
 * 
 * This exception contains the sql that being processed during analysis.
 */
public class SemanticAnalysisException extends RuntimeException {
	
	/**
	 * Null when built with the no-arg constructor; otherwise the SQL given at construction.
	 */
	String m_sql;

	/**
	 * No-arg Semantic Analysis Exception
	 */
	public SemanticAnalysisException() {
		super();
	}

	public SemanticAnalysisException(String p_message, String p_sql) {
		super(p_message);
		m_sql = p_sql;
	}
	
	/**
	 * @param e the underlying exception
	 * @param p_sql the sql being processed
	 */
	public SemanticAnalysisException(Exception e, String p_sql) {
		// The message joins the cause's toString and message, so the message text often appears
		// twice; the cause itself is not chained.
		super(e.toString() + ": " + e.getMessage()); //$NON-NLS-1$
		m_sql = p_sql;		
	}
	
	public static String copyright() {
		return 
		"Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$
	}

	/**
	 * @return Returns the sql.
	 */
	public String getSqlStatement() {
		return m_sql;
	}

}
