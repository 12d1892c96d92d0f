/*
 * Holds the plug-in's translatable strings as public static fields, which the Eclipse NLS
 * mechanism fills from the messages bundle when the class is first loaded. Each field's name is
 * the key looked up in the bundle, so renaming a field means renaming its key in the properties
 * files too. Callers read the fields directly; for example, the row-count saver uses one as its
 * progress task name.
 */
package com.ibm.dbtools.cme.dbtest.i18n;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {
	/**
	 * Base name of the properties bundle. NLS searches for locale-specific variants of this name
	 * before it falls back to the default file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.dbtest.i18n.messages"; //$NON-NLS-1$
	
	public static String copyright() {
		   return ("Licensed Materials - Property of Acme Software 5724-X85 "+'©'+" Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."); //$NON-NLS-1$
	}

	static {
		// Runs once, when the class is loaded, so every field below is set before any caller can
		// read it.
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}
	
	/**
	 * Shown as the task name while the recorded row counts are written to the project's data
	 * history file.
	 */
	public static String RowCountChecker_SaveDataProgress;
	
	// begin - table data test specific strings
	public static String TestResultsReport_CURR_NUM_ROWS;
	public static String TestResultsReport_ORIG_NUM_ROWS;
	public static String TestResultsReport_MISSING_IN_CATALOG;
	public static String TestResultsReport_EXISTS_IN_CTLG_ONLY;
	public static String TestResultsReport_DIFF_IN_CTLG_AND_TARGET;
	public static String TestResultsReport_NAME_STR;
	public static String TestResultsReport_STATUS_STR;
	public static String TestResultsReport_BUILDING_REPORT;
	
	// begin - DB object validity check specific strings
	public static String TestResultsReport_TABLE_NAME_STR;
	public static String TestResultsReport_INVALID_STR;
	public static String TestResultsReport_INOPERATIVE_STR;
	public static String TestResultsReport_UNDEFINED_STR;
	public static String TestResultsReport_SET_INTEGRITY_PENDING_STR;
	
	public static String TestResultsReport_OBJ_NAME_STR;
	
	// begin - report specific strings
	public static String TestResultsReport_CME_DB_TEST_REPORT;
	public static String TestResultsReport_DATA_TEST_TITLE;
	public static String TestResultsReport_DB_OBJ_DIFF_SUMMARY;
	public static String TestResultsReport_DATA_TEST_SUMMARY;
	public static String TestResultsReport_DATA_TEST_STATUS_FAILURE;
	public static String TestResultsReport_DATA_TEST_STATUS_SUCCESS;	
	public static String TestResultsReport_DB_VALIDITY_SUMMARY_MSG_01;
	
	
}
