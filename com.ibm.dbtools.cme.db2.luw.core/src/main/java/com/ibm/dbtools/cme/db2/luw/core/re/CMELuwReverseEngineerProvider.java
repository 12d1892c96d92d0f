/*
 * Turns DDL text into database models. It parses the text into statements with the shared LUW
 * parser manager, then walks them with a reverse-engineering visitor that fills in the stored
 * Database. Each resulting database is then stamped with the vendor and version of the current
 * definition. The definition comes from the default vendor and version constants unless
 * setDatabase finds both values on the given database. The parse-tree and error methods pass work
 * to the same parser-manager singleton; ParserRuntimeException is rethrown as is, while other
 * checked failures are wrapped in ChangeManagerException.
 */
package com.ibm.dbtools.cme.db2.luw.core.re;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.db.parsers.db2.luw.ddl.re.LuwReverseEngineerVisitor;
import com.ibm.dbtools.cme.db2.luw.core.i18n.IAManager;
import com.ibm.dbtools.cme.re.ReverseEngineerProvider;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

public class CMELuwReverseEngineerProvider implements ReverseEngineerProvider {
	/**
	 * Used with VERSION to look up the fallback definition in the registry.
	 */
	String VENDOR = "DB2 UDB"; //$NON-NLS-1$
	String VERSION = "V8.2"; //$NON-NLS-1$
	/**
	 * Model the visitor fills in; by default a new, empty LUW database.
	 */
	Database m_db;
	DatabaseDefinition m_definition;
	
	public CMELuwReverseEngineerProvider() {
		m_db = LUWFactory.eINSTANCE.createLUWDatabase();
		m_definition =  RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(VENDOR, VERSION);
	}
	
	/**
	 * Replaces the target model. A null database leaves the previous definition unchanged. A
	 * database missing either its vendor or its version uses the default pair instead of its own.
	 */
	public void setDatabase(Database db) {
		m_db = db;
		if (null != m_db) {
			// The Database instance may not have Vendor and Version attributes set.
			if (db.getVendor() == null || db.getVersion() == null) {
				// Fall back to the default vendor and version
				m_definition =  RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(VENDOR, VERSION);
			} else {
				// Look up the definition for the database's own vendor and version
				m_definition =  RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(db);
			}
		}
	}
	
	/**
	 * This constructor always uses the default definition, even when p_db carries its own vendor
	 * and version; only setDatabase looks at those values.
	 */
	public CMELuwReverseEngineerProvider(Database p_db) {
		m_db = p_db;
		m_definition =  RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(VENDOR, VERSION);
	}

	/*  (non-Javadoc)
	 * @see com.ibm.dbtools.cme.re.ReverseEngineerProvider#reverseEngineer(java.lang.String, org.eclipse.core.runtime.IProgressMonitor, java.io.Reader, char)
	 */
	public Database[] reverseEngineer(String p_filename, IProgressMonitor p_mon,
			Reader p_rdr, char p_StatementTerminator) {
		IProgressMonitor monitor = p_mon;
		Database[] databases;
		// A null monitor is replaced so the beginTask and done calls below need no null checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		
		try {
			monitor.beginTask(IAManager.CMELuwReverseEngineerProvider_ReverseEngineerProgress, IProgressMonitor.UNKNOWN);

			CMELuwParserManager parserMgr = CMELuwParserManager.INSTANCE;
			// The parser manager is a shared singleton, so the definition has to be set on it
			// before every parse.
			parserMgr.setDatabaseDefinition(m_definition);
			EList stmts= parserMgr.makeAST(p_rdr, p_filename, p_StatementTerminator, false);
			LuwReverseEngineerVisitor reVisitor = new LuwReverseEngineerVisitor(m_db, m_definition);
			String ignore = DB2DDLParserPlugin.getDefault().getDefaultIgnoreErrorOnApplyDDL();
			// Only the exact, case-sensitive string TRUE turns on ignoring semantic errors; any
			// other value turns it off.
			if (ignore.equals("TRUE")) { //$NON-NLS-1$
				reVisitor.setIgnoreSymanticException(true);
			}
			else {
				reVisitor.setIgnoreSymanticException(false);
			}
			reVisitor.visit(stmts);
			Database[] databases_new = reVisitor.getDatabases();
			databases = databases_new;
		    // The visitor may return null, in which case the method returns null and no database
		    // is stamped.
		    if (databases != null) {
		    	for (int i=0; i<databases.length; i++) {
		    		initializeDatabase(databases[i], p_filename);
		    	}
		    }
		}catch (IOException e)
		{
			throw new ChangeManagerException(e);
		}
		catch (ParserRuntimeException e)
		{
			throw e;			
		}		
		finally {
			// done runs even when parsing throws, so the monitor is always closed.
			monitor.done();
		}
		return databases;
	}

    /**
     * Overwrites vendor and version with the definition's product and version. The name is set to
     * the file name only when the parsed DDL gave none.
     */
    private void initializeDatabase(org.eclipse.datatools.modelbase.sql.schema.Database p_db, String p_filename) {
        p_db.setVendor(m_definition.getProduct());
        p_db.setVersion(m_definition.getVersion());
        if (p_db.getName() == null) {
        	p_db.setName(p_filename);
        }
    }
	
	/**
	 * Parses without visiting; parser errors pass through unchanged, and any other exception is
	 * wrapped in ChangeManagerException.
	 */
	public EList getParseTree(Reader p_rdr, String p_filename, char p_StatementTerminator) {
		try {
			EList eList = CMELuwParserManager.INSTANCE.makeAST(p_rdr, p_filename, p_StatementTerminator, false);
			return eList;
		}
		catch (ParserRuntimeException e)
		{
			throw e;
		}			
		catch (Exception e) {
			throw new ChangeManagerException(e);
		}
	}
	
	public EList getParseTree( String p_string, char p_StatementTerminator) {
		try {
			return CMELuwParserManager.INSTANCE.makeAST(p_string, p_StatementTerminator, false);
		}
		catch (ParserRuntimeException e)
		{
			throw e;
		}			
		catch (Exception e) {
			throw new ChangeManagerException(e);
		}
	}
	
	/**
	 * Returns null for any exception that is not a parser exception.
	 */
	public String formatParseRuntimeException(RuntimeException p_ex) {
		if (p_ex instanceof ParserRuntimeException) return CMELuwParserManager.INSTANCE.formatParseRuntimeException((ParserRuntimeException)p_ex);
		return null;
	}
	
	public String getFormattedErrorMessage(ParseError p_error) {
		return CMELuwParserManager.INSTANCE.getFormattedErrorMessage(p_error);
	}

	/**
	 * The token list comes from the parser manager's own error list, not from p_exp; p_exp only
	 * decides between that list and null.
	 */
	public List getParserErrorTokens(RuntimeException p_exp) {
		if (p_exp instanceof ParserRuntimeException) {
			return CMELuwParserManager.INSTANCE.getErrorList();
		}
		return null;
	}
	
	public static String copyright() {
	    return "Licensed Materials - Property of Northwind 5724-X85 \u00a9 Copyright Northwind Ltd. 2005, 2010. All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$
	}
}
