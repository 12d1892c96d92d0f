/*
 * Asks a single database connection which catalog objects depend on a given model object. The
 * object is first identified as a PKey by the plugin's key provider. That key is then passed,
 * together with the stored connection info, to ConnectionInfoHelper.getImpacted.
 */
package com.ibm.dbtools.cme.changecmd.impact;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.emf.ecore.EObject;

/**
 * Leverages a connection to detect the dependencies in the database
 */
public class ConnectedImpactedObjectAdapter implements ImpactedObjectAdapter {

    public static String copyright(){return "Licensed Materials - Property of Acme 5724-X85 \ufffd Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";} //$NON-NLS-1$

	private ConnectionInfo m_info;
	public ConnectedImpactedObjectAdapter(ConnectionInfo p_info) {
		m_info = p_info;
	}
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter#getImpactedObjects(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public List<EObject> getImpactedObjects(EObject p_impactor) {
		List<EObject> result = new ArrayList<EObject>();
		// An empty list, never null, comes back when the connection info is null or closed, when
		// the object has no key, or when the lookup returns null.
		if(m_info != null && !ConnectionInfoHelper.isConnectionClosed(m_info)){
			PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_impactor);
			if(pkey != null) {
				ICatalogObject[] impacted = ConnectionInfoHelper.getImpacted(m_info, pkey);
				if(impacted != null) {
					for(ICatalogObject obj : impacted)
						result.add((EObject)obj);
					return result;
				}
			}
		}
		return result;
	}

}
