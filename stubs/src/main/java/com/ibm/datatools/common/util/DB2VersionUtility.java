/*
 * Stand-in (stubs/) for the maker's DB2 version helper, which is not served. An extension element
 * names its product and either one "version" or a comma-separated list of "versions".
 */
package com.ibm.datatools.common.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

public class DB2VersionUtility {

	/** True when the element is for the product and names the version (or names no version). */
	public static boolean isVersionSupport(String product, String version, IConfigurationElement element) {
		if (product == null || !product.equals(element.getAttribute("product"))) //$NON-NLS-1$
			return false;
		String one = element.getAttribute("version"); //$NON-NLS-1$
		String list = element.getAttribute("versions"); //$NON-NLS-1$
		if (one == null && list == null)
			return true;
		if (one != null && one.equals(version))
			return true;
		if (list != null)
			for (String[] pair : getProductVersions(product, list))
				if (pair[1].equals(version))
					return true;
		return false;
	}

	/** One {product, version} pair per entry of the comma-separated versions. */
	public static List<String[]> getProductVersions(String product, String versions) {
		List<String[]> result = new ArrayList<String[]>();
		if (versions != null)
			for (String v : versions.split(",")) //$NON-NLS-1$
				if (v.trim().length() > 0)
					result.add(new String[] { product, v.trim() });
		return result;
	}
}
