/*
 * Reads the deployment script history extension point from the platform extension registry and
 * builds a map from event id to event name out of its event elements. The history parent node uses
 * this map to decide which event ids it records.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class HistoryEvents {
	 public static final String CONNECTION_POINT_ID = "com.ibm.dbtools.cme.changemgr.ui.deploymentScriptHistory";	
	 public static final String EVENT_TAG ="event";
	 public static final String ID = "id";
	 public static final String NAME  ="name";

	public HistoryEvents() {
		super();
	}
	
	/**
	 * Builds a map of history event ids to event names from the
	 * deployment script history extension point.
	 */
	public static Map getEventMap() {
		 HashMap result = new HashMap();
		 
         try
         {
             IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(CONNECTION_POINT_ID);
             IExtension[] extensions = extensionPoint.getExtensions();
             
             
             for (int i = 0; i < extensions.length; i++)
             {
                 IExtension anExtension = extensions[i];
             
                 // Only the top-level configuration elements of each extension are scanned, so
                 // event elements nested deeper are not picked up.
                 IConfigurationElement[] elements = anExtension.getConfigurationElements();
	             for (int j = 0; j < elements.length; j++)
	             {
					 IConfigurationElement anElement = elements[j];

					 // Elements with any other name are skipped.
					 if (EVENT_TAG.equals(anElement.getName())) {
						 	String key = anElement.getAttribute(ID);
						 	String value = anElement.getAttribute(NAME);
	                        // A repeated id overwrites the earlier entry, so the last one met
	                        // wins; a missing attribute is stored as a null key or value.
	                        result.put(key,value);
					 }
				 }
             }
             
             return result;
         }
         catch (InvalidRegistryObjectException e)
         {
              // The error is logged and the entries gathered so far are returned, so the map may
              // be partial but is never null.
              CMEDemoPlugin.log(e);
         }
         
         return result;
     }
}
