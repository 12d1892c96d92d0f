/*
 * Defines the context-sensitive help IDs for the generate commands wizard. Each ID is the shared
 * CME_DOC_ID prefix followed by a suffix for one page.
 */
package com.ibm.dbtools.cme.data.internal.help;

public interface HelpContextIds {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	  /**
	   * Every wizard ID below starts with this prefix, so changing it changes all four. For
	   * example, the validate ID becomes this prefix plus .generate_commands_wiz_validate.
	   */
	  public static final String CME_DOC_ID= 
	    "com.ibm.datatools.cme.changemgr.ui.cshelp"; //$NON-NLS-1$

	
	// Generate commands wizard IDs
	public static final String GENERATE_COMMANDS_WIZ_UNLOADRELOADINFO= CME_DOC_ID
	+ ".generate_commands_wiz_unloadreloadinfo"; //$NON-NLS-1$
	
	public static final String GENERATE_COMMANDS_WIZ_CUSTRELOAD= CME_DOC_ID
	+ ".generate_commands_wiz_custreload"; //$NON-NLS-1$
	
	public static final String GENERATE_COMMANDS_WIZ_CUSTUNLOAD= CME_DOC_ID
	+ ".generate_commands_wiz_custunload"; //$NON-NLS-1$
	
	public static final String GENERATE_COMMANDS_WIZ_VALIDATE= CME_DOC_ID
	+ ".generate_commands_wiz_validate"; //$NON-NLS-1$
}
