/*
 * Declares what data-preservation command generation can ask its caller for: option properties per
 * command name, the names of the unload and reload command files, the data file location and
 * cleanup attributes, a shadow-table prefix derived from an options map, and the vendor, version,
 * name and profile of the connection.
 */
package com.ibm.dbtools.cme.data.internal.core;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public interface DataCommandContext {
	
	public abstract Properties getCommandParms(String name);

	public abstract String getDataFileLocationAttr();
	
	public abstract String getCleanUpExistingFilesAttr();
	
	/**
	 * The raw List does not fix the element type, so callers must cast.
	 */
	public abstract List getReloadCommandFileNames();

	public abstract List getUnloadCommandFileNames();

	public abstract void updateCommandOptions(String commandName, Map options);

	public String getShadowTbPrefix(Map options);

	public String getVendor();

	public String getVersion();

	public String getConnectionName();

	public IConnectionProfile getConnectionProfile();
	//	 Copyright string
	public final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
