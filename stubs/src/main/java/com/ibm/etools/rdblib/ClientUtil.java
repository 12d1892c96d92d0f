package com.ibm.etools.rdblib;

import java.io.File;

/*
 * Stand-in (stubs/) for the DB2 client helpers of the old workbench's database library
 * (com.ibm.etools.rdblib), which is not served: where the DB2 client is installed.
 */
public class ClientUtil {

	/** The DB2 install folder: DB2PATH if set, else the folder above a db2 program on the PATH,
	 *  else empty when no DB2 client is installed. */
	public static String getDB2Path() {
		String db2path = System.getenv("DB2PATH"); //$NON-NLS-1$
		if (db2path != null && db2path.length() > 0)
			return db2path;
		String path = System.getenv("PATH"); //$NON-NLS-1$
		if (path != null)
			for (String dir : path.split(File.pathSeparator))
				if (new File(dir, "db2").isFile() || new File(dir, "db2.exe").isFile()) //$NON-NLS-1$ //$NON-NLS-2$
					return new File(dir).getAbsoluteFile().getParent();
		return ""; //$NON-NLS-1$
	}
}
