/*
 * Static message strings that NLS fills from the plug-in's messages bundle when the class is first
 * used; each public static field receives the value whose key matches its name.
 */
package com.ibm.dbtools.cme.sql.i18n;

import org.eclipse.osgi.util.NLS;

public final class IAManager extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.sql.i18n.messages"; //$NON-NLS-1$
	public static String SQLECLassProcessorImpl_CANNOT_PROCESS_CLASS;
	public static String ModelCloner_NOT_IN_MAP;
    public static String ModelCloner_FROM_SOURCE_CHILD;
    public static String Label_String;
    public static String ParserErrorTokenInfo_LINE_NUMBER;
    public static String ParserErrorTokenInfo_COL_NUMBER;
    public static String ParserErrorTokenInfo_ERROR_MSG;
    public static String ModelClonerFactory_ERROR_DETECTED_WHEN_CREATING_MODELCLONER_FOR;
    public static String SQLMethodPKey_CONSTRUCTOR_HAS_BEEN_DEPRECATED;
    
    static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	/**
	 * Private so the class is reached only through its static fields.
	 */
	private IAManager() {
	}
	
}
