/*
 * Picks a ModelCloner for a source object, preferring one that a plugin registers for the database
 * vendor. The constructor scans the clonerProvider extension point once and indexes its
 * configuration elements by their product attribute. createModelCloner looks up a Database
 * source's vendor in that index, instantiates the element's class, and then hands it the source
 * and filter. Any source that is not a Database, has an unregistered vendor, or whose extension
 * fails to instantiate gets a plain ModelCloner.
 */
package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.i18n.IAManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Provide a mechanism for users to return a default cloner, or vendor specific
 * versions registered through the <code>clonerProvider</code> extension point,
 * keyed by the database vendor.
 */
public class ModelClonerFactory
{
	/**
	 * Vendor product string to IConfigurationElement; filled only by the constructor and read by
	 * createModelCloner.
	 */
	Map m_providers = new HashMap();
	
	public ModelClonerFactory()
	{
		IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = 
			pluginRegistry.getExtensionPoint("com.ibm.dbtools.cme.sql", "clonerProvider");//$NON-NLS-1$ //$NON-NLS-2$
		
				
		IExtension[] extensions = extensionPoint.getExtensions();

		for (int i = 0; i < extensions.length; i++)
		{
			IConfigurationElement[] configElements = 
				extensions[i].getConfigurationElements();
			
			for (int j = 0; j < configElements.length; j++)
			{
				String name = configElements[j].getName();
				
				if (name.equals("clonerProvider"))//$NON-NLS-1$
				{					
					// A later element with the same product replaces an earlier one, so only one
					// provider per vendor survives.
					m_providers.put(
						configElements[j].getAttribute("product"), 
						configElements[j]);
				}
			}	
		}

	}
	
	
	/**
	 * Create a ModelCloner.
	 * @param source     The source element
	 * @param filter     The filter to be used
	 * @return ModelCloner
	 */
	public ModelCloner createModelCloner(EObject source, ModelFilter filter)
	{
		ModelCloner result = null;
		
		if (source instanceof Database)
		{
			String product = ((Database)source).getVendor();
			
			if (m_providers.containsKey(product))
			{
				// Execute the extension
				IConfigurationElement configElement = null;
				
				try
				{					
					configElement = 
						(IConfigurationElement)m_providers.get(product);
					
					// The extension object is built by the platform, not through ModelCloner's
					// two-argument constructor, so source and filter must be set on it below.
					Object cloner = 
						configElement.createExecutableExtension(
							"class");//$NON-NLS-1$
					result = (ModelCloner)cloner;
				}
				catch (CoreException e)
				{
					StringBuffer msg = new StringBuffer(
							IAManager.ModelClonerFactory_ERROR_DETECTED_WHEN_CREATING_MODELCLONER_FOR);
					if (configElement != null)
						msg.append(configElement.getAttribute("class"));//$NON-NLS-1$
					IStatus status = 
						new Status(IStatus.ERROR, 
							   CMESqlPlugin.getDefault().getBundle().getSymbolicName(),
							   IStatus.ERROR, 
							   msg.toString(),
							   e);
					CMESqlPlugin.getDefault().getLog().log(status);
					// On failure the error is logged and the method falls back to the generic
					// cloner instead of propagating.
					result = null;
				}
				
				if (result != null)
				{
					result.setSource(source);
					// setFilter stores the filter as given, so a null filter is not replaced with
					// the default as the ModelCloner constructor does.
					result.setFilter(filter);
				}
			}
		}
		
		// Fall back to the generic cloner
		if (result == null)
		{
			result = new ModelCloner(source, filter);
		}
		
		return result;
	}
	
	/**
	 * For copyright.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) " + //$NON-NLS-1$
				"Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use," + //$NON-NLS-1$
				" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
