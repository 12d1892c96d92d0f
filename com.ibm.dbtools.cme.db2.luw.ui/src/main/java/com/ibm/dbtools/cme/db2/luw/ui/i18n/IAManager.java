/*
 * Holds this plug-in's localized UI strings as public static fields that Eclipse NLS fills from a
 * properties bundle when the class is first loaded. Each field's name is the key looked up in the
 * bundle. Callers read the fields directly, and touching any field triggers class initialization,
 * so the values are loaded before first use without any explicit call.
 */
package com.ibm.dbtools.cme.db2.luw.ui.i18n;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {
	/**
	 * Base name of the bundle: NLS resolves it to messages.properties in this package, plus
	 * locale-specific variants such as messages_de.properties when they exist.
	 */
	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.db2.luw.ui.i18n.messages"; //$NON-NLS-1$

	public static String copyright(){
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}

	/**
	 * The class exists only for its static fields, so no instance is ever created.
	 */
	private IAManager() {
		// Do not instantiate
	}
	
	static{
        // load message values from bundle file
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }

	/**
	 * The fields below must keep having no initializer, because the static block above runs first
	 * in textual order and an explicit assignment here would overwrite the loaded bundle value. If
	 * a field name has no matching key in the bundle, NLS gives that field a placeholder text
	 * naming the missing key instead of leaving it null.
	 */
	public static String DataPreservationConstants_ERR_STR;
	public static String DataPreservationConstants_FALSE_STR;

	public static String DataPreservationConstants_SELECT_VALID_SQL_MSG;
	public static String DataPreservationConstants_CMD_PARMS;
	public static String DataPreservationConstants_GEN_SET_INTEGRITY;
	public static String DataPreservationConstants_TRUE_STR;
	/**
	 * Renaming any of these fields also changes the bundle key it is read from, so the properties
	 * file must be renamed to match.
	 */
	public static String DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG;
	public static String LuwDDLDPMaintBuilder_BuildCommandsProgressMessage;
	public static String LuwDDLDPMaintBuilder_BuildUndoCommandsProgressMessage;
	public static String LuwDDLDPMaintBuilder_HandleDataProgress;
	public static String LuwDDLDPMaintBuilder_MaintenanceProgress;
	public static String LuwDDLDPMaintBuilder_RestoreProgress;
	public static String LuwDDLDPMaintEnforceRIBuilder_BuildCommandsProgressMessage;
	public static String LuwDDLDPMaintEnforceRIBuilder_BuildUndoProgressMessage;
	public static String LuwDDLDPMaintEnforceRIBuilder_ReloadProgress;
	public static String LuwDDLDPMaintEnforceRIBuilder_RestoreProgress;
	public static String LuwDDLDPMaintEnforceRIBuilder_UnloadProgress;
	public static String LuwDDLDPMaintEnforceRIBuilder_ValidatingDataPreservation;
	public static String LuwDeployToMultipleDPMaintBuilder_DATA_VALIDATION_PROGRESS_MSG;
	public static String LuwDeployToMultipleDPMaintBuilder_GEN_DATA_MAINT_CMDS_PROGRESS_MSG;
	public static String LUWModelClassLabelProvider_DB_OBJ_METHOD;
	public static String LUWModelClassLabelProvider_DB_OBJ_RESULT_TBL;
	public static String MaintenanceCommandsGenerator_CreateMaintenanceProgress;
	public static String MaintenanceCommandsGenerator_GEN_REORG_CMDS_STATUS_MSG;
	public static String MaintenanceCommandsGenerator_GEN_RUNSTATS_CMDS_STATUS_MSG;
	public static String MaintenanceCommandsGenerator_GEN_REBIND_CMDS_STATUS_MSG;
	public static String DBObjectChecker_CANNOT_GET_CONN_MSG;
	public static String DBObjectChecker_CheckingDatabaseProgress;
	public static String DBObjectChecker_LOADING_DB_MSG;
	public static String SQLObjectLabelProvider_StereoTypeLabelFormat;

	/**
	 * The numbered suffixes are keys like any other, and each field name must match its bundle key
	 * exactly, case included.
	 */
	public static String SQLOptionsPrefPage_0;
	public static String SQLOptionsPrefPage_1;
	public static String SQLOptionsPrefPage_IGNORE_SYMANTIC_ERROR_ON_REVERSE_ENGINEERING;
	public static String SQLOptionsPrefPage_IMPLICIT_OBJECTS_USED_WHILE_REVERSE_ENGINEERING;
	public static String SQLOptionsPrefPage_ChooseTerminatorLabel;
	public static String SQLOptionsPrefPage_IGNORE_SYNMANTIC_ERROR_ON_APPLY_DDL;
	public static String SQLOptionsPrefPage_OrderForwardEngineeredViewsPreference;
	public static String SQLOptionsPrefPage_REVERSE_ENGINEERING_PREFERENCES;
	public static String SQLOptionsPrefPage_ForwardEngineeringGroupLabel;
	public static String SQLOptionsPrefPage_TerminatorComboLabel;
	public static String SQLOptionsPrefPage_MAX_PARSER_ERROR;
	public static String SQLOptionsPrefPage_MAX_PARSER_TIME;
	public static String SQLOptionsPrefPage_PARTITION_GROUP;
	public static String SQLOptionsPrefPage_TEMP_PARTITION_GROUP;
	public static String SQLOptionsPrefPage_BUFFER_POOL;
	public static String SQLOptionsPrefPage_TABLE_SPACE;
	public static String SQLOptionsPrefPage_DefaultDB2Version;
	public static String SQLOptionsPrefPage_DefaultDB2Product;
	
	/**
	 * These two are read by name like the rest, with no prefix grouping them to a class.
	 */
	public static String FederatedDataSourceUserCredentialsForServerDefinition;
	public static String FederatedDataSourceUserCredentialsForUserMapping;
}
