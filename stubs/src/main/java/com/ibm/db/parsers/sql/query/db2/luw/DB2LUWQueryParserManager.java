/*
 * Stand-in (stubs/) for the maker's DB2 LUW query parser manager, which is not served. Queries are
 * parsed by DTP's served SQL query parser, as by the DB2 query parser manager stand-in it extends.
 */
package com.ibm.db.parsers.sql.query.db2.luw;

import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;

import com.ibm.db.parsers.sql.query.db2.SQLQueryDB2ParserManager;

public class DB2LUWQueryParserManager extends SQLQueryDB2ParserManager {

	private static DB2LUWQueryParserManager instance;

	public static synchronized SQLQueryParserManager getInstance() {
		if (instance == null)
			instance = new DB2LUWQueryParserManager();
		return instance;
	}
}
