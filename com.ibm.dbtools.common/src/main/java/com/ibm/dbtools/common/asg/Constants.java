package com.ibm.dbtools.common.asg;

/**
 * Element names matching the tags that AutomatedServiceGatherer writes. The gatherer builds those
 * tags from string literals, not from these constants, so the two must be kept in step by hand.
 */
public class Constants {

	/**
	 * Input value for runQuery tags contexts
	 */
	public static final String RUN_QUERY = "runQuery";
	
	/**
	 * Input value for runDASCommand tags contexts
	 */
	public static final String RUN_DAS_COMMAND = "runDASCommand";
	
	/**
	 * Input value for runDB2Command tags contexts
	 */
	public static final String RUN_DB2_COMMAND = "runDB2Command";
	
	/**
	 * Input value for runCommandPromptCommand tags contexts
	 */
	public static final String RUN_COMMAND_PROMT_COMMAND = "runCommandPromptCommand";
	
	/**
	 * Input value for SystemProperties tags contexts
	 */
	public static final String SYSTEM_PROPERTIES = "SystemProperties";
	
	/**
	 * Input value for grabFileContents tags contexts
	 */
	public static final String GRAB_FILE_CONTENTS = "grabFileContents";
	
	/**
	 * Input value for diagnosticInfo tags contexts
	 */
	public static final String DIAGNOSTIC_INFO = "diagnosticInfo";
	/**
	 * Returns the product's licence notice.
	 */
	public static String copyright()   
	{return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
