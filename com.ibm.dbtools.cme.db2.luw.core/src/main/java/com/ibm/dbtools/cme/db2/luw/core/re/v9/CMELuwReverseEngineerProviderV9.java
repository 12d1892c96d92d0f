/*
 * Turns a DDL change script into an EMF SQL model of one or more DB2 LUW databases. A database
 * definition (product and version) is picked at construction or in setDatabase, either from the
 * given database's own vendor and version or from the DDL parser plugin's default product and
 * version. reverseEngineer hands that definition to the shared parser manager singleton, parses
 * the reader into statement ASTs and walks them with a visitor seeded with the current database.
 * Each database the visitor returns is then stamped with the definition's product and version. The
 * remaining methods pass parse trees and parse error reporting through to the same parser manager
 * singleton.
 */
package com.ibm.dbtools.cme.db2.luw.core.re.v9;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager;
import com.ibm.db.parsers.db2.luw.v9.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.v9.ddl.re.LuwReverseEngineerVisitor;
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

/**
 *
 * Reverse engineers change script into sql model - DB2 LUW version
 *
 */
public class CMELuwReverseEngineerProviderV9 implements
		ReverseEngineerProvider {

	/**
	 * Database the visitor fills in; the no-argument constructor starts with a new empty LUW
	 * database, while the other constructor and setDatabase replace it, possibly with null.
	 */
	Database m_db;
	/**
	 * Definition given to the parser and the visitor and copied onto every returned database;
	 * setDatabase(null) leaves it unchanged, and the one-argument constructor given null leaves it
	 * null.
	 */
	DatabaseDefinition m_definition;
	String VENDOR = "DB2 UDB";
	String VERSION = "V9.7";

	public CMELuwReverseEngineerProviderV9() {
		m_db = LUWFactory.eINSTANCE.createLUWDatabase();
		// With no database to read from, the definition comes from the parser plugin's default
		// product and version.
		m_definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(DB2DDLParserPlugin.getDefault().getDatabaseProduct(), DB2DDLParserPlugin.getDefault().getDatabaseVersion());
	}
	public void setDatabase(Database db)
	{
		m_db = db;
		if (m_db != null)
		{
			// Vendor and version are both needed to look the definition up from the database
			// itself; if either is missing, the parser plugin's defaults are used instead.
			if (m_db.getVendor() != null && m_db.getVersion() != null)
				m_definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(m_db);
			else
				m_definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(DB2DDLParserPlugin.getDefault().getDatabaseProduct(), DB2DDLParserPlugin.getDefault().getDatabaseVersion());
		}
	}


	/**
	 * Same selection as setDatabase; with a null database no lookup happens at all.
	 */
	public CMELuwReverseEngineerProviderV9(Database p_db) {

		m_db = p_db;
		if (m_db != null)
		{
			if (m_db.getVendor() != null && m_db.getVersion() != null)
				m_definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(m_db);
			else
				m_definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(DB2DDLParserPlugin.getDefault().getDatabaseProduct(), DB2DDLParserPlugin.getDefault().getDatabaseVersion());
		}

	}

	/**
	 * Parses the statements read from p_rdr and builds the databases they describe
	 */
	public Database[] reverseEngineer(String p_filename, IProgressMonitor p_mon, Reader p_rdr, char p_StatementTerminator) {
		IProgressMonitor mon = p_mon;

		// A missing monitor is replaced by a no-op one so that beginTask and done below need no
		// null checks.
		if (mon == null) {
			mon = new NullProgressMonitor();
		}

		try {
			mon.beginTask(IAManager.CMELuwReverseEngineerProviderV9_ReverseEngineeringProgress, IProgressMonitor.UNKNOWN);
			CMELuwParserManager parserMgr = CMELuwParserManager.INSTANCE;
			// The parser manager is a shared singleton, so this provider's definition is set on it
			// immediately before each parse.
			parserMgr.setDatabaseDefinition(m_definition);
			// Parses the whole reader into a list of statement ASTs; p_filename also becomes the
			// default name of any unnamed result database.
			EList stmts = parserMgr.makeAST(p_rdr, p_filename, p_StatementTerminator, false);

			LuwReverseEngineerVisitor reVisitor = new LuwReverseEngineerVisitor(m_db, m_definition);

			// ignore semantic errors if the plugin setting asks for it
			String ignore = DB2DDLParserPlugin.getDefault().getDefaultIgnoreErrorOnApplyDDL();
			// Only the exact, case-sensitive string "TRUE" turns ignoring on; any other value,
			// such as "true", keeps semantic exceptions enabled.
			if (ignore.equals("TRUE")) //$NON-NLS-1$
				reVisitor.setIgnoreSymanticException(true);
			else
				reVisitor.setIgnoreSymanticException(false);

			reVisitor.visit(stmts);

			// The visitor may return null, which is handed back to the caller without any
			// initialization.
			Database[] databases = reVisitor.getDatabases();
			if (databases != null) {
				for (int i = 0; i < databases.length; i++) {
					initializeDatabase(databases[i], p_filename);
				}
				return databases;
			}

			return databases;
		} catch (IOException e) {
			throw new ChangeManagerException(e);
		} catch (ParserRuntimeException e) {
			throw e;
		} finally {
			// Runs after success and after every exception, so the monitor's task is closed either
			// way.
			mon.done();
		}
	}

	/**
	 * set the vendor and version of the database, and its name if not already set
	 *
	 * @param p_db
	 * @param p_filename
	 */
	private void initializeDatabase(Database p_db, String p_filename) {
		// The definition's product and version overwrite whatever the visitor set, so every
		// returned database carries the definition used for parsing.
		p_db.setVendor(m_definition.getProduct());
		p_db.setVersion(m_definition.getVersion());

		// A name set by the script wins; only unnamed databases take the file name, e.g. an
		// unnamed database parsed from "changes.sql" is named "changes.sql".
		if (p_db.getName() == null) {
			p_db.setName(p_filename);
		}
	}

	/**
	 * @param p_rdr
	 * @throws ChangeManagerException
	 */
	@SuppressWarnings("unchecked")
	public EList getParseTree(Reader p_rdr, String p_filename, char p_StatementTerminator) {

		try {
			// Unlike reverseEngineer, this does not call setDatabaseDefinition on the parser
			// manager before parsing.
			EList parseTree = CMELuwParserManager.INSTANCE.makeAST(p_rdr, p_filename, p_StatementTerminator, false);
			return parseTree;
		} catch (ParserRuntimeException e) {
			// Parser errors keep their type; any other exception, checked or unchecked, is wrapped
			// in ChangeManagerException.
			throw e;
		} catch (Exception e) {
			throw new ChangeManagerException(e);
		}
	}

	/**
	 * @param p_string
	 * @throws ChangeManagerException
	 */
	@SuppressWarnings("unchecked")
	public EList getParseTree(String p_string, char p_StatementTerminator) {

		try {
			// Same as the reader overload, but parses an in-memory string and passes no file name.
			EList parseTree = CMELuwParserManager.INSTANCE.makeAST(p_string, p_StatementTerminator, false);
			return parseTree;
		} catch (ParserRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ChangeManagerException(e);
		}
	}

	/**
		 * if it's a ParserRuntimeException, return list of error otherwise return null
		 */
		public List getParserErrorTokens(RuntimeException p_exp)
		{
			// The error list comes from the parser manager singleton rather than from p_exp
			// itself; any other exception type yields null.
			if (p_exp instanceof ParserRuntimeException)
				return CMELuwParserManager.INSTANCE.getErrorList();

			return null;
		}

		/**
		 * format error string for user consumption
		 * @param p_ex
		 */
		public String formatParseRuntimeException(RuntimeException p_ex)
		{
			// Non-parser exceptions yield null, so callers need their own message for them.
			if (p_ex instanceof ParserRuntimeException)
				return CMELuwParserManager.INSTANCE.formatParseRuntimeException((ParserRuntimeException) p_ex);

			return null;
		}

		public String getFormattedErrorMessage(ParseError p_error)
		{
			return CMELuwParserManager.INSTANCE.getFormattedErrorMessage(p_error);
		}

		public static String copyright() {
	        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	    }
}
