package com.ibm.etools.rdblib;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in (stubs/) for the JDBC driver registry of the old workbench's database library
 * (com.ibm.etools.rdblib), which is not served: loads a driver class from its jar or zip files.
 */
public class AvailableDrivers {
	private Driver driver;

	/** Loads the driver class from the given files (separated by the path separator; files that
	 *  are not there are skipped) or, failing that, from the class path. */
	public void loadDriver(String driverClass, String files) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		if (files != null)
			for (String f : files.split(File.pathSeparator))
				if (new File(f).isFile())
					try {
						urls.add(new File(f).toURI().toURL());
					} catch (MalformedURLException e) {
						// skipped
					}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
		driver = (Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance();
	}

	public ConnectionManager getConnectionManager() {
		return new ConnectionManager(driver);
	}
}
