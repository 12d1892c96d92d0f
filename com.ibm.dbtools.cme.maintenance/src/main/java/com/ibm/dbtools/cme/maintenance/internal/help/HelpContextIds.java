/*
 * Context help identifiers; GENERATE_COMMANDS_WIZ_DB2MAINTENANCE is CME_DOC_ID followed by a dot
 * and the page suffix.
 */
package com.ibm.dbtools.cme.maintenance.internal.help;

public interface HelpContextIds {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";


	/**
	 * Document identifier
	 */
	public static final String CME_DOC_ID = "com.ibm.datatools.cme.changemgr.ui.cshelp";

	public static final String GENERATE_COMMANDS_WIZ_DB2MAINTENANCE = CME_DOC_ID + "." + "generate_commands_wiz_db2maintenance";
	

}
