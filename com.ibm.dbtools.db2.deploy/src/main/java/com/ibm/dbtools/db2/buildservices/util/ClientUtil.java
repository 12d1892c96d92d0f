package com.ibm.dbtools.db2.buildservices.util;

/**
 * DB2 client helpers of the build services.
 */
public class ClientUtil {

	/** Where the DB2 client is installed (empty when there is none). */
	public static String getDB2Path() {
		// Delegates to the rdblib ClientUtil of the same name.
		return com.ibm.etools.rdblib.ClientUtil.getDB2Path();
	}
}
