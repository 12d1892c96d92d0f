/*
 * Stand-in (stubs/) for the maker's DB2 query parser manager, which is not served. Queries are
 * parsed by DTP's served SQL query parser, which this class extends.
 */
package com.ibm.db.parsers.sql.query.db2;

import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;

public class SQLQueryDB2ParserManager extends SQLQueryParserManager {

	private static SQLQueryDB2ParserManager instance;

	public static synchronized SQLQueryParserManager getInstance() {
		if (instance == null)
			instance = new SQLQueryDB2ParserManager();
		return instance;
	}
}
