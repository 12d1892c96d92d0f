/*
 * Declares what a database-specific reverse-engineering provider must do: parse DDL, given as a
 * string or a reader and split by a statement delimiter, into parse trees or Database models, and
 * turn parser runtime exceptions into ParseError lists and readable messages.
 */
package com.ibm.dbtools.cme.re;

import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

import java.io.Reader;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

public interface ReverseEngineerProvider {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. "+ 
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$;
	/**
	 * Returns an array, so one call can yield several Database models.
	 */
	public Database[] reverseEngineer(String ddl, IProgressMonitor monitor, java.io.Reader reader, char delimiter);
	public void setDatabase(Database database);
	
	/**
	 * Get the parse tree for this bit of SQL
	 * @param sql
	 * @param delimiter
	 *  			semicolon or goterm (tilt-A)
	 */
	EList getParseTree(Reader sql, String sTag, char delimiter);
	public EList getParseTree(String sql, char delimiter);
	
	/**
	 * @return a <tt>List</tt> of <tt>ParseError</tt>'s
	 */
	public List getParserErrorTokens(RuntimeException e);
	
	public String formatParseRuntimeException(RuntimeException e);
	
	/**
	 * Formats one ParseError, such as an element of the list from getParserErrorTokens.
	 */
	public String getFormattedErrorMessage(ParseError errorMessage);
}
