package com.ibm.dbtools.cme.re;

import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

import java.io.Reader;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * Implementations are registered under the reverseEngineerProvider extension point and found by
 * their product and version attributes.
 */
public interface ReverseEngineerProvider {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2012. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Transform the given SQL statements to a Database model
	 * @param sqlScript SQL to transform
	 * @param monitor a progress monitor (non-null)
	 * @param sourceName name of the source of SQL statement
	 * @return object model
	 */
	public Database[] reverseEngineer(String product, IProgressMonitor monitor, Reader sqlScript, String sourceName);


	/**
	 * @param database sets the Database object in the provider
	 */
	public void setDatabase(Database database); 

	/**
	 * Method to generate an EList of IASTNode type objects 
	 * representing the requested SQL text
	 * @param rsql - reader supplying the SQL text to parse
	 * @param version - the database version
	 * @param option - optional settings
	 *
	 * @return EList - an EList of IASTNode type objects 
	 * that together represent the SQL argument requested
	 */	
	public EList getParseTree(Reader rsql, String version, String option);

	/**
	 * Method to generate an EList of IASTNode type objects 
	 * representing the requested SQL text.
	 *
	 * @param sql - the SQL text to parse
	 * @param options - optional settings
	 * @return EList - an EList of IASTNode type objects 
	 * that together represent the SQL argument requested
	 */	
	public EList getParseTree(String sql,String options);

	/**
	 * Method to generate a List of errors resulting from parsing a 
	 * resource
	 * when the parser falters under a runtime exception
	 * @param rex - the runtimeException caught by the parser
	 *
	 * @return List of parse errors tracked by the parser
	 */	
	public List getParserErrorTokens(RuntimeException rex);

	/**
	 * Method to get the String representation of a parse
	 * runtime exception
	 * @param rex - RuntimeException given by the parser
	 * @return String - full formatted response of parse errors
	 */
	public String formatParseRuntimeException(RuntimeException rex);

	/**
	 * Method to get a String representation of the error
	 * message 
	 * @param errName - the parse error
	 * @return String - description of the error
	 */
	public String getFormattedErrorMessage(ParseError errName);
	
}
