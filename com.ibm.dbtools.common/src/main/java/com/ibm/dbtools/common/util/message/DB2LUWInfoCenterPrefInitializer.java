package com.ibm.dbtools.common.util.message;

import com.ibm.dbtools.common.DMToolsPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Preference initializer for DB2 LUW Info Center Location
 */
public class DB2LUWInfoCenterPrefInitializer extends
		AbstractPreferenceInitializer {
	public static final boolean TRUE = true;
	/**
	 * Default base used when the manual home source is selected or local host and port are unset;
	 * it ends in "/" because the version path is appended directly.
	 */
	static public final String DB_MANUAL_HOME_DEFAULT = "http://docs.example/support/knowledgecenter/"; //$NON-NLS-1$

	public void initializeDefaultPreferences() {
		Preferences p = DMToolsPlugin.getDefault().getPluginPreferences();
		p.setDefault("com.ibm.dbtools.common.dbManual.home",
				DB_MANUAL_HOME_DEFAULT);

		//Set default for source of info center: true uses the manual home URL, false a local info center
		p.setDefault("com.ibm.dbtools.common.IC.source", true);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
