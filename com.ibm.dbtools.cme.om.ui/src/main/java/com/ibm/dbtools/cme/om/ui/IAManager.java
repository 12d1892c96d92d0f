package com.ibm.dbtools.cme.om.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Class to read the contents of the properties file and use it for display value.
 */
public class IAManager extends NLS {
	
	/**
	 * Each public static field below is filled from the key of the same name in this bundle; a
	 * field with no key is left for NLS to report.
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.om.ui.messages"; //$NON-NLS-1$
	
	/** Paste_Database_Obj_Title */
	public static String Paste_Database_Obj_Title;

	/** Deployment */
	public static String Deployment;
	
	/** Deployment_Description */
	public static String Deployment_Description;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	/**
	 * Returns the copyright string.
	 * 
	 * @return Copyright notice for this class.
	 */
	public static String copyright() {
		return IImageKeys.IBM_COPYRIGHT; //$NON-NLS-1$
	}

}
