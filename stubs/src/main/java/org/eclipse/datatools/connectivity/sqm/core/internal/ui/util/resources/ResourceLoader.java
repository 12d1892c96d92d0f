/*
 * Stand-in (stubs/) for DTP's UI resource loader (bundle org.eclipse.datatools.connectivity.sqm.core.ui,
 * not served). Only the members Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.util.resources;

public class ResourceLoader {

	private static final ResourceLoader INSTANCE = new ResourceLoader();

	public static ResourceLoader getResourceLoader() {
		return INSTANCE;
	}
}
