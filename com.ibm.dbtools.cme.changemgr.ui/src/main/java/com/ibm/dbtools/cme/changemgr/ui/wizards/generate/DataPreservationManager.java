/*
 * Looks up data load and unload providers, and command-option UI providers, that plug-ins
 * contribute through the Eclipse extension registry. The two list methods scan every extension of
 * the data command extension point and collect the id attribute of each element of the requested
 * kind, in registry order. The three getters scan the same way but create an object from the class
 * attribute of the element whose id equals the requested name, and keep it only if it has the
 * expected type. Registry errors are logged and give an empty list or null instead of an
 * exception. Nothing is cached, so each call rereads the registry and builds new instances.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * Class to manage miscellaneous data preservation tasks
 */
public class DataPreservationManager {

	/**
	 * Returns a list (of Strings) of available data unload providers.
	 * 
	 * @return the ids of the registered unload providers
	 */
	public static List getUnloadProviderTypes() {
		// Stays empty when no unloadProvider elements exist; ids are added in registry order, and
		// duplicate or null ids are kept as they come.
		List result = new ArrayList();

		try {
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.dataCommandProvider"); //$NON-NLS-1$
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension anExtension = extensions[i];
				IConfigurationElement[] elements = anExtension.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					// Elements with other names in the same extension point, such as loadProvider
					// entries, are skipped here.
					if ("unloadProvider".equals(anElement.getName())) { //$NON-NLS-1$
						String id = anElement.getAttribute("id"); //$NON-NLS-1$
						result.add(id);

					}
				}
			}

		}
		catch (InvalidRegistryObjectException e) {
			// Logging instead of rethrowing means a stale registry object yields whatever ids were
			// collected before the failure.
			ChgMgrUiPlugin.log(e);
		}

		return result;
	}

	/**
	 * Returns a new instance of the unloadProvider whose id equals providerName, or null when none
	 * matches, its class cannot be created, or it is not a DataUnloadCommandProvider; providerName
	 * must be non-null because equals is called on it.
	 */
	public static DataUnloadCommandProvider getUnloadProvider(String providerName) {
		DataUnloadCommandProvider result = null;
		int numTries = 0;
		// the lookup is attempted at most twice
		while ((result == null) && (numTries++ < 2)) {
			try {
				IExtensionRegistry reg = Platform.getExtensionRegistry();
				IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.dataCommandProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				// The scan does not stop at a match, so if several elements share the id, the last
				// one that is created with the right type wins.
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("unloadProvider".equals(anElement.getName())) { //$NON-NLS-1$
							String id = anElement.getAttribute("id"); //$NON-NLS-1$
							//if this is the provider we're looking for, then create an instance of it
							if (providerName.equals(id)) {
								try {
									// Each match loads and constructs a fresh object from the
									// class attribute, so no instance is shared between callers.
									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
									if (provider instanceof DataUnloadCommandProvider) {
										result = (DataUnloadCommandProvider) provider;
									}

								}
								catch (CoreException e) {
									// A failure to create one matching element is logged and the
									// scan goes on with result unchanged.
									CMEDemoPlugin.log(e);
								}

							}

						}

					}
				}

			}
			catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}

		}
		return result;
	}

	/**
	 * Returns a list (of Strings) of available data load providers.
	 * 
	 * @return the ids of the registered load providers
	 */
	public static List getLoadProviderTypes() {
		// Same scan as getUnloadProviderTypes, but it collects the ids of loadProvider elements.
		List result = new ArrayList();

		try {
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.dataCommandProvider"); //$NON-NLS-1$
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension anExtension = extensions[i];
				IConfigurationElement[] elements = anExtension.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("loadProvider".equals(anElement.getName())) { //$NON-NLS-1$
						String id = anElement.getAttribute("id"); //$NON-NLS-1$
						result.add(id);

					}
				}
			}

		}
		catch (InvalidRegistryObjectException e) {
			ChgMgrUiPlugin.log(e);
		}

		return result;
	}

	/**
	 * Mirrors getUnloadProvider for loadProvider elements: a new instance for the matching id if
	 * it is a DataLoadCommandProvider, otherwise null after at most two passes.
	 */
	public static DataLoadCommandProvider getLoadProvider(String providerName) {
		DataLoadCommandProvider result = null;
		int numTries = 0;
		// the lookup is attempted at most twice
		while ((result == null) && (numTries++ < 2)) {
			try {
				IExtensionRegistry reg = Platform.getExtensionRegistry();
				IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.dataCommandProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("loadProvider".equals(anElement.getName())) { //$NON-NLS-1$
							String id = anElement.getAttribute("id"); //$NON-NLS-1$
							//if this is the provider we're looking for, then create an instance of it
							if (providerName.equals(id)) {
								try {
									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
									if (provider instanceof DataLoadCommandProvider) {
										result = (DataLoadCommandProvider) provider;
									}

								}
								catch (CoreException e) {
									CMEDemoPlugin.log(e);
								}

							}

						}

					}
				}

			}
			catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}

		}
		return result;
	}

	/**
	 * Unlike the other getters, this reads the dataCommandOptionsUIProvider extension point and
	 * matches elements named provider; the result is a new DataPreservationCmdParmsUIProvider or
	 * null, and providerName must be non-null.
	 */
	public static DataPreservationCmdParmsUIProvider getCommandParmsUIProvider(String providerName) {
		DataPreservationCmdParmsUIProvider result = null;
		int numTries = 0;
		// the lookup is attempted at most twice
		while ((result == null) && (numTries++ < 2)) {
			try {
				IExtensionRegistry reg = Platform.getExtensionRegistry();
				IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.dataCommandOptionsUIProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("provider".equals(anElement.getName())) { //$NON-NLS-1$
							String id = anElement.getAttribute("id"); //$NON-NLS-1$
							//if this is the provider we're looking for, then create an instance of it
							if (providerName.equals(id)) {
								try {
									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
									if (provider instanceof DataPreservationCmdParmsUIProvider) {
										result = (DataPreservationCmdParmsUIProvider) provider;
									}

								}
								catch (CoreException e) {
									CMEDemoPlugin.log(e);
								}

							}

						}

					}
				}
			
				
			}
			catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
			
		}

		return result;
	}

	//
	// Constructors
	//

	/**
	 * Constructor for DataPreservationManager.
	 */
	public DataPreservationManager() {
		super();
	}

	/**
	 * Copyright method
	 * 
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
