/*
 * Builds a lookup from history change ids to event names by reading the Eclipse extension
 * registry, so each plug-in contributing to the deploymentScriptHistory extension point can add
 * events. getEventMap walks every extension and configuration element, keeps only those tagged
 * event, and maps each one's id attribute to its name attribute. The map is rebuilt on each call,
 * with nothing cached.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * HistoryEvents
 * This class provides the event names corresponding to the change id 
 * that are used in the deployment script document history. Each event type defines unique name and unique change id
 *
 */
public class HistoryEvents {
	
	/**
	 * Extension point whose contributions supply the events; the three constants below are the
	 * element tag and attribute names read from each contribution.
	 */
	public final static String CONNECTION_POINT_ID = "com.ibm.dbtools.cme.changemgr.ui.deploymentScriptHistory"; //$NON-NLS-1$
	public final static String EVENT_TAG = "event"; //$NON-NLS-1$
	public final static String ID = "id"; //$NON-NLS-1$
	public final static String NAME = "name"; //$NON-NLS-1$

	/**
	 * copyright method
	 * 
	 * @return java.lang.String
	 */
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
	
    public static Map getEventMap(){
	    HashMap result = new HashMap();
    	try {
     	    IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(CONNECTION_POINT_ID);

		    IExtension[] extensions = extensionPoint.getExtensions();
		    for (int i = 0; i < extensions.length; i++) {
		        IExtension anExtension = extensions[i];
		        IConfigurationElement[] elements = anExtension.getConfigurationElements();
		        for (int j = 0; j < elements.length; j++) {
		            IConfigurationElement anElement = elements[j];
		            if (EVENT_TAG.equals(anElement.getName())) {
		                String key = anElement.getAttribute(ID);
		                String value = anElement.getAttribute(NAME);
		                // A repeated id overwrites the earlier entry, so the last contribution
		                // visited wins; a missing id or name attribute gives a null key or value.
		                result.put(key, value);
		            }
		        }
		    }
	    return result;
    	} catch (InvalidRegistryObjectException e) {
	        CMEDemoPlugin.log(e);
	    }
    	return result;
    }
}
