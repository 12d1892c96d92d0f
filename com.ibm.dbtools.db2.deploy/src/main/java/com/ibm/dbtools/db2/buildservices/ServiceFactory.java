/*
 * Wraps the given JDBC connection in a DatabaseService, which looks routines and jars up in the
 * server's catalog.
 */
package com.ibm.dbtools.db2.buildservices;

import com.ibm.dbtools.db2.buildservices.db.util.DatabaseService;
import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;

/**
 * Makes the build services' helpers.
 */
public class ServiceFactory {

	public static DatabaseService createDatabaseService(RLDBConnection connection, Connection jdbcConnection) {
		return new DatabaseService(jdbcConnection);
	}
}
