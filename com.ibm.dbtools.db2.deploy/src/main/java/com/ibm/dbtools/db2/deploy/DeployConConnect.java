/*
 * Opens a JDBC connection from RLDBConnection settings: it loads the named driver class, registers
 * a new instance with DriverManager, then connects. Errors from class loading, instantiation or
 * the connection go to the caller.
 */
package com.ibm.dbtools.db2.deploy;

import com.ibm.dbtools.db2.buildservices.util.Connectable;
import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DeployConConnect implements Connectable {

	public Connection connect(RLDBConnection dbcon)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException, Exception {
			Connection connection = null;
			String dname = dbcon.getOtherDriver();
			Class driverClass = Class.forName(dname);
			Driver driver = (Driver) driverClass.newInstance();
			DriverManager.registerDriver(driver);
			// With the default user id, only the URL is passed, so no user or password is
			// supplied.
			if (dbcon.isDefaultUserId())
				connection = DriverManager.getConnection(dbcon.getUrl());
			else
				connection = DriverManager.getConnection(dbcon.getUrl(), dbcon.getUserid(), dbcon.getPassword());
			return connection;
	}

}
