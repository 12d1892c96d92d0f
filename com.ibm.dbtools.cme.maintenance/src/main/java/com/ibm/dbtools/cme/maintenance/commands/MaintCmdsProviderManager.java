/*
 * Finds the maintenance commands provider registered for a vendor and version in the Eclipse
 * extension registry. getMaintCommandsProvider reads every configuration element contributed to
 * the maintenanceCommandsProvider extension point and instantiates the class of each element whose
 * vendor and version attributes match. The scan does not stop at the first match, so the last
 * matching element that yields a MaintenanceCommandsProvider wins. Failures are logged through
 * CMEDemoPlugin, and the whole scan runs at most twice before null is returned.
 */
package com.ibm.dbtools.cme.maintenance.commands;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class MaintCmdsProviderManager {

		
		public static String copyright() {
	        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	    }
			
		public static MaintenanceCommandsProvider getMaintCommandsProvider(String p_vendor, String p_version)
		{	
			int numTries = 0;
			MaintenanceCommandsProvider result = null;
			
			// numTries++<2 allows at most two passes, and a second pass runs only when the first
			// produced no provider, for example after an InvalidRegistryObjectException ended it
			// early.
			while((result==null) && (numTries++<2)){	
				try {		
					 List<MaintenanceCommandsProvider> comps = new ArrayList<MaintenanceCommandsProvider>();
					
					
					IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.maintenance.maintenanceCommandsProvider");
					IExtension[] extensions = extensionPoint.getExtensions();
					for (int i = 0; i < extensions.length; i++) {
						IExtension anExtension = extensions[i];	
						IConfigurationElement[] maintProviders = anExtension.getConfigurationElements();
						for (int j = 0; j < maintProviders.length; j++) {
							IConfigurationElement aMaintCmdsProvider = maintProviders[j];
							// p_vendor and p_version must be non-null because equals is called on
							// them; an element missing either attribute gets null from
							// getAttribute and simply does not match.
							if(p_vendor.equals(aMaintCmdsProvider.getAttribute("vendor")) && p_version.equals(aMaintCmdsProvider.getAttribute("version"))){
								//return the provider for the vendor requested
								try {
									// A CoreException here is logged and the loop goes on with the
									// remaining elements; an object of another type is ignored and
									// leaves result as it was.
									Object provider = aMaintCmdsProvider.createExecutableExtension("class");
									if(provider instanceof MaintenanceCommandsProvider){
										result = (MaintenanceCommandsProvider)provider;
										}
										
									} catch (CoreException e) {
										CMEDemoPlugin.log(e);
									}
							}
						}
					}
				} catch (InvalidRegistryObjectException e) {
					CMEDemoPlugin.log(e);
				}
			}
			// Null when no element matched or no match could be created as a
			// MaintenanceCommandsProvider.
			return result;
		}
		

				
}
