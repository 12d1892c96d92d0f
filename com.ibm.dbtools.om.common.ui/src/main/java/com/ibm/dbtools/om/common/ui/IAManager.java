package com.ibm.dbtools.om.common.ui;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class IAManager extends NLS
{

	/**
	 * The fields below must match keys in this bundle by name; NLS fills them once, when the class
	 * loads.
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.om.common.ui.messages"; //$NON-NLS-1$

	public static String Paste_Database_Obj_Title;

	// The Input Labels for the message Ares of the wizards
	public static String Deployment;

	// The Description for the message areas of the Wizards
	public static String Deployment_Description;

	/**
	 * This block runs before any field is read, even though some fields are declared after it.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	public static String OLEMenuAction_Copy;

	public static String OLEMenuAction_Paste;

	public static String copyright()
	{
		return Copyright.IBM_COPYRIGHT;
	}

}
