/*
 * Stand-in (stubs/) for the DB2 JDBC driver (type 4), which is not served, and for the DB2
 * server it talks to. It accepts jdbc:db2://host:port/database (and the local form
 * jdbc:db2:database) and hands the connection to an H2 database in DB2 mode; this machine stands
 * in for every host and port. Each database name
 * is one H2 database in the folder set by the system property "db2.standin.dir" (default: the
 * folder "db2standin" under the user's home); a database that is not there is not found, as on
 * DB2. On connecting, the user's schema is made the current schema (as DB2 does), and the SYSIBM
 * and SYSCAT catalog views that Back end reads are made from H2's own catalog, with only the
 * columns it reads (H2's INFORMATION_SCHEMA and PUBLIC schema left out). DB2's SET INTEGRITY sets
 * H2's referential integrity of the table; FLUSH PACKAGE CACHE DYNAMIC has no cache to flush.
 * ALTER TABLE's DROP FOREIGN KEY, UNIQUE or CHECK runs as H2's DROP CONSTRAINT, several
 * alterations in one ALTER TABLE run one after another, and RENAME TABLE runs as H2's rename.
 */
package com.ibm.db2.jcc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements Driver {

	private static final Pattern URL = Pattern.compile("jdbc:db2:(?://([^:/]+|\\[[^\\]]+\\])(?::(\\d+))?/)?([A-Za-z0-9_@#$]+)(?:[:;].*)?"); //$NON-NLS-1$

	/** The catalog views, made from H2's INFORMATION_SCHEMA. */
	private static final String[] CATALOG = {
		"CREATE SCHEMA IF NOT EXISTS SYSIBM", //$NON-NLS-1$
		"CREATE SCHEMA IF NOT EXISTS SYSCAT", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSIBM.SYSTABLES (CREATOR, NAME) AS SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSIBM.SYSROUTINES (ROUTINENAME, ROUTINESCHEMA, DEFINER, SPECIFICNAME, QUALIFIER) AS " //$NON-NLS-1$
				+ "SELECT ROUTINE_NAME, ROUTINE_SCHEMA, CAST(NULL AS VARCHAR(128)), SPECIFIC_NAME, ROUTINE_SCHEMA FROM INFORMATION_SCHEMA.ROUTINES", //$NON-NLS-1$
		// H2 has no federated servers: these catalogs are empty.
		"CREATE OR REPLACE VIEW SYSIBM.SYSSERVERS (SERVERNAME, SERVERTYPE, SERVERVERSION, WRAPNAME, REMARKS) AS " //$NON-NLS-1$
				+ "SELECT CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(18)), CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(254)) FROM (VALUES 0) WHERE FALSE", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSIBM.SYSSERVEROPTIONS (WRAPNAME, SERVERNAME, SERVERTYPE, SERVERVERSION, OPTION, SETTING) AS " //$NON-NLS-1$
				+ "SELECT CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(30)), CAST(NULL AS VARCHAR(18)), CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(2048)) FROM (VALUES 0) WHERE FALSE", //$NON-NLS-1$
		// H2 has no packages (bound static SQL): these catalogs are empty.
		"CREATE OR REPLACE VIEW SYSCAT.PACKAGES (PKGSCHEMA, PKGNAME) AS SELECT CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)) FROM (VALUES 0) WHERE FALSE", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.PACKAGEDEP (PKGSCHEMA, PKGNAME, BTYPE, BSCHEMA, BNAME) AS " //$NON-NLS-1$
				+ "SELECT CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)), CAST(NULL AS CHAR(1)), CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)) FROM (VALUES 0) WHERE FALSE", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.INDEXES (INDSCHEMA, INDNAME, TABSCHEMA, TABNAME, USER_DEFINED, INDEXTYPE, REMARKS, UNIQUERULE, PCTFREE, SYSTEM_REQUIRED) AS " //$NON-NLS-1$
				+ "SELECT INDEX_SCHEMA, INDEX_NAME, TABLE_SCHEMA, TABLE_NAME, CASE WHEN IS_GENERATED THEN 0 ELSE 1 END, 'REG', REMARKS, " //$NON-NLS-1$
				+ "CASE INDEX_TYPE_NAME WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE INDEX' THEN 'U' ELSE 'D' END, -1, CASE WHEN IS_GENERATED THEN 1 ELSE 0 END " //$NON-NLS-1$
				+ "FROM INFORMATION_SCHEMA.INDEXES", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.INDEXCOLUSE (INDSCHEMA, INDNAME, COLNAME, COLSEQ, COLORDER) AS " //$NON-NLS-1$
				+ "SELECT INDEX_SCHEMA, INDEX_NAME, COLUMN_NAME, ORDINAL_POSITION, CASE ORDERING_SPECIFICATION WHEN 'DESC' THEN 'D' ELSE 'A' END " //$NON-NLS-1$
				+ "FROM INFORMATION_SCHEMA.INDEX_COLUMNS", //$NON-NLS-1$
		// H2's own catalog is no schema of the database (the DB2 catalog views stand for it, and leave out its tables),
		// nor is the PUBLIC schema that H2 makes in every database
		"CREATE OR REPLACE VIEW SYSCAT.SCHEMATA (SCHEMANAME, REMARKS, OWNER) AS SELECT SCHEMA_NAME, REMARKS, SCHEMA_OWNER FROM INFORMATION_SCHEMA.SCHEMATA " //$NON-NLS-1$
				+ "WHERE SCHEMA_NAME NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')", //$NON-NLS-1$
		// one table space, one partition, no data capture or compression; a table whose constraints H2 does
		// not enforce (its referential integrity set off) is in set integrity pending state
		"CREATE OR REPLACE VIEW SYSCAT.TABLES (TABSCHEMA, TABNAME, TYPE, REMARKS, PARTITION_MODE, TBSPACE, INDEX_TBSPACE, LONG_TBSPACE, DATACAPTURE, COMPRESSION, STATUS) AS " //$NON-NLS-1$
				+ "SELECT TABLE_SCHEMA, TABLE_NAME, CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' WHEN 'BASE TABLE' THEN 'T' ELSE 'G' END, REMARKS, ' ', " //$NON-NLS-1$
				+ "'USERSPACE1', CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)), 'N', 'N', " //$NON-NLS-1$
				+ "CASE WHEN EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA " //$NON-NLS-1$
				+ "AND C.TABLE_NAME = T.TABLE_NAME AND C.ENFORCED = 'NO') THEN 'C' ELSE 'N' END FROM INFORMATION_SCHEMA.TABLES T WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'", //$NON-NLS-1$
		// H2's type names as DB2 names them; character types in code page 1208 (0 would be FOR BIT DATA)
		"CREATE OR REPLACE VIEW SYSCAT.COLUMNS (TABSCHEMA, TABNAME, COLNAME, COLNO, REMARKS, GENERATED, IDENTITY, NULLS, TYPESCHEMA, TYPENAME, " //$NON-NLS-1$
				+ "LENGTH, SCALE, CODEPAGE, DEFAULT, TARGET_TYPESCHEMA, TARGET_TYPENAME, LOGGED, COMPACT, ROWCHANGETIMESTAMP, TEXT) AS " //$NON-NLS-1$
				+ "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION - 1, REMARKS, " //$NON-NLS-1$
				+ "CASE WHEN IS_IDENTITY = 'YES' THEN SUBSTRING(IDENTITY_GENERATION, 1, 1) WHEN IS_GENERATED = 'ALWAYS' THEN 'A' ELSE ' ' END, " //$NON-NLS-1$
				+ "CASE IS_IDENTITY WHEN 'YES' THEN 'Y' ELSE 'N' END, CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END, 'SYSIBM', " //$NON-NLS-1$
				+ "CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' " //$NON-NLS-1$
				+ "WHEN 'DOUBLE PRECISION' THEN 'DOUBLE' WHEN 'NUMERIC' THEN 'DECIMAL' ELSE DATA_TYPE END, " //$NON-NLS-1$
				+ "LEAST(COALESCE(CHARACTER_MAXIMUM_LENGTH, CASE WHEN DATA_TYPE IN ('DECIMAL', 'NUMERIC') THEN NUMERIC_PRECISION ELSE 0 END), 2147483647), COALESCE(NUMERIC_SCALE, 0), " //$NON-NLS-1$
				+ "CASE WHEN DATA_TYPE LIKE 'CHARACTER%' THEN 1208 ELSE 0 END, COLUMN_DEFAULT, CAST(NULL AS VARCHAR(128)), CAST(NULL AS VARCHAR(128)), " //$NON-NLS-1$
				+ "' ', ' ', 'N', GENERATION_EXPRESSION FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.TABCONST (CONSTNAME, TABSCHEMA, TABNAME, TYPE, REMARKS, ENFORCED) AS " //$NON-NLS-1$
				+ "SELECT CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME, CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' " //$NON-NLS-1$
				+ "WHEN 'FOREIGN KEY' THEN 'F' ELSE 'K' END, REMARKS, 'Y' FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.CHECKS (CONSTNAME, TABSCHEMA, TABNAME, TYPE, TEXT) AS " //$NON-NLS-1$
				+ "SELECT C.CONSTRAINT_NAME, T.TABLE_SCHEMA, T.TABLE_NAME, 'C', C.CHECK_CLAUSE FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS C " //$NON-NLS-1$
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS T ON T.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = C.CONSTRAINT_NAME", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.KEYCOLUSE (CONSTNAME, TABSCHEMA, TABNAME, COLNAME, COLSEQ) AS " //$NON-NLS-1$
				+ "SELECT CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.REFERENCES (CONSTNAME, TABSCHEMA, TABNAME, REFKEYNAME, REFTABSCHEMA, REFTABNAME, DELETERULE, UPDATERULE) AS " //$NON-NLS-1$
				+ "SELECT R.CONSTRAINT_NAME, T.TABLE_SCHEMA, T.TABLE_NAME, R.UNIQUE_CONSTRAINT_NAME, U.TABLE_SCHEMA, U.TABLE_NAME, " //$NON-NLS-1$
				+ "CASE R.DELETE_RULE WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' WHEN 'RESTRICT' THEN 'R' ELSE 'A' END, " //$NON-NLS-1$
				+ "CASE R.UPDATE_RULE WHEN 'RESTRICT' THEN 'R' ELSE 'A' END FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R " //$NON-NLS-1$
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS T ON T.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = R.CONSTRAINT_NAME " //$NON-NLS-1$
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS U ON U.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND U.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME", //$NON-NLS-1$
		// A view's text is its CREATE VIEW statement, as DB2 keeps it; it depends on the tables and views its
		// definition names (H2 writes them quoted and qualified).
		"CREATE OR REPLACE VIEW SYSCAT.VIEWS (VIEWSCHEMA, VIEWNAME, SEQNO, VIEWCHECK, READONLY, VALID, TEXT) AS " //$NON-NLS-1$
				+ "SELECT TABLE_SCHEMA, TABLE_NAME, 1, CASE CHECK_OPTION WHEN 'NONE' THEN 'N' WHEN 'LOCAL' THEN 'L' ELSE 'C' END, " //$NON-NLS-1$
				+ "CASE IS_UPDATABLE WHEN 'YES' THEN 'N' ELSE 'Y' END, CASE STATUS WHEN 'VALID' THEN 'Y' ELSE 'X' END, " //$NON-NLS-1$
				+ "'CREATE VIEW \"' || TABLE_SCHEMA || '\".\"' || TABLE_NAME || '\" AS ' || VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.TABDEP (TABSCHEMA, TABNAME, DTYPE, BSCHEMA, BNAME, BTYPE) AS " //$NON-NLS-1$
				+ "SELECT V.TABLE_SCHEMA, V.TABLE_NAME, 'V', T.TABLE_SCHEMA, T.TABLE_NAME, CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END " //$NON-NLS-1$
				+ "FROM INFORMATION_SCHEMA.VIEWS V JOIN INFORMATION_SCHEMA.TABLES T " //$NON-NLS-1$
				+ "ON V.VIEW_DEFINITION LIKE '%\"' || T.TABLE_SCHEMA || '\".\"' || T.TABLE_NAME || '\"%'", //$NON-NLS-1$
		// H2's triggers call a Java class: their text says so. H2 keeps no trigger invalid.
		"CREATE OR REPLACE VIEW SYSCAT.TRIGGERS (TRIGSCHEMA, TRIGNAME, TABSCHEMA, TABNAME, TRIGTIME, TRIGEVENT, GRANULARITY, TEXT, REMARKS, VALID) AS " //$NON-NLS-1$
				+ "SELECT TRIGGER_SCHEMA, TRIGGER_NAME, EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, SUBSTRING(ACTION_TIMING, 1, 1), " //$NON-NLS-1$
				+ "SUBSTRING(EVENT_MANIPULATION, 1, 1), SUBSTRING(ACTION_ORIENTATION, 1, 1), 'CREATE TRIGGER \"' || TRIGGER_SCHEMA || '\".\"' " //$NON-NLS-1$
				+ "|| TRIGGER_NAME || '\" ' || ACTION_TIMING || ' ' || EVENT_MANIPULATION || ' ON \"' || EVENT_OBJECT_SCHEMA || '\".\"' " //$NON-NLS-1$
				+ "|| EVENT_OBJECT_TABLE || '\" FOR EACH ' || ACTION_ORIENTATION || ' CALL ''' || JAVA_CLASS || '''', REMARKS, 'Y' FROM INFORMATION_SCHEMA.TRIGGERS", //$NON-NLS-1$
		// Routines with a DB2 body, which H2 cannot run, are kept here as DB2 keeps their text. H2 keeps no
		// routine invalid.
		"CREATE TABLE IF NOT EXISTS SYSIBM.SYSKEPTROUTINES (ROUTINESCHEMA VARCHAR(128), ROUTINENAME VARCHAR(128), " //$NON-NLS-1$
				+ "SPECIFICNAME VARCHAR(128), ROUTINETYPE CHAR(1), LANGUAGE VARCHAR(8), TEXT CLOB)", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.ROUTINES (ROUTINESCHEMA, ROUTINENAME, SPECIFICNAME, ROUTINETYPE, LANGUAGE, TEXT, VALID) AS " //$NON-NLS-1$
				+ "SELECT ROUTINESCHEMA, ROUTINENAME, SPECIFICNAME, ROUTINETYPE, LANGUAGE, TEXT, 'Y' FROM SYSIBM.SYSKEPTROUTINES UNION ALL " //$NON-NLS-1$
				+ "SELECT ROUTINE_SCHEMA, ROUTINE_NAME, SPECIFIC_NAME, CASE ROUTINE_TYPE WHEN 'PROCEDURE' THEN 'P' ELSE 'F' END, " //$NON-NLS-1$
				+ "'JAVA', ROUTINE_DEFINITION, 'Y' FROM INFORMATION_SCHEMA.ROUTINES", //$NON-NLS-1$
		"CREATE OR REPLACE VIEW SYSCAT.COLIDENTATTRIBUTES (TABSCHEMA, TABNAME, COLNAME, START, INCREMENT, NEXTCACHEFIRSTVALUE) AS " //$NON-NLS-1$
				+ "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, IDENTITY_START, IDENTITY_INCREMENT, IDENTITY_BASE FROM INFORMATION_SCHEMA.COLUMNS WHERE IS_IDENTITY = 'YES'", //$NON-NLS-1$
	};

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The folder that holds the stand-in's databases. */
	public static File getDatabaseFolder() {
		String dir = System.getProperty("db2.standin.dir"); //$NON-NLS-1$
		return dir != null ? new File(dir) : new File(System.getProperty("user.home"), "db2standin"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The H2 URL of a database of the stand-in (DEFAULT and REFERENCES are catalog names, as on DB2). */
	public static String h2Url(String database) {
		return "jdbc:h2:" + new File(getDatabaseFolder(), database.toUpperCase()).getAbsolutePath() //$NON-NLS-1$
				+ ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE;NON_KEYWORDS=DEFAULT,REFERENCES"; //$NON-NLS-1$
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Matcher m = URL.matcher(url);
		if (!m.matches())
			throw new SQLException("Invalid database URL syntax: " + url, "42815", -4461); //$NON-NLS-1$ //$NON-NLS-2$
		String database = m.group(3);
		Properties props = new Properties();
		if (info != null)
			props.putAll(info);
		props.setProperty("IFEXISTS", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$
		Connection con;
		try {
			con = new org.h2.Driver().connect(h2Url(database), props);
		} catch (SQLException e) {
			if (e.getErrorCode() == org.h2.api.ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1) // database not found
				throw new SQLException("SQL1013N  The database alias name or database name \"" + database.toUpperCase() //$NON-NLS-1$
						+ "\" could not be found.  SQLSTATE=42705", "42705", -1013, e); //$NON-NLS-1$ //$NON-NLS-2$
			// Other H2 errors, here and from statements, keep H2's error codes and messages rather
			// than the SQLCODEs the real driver gives.
			throw e;
		}
		try (Statement s = con.createStatement()) {
			for (String sql : CATALOG)
				s.execute(sql);
			String user = props.getProperty("user"); //$NON-NLS-1$
			// The user's schema is created on connecting, so SYSCAT.SCHEMATA lists it even while
			// it is empty; DB2 sets the current schema to the user without creating it.
			if (user != null && user.length() > 0) {
				String schema = "\"" + user.toUpperCase().replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				s.execute("CREATE SCHEMA IF NOT EXISTS " + schema); //$NON-NLS-1$
				s.execute("SET SCHEMA " + schema); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			con.close();
			throw e;
		}
		return db2(con);
	}

	private static final Pattern CREATE_ROUTINE = Pattern.compile(
			"(?is)\\s*CREATE\\s+(PROCEDURE|FUNCTION)\\s+(\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(\"[^\"]+\"|[\\w$#@]+))?.*"); //$NON-NLS-1$
	private static final Pattern DROP_ROUTINE = Pattern.compile(
			"(?is)\\s*DROP\\s+(SPECIFIC\\s+)?(PROCEDURE|FUNCTION)\\s+(\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(\"[^\"]+\"|[\\w$#@]+))?\\s*(?:\\(.*\\))?\\s*"); //$NON-NLS-1$
	/** SET INTEGRITY of a table: OFF, IMMEDIATE CHECKED or ALL IMMEDIATE UNCHECKED (H2's referential integrity of the table). */
	private static final Pattern SET_INTEGRITY = Pattern.compile(
			"(?is)\\s*SET\\s+INTEGRITY\\s+FOR\\s+((?:\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#@]+))?)\\s+(?:(OFF(?:\\s+CASCADE\\s+DEFERRED)?)|(?:ALL\\s+)?IMMEDIATE\\s+(UN)?CHECKED)\\s*"); //$NON-NLS-1$
	/** A table's name, maybe qualified. */
	private static final String TABLE = "(?:\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#@]+))?"; //$NON-NLS-1$
	/** ALTER TABLE and its alterations, which H2 takes one statement each (DB2 takes several in one). */
	private static final Pattern ALTER_TABLE = Pattern.compile("(?is)(\\s*ALTER\\s+TABLE\\s+" + TABLE + "\\s+)(.*)"); //$NON-NLS-1$ //$NON-NLS-2$
	/** Where the next alteration (ADD or ALTER) begins, outside string constants. */
	private static final String NEXT_ALTERATION = "\\s+(?=(?i:ADD|ALTER)\\s)(?=(?:[^']*'[^']*')*[^']*$)"; //$NON-NLS-1$
	/** DB2's DROP FOREIGN KEY, UNIQUE or CHECK of a constraint (H2's DROP CONSTRAINT). */
	private static final Pattern DROP_CONSTRAINT = Pattern.compile("(?is)^DROP\\s+(?:FOREIGN\\s+KEY|UNIQUE|CHECK)(\\s+(?:\"[^\"]+\"|[\\w$#@]+)\\s*)$"); //$NON-NLS-1$
	/** DB2's RENAME TABLE (H2's ALTER TABLE ... RENAME TO). */
	private static final Pattern RENAME_TABLE = Pattern.compile("(?is)\\s*RENAME\\s+TABLE\\s+(" + TABLE + ")\\s+TO\\s+(\"[^\"]+\"|[\\w$#@]+)\\s*"); //$NON-NLS-1$ //$NON-NLS-2$
	/** The stand-in keeps no cache of dynamic statements to flush. */
	private static final Pattern FLUSH_PACKAGE_CACHE = Pattern.compile("(?is)\\s*FLUSH\\s+PACKAGE\\s+CACHE\\s+DYNAMIC\\s*"); //$NON-NLS-1$
	private static final Pattern LANGUAGE = Pattern.compile("(?is).*?\\bLANGUAGE\\s+(\\w+).*"); //$NON-NLS-1$
	private static final Pattern SPECIFIC = Pattern.compile("(?is).*?\\bSPECIFIC\\s+(\"[^\"]+\"|[\\w$#@]+).*"); //$NON-NLS-1$
	private static int specificCount;

	/** The connection as DB2 shows it: DB2's product name and version, and routine DDL kept. */
	private static Connection db2(final Connection con) {
		// Only getMetaData and createStatement are changed. The statement's getConnection and this
		// connection's prepared statements reach H2 directly, so DB2 SQL that this stub rewrites
		// reaches H2 as written there, whereas a DB2 server takes it from any statement.
		return (Connection) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
				Object result = call(con, method, args);
				if (method.getName().equals("getMetaData")) //$NON-NLS-1$
					return metaData((DatabaseMetaData) result);
				if (method.getName().equals("createStatement")) //$NON-NLS-1$
					return statement(con, (Statement) result);
				return result;
			}
		});
	}

	private static DatabaseMetaData metaData(final DatabaseMetaData md) {
		return (DatabaseMetaData) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] { DatabaseMetaData.class }, new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
				// These names are fixed for every database, whereas the real driver reports those
				// of the server it is connected to.
				if (method.getName().equals("getDatabaseProductName")) //$NON-NLS-1$
					return "DB2/LINUXX8664"; //$NON-NLS-1$
				if (method.getName().equals("getDatabaseProductVersion")) //$NON-NLS-1$
					return "SQL09070"; //$NON-NLS-1$
				return call(md, method, args);
			}
		});
	}

	private static Statement statement(final Connection con, final Statement st) {
		return (Statement) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] { Statement.class }, new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
				// Only a single-string execute or executeUpdate is rewritten; executeQuery,
				// addBatch and the forms with generated-key arguments pass the text to H2
				// unchanged.
				if ((method.getName().equals("execute") || method.getName().equals("executeUpdate")) && args != null //$NON-NLS-1$ //$NON-NLS-2$
						&& args.length == 1 && args[0] instanceof String) {
					// A kept routine is stored as text and never compiled, so errors in its body
					// go unreported, whereas DB2 compiles an SQL routine when it is created.
					if (routineDdl(con, (String) args[0]) || FLUSH_PACKAGE_CACHE.matcher((String) args[0]).matches())
						return method.getReturnType() == boolean.class ? (Object) Boolean.FALSE : (Object) Integer.valueOf(0);
					Matcher m = SET_INTEGRITY.matcher((String) args[0]);
					if (m.matches())
						args[0] = "ALTER TABLE " + m.group(1) + " SET REFERENTIAL_INTEGRITY " //$NON-NLS-1$ //$NON-NLS-2$
								+ (m.group(2) != null ? "FALSE" : m.group(3) != null ? "TRUE NOCHECK" : "TRUE CHECK"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					m = RENAME_TABLE.matcher((String) args[0]);
					if (m.matches())
						args[0] = "ALTER TABLE " + m.group(1) + " RENAME TO " + m.group(2); //$NON-NLS-1$ //$NON-NLS-2$
					m = ALTER_TABLE.matcher((String) args[0]);
					if (m.matches()) {
						String[] alterations = m.group(2).split(NEXT_ALTERATION);
						for (int i = 0; i < alterations.length; i++) {
							if (i > 0)
								st.execute((String) args[0]);
							args[0] = m.group(1) + DROP_CONSTRAINT.matcher(alterations[i]).replaceFirst("DROP CONSTRAINT$1"); //$NON-NLS-1$
						}
					}
				}
				return call(st, method, args);
			}
		});
	}

	/** Keeps a CREATE PROCEDURE/FUNCTION or removes a kept routine for DROP; false for other SQL. */
	private static boolean routineDdl(Connection con, String sql) throws SQLException {
		Matcher c = CREATE_ROUTINE.matcher(sql);
		if (c.matches()) {
			String schema = c.group(3) == null ? con.getSchema() : name(c.group(2));
			String name = name(c.group(3) == null ? c.group(2) : c.group(3));
			String type = c.group(1).toUpperCase().startsWith("P") ? "P" : "F"; //$NON-NLS-1$ //$NON-NLS-2$
			// Any kept routine of the same schema, name and type counts as a clash, whatever its
			// parameters, whereas DB2 raises SQL0454N only for a matching signature and allows
			// overloaded names.
			if (kept(con, "ROUTINENAME", schema, name, type) != null) //$NON-NLS-1$
				throw new SQLException("SQL0454N  The signature provided in the definition for routine \"" + schema + "." + name //$NON-NLS-1$ //$NON-NLS-2$
						+ "\" matches the signature of some other routine that already exists in the schema.  SQLSTATE=42723", "42723", -454); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher l = LANGUAGE.matcher(sql), sp = SPECIFIC.matcher(sql);
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO SYSIBM.SYSKEPTROUTINES VALUES (?, ?, ?, ?, ?, ?)")) { //$NON-NLS-1$
				ps.setString(1, schema);
				ps.setString(2, name);
				ps.setString(3, sp.matches() ? name(sp.group(1)) : "SQL" + System.currentTimeMillis() + (++specificCount)); //$NON-NLS-1$
				ps.setString(4, type);
				ps.setString(5, l.matches() ? l.group(1).toUpperCase() : "SQL"); //$NON-NLS-1$
				ps.setString(6, sql.trim());
				ps.executeUpdate();
			}
			return true;
		}
		Matcher d = DROP_ROUTINE.matcher(sql);
		if (d.matches()) {
			String schema = d.group(4) == null ? con.getSchema() : name(d.group(3));
			String name = name(d.group(4) == null ? d.group(3) : d.group(4));
			String type = d.group(2).toUpperCase().startsWith("P") ? "P" : "F"; //$NON-NLS-1$ //$NON-NLS-2$
			String column = d.group(1) != null ? "SPECIFICNAME" : "ROUTINENAME"; //$NON-NLS-1$ //$NON-NLS-2$
			if (kept(con, column, schema, name, type) == null)
				return false;
			try (PreparedStatement ps = con.prepareStatement("DELETE FROM SYSIBM.SYSKEPTROUTINES WHERE ROUTINESCHEMA = ? AND " + column //$NON-NLS-1$
					+ " = ? AND ROUTINETYPE = ?")) { //$NON-NLS-1$
				ps.setString(1, schema);
				ps.setString(2, name);
				ps.setString(3, type);
				ps.executeUpdate();
			}
			return true;
		}
		return false;
	}

	private static String kept(Connection con, String column, String schema, String name, String type) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("SELECT SPECIFICNAME FROM SYSIBM.SYSKEPTROUTINES WHERE ROUTINESCHEMA = ? AND " //$NON-NLS-1$
				+ column + " = ? AND ROUTINETYPE = ?")) { //$NON-NLS-1$
			ps.setString(1, schema);
			ps.setString(2, name);
			ps.setString(3, type);
			java.sql.ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String name(String n) {
		return n.startsWith("\"") ? n.substring(1, n.length() - 1).replace("\"\"", "\"") : n.toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static Object call(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:db2:"); //$NON-NLS-1$
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 4;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
