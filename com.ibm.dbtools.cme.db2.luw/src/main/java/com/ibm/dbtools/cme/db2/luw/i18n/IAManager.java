package com.ibm.dbtools.cme.db2.luw.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized message accessor for the LUW package.
 */
public final class IAManager extends NLS {
	
	/**
	 * The bundle name for the messages
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.db2.luw.i18n.messages";//  //$NON-NLS-1$

 
	/**
	 * ECLASS processor implementation
	 */
	public static String LUWECLassProcessorImpl_CANNOT_PROCESS_CLASS;

	/** 
	 * static initializer used to bind the properties 
	 */
	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	/** 
	 * constructor - nobody gets to see this class
	 */
	private IAManager() {
	}

}
