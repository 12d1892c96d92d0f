/*
 * Finds vendor-specific checker implementations through the Eclipse extension registry. Each
 * lookup reads every extension of its extension point and keeps configuration elements with the
 * expected element name whose vendor and version attributes equal the requested ones. It then
 * instantiates the class attribute of those elements. The ConnectionInfo overloads take vendor and
 * version from the connection's database definition. A null result means no usable provider was
 * found.
 */
package com.ibm.dbtools.cme.dbtest.providers;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class DatabaseUnitTestManager {

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}

	public static DBObjectValidityChecker getValidityChecker(String p_dbVendor, String p_dbVersion) {

		int numTries = 0;
		DBObjectValidityChecker result = null;
		// numTries++ < 2 allows at most two passes over the registry. A second pass runs only if
		// the first found nothing, for example because an InvalidRegistryObjectException cut it
		// short.
		while (result == null && numTries++ < 2) {

			try {

				// get the validity checker extension point
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.dbtest.DBObjectValidityProvider"); //$NON-NLS-1$

				// look for a provider registered for the given vendor and version
				IExtension[] extensions = extensionPoint.getExtensions();

				// The scan does not stop at a match, so when several elements match, the last one
				// that instantiates as the right type is returned.
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();

					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("dbObjectValidityChecker".equals(anElement.getName())) { //$NON-NLS-1$
							String aProduct = anElement.getAttribute("vendor"); //$NON-NLS-1$
							String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$

							// Because equals is called on the requested value, a missing attribute
							// (null) never matches.
							if (p_dbVendor.equals(aProduct) && p_dbVersion.equals(aVersion)) {
								try {

									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$

									// An object of any other type is ignored and the scan
									// continues.
									if (provider instanceof DBObjectValidityChecker) {
										result = (DBObjectValidityChecker) provider;
									}
								} catch (CoreException e) {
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

	/**
	 * Same lookup as getValidityChecker, but on the object status provider extension point with
	 * element name dbObjectStatusProvider, returning a DBObjectChecker.
	 */
	public static DBObjectChecker getDBObjectStatusChecker(String p_dbVendor, String p_dbVersion) {

		int numTries = 0;
		DBObjectChecker result = null;
		while (result == null && numTries++ < 2) {

			try {

				// get the object status provider extension point
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.dbtest.DBObjectsStatusProvider"); //$NON-NLS-1$

				// look for a provider registered for the given vendor and version
				IExtension[] extensions = extensionPoint.getExtensions();

				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();

					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("dbObjectStatusProvider".equals(anElement.getName())) { //$NON-NLS-1$
							String aProduct = anElement.getAttribute("vendor"); //$NON-NLS-1$
							String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$

							if (p_dbVendor.equals(aProduct) && p_dbVersion.equals(aVersion)) {
								try {

									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$

									if (provider instanceof DBObjectChecker) {
										result = (DBObjectChecker) provider;
									}
								} catch (CoreException e) {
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

	/**
	 * Delegates with the product and version of the connection's database definition as vendor and
	 * version; the overload below does the same for the status checker.
	 */
	public static DBObjectValidityChecker getValidityChecker(ConnectionInfo info) {
		return getValidityChecker(info.getDatabaseDefinition().getProduct(), info.getDatabaseDefinition().getVersion());
	}

	public static DBObjectChecker getDBObjectStatusChecker(ConnectionInfo info) {
		return getDBObjectStatusChecker(info.getDatabaseDefinition().getProduct(), info.getDatabaseDefinition().getVersion());
	}
}
