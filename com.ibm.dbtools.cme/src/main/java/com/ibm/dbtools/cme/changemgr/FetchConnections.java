/*
 * Reads the product and version lists declared by deployScriptConnectionProvider extensions and
 * returns them three ways: as raw product/version entries, as a sorted list of distinct products,
 * and as the sorted distinct versions of one product. Each call scans the extension registry
 * again; nothing is cached between calls.
 */
package com.ibm.dbtools.cme.changemgr;

import com.ibm.datatools.common.util.DB2VersionUtility;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * Retrieves the databases versions that are supported by CME.
 */
public class FetchConnections {
	public static final String CONNECTION_POINT_ID = "com.ibm.dbtools.cme.deployScriptConnectionProvider"; //$NON-NLS-1$

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	/**
	 * Loads all the database product/versions and returns them
	 *
	 * @return - List
	 */
	public static List getDatabaseInfo() {
		// Each provider element's product and versions attributes are expanded by
		// DB2VersionUtility into entries, which the methods below read as {product, version}
		// arrays. A registry exception is logged, and the entries collected up to that point are
		// returned.
		List<String[]> result = new ArrayList<String[]>();
		try {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(CONNECTION_POINT_ID);
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension anExtension = extensions[i];
				IConfigurationElement[] elements = anExtension.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("provider".equals(anElement.getName())) { //$NON-NLS-1$
						String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
						String aVersion = anElement.getAttribute("versions"); //$NON-NLS-1$
						result.addAll(DB2VersionUtility.getProductVersions(aProduct, aVersion));
					}
				}
			}
		} catch (InvalidRegistryObjectException e) {
			CMEDemoPlugin.log(e);
		}
		return result;
	}

	public static List<String> getSupportedProducts() {
		List info = getDatabaseInfo();
		ArrayList<String> products = new ArrayList<String>();
		for (Iterator iterator = info.iterator(); iterator.hasNext();) {
			String[] supported = (String[]) iterator.next();
			String product = supported[0];
			// Duplicates are removed with contains before the list is sorted in natural String
			// order.
			if (!products.contains(product)) {
				products.add(product);
			}
		}
		Collections.sort(products);
		return products;
	}

	public static List<String> getSupportedVersions(String p_product) {
		List info = getDatabaseInfo();
		ArrayList<String> versions = new ArrayList<String>();
		// A null product gives an empty list instead of an error. Versions sort as strings, so for
		// example "10.1" comes before "9.7".
		if (p_product != null) {
			for (Iterator iterator = info.iterator(); iterator.hasNext();) {
				String[] productVersion = (String[]) iterator.next();
				String product = productVersion[0];
				String version = productVersion[1];
				if (p_product.equals(product)) {
					if (!versions.contains(version)) {
						versions.add(version);
					}
				}
			}
			Collections.sort(versions);
		}
		return versions;
	}
}
