package com.ibm.dbtools.cme.core.ui.internal.help;

/**
 * Context help ids are built from CME_DOC_ID plus a suffix and must match the ids declared for the
 * help plug-in.
 */
public interface HelpContextIds {


	/*  Common help ids for all Change Manager pages */ 
    public static final String IBM_COPYRIGHT	// copyright statement
    = "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
	+ "5724-X85 " //$NON-NLS-1$
	+ "\u00A9 Copyright Example Vendor 2005, 2010. " //$NON-NLS-1$
    + "All Rights Reserved. " //$NON-NLS-1$
    + "US Government Users Restricted Rights - " //$NON-NLS-1$
    + "Use, duplication or disclosure restricted by " //$NON-NLS-1$
    + "GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	public static final String CME_DOC_ID = "com.ibm.datatools.cme.changemgr.ui.cshelp"; //$NON-NLS-1$
	
	/**
	 * Resolves to "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_data_wiz_connections".
	 */
	public static final String MIGRATE_DATA_WIZ_CONNECTIONS = CME_DOC_ID + ".migrate_data_wiz_connections";
}
