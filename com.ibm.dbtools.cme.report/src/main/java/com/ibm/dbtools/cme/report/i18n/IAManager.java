/*
 * Exposes localized report strings from one message bundle through Eclipse NLS, whose static
 * initializer fills each public static String field with the bundle value whose key matches the
 * field name.
 */
package com.ibm.dbtools.cme.report.i18n;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.report.i18n.messages";

	/**
	 * getBundle throws MissingResourceException if the bundle is absent, which fails class
	 * initialization.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 " + "\u00A9" + " Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	/**
	 * Each field name must match its bundle key exactly, spelling included.
	 */
	public static String BaseReport_PaegMaster;

	public static String BaseReport_Date;

	public static String BaseReport_DateFormat0;

	public static String BaseReport_DateStyle;

	public static String BaseReport_NameColon;

	public static String BaseReport_MachineURL;

	public static String BaseReport_DB2InstanceName;
	
	public static String DeployReport_Failed;

	public static String DeployReport_Warning;

}
