/*
 * Models the history element of a deployment script: it stores a deploy log file name as an
 * attribute and records events whose ids appear in the map of registered history events. That map
 * is loaded once per node on first use and then reused. getLastHistoryEvent reads the event nodes
 * back from the model's base node and reports the name of the final one.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptHistoryParentNode extends DeploymentScriptObjectNode {
	public static final long serialVersionUID = 65537L;
	public static final String HISTORY_KEYWD = "history";
	private String DPL_LOG_FILENAME = "deployLog";
	
	/**
	 * Cache of event id to event name, null until getHistoryEventNames first runs.
	 */
	private Map m_historyEvents;

    public DeploymentScriptHistoryParentNode() {
        super();
        setLineIndent(2);
        setXMLTagName(HISTORY_KEYWD);
    }

    public String getDeployLogFilename() {
        return getXMLAttributeValue(DPL_LOG_FILENAME);
    }

    public void setDeployLogFilename(String name) {
        // A null name is ignored, so the attribute keeps its previous value.
        if (name != null) {
            setXMLAttribute(DPL_LOG_FILENAME, name);
        }
    }

    /**
     * Adds a history event node when the id is a registered history event.
     */
    public void addEvent(String p_eventId) throws CoreException {
        // The node is made before the id is checked; an unregistered id leaves the model
        // unchanged.
        DeploymentScriptHistoryEventNode event = (DeploymentScriptHistoryEventNode) getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode(
                "event", this);
        Map events = getHistoryEventNames();
        if(events != null && events.containsKey(p_eventId)) {
            event.setEventId(p_eventId);
            // The event goes to the model's base node, not to this node.
            getDeploymentScriptModel().getDeploymentScriptBase().add(event);
        }
    }
    
    
    public String getLastHistoryEvent() {
    	// Returned unchanged when there are no events, so callers get "" rather than null.
    	String value = "";
        DeploymentScriptHistoryEventNode[] events = getDeploymentScriptModel().getDeploymentScriptBase(true).getHistoryEventNodes();
    	if(events != null && events.length > 0) {
    		// The last entry counts as the latest event; with three events index 2 is read.
    		value = events[events.length-1].getEventName();
    	}
    	return value;
    }
    
    protected Map getHistoryEventNames() {
    	if(m_historyEvents == null) {
    		// A partial map from a failed registry read is cached here and not reloaded for this
    		// node.
    		m_historyEvents = HistoryEvents.getEventMap();
    	}
    	return m_historyEvents;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
