package com.ibm.dbtools.cme.sql.internal.exception;

import com.ibm.dbtools.cme.sql.Copyright;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;

/**
 * Wrapper for exceptions in the SQL parser proper.
 * 
 * 
 */
public abstract class WrapSQLParserException extends RuntimeException {
	
	/** Handle to the original SQL parser exception. */
	protected Exception m_sqlException;
	
	/**
	 * @return The copyright string
	 */
	public static String copyright() {
		return Copyright.IBM_COPYRIGHT;
	}

	/** The statement associated with the wrapped parser exception. */
	protected String m_statement = null;
	
	/**
	 * Accepts both the base exception thrown by the SQL parser
	 * and the statement that caused the exception.
	 * 
	 * @param p_sqlExp Exception
	 * @param p_stmt SQLStatementDefault
	 */
	public WrapSQLParserException(Exception p_sqlExp, SQLStatementDefault p_stmt) {
		// The parser exception is only stored in this field; it is not passed on as the standard
		// cause.
		m_sqlException = p_sqlExp;
		// A null statement leaves m_statement null, so getSQLStatement can return null.
		if (p_stmt != null) {
			m_statement = p_stmt.getSQL();			
		}
	}
	
	/**
	 * Accepts both the base exception thrown by the SQL parser
	 * and the statement that caused the exception.
	 * 
	 * @param p_sqlExp Exception
	 * @param p_stmt String
	 */
	public WrapSQLParserException(Exception p_sqlExp, String p_stmt) {
		m_sqlException = p_sqlExp;
		// The check only keeps the default of null, so assigning p_stmt directly has the same
		// effect.
		if (p_stmt != null) {
			m_statement = p_stmt;			
		}
	}

	/**
	 * Accessor
	 * 
	 * @return Exception
	 */
	public Exception getSQLParserException() {
		return m_sqlException;
	}

	/**
	 * Accessor for the original SQL statement.
	 * 
	 * @return String
	 */
	public String getSQLStatement() {
		return m_statement;
	}

}
