/*
 * Stand-in (stubs/) for the maker's DB2 for z/OS model helper, which is not served. The version
 * of a database is the number at the head of its version text (for example "V9 (New-Function
 * Mode)" gives 9).
 */
package com.ibm.datatools.db2.zseries.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class ZSeriesUtil {

	private static final Pattern NUMBER = Pattern.compile("(\\d+(?:\\.\\d+)?)"); //$NON-NLS-1$

	public static float getDatabaseVersion(Database database) {
		String version = database == null ? null : database.getVersion();
		Matcher m = NUMBER.matcher(version == null ? "" : version); //$NON-NLS-1$
		return m.find() ? Float.parseFloat(m.group(1)) : 0;
	}
}
