/*
 * Finds the ReverseEngineerProvider registered for a database product and version by scanning the
 * reverseEngineerProvider extension point in the Eclipse extension registry. A null or empty
 * argument falls back to the plugin default, and each matching provider element is instantiated
 * from its class attribute. Registry and creation failures are logged, not thrown, so the caller
 * gets null when nothing usable is found.
 */
package com.ibm.dbtools.cme.re;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class ReverseEngineer {

	/**
	 * 
	 * @param product the database product name
	 * @param version the database version
	 * @see CMEDemoPlugin.getDefaultDatabaseProduct()
	 * @see CMEDemoPlugin.getDefaultDatabaseVersion()
	 * @return the ReverseEngineerProvider found in the extension registry for the given database and version
	 */
	public static ReverseEngineerProvider getProvider(String product, String version) {
		if (product == null || "".equals(product)) { //$NON-NLS-1$
			// Provide a default
			product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
		}
		if (version == null || "".equals(version)) { //$NON-NLS-1$
			// Provide a default
			version = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
		}
		ReverseEngineerProvider result = null;
		
		int tryNum = 0;
		// Post-increment lets the scan run at most twice (tryNum 0 and 1 pass, 2 fails), and a
		// second pass happens only while no provider exists, for example after an
		// InvalidRegistryObjectException.
		while(result == null && (tryNum++) < 2) { // try/retry fetch of extension point
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.reverseEngineerProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IExtension extension = extensions[i];
					IConfigurationElement[] configurationElements = extension.getConfigurationElements();
					for (int j = 0; j < configurationElements.length; j++) {
						IConfigurationElement element = configurationElements[j];
						if ("provider".equals(element.getName())) { //$NON-NLS-1$
							String extensionProduct = element.getAttribute("product"); //$NON-NLS-1$
							String extensionVersion = element.getAttribute("version"); //$NON-NLS-1$
							// Calling equals on the argument keeps a missing attribute (null) from
							// throwing; the loops don't stop at a match, so a later matching
							// element replaces an earlier result.
							if (product.equals(extensionProduct) && version.equals(extensionVersion)) {
								try {
									Object provider = element.createExecutableExtension("class"); //$NON-NLS-1$
									if (provider instanceof ReverseEngineerProvider) {
										result = (ReverseEngineerProvider) provider;
									}
								} catch (CoreException e) {
									// A failed creation is logged and scanning goes on, so another
									// matching element can still supply the provider.
									CMEDemoPlugin.log(e);
								}		
							}
						}
					}
				}			
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		return result;
	}
		
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
