package com.ibm.dbtools.cme.util.persistence;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

public class ConnectionInfoHelper {

	/**
	 * Find a <code>ConnectionInfo</code> based on a passed in <code>PersistenceManager</code>.
	 * The logic to find the matching <code>ConnectionInfo</code> is based on database name and 
	 * URL match.
	 * 
	 * @param p_mgr The <code>PersistenceManager</code> to use to find the <code>ConnectionInfo</code>
	 * @return the <code>ConnectionInfo</code>. <code>null</code> is returned if no match is found.
	 */
	public static ConnectionInfo findConnectionInfo(PersistenceManager p_mgr) {
		// Returns the first connection whose database name equals the manager's and whose URL
		// contains, or is contained in, the other URL. Null URLs never match.
		ConnectionInfo[] infos= ChangeServices.getAllNamedConnectionInfo();
		List list= new ArrayList(infos.length);
		
		for (int i=0, n=infos.length; i<n; i++) {
			infos[i].getDatabaseDefinition();
			// A null database name on the manager throws NullPointerException.
			if (p_mgr.getDatabaseName().equals(infos[i].getDatabaseName())) {
				String pmgrURL=p_mgr.getURL();
				String connURL=infos[i].getURL();
				if (pmgrURL!=null && connURL!=null && (pmgrURL.indexOf(connURL)>-1 || connURL.indexOf(pmgrURL)>-1)) {
					return infos[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Refresh Shared Database for the <code>ConnectionInfo</code> if not null or if connection is not
	 * closed.
	 * 
	 * @param p_info <code>ConnectionInfo</code> This parameter can never be null.
	 * @return boolean indicating if refresh has been done. Result of false can mean connection
	 * 			is closed or database is not valid/null.
	 */
	public static boolean refreshSharedDatabase(ConnectionInfo p_info) {
		// The shared connection is requested before the state check, and its return value is
		// ignored.
		p_info.getSharedConnection();
		Database database = null;

		if (!isConnectionClosed(p_info)) {
				database=p_info.getSharedDatabase();
				
				if (database!=null) {
					// A catalog-backed database refreshes as a whole. Otherwise each schema is
					// refreshed, and each schema must be an ICatalogObject or the cast fails.
					if (database instanceof ICatalogObject) {
						((ICatalogObject)database).refresh();
						return true;	
					} else if (database.getSchemas().size() > 0) {
						Iterator iter= database.getSchemas().iterator();
						while (iter.hasNext()) {
							((ICatalogObject)iter.next()).refresh();						
						}
						return true;
					} 
				}
		}		
	return false;	
	}	
	
	/**
	 * 
	 * getImpacted
	 * 
	 * API to find the <code>ICatalogObject</code> arrays using the <code>ConnectionInfo</code> and <code>PKey</code>.
	 * This API uses the data dependency manager to find the impacted objects of the object the key identifies
	 * @see ICatalogObject
	 * @param p_info the <code>ConnectionInfo</code> whose shared database is searched
	 * @param p_pkey the key of the object
	 * @return ICatalogObject[] which is an array of all impacted objects
	 */
	public static ICatalogObject[] getImpacted(ConnectionInfo p_info, PKey p_pkey) {
		try {
			// Returns null for a missing info, closed or absent shared connection, missing shared
			// database or null key. A SQLException from isClosed is logged, and null is returned.
			if (p_info==null || p_info.getSharedConnection()==null || p_info.getSharedConnection().isClosed()
				|| p_info.getSharedDatabase() == null || p_pkey == null ||
					p_pkey == null	) return null;

			PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();

			EObject catalogObject= provider.find(p_pkey, p_info.getSharedDatabase());
			// Objects that the dependency manager cannot handle yield null rather than an empty
			// array.
			if(!(catalogObject instanceof ICatalogObject))
			 return null;
		
		return getImpacted((ICatalogObject) catalogObject);
		} catch (SQLException e) {
			CMEDemoPlugin.log(e);
		}
		return null;
	}
	
	/**
	 * 
	 * getImpacted
	 * 
	 * API to find the <code>ICatalogObject</code> arrays using the <code>ICatalogObject</code>.
	 * This API uses the data dependency manager to find the impacted objects of the input object
	 * @see ICatalogObject
	 * @param p_object the object whose impacted objects are found
	 * @return ICatalogObject[] which is an array of all impacted objects
	 */
	public static ICatalogObject[] getImpacted(ICatalogObject p_object) {
		DatabaseImpactProvider impactProvider=DataToolsPlugin.getDefault().getDatabaseImpactProvider();
		return impactProvider.getImpacted(p_object);
	}
		
	
	/**
	 * Anything other than the CONNECTED state counts as closed, including a null info or a null
	 * profile.
	 */
	public static boolean isConnectionClosed(ConnectionInfo connInfo) {

		boolean isClosed = true;
		if (connInfo != null &&
				connInfo.getConnectionProfile() != null &&
				connInfo.getConnectionProfile().getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
			isClosed = false;
		}
		return isClosed;
	}
	
	/**
	 * Returns the names of all connection profiles.
	 */
	public static List getExistingConnectionNames() {
		String[] names=ConnectionService.getAllConnectionProfileNames();
		return Arrays.asList(names);
	}
	
	
	/**
	 * Returns baseName, or baseName followed by a number, that no entry in existed starts with,
	 * ignoring case. For example, with {"conn", "conn1"} and base "conn", the result is "conn2".
	 * Each time the candidate changes, the scan restarts from the first entry, so earlier names
	 * are checked again.
	 */
	public static String createUniqueConnectionName(Collection existed, String baseName) {
		int baseLength=baseName.length();
		String connection=baseName;
		int n=existed.size();
		Iterator it=existed.iterator();
		while (it.hasNext()) {
			String name=(String)it.next();
			if (name.toLowerCase().startsWith(connection.toLowerCase())) {
				// The suffix after the base in the current candidate, not in the existing name. An
				// empty suffix starts numbering at 1.
				String postfix=connection.substring(baseLength);
				if (postfix.equals("")) {
					connection=baseName+1;
				} else {
					try {
						int value=Integer.parseInt(postfix);
						// A candidate that no longer parses as a number stays unchanged.
						connection=baseName + (value+1);
					} catch (NumberFormatException exp) {
						// postfix is not a number; keep the current name
					}
				}
				it=existed.iterator();
			}
		}
		return connection;
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
