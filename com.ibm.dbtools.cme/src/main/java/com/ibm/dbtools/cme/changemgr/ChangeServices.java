/*
 * Keeps one shared ChangeManager and replaces it with a new one whenever a caller asks for a
 * different product or version. It also wraps the connectivity ProfileManager to list connection
 * profiles and the ConnectionInfo objects behind them. getConnectionInfo(PersistenceManager) finds
 * a connection by the persisted database name and fills in its URL, credentials and instance name
 * from the profile's properties. The cached manager is a static field, so all callers share it.
 */
package com.ibm.dbtools.cme.changemgr;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class ChangeServices {

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	// Members
	private static ChangeManager m_changeManager = null;

	/**
	 * Returns the cached manager only when both its product and version equal the arguments;
	 * otherwise a new manager replaces the cache. Switching back and forth between two products
	 * therefore creates a fresh manager, with a fresh provider lookup, each time.
	 */
	public static ChangeManager getChangeManager(String p_product, String p_version) {
		if (m_changeManager == null) {
			m_changeManager = switchChangeManager(p_product, p_version);
		} else if (!m_changeManager.product().equals(p_product) || !m_changeManager.version().equals(p_version)) {
			m_changeManager = switchChangeManager(p_product, p_version);
		}
		return m_changeManager;

	}

	public static ChangeManager getChangeManager() {
		return getChangeManager(CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(), CMEDemoPlugin.getDefault()
				.getDefaultDatabaseVersion());
	}

	private static ChangeManager switchChangeManager(String p_product, String p_version) {
		// A null product or version is reported here, because ChangeManager's extension lookups
		// call equals on these strings.
		Debug.assertion("product cannot be null", p_product != null); //$NON-NLS-1$
		Debug.assertion("version cannot be null", p_version != null); //$NON-NLS-1$

		return new ChangeManager(p_product, p_version);
	}

	public static ConnectionInfo getConnectionInfo(PersistenceManager p_mgr) {
		// No connection whose name matches the persisted database name means no info to fill, so
		// null is returned.
		ConnectionInfo info = getConnectionInfo(p_mgr.getDatabaseName());
		if (info == null) {
			return null;
		}
		// URL, password and user name are read from the profile's property set for the DB2 LUW
		// connection profile type and written into the ConnectionInfo. The instance name from the
		// persistence manager is stored under a separate property key.
		Properties properties = info.getConnectionProfile().getProperties(
				"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile"); //$NON-NLS-1$
		info.setURL(properties.getProperty("org.eclipse.datatools.connectivity.db.URL")); //$NON-NLS-1$
		info.setPassword(properties.getProperty("org.eclipse.datatools.connectivity.db.password")); //$NON-NLS-1$
		info.setUserName(properties.getProperty("org.eclipse.datatools.connectivity.db.username")); //$NON-NLS-1$
		info.getProperties().setProperty("com.ibm.dbtools.cme.db.instance", p_mgr.getInstanceName()); //$NON-NLS-1$
		return info;
	}

	public static ConnectionInfo getConnectionInfo(String p_name) {
		ConnectionInfo[] connectionInfos = getAllNamedConnectionInfo();
		if (connectionInfos != null && connectionInfos.length > 0) {
			int totalConnectonInfo = connectionInfos.length;
			for (int connectionInfoCount = 0; connectionInfoCount < totalConnectonInfo; connectionInfoCount++) {
				ConnectionInfo connectionInfo = connectionInfos[connectionInfoCount];
				// Case-insensitive name match. A null p_name matches nothing, and both an empty
				// profile list and no match give null.
				if (connectionInfo.getName().equalsIgnoreCase(p_name)) {
					return connectionInfo;
				}
			}
			return null;
		}
		return null;
	}

	public static ProfileManager getConnectionManager() {
		return ProfileManager.getInstance();
	}

	public static String[] getAllConnectionProfileNames() {
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		// Collects each profile's name in the order the ProfileManager returns them.
		ArrayList namesList = new ArrayList(profiles.length);
		int totalProfiles = profiles.length;
		for (int profileCount = 0; profileCount < totalProfiles; profileCount++) {
			IConnectionProfile profile = profiles[profileCount];
			String name = profile.getName();
			namesList.add(name);
		}
		String[] names = (String[]) namesList.toArray(new String[namesList.size()]);
		return names;
	}

	public static ConnectionInfo[] getAllNamedConnectionInfo() {
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		ArrayList connectionInfoList = new ArrayList(profiles.length);
		int totalProfiles = profiles.length;
		for (int profileCount = 0; profileCount < totalProfiles; profileCount++) {
			IConnectionProfile profile = profiles[profileCount];
			// Profiles with no managed connection of the ConnectionInfo type, or whose
			// getConnection returns null, add nothing. The contains check drops a ConnectionInfo
			// already collected, compared with equals.
			IManagedConnection managedConnection = profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
			if (managedConnection != null) {
				IConnection iconnection = managedConnection.getConnection();
				if (iconnection != null) {
					ConnectionInfo connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
					if (!connectionInfoList.contains(connectionInfo)) {
						connectionInfoList.add(connectionInfo);
					}
				}
			}
		}
		ConnectionInfo[] connectionInfos = (ConnectionInfo[]) connectionInfoList
				.toArray(new ConnectionInfo[connectionInfoList.size()]);
		return connectionInfos;
	}
}
