package com.ibm.etools.rdblib;

import com.ibm.etools.rdbschema.RDBConnection;

import java.sql.SQLException;

/*
 * Stand-in (stubs/) for the connection services of the old workbench's database library
 * (com.ibm.etools.rdblib), which is not served: the JDBC driver registry, and the JDBC connection
 * of a connection of the model, which this stand-in only has while the connection is live.
 */
public class RDBConnectionAPI {
	private static final RDBConnectionAPI INSTANCE = new RDBConnectionAPI();
	private final AvailableDrivers drivers = new AvailableDrivers();

	public static RDBConnectionAPI getInstance() {
		return INSTANCE;
	}

	public AvailableDrivers getAvailableDriversSingleton() {
		return drivers;
	}

	public void provideSQLConnection(RDBConnection connection) throws SQLException {
		if (!connection.isLive())
			throw new SQLException("Not connected: " + connection.getName(), "08003"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
