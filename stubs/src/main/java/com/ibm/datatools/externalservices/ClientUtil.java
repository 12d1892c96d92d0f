/*
 * Stand-in (stubs/) for the maker's client-location helper, which is not served. The DB2 JDBC
 * driver's jars are those of the stand-in driver: the jar (or folder) this class was loaded from.
 */
package com.ibm.datatools.externalservices;

import java.io.File;

public class ClientUtil {

	public static String getDB2UniversalDriverClientJarsPath() {
		try {
			return new File(ClientUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}
}
