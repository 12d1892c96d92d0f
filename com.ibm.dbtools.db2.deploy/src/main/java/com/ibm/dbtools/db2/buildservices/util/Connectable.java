package com.ibm.dbtools.db2.buildservices.util;

import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;

/**
 * Opens a JDBC connection for a connection of the routine model.
 */
public interface Connectable {

	/**
	 * Whatever this throws reaches the callers of ConService's hold methods.
	 */
	Connection connect(RLDBConnection connection) throws Exception;
}
