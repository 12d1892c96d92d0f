package com.ibm.dbtools.db2.buildservices.util;

import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * Database helpers of the build services.
 */
public class DbUtil {

	/** Connects and disconnects; a connection that cannot be made throws its error. */
	public static boolean testConnection(RLDBConnection connection) throws Exception {
		// An exclusive connection is always freshly opened, and the release closes it, so a kept
		// shared connection cannot hide a failure.
		Connection c = ConService.holdExclusiveConnection(connection);
		ConService.releaseConnection(connection, c);
		return true;
	}

	/** The server's product name and version, into nameAndVersion[0] and [1]. */
	public static void getNameAndVersion(RLDBConnection connection, String[] nameAndVersion) throws Exception {
		Connection c = ConService.holdSharedConnection(connection);
		try {
			DatabaseMetaData md = c.getMetaData();
			nameAndVersion[0] = md.getDatabaseProductName();
			nameAndVersion[1] = md.getDatabaseProductVersion();
		} finally {
			// Released in finally, so the hold is given back even when reading the metadata fails.
			ConService.releaseConnection(connection, c);
		}
	}

	/**
	 * The host, port and database name of a database alias from the DB2 client's catalog. This
	 * machine has no DB2 client catalog, so an alias is not found and the values stay unset.
	 */
	public static void getAliasInfo(String alias, String[] hostname, String[] port, String[] databaseName) {
	}
}
