/*
 * Stands in for the reverse engineer during ChangeManagerTest: the single reverseEngineer call
 * records its arguments into static fields and answers with a fresh CmeTestSupport database. Every
 * other method of the interface does nothing or returns null.
 */
package com.ibm.dbtools.cme.changemgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

import com.ibm.dbtools.cme.re.ReverseEngineerProvider;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Tests only: registered through the test plugin.xml in place of com.ibm.dbtools.cme.db2.luw.core's DB2 LUW provider; records
 * the script it is handed and answers with a new database.
 */
public class RecordingReverseEngineerProvider implements ReverseEngineerProvider {

	/**
	 * Static and package-visible, overwritten by each call, so they hold only the latest call and
	 * a test must read them after making it.
	 */
	static String sourceName;
	static String script;
	static char terminator;
	static Database database;

	/**
	 * The ddl parameter carries the source name here (the test expects "db2defaultcat.sql"). The
	 * reader is read to its end and its lines are joined with "\n", so the stored script uses \n
	 * line endings and has no trailing newline.
	 */
	public Database[] reverseEngineer(String ddl, IProgressMonitor monitor, Reader reader, char delimiter) {
		sourceName = ddl;
		terminator = delimiter;
		script = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
		database = CmeTestSupport.database();
		return new Database[] { database };
	}

	public void setDatabase(Database database) {
	}

	public EList getParseTree(Reader sql, String sTag, char delimiter) {
		return null;
	}

	public EList getParseTree(String sql, char delimiter) {
		return null;
	}

	public List getParserErrorTokens(RuntimeException e) {
		return null;
	}

	public String formatParseRuntimeException(RuntimeException e) {
		return null;
	}

	public String getFormattedErrorMessage(ParseError errorMessage) {
		return null;
	}
}
