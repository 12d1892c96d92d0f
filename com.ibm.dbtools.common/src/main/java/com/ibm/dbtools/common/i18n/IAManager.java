/*
 * Supplies localized UI strings as public static fields. When the class is first loaded, its
 * static initializer has the Eclipse NLS loader read the bundle named by BUNDLE_NAME and give each
 * field the bundle value whose key equals the field's name. Callers such as the save and
 * unavailable dialogs read the fields directly, and class initialization makes the load happen
 * before the first read.
 */
package com.ibm.dbtools.common.i18n;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	}
	
	
	/**
	 * Base name of the properties bundle. The loader resolves it to messages.properties and its
	 * locale variants in the com.ibm.dbtools.common.i18n package, so moving or renaming that file
	 * or package breaks every lookup.
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.common.i18n.messages"; //$NON-NLS-1$

	static {
		initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	/**
	 * Each field name is itself the bundle key, so renaming a field without renaming its key in
	 * the properties file leaves the field without its translated text.
	 */
	public static String DB2InfoCenterPrefPage_HOST_STR;

	public static String DB2InfoCenterPrefPage_INTRANET_LOCAL_MSG_01;

	public static String DB2InfoCenterPrefPage_INTRANET_LOCAL_MSG_02;

	public static String DB2InfoCenterPrefPage_INTRANET_LOCAL_MSG_03;

	public static String DB2InfoCenterPrefPage_ON_INTERNET_BUTTON;

	public static String DB2InfoCenterPrefPage_ON_INTRANET_OR_LOCAL_MACHINE;

	public static String DB2InfoCenterPrefPage_PAGE_TITLE;

	public static String DB2InfoCenterPrefPage_PORT_STR;

	public static String DB2InfoCenterPrefPage_RESET_STR;

	public static String DB2InfoCenterPrefPage_Version_9_5_STR;

	public static String DB2InfoCenterPrefPage_Version_9_7_STR;

	public static String DB2InfoCenterPrefPage_Version_9_8_STR;

	public static String DB2InfoCenterPrefPage_Version_10_1_STR;

	public static String DB2InfoCenterPrefPage_Version_10_5_STR;

    public static String DB2LUWInfoCenterPrefPage_RESET_HOVERTEXT;

	
	//CLP Export Dialog
	public static String CLP_EXPORT_DIALOG_TITLE;
	public static String CLP_EXPORT_DIALOG_INTRO;
	
	//Generate DDL wizard (command interface)
	public static String DB_EDITOR_COMMAND_SECTION_CLP_INSTRUCTIONS;
	public static String DB_EDITOR_COMMAND_SECTION_HOST_SELECT;
	public static String DB_EDITOR_COMMAND_SECTION_DIRPATH;
	public static String DB_EDITOR_COMMAND_SECTION_BROWSE;
	public static String DB_EDITOR_COMMAND_SECTION_CLP_BROWSE;
	public static String DB_EDITOR_COMMAND_SECTION_FILE_NAME;
	
	//Generate DDL wizard (host connection testing)
	public static String DB_EDITOR_COMMAND_SECTION_HOST_CHECKING;
	
	//Generate DDL wizard (SAVE DIALOG)
	public static String DB_EDITOR_COMMAND_SECTION_SAVEBUTTON;
	public static String DB_EDITOR_COMMAND_SECTION_CLP_SAVE;
	public static String DB_EDITOR_COMMAND_SECTION_CLP_CANCEL;
	
	//Generate DDL wizard (HOST STATUS ERROR DIALOG)
	public static String DB_EDITOR_COMMAND_SECTION_HOST_UNAVAILABLE;
	
	//Generate DDL wizard (Changing File Handler)
	public static String DB_EDITOR_COMMAND_SECTION_OVERWRITE;
	
	//Save dialog
	public static String DB_EDITOR_SAVE_DIALOG_OPTIONS;
	public static String DB_EDITOR_SAVE_DIALOG_RUN_DDL;
	public static String DB_EDITOR_SAVE_DIALOG_OPEN_SQL_EDITOR;
	
	/**
	 * These three strings give the title, the message and the location label of the dialog that
	 * asks for a location when no SSH connection is available.
	 */
	public static String SSH_ERROR_DIALOG_TITLE;
	public static String ERROR_NO_SSH_CONNECTION;
	public static String SSH_ERROR_DIALOG_LOCATION;


	public static String DB_EDITOR_COMMAND_SECTION_UNABLE_TO_WRITE;

}
