package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

/**
 * The words of DB2 SQL that the change command viewer highlights and proposes: reserved words,
 * data types and constants (special registers and functions). All are upper case.
 */
public interface SQLKeyword {

	/**
	 * SQLSourceScanner adds these first, then the types, then the constants; a word in several
	 * lists would take the token of the last one.
	 */
	String[] reservedwords = { "ADD", "AFTER", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "ATOMIC", "BEFORE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"BEGIN", "BETWEEN", "BUFFERPOOL", "BY", "CALL", "CASCADE", "CASE", "CATALOG", "CHECK", "COLUMN", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"COMMENT", "COMMIT", "CONNECT", "CONSTRAINT", "CREATE", "CURRENT", "DATABASE", "DEFAULT", "DELETE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"DESC", "DISCONNECT", "DISTINCT", "DROP", "EACH", "ELSE", "END", "EXISTS", "FOR", "FOREIGN", "FROM", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"FUNCTION", "GENERATED", "GRANT", "GROUP", "HAVING", "IDENTITY", "IN", "INDEX", "INSERT", "INTO", "IS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"JOIN", "KEY", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "PACKAGE", "PRIMARY", "PROCEDURE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"REFERENCES", "RENAME", "RESTRICT", "REVOKE", "ROLLBACK", "SCHEMA", "SELECT", "SEQUENCE", "SET", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"TABLE", "TABLESPACE", "TERMINATE", "THEN", "TO", "TRIGGER", "UNCATALOG", "UNION", "UNIQUE", "UPDATE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"USER", "VALUES", "VIEW", "WHEN", "WHERE", "WITH" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * The source scanner matches whole words, so "INTEGER" is not taken as "INT" followed by
	 * "EGER".
	 */
	String[] types = { "BIGINT", "BLOB", "CHAR", "CHARACTER", "CLOB", "DATE", "DBCLOB", "DECIMAL", "DOUBLE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"GRAPHIC", "INTEGER", "INT", "REAL", "SMALLINT", "TIME", "TIMESTAMP", "VARCHAR", "VARGRAPHIC", "XML" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

	/**
	 * The source scanner counts "_" as part of a word, so "CURRENT_DATE" is matched as one word,
	 * not as "CURRENT" with more text after it.
	 */
	String[] constants = { "AVG", "COALESCE", "COUNT", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"CURRENT_USER", "LENGTH", "LOWER", "MAX", "MIN", "SUBSTR", "SUM", "UPPER" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/** The three lists above, each a String[]. */
	Object[] allWords = { reservedwords, types, constants };
}
