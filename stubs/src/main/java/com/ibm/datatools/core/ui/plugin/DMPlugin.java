/*
 * Stand-in (stubs/) for the maker's data tools UI plug-in, which is not served. Only the members
 * Back end calls: the running workbench.
 */
package com.ibm.datatools.core.ui.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DMPlugin extends AbstractUIPlugin {

	private static DMPlugin plugin;

	public static synchronized DMPlugin getDefault() {
		if (plugin == null)
			plugin = new DMPlugin();
		return plugin;
	}
}
