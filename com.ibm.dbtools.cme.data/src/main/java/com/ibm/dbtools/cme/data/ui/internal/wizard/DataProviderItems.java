package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;

/**
 * Data Provider items contains the label for the Data Provider as well as the ID that
 * is used to extract the right name from the DataCommandContext
 */
public class DataProviderItems {
	private String m_extensionID, m_extensionName;
	private DataCommandContext m_cmdContext;

	public static String copyright()
	{
	  return "Licensed Materials - Property of Acme Software 5724-X85 \u00a9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}

	public DataProviderItems(DataCommandContext p_cmdContext, String p_extensionID) {
		m_extensionID = p_extensionID;
		this.m_cmdContext = p_cmdContext;
		// The display name is looked up once at construction, so later changes to the provider
		// name are not reflected.
		m_extensionName = DataPreservationManager.getProviderName(this.m_cmdContext, m_extensionID);
	}

	public String toString() {

		return m_extensionName;

	}

	/**
	 * This overloads equals with a String argument rather than overriding equals(Object), so
	 * collections comparing items will not use it.
	 */
	public boolean equals(String p_providerId) {
		return m_extensionID.equals(p_providerId);
	}

	public String getExtensionID() {
		return m_extensionID;
	}
}
