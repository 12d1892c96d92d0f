/*
 * Holds the context-sensitive help identifiers for the change management UI as string constants.
 * Each identifier is CME_DOC_ID followed by a dot and a suffix naming a section, page, wizard,
 * dialog or wizard page, and the constants are grouped by the kind of UI element they label.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.help;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers change nothing,
 * and any class can implement this interface to use the constants unqualified.
 */
public interface HelpContextIds {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " //$NON-NLS-1$
			+ "GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	/**
	 * Shared prefix for every identifier below. All of them are compile-time constant
	 * concatenations, so the compiler folds them into literals and inlines them into the classes
	 * that use them; changing this prefix or a suffix means recompiling those classes too.
	 */
	public static final String CME_DOC_ID = "com.ibm.datatools.cme.changemgr.ui.cshelp"; //$NON-NLS-1$

	// ///////// Editor Section Help IDs /////////////

	public static final String DS_SOURCE_MODELS_DISPLAY_SECTION_HELP_ID = CME_DOC_ID + ".source_models_display_section"; //$NON-NLS-1$

	public static final String DS_CONNECTION_INFO_SECTION_HELP_ID = CME_DOC_ID + ".connection_info_section"; //$NON-NLS-1$

	public static final String DS_MULTIPLE_PROVISION_PAGE_HELP_ID = CME_DOC_ID + ".multipleprovision_page_actions"; //$NON-NLS-1$

	public static final String DS_CHANGE_COMMANDS_SECTION_HELP_ID = CME_DOC_ID + ".change_commands_display_section"; //$NON-NLS-1$

	public static final String DS_CHANGE_COMMAND_PAGE_HELP_ID = CME_DOC_ID + ".changecommand_page_actions"; //$NON-NLS-1$

	public static final String DS_MODEL_EDIT_SECTION_HELP_ID = CME_DOC_ID + ".db2model_edit_section"; //$NON-NLS-1$

	public static final String DS_CONTENTS_SECTION_HELP_ID = CME_DOC_ID + ".contents_section"; //$NON-NLS-1$

	public static final String DS_DEPLOY_SECTION_HELP_ID = CME_DOC_ID + ".deploy_section"; //$NON-NLS-1$

	/**
	 * Worked example: with the prefix above this evaluates to
	 * com.ibm.datatools.cme.changemgr.ui.cshelp.undo_page_actions, and that string, not the
	 * constant name, is what the help lookup receives.
	 */
	public static final String DS_UNDO_CHANGES_SECTION_HELP_ID = CME_DOC_ID + ".undo_page_actions"; //$NON-NLS-1$

	// ///////// Editor Page (Sectionless) Help IDs /////////////

	public static final String DS_SOURCE_MODELS_PAGE_HELP_ID = CME_DOC_ID + ".doc.deployment_script_text_editor"; //$NON-NLS-1$

	// //////////// Wizard Help IDs ////////////////

	public static final String DS_MIGRATE_DATA_WIZARD_HELP_ID = CME_DOC_ID + ".migrate_data_wiz"; //$NON-NLS-1$

	/**
	 * The single-target and multiple-provision generate wizards get separate ids, and their
	 * suffixes differ only by the mp_ segment.
	 */
	public static final String DS_GENERATE_CHANGE_COMMAND_WIZARD_HELP_ID = CME_DOC_ID + ".generate_commands_wiz"; //$NON-NLS-1$

	public static final String DS_GENERATE_MULTIPLE_PROVISION_COMMAND_WIZARD_HELP_ID = CME_DOC_ID + ".generate_mp_commands_wiz"; //$NON-NLS-1$

	public static final String DS_DEPLOY_COMMAND_WIZARD_HELP_ID = CME_DOC_ID + ".deploy_commands_wiz"; //$NON-NLS-1$

	public static final String DS_DEPLOY_UNDO_COMMAND_WIZARD_HELP_ID = CME_DOC_ID + ".deploy_undo_commands_wiz"; //$NON-NLS-1$

	public static final String DS_MIGRATE_OBJECTS_WIZARD_HELP_ID = CME_DOC_ID + ".migrate_objects_wiz"; //$NON-NLS-1$

	public static final String DS_NEW_WIZARD_HELP_ID = CME_DOC_ID + ".new_deployment_script_wiz"; //$NON-NLS-1$

	public static final String DS_REFRESH_WIZARD_HELP_ID = CME_DOC_ID + ".refresh_deployment_script_wiz"; //$NON-NLS-1$

	public static final String DS_PROMOTE_FROM_DS_WIZARD_HELP_ID = CME_DOC_ID + ".promote_deployment_script_wiz"; //$NON-NLS-1$

	public static final String EDIT_MODEL_AS_DDL_WIZARD_HELP_ID = CME_DOC_ID + ".edit_model_as_ddl_wiz"; //$NON-NLS-1$

	/**
	 * This suffix names the project explorer deploy action and does not follow the _wiz ending of
	 * its neighbours, but it is built from the same prefix.
	 */
	public static final String RUN_CHANGE_COMMANDS_WIZARD_HELP_ID = CME_DOC_ID + ".project_explorer_deploy_sql"; //$NON-NLS-1$

	public static final String APPLY_SCRIPT_TO_MODEL_WIZARD_HELP_ID = CME_DOC_ID + ".project_explorer_apply_script_to_model_wiz"; //$NON-NLS-1$

	// ///////// LUW CMSE (IA)/////////////////

	public static final String CMSE = CME_DOC_ID + ".cmse"; //$NON-NLS-1$

	// ///////// Dialog Help IDs /////////////////

	public static final String ADD_OBJECTS = CME_DOC_ID + ".add_objects"; //$NON-NLS-1$

	/**
	 * The dialog ids drop the _HELP_ID ending from their constant names, but they are built from
	 * the shared prefix in the same way.
	 */
	public static final String SELECT_SCHEMA = CME_DOC_ID + ".select_schema"; //$NON-NLS-1$

	// ///////// Wizard Page Help IDs /////////////////

	public static final String PASTE_OBJECTS_WIZ_COPYOPTIONS = CME_DOC_ID + ".paste_objects_wiz_copyoptions"; //$NON-NLS-1$

	public static final String PASTE_DATA_WIZ_COPYPAIRS = CME_DOC_ID + ".paste_data_wiz_copypairs"; //$NON-NLS-1$

	public static final String MIGRATE_DATA_WIZ_COPYPAIRS = CME_DOC_ID + ".migrate_data_wiz_copypairs"; //$NON-NLS-1$

	public static final String MIGRATE_OBJECTS_WIZ_SOURCE = CME_DOC_ID + ".migrate_objects_wiz_source"; //$NON-NLS-1$

	public static final String MIGRATE_OBJECTS_WIZ_ADD_SOURCE_OBJECTS = CME_DOC_ID + ".migrate_objects_wiz_add_source_objects"; //$NON-NLS-1$

	public static final String MIGRATE_OBJECTS_WIZ_MASKSIGNORES = CME_DOC_ID + ".migrate_objects_wiz_masksignores"; //$NON-NLS-1$

	public static final String MIGRATE_OBJECTS_WIZ_REVIEWAPPLY = CME_DOC_ID + ".migrate_objects_wiz_add_reviewapply"; //$NON-NLS-1$

	/**
	 * Every suffix in the interface, including this one, is distinct, so no two constants resolve
	 * to the same help context; a new constant needs a suffix not used above.
	 */
	public static final String CME_CMD_EDITOR_HELP_ID = CME_DOC_ID + ".change_command_editor"; //$NON-NLS-1$
}
