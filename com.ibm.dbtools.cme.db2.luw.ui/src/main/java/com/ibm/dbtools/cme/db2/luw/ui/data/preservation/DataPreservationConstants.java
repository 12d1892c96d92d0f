/*
 * Holds the string keys and default values shared by the data preservation providers. Most are
 * literal keywords used as property names in the command options; a few are taken from IAManager
 * when the class loads.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

/**
 * Constants for the data preservation commands
 */
public class DataPreservationConstants
{
	/**
	 * LuwExportDELCommandProvider returns this as its data file type, and it adds the COLDEL,
	 * CHARDEL, CODEPAGE and DATESISO modifiers only for this type.
	 */
	public static final String DEL_DATA_FILE_TYPE = "DEL";
	public static final String IXF_DATA_FILE_TYPE = "IXF";

	// command parameter constants	
	public static final String LOBS_TO_CMD_PARM = "LOBS_TO";
	public static final String LOBS_FILE_CMD_PARM = "LOBSFILE";
	public static final String MESSAGES_CMD_PARM = "MESSAGES";	
	public static final String MESSAGES_ON_SERVER_PARM = "MESSAGES ON SERVER";
	public static final String CODEPAGE_CMD_PARM = "CODEPAGE";
	public static final String COLDEL_CMD_PARM = "COLDEL";
	public static final String CHARDEL_CMD_PARM = "CHARDEL";
	public static final String USE_ISO_TIME_CMD_PARM = "USEISOTS";
	
	/**
	 * Unlike the keyword constants, this value and the other IAManager-backed values come from
	 * IAManager rather than being fixed literals.
	 */
	public static final String NO_CMD_PARM = IAManager.DataPreservationConstants_CMD_PARMS; 
	public static final String FILE_FORMAT_CMD_PARM = "FILE_FORMAT"; 
	public static final String GEN_SET_INTEGRITY_PARM = IAManager.DataPreservationConstants_GEN_SET_INTEGRITY;  
	public static final String XML_TO_CMD_PARM = "XML_TO";
	
	public static final String XML_FILE_CMD_PARM = "XMLFILE";
	public static final String SHADOW_TABLE_PREFIX = "SHADOW_TABLE_PREFIX";
	public static final String SHADOW_TABLE_CREATE_OPTION = "IF_DUPLICATE_SHADOW_TABLE";
	
	public static final String TRUE =  IAManager.DataPreservationConstants_TRUE_STR;
	public static final String FALSE =  IAManager.DataPreservationConstants_FALSE_STR;
	
	
	public static final String COMMIT_COUNT_PARM = "COMMITCOUNT";
	public static final String SAVE_COUNT_PARM = "SAVECOUNT";
	public static final String COPY_CMD_PARM = "COPY";
	public static final String COPY_YES = "YES";
	public static final String COPY_NO ="NO";
	
	/**
	 * The export provider leaves out the COLDEL modifier when the option equals this value, and
	 * leaves out CHARDEL when it equals the double quote below.
	 */
	public static final String COLDEL_DEF_VALUE = ",";
	public static final String CHARDEL_DEF_VALUE = "\"";
	
	public static final String DEFAULT_COMMIT_COUNT_VAL = "AUTOMATIC"; 	
	public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
