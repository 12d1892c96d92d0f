/*
 * Supplies the plug-in's localized UI texts in two ways. When the class initializes, NLS fills
 * each public static String field below from the messages properties bundle, matching keys to
 * field names, so callers read texts as plain fields. getString instead looks up any key, dotted
 * ones included, through java.util.ResourceBundle on each call, returns the key itself when lookup
 * fails, and its varargs overload feeds that text to MessageFormat. The image helpers share
 * JFace's global image registry: getImageDescriptor turns a URL key into a descriptor and
 * registers it, and getImage goes through it before asking the registry for the cached image.
 */
package com.ibm.dbtools.cme.changemgr.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Tells the Eclipse compiler not to flag the string literals in this class as text needing
 * translation; javac ignores the token. The //$NON-NLS-1$ marker on the bundle name does the same
 * job for that single literal.
 */
@SuppressWarnings("nls")
public class IAManager extends NLS {
    /**
     * Base name of the properties bundle, resolved through the class loader. Locale variants such
     * as messages_de.properties sit beside it in the same package and are chosen by the current
     * locale, falling back to this base file.
     */
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.ui.i18n.messages"; //$NON-NLS-1$

    /**
     * Returns a fixed literal that never goes through the bundle. Locale and the properties files
     * have no effect on it.
     */
    public static String copyright() {
        // The © sign is a non-ASCII character, so this line compiles to the intended text only
        // when the compiler reads the source in the encoding the file was saved in.
        return "Licensed Materials - Property of Example 5724-X85 © Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    /**
     * This and every field below stays null only until the static block at the end runs. A field
     * with no matching key gets a placeholder text in place of a translation, and NLS logs that
     * the key is missing.
     */
    public static String ServerExpTreePopUp_SELECT_OBJECT;
    
    /**
     * The keys are case-sensitive and must match the field name character for character, including
     * underscores.
     */
    public static String AbstractAction_SelectEditorToUse;
    /**
     * NLS binds only fields that are public, static and not final, as these are; a field made
     * private would be skipped by the static block and stay null. Binding uses the whole field
     * name, so this field and AbstractAction_useCME_desc1 near the end of the class are two
     * unrelated keys despite the shared start.
     */
    public static String AbstractAction_useCME;
    /**
     * Being plain public static fields, these can be reassigned by any code, and the new text is
     * then what every later reader of the field gets, because the static block does not run again.
     */
    public static String AbstractAction_useDOE;

    //DeploymentStatusMessageSubSection
    public static String DeploymentStatusMessageSubSection_RUNNING_STR;

    //AbstractDSECreateAction
    public static String AbstractDSECreateAction_Create;
    
    //AbstractDSEDropAction
    public static String AbstractDSEDropAction_Drop;
    
    //AddMaskIgnorePage
    public static String AddMaskIgnorePage_ACTION_NAME;
    
    /**
     * The AddMaskIgnorePage fields mix all-capitals names with mixed-case ones, for example
     * ADD_IGNORE_TOOL_TIP beside Add_Masks_Ignores. The properties keys copy each name exactly, so
     * changing the case of a field means changing its key in the base file and in each locale file
     * with it.
     */
    public static String AddMaskIgnorePage_ADD_IGNORE_TOOL_TIP;
    
    public static String AddMaskIgnorePage_ADD_MASK_ACTION_NAME;
    
    public static String AddMaskIgnorePage_Add_Masks_Ignores;
    
    /**
     * DB_OBJ_STR and DB_OBJECT_STR on the next field are two independent keys. NLS fills each from
     * its own property, so if the file holds only one of them, the other field does not borrow the
     * text that was found.
     */
    public static String AddMaskIgnorePage_DB_OBJ_STR;
    
    public static String AddMaskIgnorePage_DB_OBJECT_STR;
    
    public static String AddMaskIgnorePage_IGNORE_FIELD;
    
    public static String AddMaskIgnorePage_IGNORES_TAB_NAME;
    
    public static String AddMaskIgnorePage_IN_MASK_STR;
    
    public static String AddMaskIgnorePage_MASK_TAB_TOOLTIP;
    
    public static String AddMaskIgnorePage_MASKS_TAB_NAME;
    
    public static String AddMaskIgnorePage_OUT_MASK_STR;
    
    public static String AddMaskIgnorePage_REMOVE_IGNORE_ACTION_NAME;
    
    public static String AddMaskIgnorePage_REMOVE_MASK_ACTION_NAME;
    
    public static String AddMaskIgnorePage_REMOVE_MASK_TOOL_TIP;
    
    public static String AddMaskIgnorePage_SHOW_CURRENT_IGNORES;
    
    public static String AddMaskIgnorePage_SHOW_CURRENT_MASKS;
    
    public static String AddMaskIgnorePage_SPECIFY_DB_OBJ_FOR_IGNORE;
    
    public static String AddMaskIgnorePage_SPECIFY_MASK;
    
    //ApplyDeltaWizard
    
    public static String ApplyDeltaWizard_NoDifferences;
    /**
     * ApplyDeltaWizard_Tree_Title, _Tree_Description, _Tree_Name and _Tree_Message form a
     * sub-group only by naming; NLS gives the extra underscore no meaning, so each is still one
     * flat key looked up on its own.
     */
    public static String ApplyDeltaWizard_Tree_Title;
    
    public static String ApplyDeltaWizard_Tree_Description;
    
    public static String ApplyDeltaWizard_DeltaApplyErrors;
    
    public static String ApplyDeltaWizard_ErrorPageMessage;
    
    public static String ApplyDeltaWizard_Result_Message_Verify_Changes;
    
    public static String ApplyDeltaWizard_Result_Message_Move_Changes;
    
    public static String ApplyDeltaWizard_ErrorPageTitle;
    
    public static String ApplyDeltaWizard_Result_Title_Verify_Changes;
    
    public static String ApplyDeltaWizard_Result_Title_Move_Changes;
    
    public static String ApplyDeltaWizard_Tree_Name;
    
    public static String ApplyDeltaWizard_Action;
    
    public static String ApplyDeltaWizard_ErrorPage;
    
    public static String ApplyDeltaWizard_Duplicate;
    
    public static String ApplyDeltaWizard_NotFound;
    
    public static String ApplyDeltaWizard_Tree_Message;
    
    public static String ApplyDeltaWizard_Description;
    
    public static String ApplyDeltaWizard_ApplyDeploymentScript;
    
    public static String ApplyDeltaWizard_ErrorPageDescription;
    
    //ApplyToCMSActionDelegate
    public static String ApplyToCMSActionDelegate_ApplyDDLScriptToChangeManagementScriptInfoDialog;
    
    public static String ApplyToCMSActionDelegate_ApplyDDLToChangeManagementScript;
    
    public static String ApplyToCMSActionDelegate_PleaseOpenChangeManagementScriptFirst;
    
    public static String ApplyToCMSActionDelegate_ScriptToChangeManagementDescription;
    
    public static String ApplyToCMSActionDelegate_ScriptToChangeManagementTitle;
    
    //ApplyToModelActionDelegate
    public static String ApplyToModelActionDelegate_ApplyProgress;
    /**
     * Fields in this group have no blank lines between them, unlike most groups; spacing and the
     * // group headings are ignored by the binding, which works only from the list of declared
     * fields.
     */
    public static String ApplyToModelActionDelegate_ParseErrorDialogTitle;
    public static String ApplyToModelActionDelegate_ParseErrorMessage;
    public static String ApplyToModelActionDelegate_ApplyErrorDialogTitle;
    public static String ApplyToModelActionDelegate_ApplyErrorMessage; 
    public static String ApplyToModelActionDelegate_ReverseEngineeringDatabaseTask;
    public static String ApplyToModelActionDelegate_ApplyScriptToNewModel;
    public static String ApplyToModelActionDelegate_ApplyScriptToNewModelDescription;
    public static String ApplyToModelActionDelegate_ParsingTaskMessage;
    public static String ApplyToModelActionDelegate_ApplyScriptToModelPage; 
    public static String ApplyToModelActionDelegate_ApplyScriptToModelMessage;
    public static String ApplyToModelActionDelegate_ValidatingCommandsTask;
    public static String ApplyToModelActionDelegate_ErrorInSqlStatement;
    public static String ApplyToModelActionDelegate_SelectScriptFile; 
    public static String ApplyToModelActionDelegate_ScriptContainsSyntaxError;

    //BaseModelInformationWizardPage
    public static String BaseModelInformationWizardPage_Check_Baseline;
    
    public static String BaseModelInformationWizardPage_DeploymentScriptRequiredMessage;
    
    public static String BaseModelInformationWizardPage_BaseModelCheckSuccessfulMessage;
    
    public static String BaseModelInformationWizardPage_BaseModelCheckSuccessful;
    
    public static String BaseModelInformationWizardPage_BaseModelCheckUnsuccessful;
    
    /**
     * Field name and properties key change together: renaming this field without the same change
     * to its key in the base file and in each locale file leaves it with the placeholder text.
     */
    public static String BaseModelInformationWizardPage_BaseModeledRefreshe3dMessage;
    
    public static String BaseModelInformationWizardPage_BaseModelProblemMessage;
    
    /**
     * A separate key from BaseModeledRefreshe3dMessage two fields up; NLS does not relate similar
     * names, so each field reads its own property and one cannot stand in for the other.
     */
    public static String BaseModelInformationWizardPage_BaseModelRefreshedMessage;
    
    public static String BaseModelInformationWizardPage_NoEditorDialogTitle;
    
    public static String BaseModelInformationWizardPage_CheckBasemodelMessage;
    
    public static String BaseModelInformationWizardPage_RefreshModelButton;
    
    public static String BaseModelInformationWizardPage_NoSnapshotStatus;
    
    public static String BaseModelInformationWizardPage_SkipRefreshButton;
    //ChangeCommandOutlinePage
    public static String ChangeCommandOutlinePage_ChangeManagerException;
    
    //ChangeCommandsWizardPage
    public static String ChangeCommandsWizardPage_Change_Commands;
    
    public static String ChangeCommandsWizardPage_Verify_If_Commands_Are_Correct;
    
    //ChangeManagementContentProvider
    public static String ChangeManagementContentProvider_ChangeManagementFullName;
    
    /**
     * The three ChangeManagementContentProvider fields are bound under their exact spellings,
     * ChangeMangementFolderName included. Code that reads one of these texts through getString
     * with a built key string must use the same spelling, or it gets the key back instead of the
     * text.
     */
    public static String ChangeManagementContentProvider_ChangeManagementName;
    
    public static String ChangeManagementContentProvider_ChangeMangementFolderName;
    
    //ChangeManagementEditor
    public static String ChangeManagementEditor_AddObjectToCMSE;
    
    public static String ChangeManagementEditor_AddSelectDropObjecToCMSE;
    
    public static String ChangeManagementEditor_AllCheckPass;
    
    public static String ChangeManagementEditor_AtLeastOneErrorCondition;
    
    public static String ChangeManagementEditor_AtLeastOneInfoCondition;
    
    public static String ChangeManagementEditor_AtLeastOneWarningCondition;
    
    public static String ChangeManagementEditor_BackgroundTaskInProgress_MSG;
    
    /**
     * MSG, MSG1 and MSG2 are three keys. The unsuffixed one is not a default for the numbered
     * ones, so a missing MSG1 is not filled from MSG.
     */
    public static String ChangeManagementEditor_BackGroundTaskRunningCMSEWarning_MSG;
    
    /**
     * The numeric suffixes are separate keys. Adding a new message means adding both a field and a
     * property with the same suffix.
     */
    public static String ChangeManagementEditor_BackGroundTaskRunningCMSEWarning_MSG1;
    
    public static String ChangeManagementEditor_BackGroundTaskRunningCMSEWarning_MSG2;
    
    public static String ChangeManagementEditor_CaptureConflictWhenAttemptToStart;
    
    public static String ChangeManagementEditor_CaptureConflictWhenAttemptToTerminate;
    
    /**
     * Eighteen numbered fields make up this run, msg1 to msg18 with no gap. Code that picks one by
     * number cannot index fields, but getString with the built name, such as the prefix plus "msg"
     * plus n, reaches the same properties key and falls back to the key itself when the file lacks
     * that number.
     */
    public static String ChangeManagementEditor_EditorCloseWarning_msg1;
    
    /**
     * Numeric order and declaration order differ here, so msg10 is declared before msg2. NLS
     * matches by name, so the order of declaration has no effect on the result.
     */
    public static String ChangeManagementEditor_EditorCloseWarning_msg10;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg11;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg12;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg13;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg14;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg15;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg16;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg17;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg18;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg2;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg3;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg4;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg5;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg6;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg7;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg8;
    
    public static String ChangeManagementEditor_EditorCloseWarning_msg9;
    
    /**
     * NoConnection_msg1 to msg4 form their own numbered run, separate from the EditorCloseWarning
     * run above; both start at 1.
     */
    public static String ChangeManagementEditor_EditorClose_NoConnection_Title;
    
    public static String ChangeManagementEditor_EditorClose_NoConnection_msg1;
    
    public static String ChangeManagementEditor_EditorClose_NoConnection_msg2;
    
    public static String ChangeManagementEditor_EditorClose_NoConnection_msg3;
    
    public static String ChangeManagementEditor_EditorClose_NoConnection_msg4;
    
    public static String ChangeManagementEditor_EditorCloseSaveResource_Title;
    
    public static String ChangeManagementEditor_EditorCloseSaveResource_MSG;
    
    public static String ChangeManagementEditor_EncounterProblemWhenTryingToRemove;
    
    public static String ChangeManagementEditor_ErrorSaveModel;
    
    public static String ChangeManagementEditor_FromModelObject;
    
    public static String ChangeManagementEditor_OpenChangeManagementScript;
    
    public static String ChangeManagementEditor_PlanToChangeObject;
    
    public static String ChangeManagementEditor_PlanToCreateObject;
    
    public static String ChangeManagementEditor_PlanToDropObject;
    
    public static String ChangeManagementEditor_UnalbeToLocateNewlyCreateObject;
    
    //ChooseAdditionalOptionsWizardPage
    public static String ChooseAdditionalOptionsWizardPage_PAGETITLE;
    
    public static String ChooseAdditionalOptionsWizardPage_PAGEDESC;
    
    //ChooseAdditionalDBObjectsPage
    public static String ChooseAdditionalDBObjectsPage_PAGEDESC;
    
    //ChooseAdditionalOptionsWizardPage
    public static String ChooseAdditionalOptionsWizardPage_GEN_DIAG;
    
    /**
     * A second ChooseAdditionalOptionsWizardPage block, after the first one holding PAGETITLE and
     * PAGEDESC; several class prefixes are split this way in this class. A new field may go in any
     * block, as long as its full name is used nowhere else in the class, which the compiler
     * enforces.
     */
    public static String ChooseAdditionalOptionsWizardPage_INFER_IMPLICIT_RELS;
    
    public static String ChooseAdditionalOptionsWizardPage_OVERVIEW;
    
    //ChooseAdditionalDBObjectsPage
    public static String ChooseAdditionalDBObjectsPage_DB_ELEM_STR;
    
    /**
     * Nine object-kind labels follow DB_ELEM_STR, from TABLES_STR to SEQUENCES_STR. Each is its
     * own key, so offering another kind needs both a new field and a new property line.
     */
    public static String ChooseAdditionalDBObjectsPage_TABLES_STR;
    
    public static String ChooseAdditionalDBObjectsPage_INDEXES_STR;
    
    public static String ChooseAdditionalDBObjectsPage_TRIGGERS_STR;
    
    public static String ChooseAdditionalDBObjectsPage_VIEWS_STR;
    
    public static String ChooseAdditionalDBObjectsPage_SYNONYMS_STR;
    
    public static String ChooseAdditionalDBObjectsPage_ROUTINES_STR;
    
    public static String ChooseAdditionalDBObjectsPage_UDT_STR;
    
    public static String ChooseAdditionalDBObjectsPage_TBSP_STR;
    
    public static String ChooseAdditionalDBObjectsPage_SEQUENCES_STR;
    
    public static String ChooseAdditionalDBObjectsPage_ZERO_SELECTION_WARN_MSG;
    
    //ChooseDeploymentScriptTemplatePage
    public static String ChooseDeploymentScriptTemplatePage_OPTIONS_STR;
    
    public static String ChooseDeploymentScriptTemplatePage_PROCESS_OPTIONS_STR;
    
    public static String ChooseDeploymentScriptTemplatePage_PROCESS_STR;
    
    /**
     * ChooseDeploymentScript_ is a shorter prefix than the ChooseDeploymentScriptTemplatePage_
     * fields just above; they sit together only by position, and the binding treats both as
     * ordinary, unrelated names.
     */
    public static String ChooseDeploymentScript_SELECTSCRIPT;
    
    public static String ChooseDeploymentScript_SELECTTITLE;
    
    public static String ChooseDeploymentScript_COLUMNNAME;
    
    //ChooseSourceObjects
	public static String ChooseSourceObjects_DatabaseObjectSelection;
	
	public static String ChooseSourceObjects_SelectObjectsToCompareAndMigrate;
    
	//ChooseSourcePage
	public static String ChooseSourcePage_ChooseModelToMigrateFrom;
	
	public static String ChooseSourcePage_ChooseSourceToMigrate;
	
	public static String ChooseSourcePage_Connections; 
	
	public static String ChooseSourcePage_MigrateChangesFrom;
	
	public static String ChooseSourcePage_MigrateFromConnection;
	
	public static String ChooseSourcePage_MigrateFromPhysicalModel;
	
	public static String ChooseSourcePage_MigrateFromScriptFile;
	
	public static String ChooseSourcePage_ScriptProductVersion;
    
	public static String ChooseSourcePage_ScriptLocation;

	//ChooseSourcePage
	public static String ChooseSourcePage_USER_CHOICE_STR;
    
	//CMECompareTableTreeViewerCreator
	public static String CMECompareTableTreeViewerCreator_ITEM;
    
	//ConnectionMigrateObjectsStrategy
	public static String ConnectionMigrateObjectsStrategy_ErrorInFetchingDatabase;
	
	public static String ConnectionMigrateObjectsStrategy_LoadFromConnection;
    
	//CreateBaseFromTargetJob
	public static String CreateBaseFromTargetJob_CreateModelProgress;
    
	//DeployCommandsWizard
	public static String DeployCommandsWizard_ErrorCmdtype0;
	
	/**
	 * ErrorCmdtype0 and ErrorCmdtype1 are numbered from zero, unlike the msg runs further up that
	 * start at one; code that picks between them by a number has to use the same base.
	 */
	public static String DeployCommandsWizard_ErrorCmdtype1;
    
	//DeploymentHyperlinkSection
	public static String DeploymentHyperlinkSection_RESTART;
	
	public static String DeploymentHyperlinkSection_WARN_NO_RESTART_CMDS_IN_DEPLSCR;
    
	//DeploymentScriptEditor
	public static String DeploymentScriptEditor_SaveDeploymentScriptMessage;

	
	//DeploymentScriptMetadata
	public static String DeploymentScriptMetadata_CONNECTION_NOT_FOUND;
	
	public static String DeploymentScriptMetadata_ErrorDialogTitle;
    
	//DeploymentScriptProjectCreator
	public static String DeploymentScriptProjectCreator_CreateModelProgress;
    
	//EditMigrationSourceAction
	public static String EditMigrationSourceAction_FileErrorDialogTitle;
	
	public static String EditMigrationSourceAction_FileErrorMessage;
	
	public static String EditMigrationSourceAction_FileErrorNotFoundReason;
    
	//EditCommandsWizard
	public static String EditCommandsWizard_CommandSource;
	
	public static String EditCommandsWizard_SemanticError;
	
	public static String EditCommandsWizard_Title;
	
	public static String EditCommandsWizard_SyntaxError;
	
	public static String EditCommandsWizard_PageDescription;
	
	public static String EditCommandsWizard_CalculateTaskTitle;
    
	//GenerateCommandsWizard
	public static String GenerateCommandsWizard_InitializeProgress;
    
	//InPlaceProcessFlow
	public static String InPlaceProcessFlow_PROCESS_OPTIONS_DESC;

	/**
	 * Bound under this exact spelling. PromoteDeployScriptProcessFlow_ProcessDescription and
	 * TrackingProcessFlow_ProcessDescription, further down, use a different spelling of the last
	 * word, and since the names differ in their prefix as well they are unrelated keys in any
	 * case.
	 */
	public static String InPlaceProcessFlow_ProcessDecription;
    
	//MessagesSection
	public static String MessagesSection_DETAILS_TOOL_TIP;
	
	public static String MessagesSection_DS_STATEINFO;
	
	public static String MessagesSection_MessageDescription;
	
	/**
	 * The text of this key is fetched like any other message. Code that uses it as a pattern
	 * depends on the translated value staying valid for that use in every locale.
	 */
	public static String MessagesSection_StartDateFormat;
	
	/**
	 * Undo, ExportUndo and Restart each have a tooltip field, but the suffix is spelled
	 * UndoToolTip, ExportUndoTooltip and RestartToolTip; the case differs between them and each
	 * key must match its own field.
	 */
	public static String MessagesSection_Undo;
	
	public static String MessagesSection_ExportUndo;
	
	public static String MessagesSection_ExportUndoTooltip; 
	
	public static String MessagesSection_UNDO_STATUS_DESC;
	
	public static String MessagesSection_UNDO_STATUS_TITLE;
	
	public static String MessagesSection_UndoToolTip;
	
	public static String MessagesSection_Restart;
	
	public static String MessagesSection_RestartToolTip;
    
	//MigrateDataMappingPage
	public static String MigrateDataMappingPage_ADD_MULTIPLE_COPY_DATA_PAIRS;
	
	public static String MigrateDataMappingPage_ADD_NEW_COPY_DATA_PAIR;
	
	public static String MigrateDataMappingPage_ADD_TXT;
	
	public static String MigrateDataMappingPage_COPY_DATA_PAIRS;
	
	public static String MigrateDataMappingPage_REMOVE_COPY_DATA_PAIR;
	
	public static String MigrateDataMappingPage_REMOVE_TXT;
	
	public static String MigrateDataMappingPage_SELECT_SRC_DIALOG_DESC;
	
	public static String MigrateDataMappingPage_SELECT_SRC_DIALOG_TITLE;
	
	public static String MigrateDataMappingPage_SELECT_TARGET_DIALOG_DESC;
	
	public static String MigrateDataMappingPage_SELECT_TARGET_DIALOG_TITLE;
	
	public static String MigrateDataMappingPage_SOURCE_SCHEMAS;
	
	public static String MigrateDataMappingPage_SOURCE_TBL_TXT;
	
	public static String MigrateDataMappingPage_TARGET_SCHEMAS;
	
	public static String MigrateDataMappingPage_TARGET_TBL_TXT;
    
	//MigrateDataProcessFlow
	public static String MigrateDataProcessFlowProcessFlowDescription;
    
	//MigrateDataWizard
	public static String MigrateDataWizard_CommitFileProgress;
	
	public static String MigrateDataWizard_CREATE_NEW_SOURCE_CONN_FOR_DATA_MIGR;
	
	public static String MigrateDataWizard_SaveFile;
	public static String MigrateDataWizard_SELECT_EXISTING_CONN;
    
	//MigrateObjectsFromOAEWizard
	public static String MigrateObjectsFromOAEWizard_ErrorInMigration;
    
	//MigrateObjectsProcessFlow
	public static String MigrateObjectsProcessFlow_PROCESS_OPTIONS_DESC;
	
	public static String MigrateObjectsProcessFlow_ProcessFlowDescription;
    
	//MigrateObjectsWizard
	public static String MigrateObjectsWizard_MaskIgnorePageDescription;
	
	public static String MigrateObjectsWizard_MaskIgnorePageTitle;
	
	public static String MigrateObjectsWizard_MigrateObjectsWizardTitle;
	
	public static String MigrateObjectsWizard_SAVE_TARGET_MODEL;
	
	public static String MigrateObjectsWizard_InitializeModels_Progress;
	
	public static String MigrateObjectsWizard_InitializeCompare_Progress;
	
	public static String MigrateObjectsWizard_ApplyChanges_Progress;
	
    public static String MigrateObjectsWizard_ChooseSourceObjects_AddButtonText;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_AddButtonTooltipText;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_ObjectListLabel;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_ObjectListLabelTooltip;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_DeleteSelected;
	
	/**
	 * ErrMsg1 and ErrMsg2 under the ChooseSourceObjects sub-prefix share their endings with
	 * AlterDropInCMSEDialog_ErrMsg1 and ErrMsg2 near the end of the class, but the full names
	 * differ, so they are different keys with their own texts.
	 */
	public static String MigrateObjectsWizard_ChooseSourceObjects_ErrMsg1;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_ErrMsg2;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_Title;
	
	public static String MigrateObjectsWizard_ChooseSourceObjects_Description;
	
    
	//ModelMigrateObjectsStrategy
	public static String ModelMigrateObjectsStrategy_CreateDatabaseProgress;
    
	//NewCommandsProgress
	public static String NewCommandsProgress;
    
	//NewDatabaseConnnectionWizardPage
	public static String NewDatabaseConnnectionWizardPage_ConnectionIdentification;
	
	/**
	 * Every field in this group uses the prefix NewDatabaseConnnectionWizardPage_ exactly as
	 * written here, and the properties keys must repeat it letter for letter or the fields get the
	 * placeholder.
	 */
	public static String NewDatabaseConnnectionWizardPage_ConnectionName;
	
	public static String NewDatabaseConnnectionWizardPage_ConnectionType;
	
	public static String NewDatabaseConnnectionWizardPage_DefaultNamingConvention; 
	
	public static String NewDatabaseConnnectionWizardPage_NeedToBeUniqueName;
	
	public static String NewDatabaseConnnectionWizardPage_NewConnection;
	
	public static String NewDatabaseConnnectionWizardPage_SelectDatabaseManagerJDBCEtc;
	
	public static String NewDatabaseConnnectionWizardPage_TestConnection;
	public static String NewDatabaseConnnectionWizardPage_TestConnectionSucceeded;
	    
	//NewDeploymentScriptSimpleWizard
	public static String NewDeploymentScriptSimpleWizard_ConnectionName;
	
	public static String NewDeploymentScriptSimpleWizard_ProjectName;
    
	//NewDeploymentScriptWizard
	public static String NewDeploymentScriptWizard_LoadingProgress;
    
	//NewDeploymentScriptWizardPage
	public static String NewDeploymentScriptWizardPage_ErrorNewDeploymentScript;
    
	//ProcessFlowManagerImpl
	public static String ProcessFlowManagerImpl_ChangeInPlaceProcess;
	
	public static String ProcessFlowManagerImpl_MigrateDataProcess;
	
	public static String ProcessFlowManagerImpl_MigrateObjectProcess;
	
	public static String ProcessFlowManagerImpl_MigrateTableDataOption;
	
	/**
	 * ProcessFlowManagerImpl_MultipleProvisionOption and ProcessStepToolkit_MultipleProvisionStep
	 * are separate fields, each filled from its own key; showing the same words in both places
	 * means giving both keys that text in the file.
	 */
	public static String ProcessFlowManagerImpl_MultipleProvisionOption;
	
	public static String ProcessFlowManagerImpl_PromoteDeploymentScriptProcess;
    
	//ProcessOptionsDialog
	public static String ProcessOptionsDialog_DP_OPTIONS_STR;
	
	public static String ProcessOptionsDialog_NoProcessFlowOptionCanBeChanged;
	
	public static String ProcessOptionsDialog_PROCESS_OPTIONS_DIALOG_TITLE;
	
	public static String ProcessOptionsDialog_PROCESS_OPTIONS_STR;
    
	//ProcessStepToolkit
	public static String ProcessStepToolkit_AddConnectionAction;
	
	public static String ProcessStepToolkit_AddSourceAction;
	
	public static String ProcessStepToolkit_ApplyAction;
	
	public static String ProcessStepToolkit_ChangeCommandsStep;
	
	public static String ProcessStepToolkit_CommandsAction;
	
	public static String ProcessStepToolkit_CompareAction;
	
	public static String ProcessStepToolkit_ConnectionAction;
	
	public static String ProcessStepToolkit_ConnectionsAction;
	
	public static String ProcessStepToolkit_DatabaseExplorerStep;
	
	public static String ProcessStepToolkit_DatabaseStep;
	
	public static String ProcessStepToolkit_DeployAction;
	
	public static String ProcessStepToolkit_EditTargetModelAction;
	
	public static String ProcessStepToolkit_GenerateAction;
	
	public static String ProcessStepToolkit_MigrateAction;
	
	public static String ProcessStepToolkit_MigrateDataAction;
	
	public static String ProcessStepToolkit_MultipleDatabasesStep;
	
	public static String ProcessStepToolkit_MultipleProvisionStep;
	
    /**
     * provisioningAction starts with a lower-case letter after the prefix, unlike its neighbours;
     * its key must keep that case, since lookup does not fold case.
     */
    public static String ProcessStepToolkit_provisioningAction;
    
	public static String ProcessStepToolkit_RestartAction;
	
	public static String ProcessStepToolkit_SourceDeploymentScriptStep;
	
	public static String ProcessStepToolkit_SourceModelStep;
	
	public static String ProcessStepToolkit_StartAction;
	
	public static String ProcessStepToolkit_StopAction;
	
	public static String ProcessStepToolkit_TargetModelStep;
	
	public static String ProcessStepToolkit_UndoAction;
    
	//PromoteDeployScriptProcessFlow
	public static String PromoteDeployScriptProcessFlow_PROCESS_OPTIONS_DESC;
	
	public static String PromoteDeployScriptProcessFlow_ProcessDescription;
    
	//PropertySection
	public static String PropertySection_AddButton;
	public static String PropertySection_AddButtonToolTip;
	
	public static String PropertySection_AlterObject;
	
	/**
	 * PropertySection_Ater_Button, PropertySection_Drop_Button and PropertySection_CreateButton
	 * name their buttons in two styles, with and without an underscore before Button; the key for
	 * each is its field name exactly.
	 */
	public static String PropertySection_Ater_Button;
	public static String PropertySection_CanNotDragAnObjectFromDifferentDatabaseWithSameName;
	
	public static String PropertySection_CanNotFindObjectToAlterInTarget;
	
	public static String PropertySection_ChangeList;
	
	public static String PropertySection_Compare;
	public static String PropertySection_CompareTooltip;
	
	public static String PropertySection_ContainsListOfChangedObjects;
	
	public static String PropertySection_CreateButton;
	
	public static String PropertySection_Error;
	
	public static String PropertySection_ErrorSyncUpCurrentDB;
	
	public static String PropertySection_PreviewDDL;
	public static String PropertySection_PreviewDDLInTheDDLSection;
	
	public static String PropertySection_PropertyDescription;
	
	public static String PropertySection_RefreshDecorator;
	public static String PropertySection_Save;
	public static String PropertySection_SaveTooltip;
	
	public static String PropertySection_Settings;
	public static String PropertySection_Ignore;
	public static String PropertySection_IgnoreTooltip;
	
	public static String PropertySection_ImpactedList;
	
	public static String PropertySection_ContainsListOfImpactedObjects;
	
	public static String PropertySection_ImpactedAlterTooltip;
	
	public static String PropertySection_ImpactedDropTooltip;
	
	public static String PropertySection_InCatalogDatabase;
	
	//PropertySection Localized String
	public static String PropertySection_CreateCommandMapping_Alias;
	/**
	 * With Alias just above, twenty-seven CreateCommandMapping fields run in alphabetical order
	 * from Alias to Wrapper. The order is for readers only; code that needs the label for an
	 * object kind has to name the field, since nothing in this class maps a kind to its text.
	 */
	public static String PropertySection_CreateCommandMapping_BufferPool;
	public static String PropertySection_CreateCommandMapping_CheckConstraint;
	public static String PropertySection_CreateCommandMapping_DatabaseObject;
	public static String PropertySection_CreateCommandMapping_FederatedStoredProcedure;
	public static String PropertySection_CreateCommandMapping_ForeignKeyConstraint;
	public static String PropertySection_CreateCommandMapping_Group;
	public static String PropertySection_CreateCommandMapping_Index;
	public static String PropertySection_CreateCommandMapping_MQT;
	public static String PropertySection_CreateCommandMapping_Nickname;
	public static String PropertySection_CreateCommandMapping_Package;
	public static String PropertySection_CreateCommandMapping_PartitionGroup;
	public static String PropertySection_CreateCommandMapping_RemoteServer;
	public static String PropertySection_CreateCommandMapping_Role;
	public static String PropertySection_CreateCommandMapping_Schema;
	public static String PropertySection_CreateCommandMapping_Sequence;
	public static String PropertySection_CreateCommandMapping_StoredProcedure;
	public static String PropertySection_CreateCommandMapping_Table;
	public static String PropertySection_CreateCommandMapping_TableSpace;
	public static String PropertySection_CreateCommandMapping_Trigger;
	public static String PropertySection_CreateCommandMapping_UniqueConstraint;
	public static String PropertySection_CreateCommandMapping_User;
	public static String PropertySection_CreateCommandMapping_UserDefinedFunction;
	public static String PropertySection_CreateCommandMapping_UserDefinedType;
	public static String PropertySection_CreateCommandMapping_UserMapping;
	public static String PropertySection_CreateCommandMapping_View;
	public static String PropertySection_CreateCommandMapping_Wrapper;
	
	public static String PropertySection_DeltaSmallModelErrorTitle;
	public static String PropertySection_Drop_Button;
	
	public static String PropertySection_DropObject;
	
	/**
	 * EditMenuUndoRedo_Alter, _Create and _Drop are three parallel keys; the caller chooses among
	 * them by naming the field for the operation at hand.
	 */
	public static String PropertySection_EditMenuUndoRedo_Alter;
	public static String PropertySection_EditMenuUndoRedo_Create;
	public static String PropertySection_EditMenuUndoRedo_Drop;
	public static String PropertySection_UnableToLocate;
	
	//RefreshBaseModelOperation
	public static String RefreshBaseModelOperation_DisplayDeploymentScriptJobTitle;
	
	public static String RefreshBaseModelOperation_SaveBaseModelJobTitle;
    
	//RefreshDeployScriptWizard
	public static String RefreshDeployScriptWizard_AnnotateProgress;
	public static String RefreshDeployScriptWizard_ResetProgress;
	
	public static String RefreshDeployScriptWizard_ResetTaskMessage;
    
	//SaveModelJob
	public static String SaveModelJob_CloseModelProgress;
	public static String SaveModelJob_SaveModelProgress;
    
	//ShowEditorJob
	public static String ShowEditorJob_OpenProgress;
    
	//StopTrackingChangeAction
	public static String StopTrackingChangeAction_AnnotateProgress;
	
	public static String StopTrackingChangeAction_SAVING_TARGET_MDL_STATUS;
	
	public static String StopTrackingChangeAction_UPDATING_TARGET_MDL_STATUS;
	
	public static String StopTrackingChangeAction_VALID_CONN_UNAVAIL_ERR;
    
	//TrackingProcessFlow
	public static String TrackingProcessFlow_ProcessDescription;
    
	//FederatedObjectsDSEDropAction
	public static String FederatedObjectsDSEDropAction_CheckBoxMessageToForceRestrictOnDrop;
	public static String FederatedObjectsDSEDropAction_HeaderForRestrictOnDropDialog;
	public static String FederatedObjectsDSEDropAction_TablesHaveRestrictOnDropMessage;
	//FormEntry
	public static String FormEntry_VALUEOF_ENTRY;
    
	//DeployCommandsWizard
	public static String DeployCommandsWizard_ChangeCommandWindowTitle;
	/**
	 * DeployCommandsWizard appears here a second time, after ErrorCmdtype0 and ErrorCmdtype1
	 * earlier; all four fields share one class, so none of their names may repeat.
	 */
	public static String DeployCommandsWizard_UndoWindowTitle;
    
	//DeploymentHyperlinkSection
	public static String DeploymentHyperlinkSection_DEFAULT_CHANGE_COMMAND_FILE;
	public static String DeploymentHyperlinkSection_WARN_NO_CHG_FILE_IN_DEPLSCR;
	public static String DeploymentHyperlinkSection_WARN_NO_UNDO_SCR_IN_DEPLSCR;
	/**
	 * WARN_NO_CHG_FILE, WARN_NO_UNDO_SCR and WARN_NO_PARTIAL_UNDO_SCR go with the earlier
	 * WARN_NO_RESTART_CMDS_IN_DEPLSCR key of this section; all four end in _IN_DEPLSCR and differ
	 * only in the middle, so a typo there binds nothing.
	 */
	public static String DeploymentHyperlinkSection_WARN_NO_PARTIAL_UNDO_SCR_IN_DEPLSCR;
	
	public static String DeploymentHyperlinkSection_PLEASE_DEPLOY_FIRST_THEN_OPEN_LOG;
	public static String DeploymentHyperlinkSection_DEPLOY_LOG_FILE_DOES_NOT_EXIST;
	public static String DeploymentHyperlinkSection_DEPLOY_UNDO;
	public static String DeploymentHyperlinkSection_PARTIAL_UNDO; 
	public static String DeploymentHyperlinkSection_GENCMD_STATUS_MSG;
	public static String DeploymentHyperlinkSection_PARSER_ERROR_TITLE;
	public static String DeploymentHyperlinkSection_DEPLOY_CHG_CMDS;
	public static String DeploymentHyperlinkSection_CHG_FILE_MISSING_OR_ERR;
	public static String DeploymentHyperlinkSection_WARN_CONN_UNAVAIL;
    
	//DeploymentScriptOverviewPage
	public static String DeploymentScriptOverviewPage_TargetModelMissingReason;
	public static String DeploymentScriptOverviewPage_TargetModelMissingError;
	public static String DeploymentScriptOverviewPage_TargetModelMissingDialogTitle;
    
	//DeployStepWizardPage
	public static String DeployStepWizardPage_ConnectionNameLabel;
	public static String DeployStepWizardPage_StopIfErrorButton;
	
	public static String DeployStepWizardPage_Deploy_Steps;
	public static String DeployStepWizardPage_Follow_The_Steps_To_Verify;
	public static String DeployStepWizardPage_PasswordLabel;
	public static String DeployStepWizardPage_TestConnectionActionLabel;
	public static String DeployStepWizardPage_UserIdentificationLabel;
    
	//EditCommandsActionDelegate
	public static String EditCommandsActionDelegate_OPER_DISABLED_MSG;
	
	public static String EditCommandsActionDelegate_APPLY_DDL_DISABLED_MSG;
    
    //ExecuteChangeCommandsActionDelegate
    public static String ExecuteChangeCommandsActionDelegate_ExceptionErrorDialogTitle;
    public static String ExecuteChangeCommandsActionDelegate_InvalidCommandsDialogTitle;
    public static String ExecuteChangeCommandsActionDelegate_InvalidCommandsDialogMessage;
    
	//ExecuteChangeCommandsWizard
	public static String ExecuteChangeCommandsWizard_FinishDeploymentJobName;
	public static String ExecuteChangeCommandsWizard_PROVIDE_CREDENTIAL_FOR_DBAUTH;
	
	public static String ExecuteChangeCommandsWizard_DeployChangeCommandsWindowTitle;
	public static String ExecuteChangeCommandsWizard_DeploymentErrorMessage;
	public static String ExecuteChangeCommandsWizard_UndoWindowTitle;
    
	//ModelCopyQueryPage
	public static String ModelCopyQueryPage_CreateDatabaseOnlyDescription;
	
	public static String ModelCopyQueryPage_DeployChangeCommandsAnywayDescription;
	
	public static String ModelCopyQueryPage_PageDescript;
	
	public static String ModelCopyQueryPage_PageTitle;
	
	public static String ModelCopyQueryPage_PhysicalObjectWarningMessage;
	
	//ModelCopyWizard
	public static String ModelCopyWizard_FAILURE_CREATE_PROJECT;
	public static String ModelCopyWizard_FAILURE_SETTING_PROJECT_DESCRIPTION;
	
	//ModelValidationJob
	public static String ModelValidationJob_ACTION_STR;
	public static String ModelValidationJob_JOB_STATUS;
	
	//NewDeploymentScriptWizardPage
	public static String NewDeploymentScriptWizardPage_SPECIFY_PROJNAME_LABEL;
	
	/**
	 * NewDeploymentScriptWizardPage fields continue here after ErrorNewDeploymentScript far above.
	 * The ERROR_ fields below are one key per check, so a new check needs its own field and
	 * property line.
	 */
	public static String NewDeploymentScriptWizardPage_SPECIFY_SCRIPTNAME_LABEL;
	
	public static String NewDeploymentScriptWizardPage_ERROR_EMPTY_SCRIPTNAME;
	
	public static String NewDeploymentScriptWizardPage_ERROR_INCORRECT_SCRIPTFILE_EXTN;
	
	public static String NewDeploymentScriptWizardPage_ERROR_MISSING_PROJNAME;
	
	public static String NewDeploymentScriptWizardPage_ERROR_DUP_SCRIPTNAME;
	
	//NewDeploymentScriptWizard
	public static String NewDeploymentScriptWizard_SEL_DP_TEMPLATE_DESC;
	
	/**
	 * NewDeploymentScriptWizard has three blocks in this class: LoadingProgress above, this pair,
	 * and the FIRSTPAGE block below. The compiler rejects a name repeated across them, which keeps
	 * fields and keys one to one.
	 */
	public static String NewDeploymentScriptWizard_SELECT_DP;
	
	//NewDeployScriptConnectionInfoPage
	public static String NewDeployScriptConnectionInfoPage_SPECIFY_BASEMDL_NAME;
	
	public static String NewDeployScriptConnectionInfoPage_SPECIFY_TARGETMDL_NAME;
	public static String NewDeployScriptConnectionInfoPage_UseExistingTargetLabel;
	
	public static String NewDeployScriptConnectionInfoPage_ERROR_BASEMDLNAME_MISSING;
	
	/**
	 * This field and ERROR_INCORRRECT_TARGETMDL_EXTN, two fields down, spell their shared middle
	 * word differently. Each key is matched as spelled, so a properties line written with the
	 * other spelling stays unused and the field gets the placeholder.
	 */
	public static String NewDeployScriptConnectionInfoPage_ERROR_INCORRECT_BASEMDL_EXTN;
	
	public static String NewDeployScriptConnectionInfoPage_ERROR_TARGETMDLNAME_MISSING;
	
	public static String NewDeployScriptConnectionInfoPage_ERROR_INCORRRECT_TARGETMDL_EXTN;
	
	public static String NewDeployScriptConnectionInfoPage_MODELS_GRP_NAME;
	
	//NewDeploymentScriptWizard
	public static String NewDeploymentScriptWizard_FIRSTPAGE_TITLE;
	public static String NewDeploymentScriptWizard_SaveBaseModelJob;
	
	public static String NewDeploymentScriptWizard_CHOOSECONN_PAGE_DESC;
	
	public static String NewDeploymentScriptWizard_CHOOSECONN_PAGE_TITLE;
	
	public static String NewDeploymentScriptWizard_CreateModelsTask;
	
	public static String NewDeploymentScriptWizard_FIRSTPAGE_DESC;
	
	public static String NewDeploymentScriptWizard_QUES_RELOAD_MODELS;
	public static String NewDeploymentScriptWizard_SaveTargetModelJob;
    
	public static String NewDeploymentScriptWizard_TITLE;
	public static String NewDeploymentScriptWizard_BASE_TRG_INPUTPAGE_TITLE;
	
	/**
	 * BASE_TRG_IMPUTPAGE_DESC and BASE_TRG_INPUTPAGE_TITLE just above differ in one letter of the
	 * shared word; each needs a properties key spelled like its own field.
	 */
	public static String NewDeploymentScriptWizard_BASE_TRG_IMPUTPAGE_DESC;
	public static String NewDeploymentScriptWizard_OpenDeploymentScriptJob;
    
	//RefreshDeployScriptWizard
	public static String RefreshDeployScriptWizard_ResetDeployScriptDialogTitle;
	/**
	 * RefreshDeployScriptWizard also has AnnotateProgress, ResetProgress and ResetTaskMessage in
	 * an earlier block; the two blocks bind the same way and must not repeat a name.
	 */
	public static String RefreshDeployScriptWizard_ResetDeployScriptQuestion;
	public static String RefreshDeployScriptWizard_AuthPageName;
	
	public static String RefreshDeployScriptWizard_SchemaPageName;
	public static String RefreshDeployScriptWizard_SHOW_DEPL_SCR;
	
	public static String RefreshDeployScriptWizard_RefreshTargetJobName; 
	public static String RefreshDeployScriptWizard_ConnectionPageName;
	public static String RefreshDeployScriptWizard_RefreshBaseJobName;
	
	//REModelActionDelegate
	public static String REModelActionDelegate_ParseErrorDialogTitle;
	
	public static String REModelActionDelegate_ParseErrorStatusMessage;
    
	//REModelWizard
	public static String REModelWizard_DefaultModelName;
	
	public static String REModelWizard_ENTER_MODEL_TITLE;
	
	public static String REModelWizard_ErrorSavingMessage;
	
	public static String REModelWizard_INCLUDE_OBJECTS_TITLE;
	
	public static String REModelWizard_ModelSaveDialogTitle;
	
	public static String REModelWizard_ReverseEngineerModel;
	
	public static String REModelWizard_SAVE_MODEL_NAME;
	
	public static String REModelWizard_SCHEMA_AND_OBJECTS_INCLUSION_DESCRIPTION;
	
	public static String REModelWizard_WRITE_MODEL_DESCRIPTION;
    
	//SelectModelPage
	public static String SelectModelPage_DefaultPageLabel;
    
	//SourceTargetChooserPage
	public static String SourceTargetChooserPage_LefthandSideDatabaseDescription;
	
	public static String SourceTargetChooserPage_LefthandSideDatabaseLabel;
	
	public static String SourceTargetChooserPage_RighthandSideDatabaseDescription;
	
	public static String SourceTargetChooserPage_RighthandSideDatabaseLabel;
    
	//UserIdentification
	public static String UserIdentification_UserIdentificationHeaderTitle;
	public static String UserIdentification_UserIndentificationTextboxLabel;
	public static String UserIdentification_UserPasswordTextboxLabel;
	/**
	 * RemoteUserIdentification_ fields sit under the UserIdentification heading but carry their
	 * own prefix, so their keys begin with Remote as well.
	 */
	public static String RemoteUserIdentification_UserIdentificationHeaderTitle;
	
	public static String RemoteUserIdentification_UserIndentificationTextboxLabel;
	
	public static String RemoteUserIdentification_UserPasswordTextboxLabel;
    
	//DeploymentScriptEditor
	public static String DeploymentScriptEditor_BASE_AND_TARGET_MODEL_HAVE_NO_DIFFERENCE;
	
	public static String DeploymentScriptEditor_GENERATE_CHANGE_COMMANDS_STATUS;
	
	public static String DeploymentScriptEditor_ENTER_PASSWORD_FOR_CONNECTION;
	
	/**
	 * GEN_UNDO_CMD_STATUS_STR, GEN_UNDO_CMD_STATUS and GEN_UNSO_CMD_STATUS are three distinct
	 * fields, each filled from its own key, so text put under one key does not show through the
	 * others.
	 */
	public static String DeploymentScriptEditor_GEN_UNDO_CMD_STATUS_STR;
	
	public static String DeploymentScriptEditor_TARGET_MODEL_INVALID_MSG;
	
	public static String DeploymentScriptEditor_GEN_UNDO_CMD_STATUS;
	
	public static String DeploymentScriptEditor_WARN_CONN_UNAVAIL;
	
	public static String DeploymentScriptEditor_closeModelmessage;
	
	public static String DeploymentScriptEditor_GEN_UNSO_CMD_STATUS;
	
	public static String DeploymentScriptEditor_closeModelTitle;
    
	//DeploymentScriptProjectCreator
	public static String DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript;
	
	public static String DeploymentScriptProjectCreator_ErrorCreateProject;
	
	public static String DeploymentScriptProjectCreator_ErrorCreateModelFile;
    
	//DeploymentScriptEditorContributor
	public static String DeploymentScriptEditorContributor_SAVE_STR;
    
	//DeploymentStatusMessageSubSection
	public static String DeploymentStatusMessageSubSection_CANCELED_STR;
	
	/**
	 * DeploymentStatusMessageSubSection_RUNNING_STR sits near the top of the class, apart from
	 * these; its key lives alongside theirs in the same properties file.
	 */
	public static String DeploymentStatusMessageSubSection_FAILED_STR;
	
	public static String DeploymentStatusMessageSubSection_MESSAGES_SECTION_TITLE;
	
	public static String DeploymentStatusMessageSubSection_SHOW_IN_SQL_RESULTS_VIEW;
	
	public static String DeploymentStatusMessageSubSection_SUCCESSFUL_STR;
	
	public static String DeploymentStatusMessageSubSection_WARNINGS_STR;
    
	//ChgMgrUiPlugin
	public static String ChgMgrUiPlugin_NO_MESSAGE;
    
	//GeneratedCommandFileDialog
	public static String GeneratedCommandFileDialog_FILENAME;
	
	public static String GeneratedCommandFileDialog_MSG1;
	
	public static String GeneratedCommandFileDialog_TITLE;
    
	//GenerateCommandsAction
	public static String GenerateCommandsAction_GenerateChangeCommands;
	
	public static String GenerateCommandsAction_SaveResourcesLabel;
    
	//GenerateCommandsWizard
	public static String GenerateCommandsWizard_GeneratingCommandsTask;
	//CreateDatabaseWizardPage
	public static String CreateDatabaseWizardPage_DATABASE_INSTANCE_NAME;
	/**
	 * The Instructions fields and the label fields further down run in parallel only by naming;
	 * InstructionsTargetHostName and TargetHostName, for instance, are bound separately, and one
	 * being absent from the file does not affect the other.
	 */
	public static String CreateDatabaseWizardPage_DeployNewDatabaseChangeCommandsPageTitle;
	public static String CreateDatabaseWizardPage_InstructionsTargetHostName;
	public static String CreateDatabaseWizardPage_InstructionsTargetPort;
	public static String CreateDatabaseWizardPage_InstructionsTargetInstanceName;
	public static String CreateDatabaseWizardPage_IntrustructionsToCreateNewDatabase;
	public static String CreateDatabaseWizardPage_InstructionsDriver;
	public static String CreateDatabaseWizardPage_InstructionsVendor;
	public static String CreateDatabaseWizardPage_InstructionsVersion;
	public static String CreateDatabaseWizardPage_InstructionsConnectionName;
	public static String CreateDatabaseWizardPage_InstructionsDriverPath;
	public static String CreateDatabaseWizardPage_InstructionsEnterUser;
	public static String CreateDatabaseWizardPage_InstructionsEnterPassword;
	public static String CreateDatabaseWizardPage_InstructionsEnterProject;
	public static String CreateDatabaseWizardPage_InstructionsEnterScript;
	public static String CreateDatabaseWizardPage_InstructionsEnterBaseModel;
	public static String CreateDatabaseWizardPage_InstructionsEnterTargetModel;
	public static String CreateDatabaseWizardPage_InstructionsDefault;
	public static String CreateDatabaseWizardPage_TargetHostName;
	public static String CreateDatabaseWizardPage_TargetPortLabel;
	public static String CreateDatabaseWizardPage_TargetInstanceName;
	public static String CreateDatabaseWizardPage_TargetDatabaseName;
	public static String CreateDatabaseWizardPage_DatabaseDriver;
	public static String CreateDatabaseWizardPage_DatabaseVendor;
	public static String CreateDatabaseWizardPage_DefaultPort;
	public static String CreateDatabaseWizardPage_DatabaseVersionLabel;
	public static String CreateDatabaseWizardPage_DriverLoadingPathLabel;
	
	public static String CreateDatabaseWizardPage_ChangeConnectionName;
	public static String CreateDatabaseWizardPage_AuthorizationUserId;
	public static String CreateDatabaseWizardPage_AuthorizationPassword;
	
	public static String CreateDatabaseWizardPage_CreateChangeManagementProjectOptions; 
	public static String CreateDatabaseWizardPage_ChangeManagementProjectLabel;
	public static String CreateDatabaseWizardPage_DeploymentScriptLabel;
	public static String CreateDatabaseWizardPage_BaseModelLabel;
	public static String CreateDatabaseWizardPage_TargetModelNameLabel;
	public static String CreateDatabaseWizardPage_DefaultBaseModelExtension;
	
	public static String CreateDatabaseWizardPage_DefaultTargetModelExtension;
	public static String CreateDatabaseWizardPage_ProjectNameTemplate;
	public static String CreateDatabaseWizardPage_DeploymentScriptTemplate;
	public static String CreateDatabaseWizardPage_CONN_ALREADY_EXISTS;
	public static String CreateDatabaseWizardPage_BaseModelTemplate;
	public static String CreateDatabaseWizardPage_TargetModelTemplate;
	
	//CreatePopUpFilter
    public static String CreatePopUpFilter_SelectBaseTable;
    public static String CreatePopUpFilter_SelectParentTable;
    public static String CreatePopUpFilter_SelectSchema;
    public static String CreatePopUpFilter_SelectServer;
    public static String CreatePopUpFilter_SelectTablespaceType;
    public static String CreatePopUpFilter_SelectConstraintType;
    public static String CreatePopUpFilter_SelectWrapper;
    /**
     * Each numbered variant is bound to its own key. Code that picks among them by number must
     * stay in step with how many fields exist.
     */
    public static String CreatePopUpFilter_TBTYPE1;
    public static String CreatePopUpFilter_TBTYPE2;
    public static String CreatePopUpFilter_TBTYPE3;
    public static String CreatePopUpFilter_TBTYPE4;
    /**
     * Three ConstType fields follow the four TBTYPE fields above; the two numbered runs are
     * counted separately and both start at 1.
     */
    public static String CreatePopUpFilter_ConstType1;
    public static String CreatePopUpFilter_ConstType2;
    public static String CreatePopUpFilter_ConstType3;
    
    //CompareDialog
    public static String CompareDialog_ExistingCommandsTableLabel;
    public static String CompareDialog_CalculatedCommandsTableLabel;
    
    //CustomizeDataPreservation
    public static String CustomizeDataPreservationWizard_CustomizeDataPreservationWizard;
    
    
    public static String CustomizeDataPreservationWizard_RefreshEditor;
	
	//GrouperSetNameSelectionWizardPage
	public static String GrouperSetNameSelectionWizardPage_Select_Setname;
	public static String GrouperSetNameSelectionWizardPage_SetOneOrMoreSetnameToFindSchema;
	public static String GrouperSetNameSelectionWizardPage_SetnameSelectionPage;
	
	//ValidateChangeCommands
	public static String ValidateChangeCommands_CommandErrorDialogTitle;
	public static String ValidateChangeCommands_CommandErrorMessage;
	
	//DASInformationWizardPage
	public static String DASInformationWizardPage_PageTitle;
	public static String DASInformationWizardPage_PageDescription;
	public static String DASInformationWizardPage_TargetInstanceName;
	
	//DatabaseChangeAction
	public static String DatabaseChangeAction_0;
	
	//DDLSection
    public static String DDLSection_FormatError;
    public static String DDLSection_FormatExceptionError;
    public static String DDLSection_ErrorMessage;
    public static String DDLSection_SourceText;
    public static String DDLSection_ExpectedText;
    public static String DDLSection_Format;
    public static String DDLSection_Format_Commands;
    public static String DDLSection_GeneratingDDL;
    /**
     * DS_EDITOR_RESTART, the ObjectListViewMenuItem_, RelatedSection_ and UndoSection_ fields sit
     * under the DDLSection heading with no heading of their own; headings have no effect, and each
     * key keeps its field's full name.
     */
    public static String DS_EDITOR_RESTART;
    public static String DS_EDITOR_UNDO_SECTION_TITLE;
    public static String ObjectListViewMenuItem_COPY;
    public static String ObjectListViewMenuItem_PASTE;
    public static String RelatedSection_ImpactedObjects;
    public static String RelatedSection_ImpactedObjectsDescription;
    public static String UndoSection_Description;
    public static String UndoSection_RestartToolTip;
    public static String UndoSection_RunDDL;
    public static String UndoSection_RunUndoToolTip;
    public static String DDLSection_Statement;
    public static String DDLSection_ParserError;
    public static String DDLSection_PreviewUndo;
    public static String DDLSection_PreviewUndoCommands;
    public static String DDLSection_SQLParserError;
    public static String DDLSection_IncorrectSyntaxError;
    public static String DDLSection_ERROR_WERE_ENCOUNTERED_WHEN_PARSING;
    public static String DDLSection_AnyChangeMadeStayInEditor;
    public static String DDLSection_ConnDoesNotExist_MSG;
    public static String DDLSection_CustomizeDataPreservation;
    public static String DDLSection_CustomizeTooltip;

    
    public static String DDLSection_DDLCommandDescription;
    public static String DDLSection_DoNotShowThisDialogAgain;
    public static String DDLSection_Error;
    public static String DDLSection_GeneratingChangeReport;
    public static String DDLSection_OpeningChangeReport;
    public static String DDLSection_ChangeReportDialogMsg;
    public static String DDLSection_Information;
    public static String DDLSection_OpenInSQLandXQueryEditor;
    public static String DDLSection_OpenSQLXeditor;
    public static String DDLSection_RunDDL;
    public static String DDLSection_RunDDLTooltip;
    public static String DDLSection_SQLXTooltip;
    public static String DDLSection_ThereIsNoDifferenceBetweenBaseAndTargetModel;
    public static String DDLSection_ViewChangeReport;
    public static String DDLSection_ViewChangeReportInBrowswer;
    public static String DDLSection_ExportButton;
    public static String DDLSection_ExportButtonTooltip;

	//ViewMigrationSourceDialog
	public static String ViewMigrationSourceDialog_ChooseMigrationDescription;
	
	public static String ViewMigrationSourceDialog_ChooseMigrationSourceColumnHeading;
	
	public static String ViewMigrationSourceDialog_ChooseMigrationSourceTitle;
	
	//XMLEditingModel
	public static String XMLEditingModel_EDITOR_NAME;
	
	public static String XMLEditingModel_XML_PARSE_ERR_MSG;
	
	//MigrateDataPage
	public static String MigrateDataPage_PageTitle;
	
	public static String MigrateDataPage_PageDescription;
    
	public static String MigrateDataPage_HostName;
	
	public static String MigrateDataPage_Port;
	
	public static String MigrateDataPage_Instance;
	
	public static String MigrateDataPage_DatabaseName;
	
    //MigrateDataWizard
	public static String MigrateDataWizard_PageTitle;
	
	/**
	 * A second, larger MigrateDataWizard block; the first, with CommitFileProgress and SaveFile,
	 * is further up, and names may not repeat across the two.
	 */
	public static String MigrateDataWizard_SelectConnectionMessage;
	
	public static String MigrateDataWizard_SPECIFY_CONN_FOR_DATA_MIGR;
	
	public static String MigrateDataWizard_SPECIFY_SOURCE_TARGET_FOR_DATA_MIGR;
	
	public static String MigrateDataWizard_GEN_DATA_MIG_CMDS_STATUS_MSG;
	
	public static String MigrateDataWizard_WindowTitle;
	
	public static String MigrateDataWizard_DATA_MIG_PAGE_STR;
	
	public static String MigrateDataWizard_MIG_DATA_OPTS_STR;
	
	public static String MigrateDataWizard_MIGRATE_DATA_TXT;
	
	/**
	 * The suffix is zero-padded, so the key must end in _01; a properties line keyed with _1 would
	 * not bind to this field.
	 */
	public static String MigrateDataWizard_DATA_MIG_MSG_01;
	
	public static String MigrateDataWizard_DATA_MIGR_SOURCE_TARGET_PAIRS;

    //MigrateObjectsWizard
	public static String MigrateObjectsWizard_PageName;
	
	public static String MigrateObjectsWizard_PageTitle;
	
	public static String MigrateObjectsWizard_PageDescription;
	
	//IntroMigrateDataPage
	public static String IntroMigrateDataPage_PageTitle;
	
	/**
	 * A bare number as the suffix, like DatabaseChangeAction_0 above; to NLS it is a name like any
	 * other, and its meaning comes only from the text in the file.
	 */
	public static String IntroMigrateDataPage_2;
	
	public static String IntroMigrateDataPage_PageDescription;
	
	public static String IntroMigrateDataPage_DeploymentScriptOption;
	
	public static String IntroMigrateDataPage_ToDeployScript_Description;
	
	public static String IntroMigrateDataPage_ChangeCommandOption;
	
	public static String IntroMigrateDataPage_ToChangeCommandFiles;
	
	//StatusMessagePage
	public static String StatusMessagePage_STATUS_MSG_PG_TITLE;
	
	//SaveCMEResourcesDelegate
	public static String SaveCMEResourcesDelegate_Save_Resources;
	
	public static String SaveCMEResourcesDelegate_SELECT_TO_SAVE;
	
	//QuestionDialog
	public static String QuestionDialog_Do_NotShow_Dialog_Title;
	
	/**
	 * QuestionDialog_Do_NotShow_Dialog_Title just above and this Do_Not_Show_Dialog place their
	 * underscores differently; each key needs the underscores exactly as in its field.
	 */
	public static String QuestionDialog_Do_Not_Show_Dialog;
	
	public static String QuestionDialog_Do_Not_Show_ToolTip;
	
	//OAECopyDataHelperImpl
	public static String OAECopyDataHelperImpl_CommandGenerationStatus;
	
	public static String OAECopyDataHelperImpl_NeedsToBeInConnectedState;
	
	public static String OAECopyDataHelperImpl_TheConnection;
	
	//ObjectAdminEditorPrefPage
	public static String ObjectAdminEditorPrefPage_ALWAYS_CHOOSE_PREF_SETTINGS_FOR_EDITOR;
	
	public static String ObjectAdminEditorPrefPage_ALWAYS_PROMPT_USER_FOR_EDITOR;
	
	public static String ObjectAdminEditorPrefPage_PREFERRED_EDITOR;
	
	public static String ObjectAdminEditorPrefPage_QUERY_EDITOR_OPTION;
	
	public static String ObjectAdminEditorPrefPage_USE_OAE_FOR_CREATE;
	
	public static String ObjectAdminEditorPrefPage_USE_OAE_FOR_DROP;
	
	/**
	 * USER_OAE_FOR_ALTER differs from USE_OAE_FOR_CREATE and USE_OAE_FOR_DROP by one letter, and
	 * its key has to carry that letter too.
	 */
	public static String ObjectAdminEditorPrefPage_USER_OAE_FOR_ALTER;
	
	public static String ObjectAdminEditorPrefPage_FORMAT_OPTION;
	
	public static String ObjectAdminEditorPrefPage_AUTO_FORMAT;
	
	//ObjectAdministrationEditor
	public static String ObjectAdministrationEditor_CanNotFindChangedObjectsInTargetDatabase;
	
	public static String ObjectAdministrationEditor_ErrorGettingChangedObjects;
	
	public static String ObjectAdministrationEditor_ErrorInConnection;
	
	public static String ObjectAdministrationEditor_GetBaseDatabase;
	
	public static String ObjectAdministrationEditor_GetTargetDatabase;
	
	public static String ObjectAdministrationEditor_Information;
	
	public static String ObjectAdministrationEditor_InitializeTableViewer;
	
	public static String ObjectAdministrationEditor_NoConnectionPleaseConnect;
	
	public static String ObjectAdministrationEditor_ThereAreErrorInWritingTheChangeReport;
	
	public static String ObjectAdministrationEditor_PasteOperation;
	
	public static String ObjectAdministrationEditor_FetchDatabaseObjectOperation;
	
	//ObjectAdministrationPage
	public static String ObjectAdministrationPage_ObjectAdminEditor;
	
	public static String ObjectAdministrationPage_Description;
	
	//OpenDSScriptAction
	public static String OpenDSScriptAction_OPEN;
	
	/**
	 * Keys do not need a class prefix. Any field name works as long as the properties file has the
	 * same key.
	 */
	public static String MigrationOfOldCMSEtoNewCMSEProject;
	public static String MigrationOfOldCMSEtoNewCMSEProject_NOT_SUPPORTED;
	
	//UnitTestDeployedChangesAction
	public static String UnitTestDeployedChangesAction_ConnectionDoesNotExist;
	
	public static String UnitTestDeployedChangesAction_TESTING_DB_STATUS;
	
	/**
	 * These unprefixed names share the same bundle namespace, so no two fields, and no two keys,
	 * may use the same name.
	 */
	public static String SELECT_TABLE_ERROR;
	
	public static String SELECT_TABLE_TITLE;
	
	public static String SELECT_SCHEMA_ERROR;
	
	public static String SELECT_SCHEMA_TITLE; 
	
	public static String SELECT_TABLE_OR_VIEW_ERROR;
	
	public static String SELECT_TABLE_OR_VIEW_TITLE;
	
	//PropertySection
	public static String PROPERTYSECTION_createToolTip; 
	
	/**
	 * PROPERTYSECTION_ and the PropertySection_ prefix further up differ only in case, so these
	 * are separate keys; a field named PropertySection_alterToolTip would be a new field, not this
	 * one.
	 */
	public static String PROPERTYSECTION_alterToolTip;
	
	public static String PROPERTYSECTION_dropToolTip;
	
	//paste dialog 
	public static String PASTEDIALOG_select_editor;
	
	public static String PASTEDIALOG_CANNOT_PASTE_AN_OBJECT_FROM_DIFFERENT_DATABASE_WITH_SAME_NAME;
	
	public static String PASTEDIALOG_COPY_DATA_PAIR_NULL;
	
	public static String PASTEDIALOG_NAME_CONFLICT;
	public static String PASTEDIALOG_GENERAL_ERROR;
	public static String PASTEDIALOG_CLIPBOARD_OBJECTS_MISSING;
	
	//PasteSourceWizardPage
	public static String PasteSourceWizardPage_CopyOptions;
	
	public static String PasteSourceWizardPage_RequiredObjectsOptions; 
	
	public static String PasteSourceWizardPage_RequiredObjectsTooltip;
	
	//DS Editor DDL section
	public static String DS_EDITOR_DDL_SECTION_TITLE;
	
	//DSEDoubleClickAction
	public static String DSEDoubleClickAction_ALTER;
	
	public static String DSEDoubleClickAction_ALTER_INVALIDSCHEMA;
	
	public static String DSEDoubleClickAction_CANNOT_OPEN_CMSE;
	
	//DSEDropAction
	public static String DSEDropAction_CheckBoxMessageForAllowingAlter;
	
	public static String DSEDropAction_DialogHeaderRestrictOnDrop;
	
	public static String DSEDropAction_TablesHaveRestrictOnDropMessage;
	
	//DB editor messages section
    public static String DB_EDITOR_MESSAGES_SECTION_TITLE;
	
    public static String DB_EDITOR_MESSAGES_SECTION_PROGRESS;
    
    public static String DB_EDITOR_MESSAGES_SECTION_START;
    
    //flatmodel folder
    public static String FlatFolder_create;
    
    //CopyDataTableMappingPage
    public static String CopyDataTableMappingPage_COPY_DATA_TABLE_PAIRS;
    
    public static String CopyDataTableMappingPage_SELECT_TARGET_TABLE;
    
    public static String CopyDataTableMappingPage_SOURCE_TABLE_LABEL;
    
    public static String CopyDataTableMappingPage_TARGET_TABLE_LABEL;
    
    /**
     * Copy_Objects_And_Data through Show_Dependent_Objects carry no class prefix and bind like any
     * other field; a new field with a matching name cannot be added anywhere else in the class.
     */
    public static String Copy_Objects_And_Data;

    public static String Copy_DataBase_Objects_Only;
    
    public static String Copy_Data_Only;

    public static String Copy_Dependent_Objects;

    public static String Show_Dependent_Objects;
    
    //RefreshModel
    public static String RefreshModelWizard_RefreshModelProgressMessage;
    
    //open editor delegate
    public static String EditModelActionDelegate_Open_Title;
    
    public static String EditModelActionDelegate_OpenMessage;
    
    //create new or use existing wizard page
    public static String CreateNewOrUseExisting_Description;
    
    public static String CreateNewOrUseExisting_Choose;
    
    public static String CreateNewOrUseExisting_UseExisting;
    
    //SchemaSelectionWizard
    public static String SchemaSelectionWizard_SchemaSelection;
    
    public static String SchemaSelectionWizard_NoSchemasAvailable;
    
    public static String SchemaSelectionWizard_AtLeastOnceSchema; 
    
    //AlterChooseNewWizard
    public static String AlterChooseNewWizard_Title;
    
    public static String AlterChooseNewWizard_Description;
    
    public static String AlterChooseNewWizard_Schema_Selection;
    
    public static String AlterChooseNewWizard_Schema_Selection_Description;
    
    //AlterDropColumn
    public static String AlterDropColumnInCMSEDialog_AlterDropColumnDescription;
    
    public static String AlterDropColumnInCMSEDialog_AlterDropColumnTitle;
    
    //Alter Drop dialog
    public static String AlterDropInCMSEDialog_AddObjects;

    public static String AlterDropInCMSEDialog_AlterButton;

    public static String AlterDropInCMSEDialog_AlterToolTip;

    public static String AlterDropInCMSEDialog_CreateToolTip;

    public static String AlterDropInCMSEDialog_CancelButton;

    public static String AlterDropInCMSEDialog_CheckBoxMessageForAllowingAlter;

    public static String AlterDropInCMSEDialog_DeSelectAllButton;

    public static String AlterDropInCMSEDialog_DialogHeaderRestrictOnDrop;

    public static String AlterDropInCMSEDialog_DropButton;

    public static String AlterDropInCMSEDialog_DropToolTip;

    public static String AlterDropInCMSEDialog_EmptySearchFieldErrorTitle; 

    public static String AlterDropInCMSEDialog_EmptyTextErrorMsg;

    /**
     * ErrMsg1 to ErrMsg4 run from 1 with no gap; each is a separate key.
     */
    public static String AlterDropInCMSEDialog_ErrMsg1;

    public static String AlterDropInCMSEDialog_ErrMsg2;

    public static String AlterDropInCMSEDialog_ErrMsg3;

    public static String AlterDropInCMSEDialog_ErrMsg4;

    public static String AlterDropInCMSEDialog_ErrorMessageForNoObjectType;

    public static String AlterDropInCMSEDialog_ErrorSelectionObjectToViewColumns;

    public static String AlterDropInCMSEDialog_ErrorTitle;

    public static String AlterDropInCMSEDialog_filterLabel;

    public static String AlterDropInCMSEDialog_LeftPanelLabel;

    public static String AlterDropInCMSEDialog_LeftPanelToolTip;

    public static String AlterDropInCMSEDialog_Message;

    public static String AlterDropInCMSEDialog_NoServerError;

    public static String AlterDropInCMSEDialog_NoServerInTheDatabase;

    public static String AlterDropInCMSEDialog_NoTableHasBeenSelectToViewColumns;

    public static String AlterDropInCMSEDialog_NoWrapperError;

    public static String AlterDropInCMSEDialog_NoWrapperInTheDatabase;

    public static String AlterDropInCMSEDialog_RightPanelLabel;

    public static String AlterDropInCMSEDialog_RightPanelToolTip;

    public static String AlterDropInCMSEDialog_SearchButton;

    public static String AlterDropInCMSEDialog_SelectAllButton;

    public static String AlterDropInCMSEDialog_SelectOnlyOneTableToViewColumn;

    public static String AlterDropInCMSEDialog_SelectTableToViewColumn;

    public static String AlterDropInCMSEDialog_TablesHaveRestrictMessage;

    public static String AlterDropInCMSEDialog_ViewColumns; 
    
    //Close Open Editors Dialog values
    public static String CloseOpenEditors_Message_NoSavePrompt;
    
    public static String CloseOpenEditors_Message_SavePrompt;
    
    public static String CloseOpenEditors_Message_CancelWarning;
    
    public static String CloseOpenEditors_Title;
    
    //useCME and useDOE descriptions
    public static String AbstractAction_useCME_desc1;
    
    /**
     * These go with AbstractAction_useCME and useDOE near the top of the class: useCME has two
     * description keys and useDOE one, so code that shows them side by side must handle the
     * unequal count.
     */
    public static String AbstractAction_useCME_desc2;
    
    public static String AbstractAction_useDOE_desc;
    
    /**
     * Four more DDLSection fields, far from the main DDLSection block; position plays no part in
     * binding, only the full name.
     */
    public static String DDLSection_DataOptionQuestion;
    
    public static String DDLSection_HPU_DATA_FILE_PATH_ERR_MSG;
    
    public static String DDLSection_LOAD_IDENTITY_COL_WARNING_MSG;
    
    public static String DDLSection_XML_COL_WARNING_MSG;
 
    //OAE errors
    public static String OAE_ErrorOpeningSmallModelFile;
    
    public static String OAE_ErrorOpeningBaseModelFile;
    
    public static String OAE_ErrorOpeningTargetModelFile;
    
    public static String OAE_ErrorLoadingInGenerationServices;
    
    public static String OAE_ErrorLoadingInChangeManagementService;
    
    public static String OAE_RecommendClosingReOpenCME;
    
    //Drop Confirmation dialog
    public static String DBDropConfirmationInCMSEDialog_ImpactedObjects;
    
    public static String DBDropConfirmationInCMSEDialog_Title;
    
    public static String DBDropConfirmationInCMSEDialog_Text;
    
    //ContextMenuAction
    public static String ContextMenuAction_New;

    public static String ContextMenuAction_Wrapper;

    public static String ContextMenuAction_Nickname;

    public static String ContextMenuAction_UserMapping;

    public static String ContextMenuAction_FSP;

    public static String ContextMenuAction_RemoteServer;
    
    //CMEDDL FILTER STRING
    public static String CMEDDL_FILTER_MSG;

    static {
        // Placed after all field declarations as the class's static initializer. It runs once, on
        // first use of the class, and assigns every field above by reflection. Until it has run,
        // for example during another class's static setup that reads a field before this class
        // loads, the fields are null. Keys in the file with no matching field are reported as
        // unused and otherwise ignored.
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }


    // Older call forms: keyed strings and images by key, as the older classes ask for them.

    /**
     * @param key a dotted key of the messages bundle
     * @return its text, or the key itself when the bundle does not hold it (as ChgMgrUiPlugin.getResourceString)
     */
    public static String getString(String key) {
        // Goes to java.util.ResourceBundle on every call rather than reading a bound field;
        // ResourceBundle caches loaded bundles, so only the first call for a locale reads the
        // file. A key containing dots can never be a field name, so this is the only way to read
        // such keys. A call with just a key resolves here, not to the varargs overload, because
        // Java prefers the exact match.
        try {
            // getBundle picks the bundle for the JVM's default locale through this class's loader.
            // Both getBundle, when no bundle file exists at all, and getString, when the key is
            // absent, throw MissingResourceException, which the catch handles alike. A null key
            // raises NullPointerException, which is not caught.
            return java.util.ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (java.util.MissingResourceException e) {
            // Returning the key lets the UI show something readable instead of failing:
            // getString("foo.bar") with no such entry yields "foo.bar". The same happens when the
            // whole bundle cannot be found, in which case every call shows its raw key.
            return key;
        }
    }

    /**
     * @param key a dotted key of the messages bundle
     * @param args the values for the text's {0}, {1}, ... places
     */
    public static String getString(String key, Object... args) {
        // The text, or the key itself when lookup fails, becomes a MessageFormat pattern formatted
        // for the default locale. For "Table {0} has {1} rows" with "T1" and 1500, an English
        // locale gives "Table T1 has 1,500 rows"; with only "T1", "{1}" stays as written. A lone
        // single quote starts a quoted run, so a literal apostrophe must be written twice, as in
        // Can''t, and an unbalanced brace makes format throw IllegalArgumentException.
        return java.text.MessageFormat.format(getString(key), args);
    }

    /**
     * @param key an icon URL (IconManager's keys)
     * @return the image for the key, or null when the URL cannot be built
     */
    public static org.eclipse.swt.graphics.Image getImage(String key) {
        // Calls getImageDescriptor first so that a URL key not yet in the registry gets
        // registered; only then can registry.get build the image. When the URL cannot be parsed,
        // nothing is registered and null comes back. The image belongs to the shared registry,
        // which creates it once per key and hands the same one to later callers, so callers must
        // not dispose it.
        return getImageDescriptor(key) != null ? getImageRegistry().get(key) : null;
    }

    /**
     * @param key an icon URL (IconManager's keys)
     * @return the image descriptor for the key, or null when the URL cannot be built
     */
    public static org.eclipse.jface.resource.ImageDescriptor getImageDescriptor(String key) {
        // Keys share one space with every other user of JFace's registry, so a key that other code
        // already registered returns that code's descriptor here.
        org.eclipse.jface.resource.ImageRegistry registry = getImageRegistry();
        // A descriptor already present is returned as is, so once a key has been parsed
        // successfully it is not turned into a URL again.
        org.eclipse.jface.resource.ImageDescriptor descr = registry.getDescriptor(key);
        if (descr == null) {
            try {
                // new URL checks only the form of the key and that its protocol has a handler; it
                // does not open the resource, so a well-formed URL to a missing file still yields
                // a descriptor. A key such as "icons/a.gif", which has no protocol, makes the
                // constructor throw MalformedURLException, and descr stays null.
                descr = org.eclipse.jface.resource.ImageDescriptor.createFromURL(new java.net.URL(key));
                // Once registered, the descriptor is found by later calls and by getImage's
                // registry.get without building a new URL. Keys that fail to parse are never
                // registered, so each later call for them parses and fails again.
                registry.put(key, descr);
            } catch (java.net.MalformedURLException e) {
                // not a URL the platform serves here
            }
        }
        // Null only when the key was absent from the registry and could not be parsed as a URL.
        return descr;
    }

    /**
     * @return the registry holding the images asked for by key (JFace's shared registry, keyed by
     *         icon URL)
     */
    public static org.eclipse.jface.resource.ImageRegistry getImageRegistry() {
        // Each call fetches JFace's one shared registry from JFaceResources; this class stores
        // nothing of its own, and the registry's images are disposed along with the display they
        // were made on.
        return org.eclipse.jface.resource.JFaceResources.getImageRegistry();
    }
}
