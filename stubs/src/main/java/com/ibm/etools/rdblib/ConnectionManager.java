package com.ibm.etools.rdblib;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/*
 * Stand-in (stubs/) for the connection manager of the old workbench's database library
 * (com.ibm.etools.rdblib), which is not served: connects through the driver last loaded.
 */
public class ConnectionManager {
	private final Driver driver;

	ConnectionManager(Driver driver) {
		this.driver = driver;
	}

	public Connection getConnection(String url, String user, String password) throws SQLException {
		Properties p = new Properties();
		if (user != null && user.length() > 0) {
			p.setProperty("user", user); //$NON-NLS-1$
			p.setProperty("password", password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Connection c = driver == null ? null : driver.connect(url, p);
		if (c == null)
			throw new SQLException("No suitable driver for " + url, "08001"); //$NON-NLS-1$ //$NON-NLS-2$
		return c;
	}
}
