package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.util.Map;

/**
 * Concrete implementation of <code>DeploymentScriptObjectNode</code> for an <event>
 * entry of the history section in a dependent change script XML deployment control script file.
 * 
 */
public class DeploymentScriptHistoryEventNode extends DeploymentScriptObjectNode {
	public static final long serialVersionUID = 65536L;
	public static final String HISTORY_KEYWD = "event"; //$NON-NLS-1$
	public static final String EVENT_NAME= "id"; //$NON-NLS-1$
	public DeploymentScriptHistoryEventNode() {
		// Event entries are written with an indent of 2.
		setLineIndent(2);
		setXMLTagName(HISTORY_KEYWD);
	}
	
	/**
	 * Returns the string id of the event being recorded 
	 */
	public String getEventId(){
		return getXMLAttributeValue(EVENT_NAME);
	}
	
	/**
	 * Sets the string id of the event being recorded 
	 */
	public void setEventId(String eventId){
		// A null id is ignored, so any existing id is kept.
		if(eventId!=null)setXMLAttribute(EVENT_NAME, eventId);
	}
	
	/**
	 * Returns the translated name of the event being recorded 
	 */
	public String getEventName(){
		// The parent must be a DeploymentScriptHistoryParentNode, or the cast fails. If that
		// parent has no name map this returns an empty string, but an id missing from the map
		// returns null.
		String eventId = getEventId();
		DeploymentScriptHistoryParentNode parent = (DeploymentScriptHistoryParentNode)this.getParent();
		Map historyNames = parent.getHistoryEventNames();
		return (historyNames!=null)?(String)historyNames.get(eventId):
			"";
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	
}
