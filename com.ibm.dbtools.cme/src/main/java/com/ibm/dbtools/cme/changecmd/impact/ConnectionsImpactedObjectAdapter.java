/*
 * Collects the catalog objects that depend on a model object across several database connections.
 * For each open connection, the object is identified as a PKey and
 * ConnectionInfoHelper.getImpacted is queried. Results from all connections are appended to one
 * list in connection order, and duplicates are not removed.
 */
package com.ibm.dbtools.cme.changecmd.impact;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.emf.ecore.EObject;

public class ConnectionsImpactedObjectAdapter implements ImpactedObjectAdapter {
    public static String copyright(){return "Licensed Materials - Property of Acme 5724-X85 \ufffd Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";} //$NON-NLS-1$
	private List<ConnectionInfo> m_connections;
	public ConnectionsImpactedObjectAdapter(List<ConnectionInfo> p_connections) {
		m_connections = p_connections;
	}
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter#getImpactedObjects(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public List<EObject> getImpactedObjects(EObject p_impactor) {
		List<EObject> result = new ArrayList<EObject>();
		for(ConnectionInfo info : m_connections) {
			// Null or closed entries are skipped, so an empty or all-closed list yields an empty
			// result.
			if(info != null && !ConnectionInfoHelper.isConnectionClosed(info)){
				if (info.getSharedConnection() == null)
					info = ChangeServices.getConnectionInfo(info.getName());	//get a connection in case it is not already opened
				PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_impactor);
				if(pkey != null) {
					ICatalogObject[] impacted = ConnectionInfoHelper.getImpacted(info, pkey);
					if(impacted != null) {
						for(ICatalogObject obj : impacted)
							result.add((EObject)obj);
					}			
				}
			}			
		}
		return result;
	}

}
