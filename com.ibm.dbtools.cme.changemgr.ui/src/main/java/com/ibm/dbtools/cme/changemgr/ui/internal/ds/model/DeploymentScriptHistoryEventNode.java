/*
 * Deployment history event stored as an event element. Its id attribute is mapped to a display
 * name by the enclosing history node.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.Map;

public class DeploymentScriptHistoryEventNode extends DeploymentScriptObjectNode
{	
	public static final long serialVersionUID = 65536;
	public static final String HISTORY_KEYWD  = "event"; //$NON-NLS-0$
	public static final String EVENT_NAME     = "id"; //$NON-NLS-0$
	
	public DeploymentScriptHistoryEventNode() {
		setLineIndent(2);
		setXMLTagName(HISTORY_KEYWD);
	}
	
	public String getEventId() {
		return getXMLAttributeValue(EVENT_NAME);
	}

	public void setEventId(String name) {
		// A null id is ignored, leaving any current id in place.
		if (null != name) {
			setXMLAttribute(EVENT_NAME, name);
		}
	}

	
	public String getEventName() {
		String id = getEventId();
		// The parent must be a DeploymentScriptHistoryParentNode. An id missing from its map gives
		// null; only a null map gives the empty string.
		DeploymentScriptHistoryParentNode parent = (DeploymentScriptHistoryParentNode) this.getParent();
		Map names = parent.getHistoryEventNames();
		return (names != null) ? (String) names.get(id) : ""; //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}
}
