package com.ibm.dbtools.cme.re;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class ReverseEngineer {

	/**
	 * Get a provider for the specified database and version. Passing in null or the empty string for either
	 * parameter will return the provider for the default database and version.
	 * 
	 * @param databaseProduct
	 * @param databaseVersion
	 * @return the matching provider, or null if none was found
	 */
	public static ReverseEngineerProvider getProvider(String databaseProduct, String databaseVersion) 
	{
		//If either of the arguments is null or the empty string then assume defaults.
		if (databaseProduct == null || "".equals(databaseProduct)) {
			databaseProduct = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();	
		}
		if (databaseVersion == null || "".equals(databaseVersion))
		{
			databaseVersion = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
		}

		ReverseEngineerProvider result = null;
		int numTries = 0;
		// Up to two full scans of the extension registry are made; a second pass runs only if the
		// first found nothing, for example because the registry raised
		// InvalidRegistryObjectException partway through.
		while ((result == null) && (numTries++ < 2))
		{
			try 
			{
				IExtensionRegistry registry = Platform.getExtensionRegistry();
		
				     
				IExtensionPoint extensionPoint;
				extensionPoint = registry.getExtensionPoint("com.ibm.dbtools.cme.reverseEngineerProvider");
				IExtension[] extensions = extensionPoint.getExtensions();
		
				for (int i = 0; i < extensions.length; i++) 
				{
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) 
					{
						IConfigurationElement anElement = elements[j];
		
						if ("provider".equals(anElement.getName())) 
						{
							String aProduct = anElement.getAttribute("product");
							String aVersion = anElement.getAttribute("version");
							// Both product and version must match exactly and case-sensitively; an
							// element with a missing attribute never matches, since equals(null)
							// is false.
							if (databaseProduct.equals(aProduct) && databaseVersion.equals(aVersion))
							{
								try 
								{
									Object provider;
									// A class that fails to load or instantiate is logged and the
									// scan goes on, so a later matching element can still supply
									// the provider.
									provider = anElement.createExecutableExtension("class");
									if (provider instanceof ReverseEngineerProvider) 
									{
										// No break follows, so if several elements match, the last
										// one that yields a ReverseEngineerProvider wins.
										result = (ReverseEngineerProvider)provider;
									} 
								} 
								catch (CoreException e)
								{
									CMEDemoPlugin.log(e);
								}
							}
						}
					}
				}
			} 
			catch (InvalidRegistryObjectException e) 
			{
				CMEDemoPlugin.log(e);
			}
		}
		// Null when no registered provider matches the product and version after both passes.
		return result;
	}

	public static String copyright() {
		return 
		"Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$
	}
}
