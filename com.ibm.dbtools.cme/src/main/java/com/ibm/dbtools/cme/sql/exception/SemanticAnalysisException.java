package com.ibm.dbtools.cme.sql.exception;

/**
 * Custom exception for Command Model Semantic Analysis exceptions
 */
public class SemanticAnalysisException extends RuntimeException{

	//copy of input statement that the exception relates to
	//may not have been set in exception
	String m_sql;
	
	/**
	 * Default constructor
	 */
	public SemanticAnalysisException() {
	}
	
	/**
	 * @param p_message exception message
	 * @param p_issuedStatement statement that caused exception
	 */
	public SemanticAnalysisException(String p_message, String p_issuedStatement) {
		// The statement is kept apart from the message so callers can show the offending SQL
		// separately through getSqlStatement.
		super(p_message);
		m_sql = p_issuedStatement;
	}
	
	/**
	 * @param p_e exception that caused this exception to be thrown
	 * @param p_issuedStatement statement that caused exception
	 */
	public SemanticAnalysisException(Exception p_e, String p_issuedStatement) {
		// The message combines toString, which already holds the class name and message, with the
		// message again; the cause itself is not chained.
		super(p_e.toString() + ":" + " " + p_e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		m_sql = p_issuedStatement;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
	/**
	 * @return the statement that caused the exception; may be null if not set
	 */
	public String getSqlStatement() {
		return m_sql;
	}
	
}
