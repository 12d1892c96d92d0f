/*
 * Maps connection profile IDs to driver category IDs, read once from the driverMapping extension
 * point of com.ibm.datatools.connection.ui. The single instance is built when the class loads, so
 * extensions added afterwards are not seen. getDriverCategoryID is then a plain lookup in that
 * table.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import java.util.Hashtable;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public final class DriverMappingRegistry {
    public static String copyright() {
    	return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
    	"\u00A9 " + //$NON-NLS-1$
    	"Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
    	"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
    	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
	/**
	 * Eager singleton, created during class initialization, so the extension registry must be
	 * available when the class is first used.
	 */
	private static DriverMappingRegistry instance = new DriverMappingRegistry();
	private Hashtable driverMappingTable = null;

	private DriverMappingRegistry() {
		initialize();
	}

	public static DriverMappingRegistry getInstance() {
		return instance;
	}

	public String getDriverCategoryID(String connectionProfileID) {
		// Returns null for an unmapped profile ID; a null ID makes Hashtable throw
		// NullPointerException.
		return (String)driverMappingTable.get(connectionProfileID);
	}

	private void initialize() {
		driverMappingTable = new Hashtable();
		IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.ibm.datatools.connection.ui", "driverMapping"); //$NON-NLS-1$ //$NON-NLS-2$
		IExtension[] extensions = extensionPoint.getExtensions();

		for (int extensionIndex = 0; extensionIndex < extensions.length; extensionIndex++) {
			IConfigurationElement[] configurationElements = extensions[extensionIndex].getConfigurationElements();
			for (int elementIndex = 0; elementIndex < configurationElements.length; elementIndex++) {
				// Only driverDefinitionMapping elements are read; other elements in the same
				// extension are skipped.
				if (configurationElements[elementIndex].getName().equals("driverDefinitionMapping")) {
					IConfigurationElement configElement = configurationElements[elementIndex];
					String driverCategoryID = configElement.getAttribute("driverCategoryID"); //$NON-NLS-1$
					String connectionProfileID = configElement.getAttribute("connectionProfileID"); //$NON-NLS-1$

	                // Entries missing either attribute are dropped. When two mappings name the
	                // same profile ID, the one read last wins.
	                if (driverCategoryID != null && connectionProfileID != null)
	                {
	                    driverMappingTable.put(connectionProfileID, driverCategoryID);
	                }
				}
			}
		}

	}
}
