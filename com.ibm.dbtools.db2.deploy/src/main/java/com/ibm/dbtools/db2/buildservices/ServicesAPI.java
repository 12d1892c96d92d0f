package com.ibm.dbtools.db2.buildservices;

import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;

import java.sql.Connection;

/**
 * Entry to the build services: a routine's services, the shared JDBC connection of a connection
 * of the model, and where the DB2 client is installed.
 */
public class ServicesAPI {
	/**
	 * Null until setDB2Home is called; one value for all callers in the JVM.
	 */
	private static String db2Home;

	public static IRoutineServices getServices(RLRoutine routine) {
		// Each call returns a new Services object.
		return new Services(routine);
	}

	/** The shared connection (held; give it back with ConService.releaseConnection). */
	public static Connection getJDBCConnection(RLDBConnection connection) throws Exception {
		return ConService.holdSharedConnection(connection);
	}

	public static String getDB2Home() {
		return db2Home;
	}

	public static void setDB2Home(String home) {
		db2Home = home;
	}
}
