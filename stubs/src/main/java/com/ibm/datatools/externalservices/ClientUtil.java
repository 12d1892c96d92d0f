/*
 * Stand-in (stubs/) for the maker's client-location helper, which is not served. The DB2 JDBC
 * driver's jars are those of the stand-in driver: the jar (or folder) of the stand-ins and the
 * H2 jar it hands on to, in a driver jar list (";" between entries).
 */
package com.ibm.datatools.externalservices;

import java.io.File;

public class ClientUtil {

	public static String getDB2UniversalDriverClientJarsPath() {
		return location(com.ibm.db2.jcc.DB2Driver.class) + ';' + location(org.h2.Driver.class);
	}

	private static String location(Class<?> c) {
		try {
			return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}
}
