package com.ibm.dbtools.cme.mdleditor.ui.internal.providers;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class ModelEditorContentProviderManager {
    
    public static String copyright() {
		return
			"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
			+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
			+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	}

    /**
     * Returns the ModelEditorContentProvider registered for the given product and version
     * (or the defaults if not given). Each product should implement this extension point
     * with their own provider. Returns null if no matching provider is found.
     */
    public static ModelEditorContentProvider getModelEditorContentProvider(String p_objclass, String p_product, String p_version) {
    	
        ModelEditorContentProvider result = null;
        // Look in the plugin registry, trying up to 2 times
        int numTries = 0;
        // An empty or null product or version falls back to the plugin defaults. Both must be
        // non-null before the equals calls below.
        if (p_product == null || "".equals(p_product)) { //$NON-NLS-1$
            p_product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
        }
        if (p_version == null || "".equals(p_version)) { //$NON-NLS-1$
            p_version = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
        }
        // Tries at most twice. The second pass happens only when the first throws
        // InvalidRegistryObjectException or finds no match, so a missing provider costs two full
        // registry scans.
        while ((result == null) && (numTries++ < 2)) {
    		try {
    			// Get the id string for this extension point
    			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.mdleditor.ui.modelEditorContentProvider"); //$NON-NLS-1$
    			if (extensionPoint != null){
    				IExtension[] extensions = extensionPoint.getExtensions();
    				for (int i=0; i < extensions.length; i++) {
    					IExtension anExtension = extensions[i];
    					IConfigurationElement[] elements = anExtension.getConfigurationElements();
    					for (int j=0; j < elements.length; j++) {
    						IConfigurationElement anElement = elements[j];
    						String name = anElement.getName();
    						// Elements with any other name are skipped. The objclassname value and
    						// the p_objclass argument play no part in matching.
    						if ("provider".equals(name)) { //$NON-NLS-1$
    							anElement.getAttribute("objclassname"); //$NON-NLS-1$
    							String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
    							String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$
    							// Check the provider's product and version against the requested ones
    							if (p_product.equals(aProduct) && p_version.equals(aVersion)) {
        						    try {
        						        Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
        						        // A created class that does not implement the interface is
        						        // dropped without any log entry.
        						        if (provider instanceof ModelEditorContentProvider) {
        						            result = (ModelEditorContentProvider)provider;
        						        }
    						        }
    						        catch (CoreException ex) {
    						        	// just log the exception
    									CMEDemoPlugin.log(ex);
    						        }        								
    							}
    						}
    					}
    				}
    			}
    		}
    		catch(org.eclipse.core.runtime.InvalidRegistryObjectException ex) {
    			// Log and try again
    			Activator.log(ex);
    		}
        } // while 
    	return result;		
    }    
}
