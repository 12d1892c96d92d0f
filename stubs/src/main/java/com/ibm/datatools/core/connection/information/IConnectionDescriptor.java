/*
 * Stand-in (stubs/) for the maker's connection descriptor type, which is not served: what is
 * known of a data server connection, with or without a DTP connection profile behind it.
 * Only the members Back end calls.
 */
package com.ibm.datatools.core.connection.information;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public interface IConnectionDescriptor {

	IConnectionProfile getConnectionProfile();

	String getHostName();

	String getUserName();

	String getPassword();

	String getInstanceName();

	String getVendor();

	String getVersion();

	String getDatabaseServerOperatingSystem();
}
