/*
 * Stand-in (stubs/) for the DB2 JDBC driver (type 4), which is not served, and for the DB2
 * server it talks to. It accepts jdbc:db2://host:port/database (and the local form
 * jdbc:db2:database) and hands the connection to an H2 database in DB2 mode; this machine stands
 * in for every host and port. Each database name
 * is one H2 database in the folder set by the system property "db2.standin.dir" (default: the
 * folder "db2standin" under the user's home); a database that is not there is not found, as on
 * DB2. On connecting, the user's schema is made the current schema (as DB2 does), and the SYSIBM
 * and SYSCAT catalog views that Back end reads are made from H2's own catalog, with only the
 * columns it reads.
 */
package com.ibm.db2.jcc;

import java.io.File;
import java.sql.Connection;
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
		"CREATE OR REPLACE VIEW SYSIBM.SYSTABLES (CREATOR, NAME) AS SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES", //$NON-NLS-1$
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
		"CREATE OR REPLACE VIEW SYSCAT.INDEXES (INDSCHEMA, INDNAME, TABSCHEMA, TABNAME, USER_DEFINED) AS " //$NON-NLS-1$
				+ "SELECT INDEX_SCHEMA, INDEX_NAME, TABLE_SCHEMA, TABLE_NAME, CASE WHEN IS_GENERATED THEN 0 ELSE 1 END FROM INFORMATION_SCHEMA.INDEXES", //$NON-NLS-1$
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

	/** The H2 URL of a database of the stand-in. */
	public static String h2Url(String database) {
		return "jdbc:h2:" + new File(getDatabaseFolder(), database.toUpperCase()).getAbsolutePath() //$NON-NLS-1$
				+ ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE"; //$NON-NLS-1$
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
			if (e.getErrorCode() == 90146) // database not found
				throw new SQLException("SQL1013N  The database alias name or database name \"" + database.toUpperCase() //$NON-NLS-1$
						+ "\" could not be found.  SQLSTATE=42705", "42705", -1013, e); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
		try (Statement s = con.createStatement()) {
			for (String sql : CATALOG)
				s.execute(sql);
			String user = props.getProperty("user"); //$NON-NLS-1$
			if (user != null && user.length() > 0) {
				String schema = "\"" + user.toUpperCase().replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				s.execute("CREATE SCHEMA IF NOT EXISTS " + schema); //$NON-NLS-1$
				s.execute("SET SCHEMA " + schema); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			con.close();
			throw e;
		}
		return con;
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
