/*
 * Stand-in (stubs/) for the maker's DDL generation helper, which is not served: the option
 * categories of DTP's DDL generation (general options and additional elements), whatever the
 * product and version. Its texts are in DdlGeneration.properties beside it.
 */
package com.ibm.datatools.internal.core.util;

import org.eclipse.datatools.connectivity.sqm.internal.core.rte.EngineeringOptionCategory;
import org.eclipse.datatools.connectivity.sqm.internal.core.rte.fe.GenericDdlGenerationOptions;

public class DdlGenerationUtility {

	public static EngineeringOptionCategory[] createDDLGenerationOptionCategories(String product, String version) {
		return GenericDdlGenerationOptions.createDDLGenerationOptionCategories();
	}
}
