/*
 * Looks up data unload, data load and command-option UI providers contributed through two
 * extension points, keeping only contributions whose vendor and version match a
 * DataCommandContext. Two private helpers flatten the children of every matching contribution, and
 * the public methods pick children by element name to list their ids, map an id to a display name,
 * or instantiate the class a child names. Default unload and reload ids come from plugin
 * preferences, with fixed fallbacks when unset. No state is kept between calls, so every lookup
 * rereads the extension registry.
 */
package com.ibm.dbtools.cme.data.ui.internal.providers;

import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * This class manages the list of data unloaders and reloaders associated with the data
 * preservation framework
 */
public class DataPreservationManager {

	/**
	 * Extension point read only by getDataUIProviders; DATA_PROVIDER_EXT_PT feeds
	 * getDataProviders.
	 */
	private static final String UI_PROVIDER_EXT_PT = "com.ibm.dbtools.cme.data.dataCommandOptionsUIProvider";
	private static final String DATA_PROVIDER_EXT_PT = "com.ibm.dbtools.cme.data.dataCommandProvider";
	/**
	 * Attributes compared against the context's vendor and version on each top-level contribution
	 * element.
	 */
	private static final String VENDOR_ATTR = "vendor";
	private static final String VERSION_ATTR = "version";
	/**
	 * Child element names that tell load, unload and UI provider entries apart inside a matching
	 * contribution.
	 */
	private static final String RELOAD_PROVIDER_ELEM = "loadProvider";
	private static final String UNLOAD_PROVIDER_ELEM = "unloadProvider";
	private static final String UI_PROVIDER_ELEM = "provider";
	private static final String CLASS_ATTR = "class";
	private static final String ID_ATTR = "id";
	private static final String NAME_ATTR = "name";

	/**
	 * Gathers the id attribute of each unloadProvider child in registry order, keeping duplicates
	 * and nulls. On an invalid registry object the error is logged and the ids gathered so far are
	 * returned.
	 */
	public static List getUnloadProviderTypes(DataCommandContext p_cxt) {
		List result = new ArrayList();
		try {
			IConfigurationElement[] elements = getDataProviders(p_cxt);
			for (int k = 0; k < elements.length; k++) {
				IConfigurationElement anElement = elements[k];
				if (UNLOAD_PROVIDER_ELEM.equals(anElement.getName())) {
					String id = anElement.getAttribute(ID_ATTR);
					result.add(id);
				}

			}
		} catch (InvalidRegistryObjectException e) {
			Activator.log(e);
		}
		return result;
	}

	/**
	 * Precondition: the context's vendor and version must be non-null, since equals is called on
	 * them. The result lists extensions in registry order, each contribution's children in
	 * declared order.
	 */
	private static IConfigurationElement[] getDataProviders(
			DataCommandContext p_cxt) throws InvalidRegistryObjectException {
		// Add all config elements for appropriate vendor/version
		ArrayList providers = new ArrayList();

		IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
				.getExtensionPoint(DATA_PROVIDER_EXT_PT);
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension anExtension = extensions[i];
			IConfigurationElement[] dataProviders = anExtension
					.getConfigurationElements();
			for (int j = 0; j < dataProviders.length; j++) {
				IConfigurationElement dataProvider = dataProviders[j];
				// The context value is the receiver, so a contribution missing either attribute
				// compares against null and never matches.
				if (p_cxt.getVendor().equals(
						dataProvider.getAttribute(VENDOR_ATTR))
						&& p_cxt.getVersion().equals(
								dataProvider.getAttribute(VERSION_ATTR))) {
					IConfigurationElement[] elements = dataProvider
							.getChildren();
					if (elements != null) {
						providers.addAll(Arrays.asList(elements));
					}
				}
			}
		}
		return (IConfigurationElement[]) providers
				.toArray(new IConfigurationElement[providers.size()]);
	}

	public static DataUnloadCommandProvider getUnloadProvider(
			DataCommandContext p_cxt) {
		// Uses the preference-backed default, which is "EXPORT_DEL" when no preference is stored.
		return getUnloadProvider(p_cxt, getDefaultUnloadDataProviderName());
	}

	public static DataUnloadCommandProvider getUnloadProvider(
			DataCommandContext p_cxt, String providerName) {
		// numTries++ < 2 passes for 0 and 1, so there are at most two full passes. A second pass
		// runs only when the first produced nothing: no child had the id,
		// createExecutableExtension failed, or the object had the wrong type.
		int numTries = 0;
		DataUnloadCommandProvider result = null;
		// try up to twice to create the provider with the given id
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getDataProviders(p_cxt);
				// The scan does not stop at a match; if several unloadProvider children share the
				// id, each is instantiated and the last one of the right type wins.
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if (UNLOAD_PROVIDER_ELEM.equals(anElement.getName())) {
						String id = anElement.getAttribute(ID_ATTR);
						// providerName must be non-null; a child without an id attribute yields
						// null and is skipped.
						if (providerName.equals(id)) {
							Object provider = null;
							try {
								provider = anElement
										.createExecutableExtension(CLASS_ATTR);
								// An object of another type is dropped without logging, so the
								// result stays null and a retry may follow.
								if (provider instanceof DataUnloadCommandProvider) {
									result = (DataUnloadCommandProvider) provider;
								}
							} catch (CoreException e) {
								CMEDemoPlugin.log(e);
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
	 * Same scan as getUnloadProviderTypes, but for loadProvider children.
	 */
	public static List getLoadProviderTypes(DataCommandContext p_cxt) {
		List result = new ArrayList();
		try {
			IConfigurationElement[] elements = getDataProviders(p_cxt);
			for (int j = 0; j < elements.length; j++) {
				IConfigurationElement anElement = elements[j];
				if (RELOAD_PROVIDER_ELEM.equals(anElement.getName())) {
					String id = anElement.getAttribute(ID_ATTR);
					result.add(id);
				}
			}
		} catch (InvalidRegistryObjectException e) {
			Activator.log(e);
		}
		return result;
	}

	public static DataLoadCommandProvider getLoadProvider(
			DataCommandContext p_cxt) {
		// Falls back to "IMPORT" when no reload preference is stored.
		return getLoadProvider(p_cxt, getDefaultReloadDataProviderName());
	}

	/**
	 * Same two-pass, last-match-wins instantiation as getUnloadProvider, for loadProvider
	 * children.
	 */
	public static DataLoadCommandProvider getLoadProvider(
			DataCommandContext p_cxt, String providerName) {
		int numTries = 0;
		DataLoadCommandProvider result = null;
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getDataProviders(p_cxt);
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if (RELOAD_PROVIDER_ELEM.equals(anElement.getName())) {
						String id = anElement.getAttribute(ID_ATTR);
						if (providerName.equals(id)) {
							Object provider = null;
							try {
								provider = anElement
										.createExecutableExtension(CLASS_ATTR);
								if (provider instanceof DataLoadCommandProvider) {
									result = (DataLoadCommandProvider) provider;
								}
							} catch (CoreException e) {
								CMEDemoPlugin.log(e);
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
	 * Same two-pass instantiation over the UI extension point's "provider" children; unlike load
	 * and unload, there is no overload that supplies a default name.
	 */
	public static DataPreservationCmdParmsUIProvider getCommandParmsUIProvider(
			DataCommandContext p_cxt, String providerName) {
		int numTries = 0;
		DataPreservationCmdParmsUIProvider result = null;
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getDataUIProviders(p_cxt);
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if (UI_PROVIDER_ELEM.equals(anElement.getName())) {
						String id = anElement.getAttribute(ID_ATTR);
						if (providerName.equals(id)) {
							Object provider = null;
							try {
								provider = anElement
										.createExecutableExtension(CLASS_ATTR);
								if (provider instanceof DataPreservationCmdParmsUIProvider) {
									result = (DataPreservationCmdParmsUIProvider) provider;
								}
							} catch (CoreException e) {
								CMEDemoPlugin.log(e);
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
	 * Same vendor/version filtering as getDataProviders, applied to the UI extension point.
	 */
	private static IConfigurationElement[] getDataUIProviders(
			DataCommandContext p_cxt) throws InvalidRegistryObjectException {
		// Add all config elements for appropriate vendor/version
		ArrayList providers = new ArrayList();

		IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
				.getExtensionPoint(UI_PROVIDER_EXT_PT);
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension anExtension = extensions[i];
			IConfigurationElement[] dataProviders = anExtension
					.getConfigurationElements();
			for (int j = 0; j < dataProviders.length; j++) {
				IConfigurationElement dataProvider = dataProviders[j];
				if (p_cxt.getVendor().equals(
						dataProvider.getAttribute(VENDOR_ATTR))
						&& p_cxt.getVersion().equals(
								dataProvider.getAttribute(VERSION_ATTR))) {
					IConfigurationElement[] elements = dataProvider
							.getChildren();
					if (elements != null) {
						providers.addAll(Arrays.asList(elements));
					}
				}
			}
		}
		return (IConfigurationElement[]) providers
				.toArray(new IConfigurationElement[providers.size()]);
	}

	/**
	 * @return the preference selected as the Default Reload Data Provider
	 */
	public static String getDefaultReloadDataProviderName() {
		// A stored empty string counts as unset, so setting the name to "" brings back the
		// "IMPORT" fallback.
		String pref = Activator.getDefault().getPluginPreferences().getString(
				"cme.defaultReloadDataProvider"); //$NON-NLS-1$ 

		// if no pref has been set, then obtain the default 
		if (pref == null || pref.equals("")) { //$NON-NLS-1$
			return "IMPORT"; //$NON-NLS-1$
		}
		return pref;
	}

	/**
	 * @param p_providerName
	 *            name of the provider to use as the data reloader by default
	 */
	public static void setDefaultReloadDataProviderName(
			final String p_providerName) {
		// Read back by getDefaultReloadDataProviderName, which changes what getLoadProvider(p_cxt)
		// instantiates.
		Activator.getDefault().getPluginPreferences().setValue(
				"cme.defaultReloadDataProvider", p_providerName); //$NON-NLS-1$ 
	}

	/**
	 * 
	 * @return the name of the provider to use as the data unloader by default
	 */
	public static String getDefaultUnloadDataProviderName() {
		// Same rule as the reload default, with "EXPORT_DEL" as the fallback.
		String pref = Activator.getDefault().getPluginPreferences().getString(
				"cme.defaultUnloadDataProvider"); //$NON-NLS-1$ 

		// if no pref has been set, then obtain the default 
		if (pref == null || pref.equals("")) { //$NON-NLS-1$
			return "EXPORT_DEL"; //$NON-NLS-1$ 
		}
		return pref;

	}

	/**
	 * 
	 * @param p_providerName
	 *            the name of the provider to use as the data unloader by default
	 */
	public static void setDefaultUnloadDataProviderName(String p_providerName) {
		// Read back by getDefaultUnloadDataProviderName, so this decides what
		// getUnloadProvider(p_cxt) returns.
		Activator.getDefault().getPluginPreferences().setValue(
				"cme.defaultUnloadDataProvider", p_providerName);//$NON-NLS-1$ 
	}

	/**
	 * Returns the list of extension data providers allowed for this cxt.
	 * 
	 * @param p_cxt
	 * @return the list of extension ids associated with data providers that are
	 *         allowed for use with the given CXT.
	 */
	public static List getDataProviderTypes(DataCommandContext p_cxt) {
		// getLoadProviderTypes returns a new list, so appending to it changes nothing shared. Load
		// ids come first, then unload ids, and an id declared as both appears twice.
		List providers = getLoadProviderTypes(p_cxt);
		providers.addAll(getUnloadProviderTypes(p_cxt));
		return providers;
	}

	/**
	 * Tests if the default provider(s) for the given context are INTERNAL.
	 * 
	 * @param p_cxt
	 * @return TRUE if there is an internal default provider for the reloader or
	 *         unloader types.
	 */
	public static boolean isDefaultInternalDataPreservation(
			DataCommandContext p_cxt) {
		String defaultUnloaderId = getDefaultUnloadDataProviderName();
		String defaultReloaderId = getDefaultReloadDataProviderName();

		// Each call here can instantiate a fresh provider object across up to two registry passes.
		DataUnloadCommandProvider unloader = getUnloadProvider(p_cxt, defaultUnloaderId);
		DataLoadCommandProvider reloader;
		// Short-circuit: the reload provider is looked up only when there is no unloader or it is
		// not internal. Either provider being internal is enough for true.
		if ((unloader != null && unloader.isInternalDataPreservation())
				|| ((reloader = getLoadProvider(p_cxt, defaultReloaderId)) != null && reloader
						.isInternalDataPreservation())) {
			return true;
		}
		return false;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."; //$NON-NLS-1$
	}

	/**
	 * Returns the name attribute of the first load or unload child whose id equals p_extensionId,
	 * or null if that child has no name. It returns "" when nothing matches or a registry error is
	 * logged.
	 */
	public static String getProviderName(DataCommandContext p_cxt,
			String p_extensionId) {
		try {
			IConfigurationElement[] elements = getDataProviders(p_cxt);
			for (int k = 0; k < elements.length; k++) {
				IConfigurationElement anElement = elements[k];
				if (UNLOAD_PROVIDER_ELEM.equals(anElement.getName())
						|| RELOAD_PROVIDER_ELEM.equals(anElement.getName())) {
					String id = anElement.getAttribute(ID_ATTR);
					if (id.equals(p_extensionId)) {
						String name = anElement.getAttribute(NAME_ATTR);
						return name;
					}
				}

			}
		} catch (InvalidRegistryObjectException e) {
			Activator.log(e);
		}
		return "";
	}

}
