/*
 * History element that holds a deploy log file name attribute and supplies the map from event id
 * to name used by its event children.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.Map;

public class DeploymentScriptHistoryParentNode extends DeploymentScriptObjectNode
{	
	public static final long serialVersionUID = 65537;
	public static final String HISTORY_KEYWD  = "history"; //$NON-NLS-0$
	private String DPL_LOG_FILENAME = "deployLog"; //$NON-NLS-0$
	private Map m_historyEvents;
	
	public DeploymentScriptHistoryParentNode() {
		setLineIndent(2);
		setXMLTagName(HISTORY_KEYWD);
	}
	
	public String getDeployLogFilename() {
		return getXMLAttributeValue(DPL_LOG_FILENAME);
	}

	public void setDeployLogFilename(String name) {
		// A null name leaves the attribute unchanged.
		if (null != name) {
			setXMLAttribute(DPL_LOG_FILENAME, name);
		}
	}
	
	public Map getHistoryEventNames() {
		// The map is fetched from HistoryEvents on first use and cached. If that fetch returns
		// null, the next call asks again.
		if (m_historyEvents == null) {
			m_historyEvents = HistoryEvents.getEventMap();
		}
		return m_historyEvents;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
