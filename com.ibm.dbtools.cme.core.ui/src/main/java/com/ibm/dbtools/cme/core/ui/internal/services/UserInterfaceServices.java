package com.ibm.dbtools.cme.core.ui.internal.services;

import com.ibm.dbtools.cme.core.ui.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * 
 * This class is responsible to locate interface services such as command label providers. 
 */
public class UserInterfaceServices {
	
	/** Providers interface Point */
    public static final String INTERFACE_SERVICES_ID = "com.ibm.dbtools.cme.core.ui.interfaceServices"; //$NON-NLS-1$
    
	/** command Label Provider tag */
    public static final String COMMAND_LABEL_PROVIDER_TAG = "commandLabelProvider"; //$NON-NLS-1$
    
    /**  Data Model Label Provider tag */
    public static final String DATA_MODEL_LABEL_PROVIDER_TAG = "dataModelLabelProvider"; //$NON-NLS-1$
    
    /** Model class Label Provider tag */
    public static final String MODEL_CLASS_LABEL_PROVIDER_TAG = "modelClassLabelProvider"; //$NON-NLS-1$
    
    /** Interface Providers Point Class attribute name */
    public static final String CLASS = "class"; //$NON-NLS-1$

    /** Interface Providers Point Product attribute name */
    public static final String PRODUCT = "product"; //$NON-NLS-1$
    
    /** Interface Providers Point Version attribute name*/
    public static final String VERSION = "version"; //$NON-NLS-1$

    public static final String EMPTY = ""; //$NON-NLS-1$
    
	/**
	 * Get the copyright
	 * @return Copyright
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 © Copyright Example Corp. 2005, 2010. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	
	/**
	 * Get the command label provider from the plug-in that has the command
	 * @param product Product plug-in id
	 * @param version Product version
	 * @return Label Provider
	 */
	public static ILabelProvider getCommandLabelProvider(String product, String version){
		// A null version is turned into an empty string so the null check in getServiceProvider
		// lets the lookup go ahead.
		if (version==null)
			version = EMPTY;
		Object providerObject = getServiceProvider (COMMAND_LABEL_PROVIDER_TAG, product, version);
		// A provider class that does not implement ILabelProvider gives null, the same as when no
		// provider is found.
		if(providerObject instanceof ILabelProvider){
			ILabelProvider provider = (ILabelProvider) providerObject;
			return provider;
		} 
		return null;
	}
	
	/**
	 * Get the data model label provider from the plug-in that has the command
	 * @param product Product plug-in id
	 * @param version Product version
	 * @return Label provider
	 */	
	public static ILabelProvider getDataModelLabelProvider(String product, String version){
		if (version==null)
			version = EMPTY;
		Object providerObject = getServiceProvider (DATA_MODEL_LABEL_PROVIDER_TAG, product, version);
		if(providerObject instanceof ILabelProvider){
			ILabelProvider provider = (ILabelProvider) providerObject;
			return provider;
		} 
		return null;
	}
	
	/**
	 * Get the Class label provider from the plug-in that has the command
	 * @param product Product plug-in id
	 * @param version Product version
	 * @return Label provider
	 */	
	public static ILabelProvider getModelClassLabelProvider(String product, String version){
		if (version==null)
			version = EMPTY;
		Object providerObject = getServiceProvider (MODEL_CLASS_LABEL_PROVIDER_TAG, product, version);
		if(providerObject instanceof ILabelProvider){
			ILabelProvider provider = (ILabelProvider) providerObject;
			return provider;
		} 
		return null;
	}

	/**
	 * Returns a interface provider based on the interface provider data
	 * given by the parameters.
	 *
	 * @param tag Type of provider in the extension point.
	 * @param product provider product plug-in id
	 * @param version provider version
	 * @returns Interface provider or null if one can not be found
	 * */
	private static Object getServiceProvider(String tag, String product, String version){
	
		// Stays null unless a matching element is found, so every failure path below ends in a
		// null return.
		Object result = null;
		try{
			// Do not proceed unless all of the required parameters are set
			if( product==null || version == null || tag == null){
				return result;
			}
	
			// Get the plug-in extension point
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			// Platform.getExtensionRegistry() can return null outside a running platform, and
			// getExtensionPoint returns null when the point is not declared; neither case is
			// checked here.
			IExtensionPoint providersExtension = registry.getExtensionPoint(INTERFACE_SERVICES_ID);
			IExtension[] serviceProviders = providersExtension.getExtensions();
			for (int i = 0; i < serviceProviders.length; i++) {
				IExtension extension = serviceProviders[i];
				IConfigurationElement[] configurations = extension.getConfigurationElements();

				for (int j = 0; j < configurations.length; j++) {
					IConfigurationElement configuration = configurations[j];

					// Only look at the tag of the same type as what is being asked for.
					if(tag.equals(configuration.getName())){
			
						// The version attribute is never read, so a provider matches on tag and
						// product alone.
						String providerPlugin = configuration.getAttribute(PRODUCT);
	
						// product.equals is called on the non-null argument, so elements without a
						// product attribute simply do not match.
						if(product.equals(providerPlugin)){
							// Only the first matching element across all extensions is used; later
							// duplicates for the same tag and product are ignored, and a new
							// instance is created on every call.
							Object thisObj = configuration.createExecutableExtension(CLASS);		
							return thisObj;
						}
					}
				}
			}
		} catch (InvalidRegistryObjectException e){
			// Registry and creation failures are logged rather than thrown, so callers just see
			// null.
			Activator.log(e);
		} catch (CoreException e) {
			Activator.log(e);
		} 
		return result;
	}
}
