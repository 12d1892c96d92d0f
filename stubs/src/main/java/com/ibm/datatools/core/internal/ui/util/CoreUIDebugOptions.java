/*
 * Stand-in (stubs/) for the maker's platform plug-in class CoreUIDebugOptions, which is not served: only the members that Back end calls.
 * The core UI's debug option names (Eclipse .options keys).
 */
package com.ibm.datatools.core.internal.ui.util;

public class CoreUIDebugOptions {

	public static final String LOG_ME = "com.ibm.datatools.core.ui/debug/log"; //$NON-NLS-1$
	public static final String MODEL_EXPLORER = "com.ibm.datatools.core.ui/debug/modelexplorer"; //$NON-NLS-1$
}
