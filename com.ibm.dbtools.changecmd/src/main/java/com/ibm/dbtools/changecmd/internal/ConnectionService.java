package com.ibm.dbtools.changecmd.internal;

import java.sql.Connection;
import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * ConnectionService utility. - Deprecated - is here while old code is refactored.
 * No one should call this anymore.
 */
@Deprecated
public class ConnectionService {

  public ConnectionService() {
    super();
  }

  /**
   * Returns the shared java.sql.Connection which may be used for data operations.
   *
   * @param p_profile
   * @return the shared connection, or null if none exists for the profile
   */
  public static Connection getConnection(IConnectionProfile p_profile){
  	Connection result = null;
  	// Connections are matched by profile name, ignoring case; a null profile throws here.
  	ConnectionInfo connInfo = getConnectionInfo(p_profile.getName());
  	if (connInfo!=null) {
  		result = connInfo.getSharedConnection();
  	}
  	return result;
  }

/**
 * ConnectionInfo for a name in the Connection Service
 * @param p_name
 * @return {@link ConnectionInfo}
 */
public static ConnectionInfo getConnectionInfo(String p_name) {
	ConnectionInfo connectionInfos[] = getAllNamedConnectionInfo();
    if (connectionInfos != null && connectionInfos.length > 0) {
    	int totalConnectonInfo = connectionInfos.length;
    	for (int connectionInfoCount = 0; connectionInfoCount < totalConnectonInfo; connectionInfoCount++) {
			ConnectionInfo connectionInfo = connectionInfos[connectionInfoCount];
			// The first case-insensitive name match wins if several connections share a name.
			if (connectionInfo.getName().equalsIgnoreCase(p_name))
				return connectionInfo;
		}
    }
	return null;
}	
  

  /**
   * Retrieve all ConnectionInfo's in the Connection Service.
   * @return ConnectionInfo[] Array of the distinct ConnectionInfo instances of all profiles.
   */
  public static ConnectionInfo[] getAllNamedConnectionInfo() {
	IConnectionProfile profiles[] = ProfileManager.getInstance()
			.getProfiles();
	// Profiles without a managed connection of this type, or with no open connection, are skipped.
	ArrayList connectionInfoList = new ArrayList(profiles.length);
	int totalProfiles = profiles.length;
	for (int profileCount = 0; profileCount < totalProfiles; profileCount++) {
		IConnectionProfile profile = profiles[profileCount];
		IManagedConnection managedConnection = profile
				.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
		if (managedConnection != null) {
			IConnection iconnection = managedConnection.getConnection();
			if (iconnection != null) {		
			ConnectionInfo connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
				// The same ConnectionInfo can back more than one profile, so duplicates are
				// dropped with an equals check.
				if(!connectionInfoList.contains(connectionInfo))
					connectionInfoList.add(connectionInfo);
			}
		}
	}
	// An empty array, never null, is returned when no profile has a connection.
	ConnectionInfo connectionInfos[] = (ConnectionInfo[]) connectionInfoList
			.toArray(new ConnectionInfo[connectionInfoList.size()]);
	return connectionInfos;

  }
}
