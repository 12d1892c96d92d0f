/*
 * Exposes the plug-in's translatable UI strings as public static String fields that Eclipse's NLS
 * class fills from the messages bundle when this class is first initialized. Code elsewhere reads
 * a field directly, for example IAManager.CommandLogData_ERROR, with no lookup call, so each field
 * name must match a key in the bundle; renaming a field or its key breaks that link.
 */
package com.ibm.dbtools.cme.core.ui.i18n;

import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import org.eclipse.osgi.util.NLS;

/**
 * Resource bundle for the change internal error messages.
 */
public class IAManager extends NLS {

    public static String copyright() {
        return CmeCoreUiConstants.IBM_COPYRIGHT;
    }

    /**
     * Base name of the bundle: NLS resolves it to messages.properties in this package, plus locale
     * variants such as messages_de.properties, so the properties files must stay beside this
     * class.
     */
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.core.ui.i18n.messages";//$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }
    
    /**
     * Each field below starts as null and is assigned by initializeMessages during static
     * initialization; NLS only fills fields that are public, static and not final, so new message
     * fields must keep those modifiers.
     */
    public static String ConnectionSelectionPage_CHOOSE_NEW_OR_EXISTING_CONN;

    public static String ConnectionSelectionPage_CREATE_NEW_CONN;

    public static String ConnectionSelectionPage_EXISTING_CONN;
    
    public static String ConnectionSelectionPage_PROPERTIES_LABEL;

    public static String ConnectionSelectionPage_PROPERTY_TXT;

    public static String ConnectionSelectionPage_SELECT_CONN;

    public static String ConnectionSelectionPage_USE_EXISTING_CONN;

    public static String ConnectionSelectionPage_VALUE_TXT;
    
    public static String ConnectionUtil_AddNewConnection;
    
    public static String ConnectionUtil_NO_CONN;

    public static String ConnectionUtil_OpenConnectionDialogTitle;

    public static String FileCommitHelper_FILE_COMMIT_FAILED;
    
    public static String FilterModelPage_DEFAULT_UNKNOWN_OBJECT_LABEL;

    public static String FilterModelPage_OBJECT_SELECT_ALL_BTN;

    public static String FilterModelPage_OBJECT_SELECT_NONE_BTN;

    public static String FilterModelPage_OBJECT_TITLE;

    public static String FilterModelPage_SCHEMA_SELECT_ALL_BTN;

    public static String FilterModelPage_SCHEMA_SELECT_NONE_BTN;

    public static String FilterModelPage_SCHEMA_TITLE;
    
    public static String ExecuteChangeListRunnable_JobName;
    
    public static String ExecuteChangeListRunnable_JobCanceledStatus;
    
    public static String NewFileWithExtensionPage_RequiredExtensionMessage;
    
    /**
     * This field has no underscore suffix, so its bundle key is exactly ShowChangeCommandsPage0.
     */
    public static String ShowChangeCommandsPage0;

    public static String DatabaseAuthenticationWizardPage_AUTHENTICATION_PAGE_TITLE;

    public static String DatabaseAuthenticationWizardPage_CONNECTION_TXT;

    public static String DatabaseAuthenticationWizardPage_CREATE_CONN_DONE_MSG;

    public static String DatabaseAuthenticationWizardPage_ENTER_USER_NAME_PWD_MSG;

    public static String DatabaseAuthenticationWizardPage_PASSWORD_TXT;

    public static String DatabaseAuthenticationWizardPage_TEST_CONN_FAILURE_MSG;

    public static String DatabaseAuthenticationWizardPage_TEST_CONN_SUCCESS_MSG;

    public static String DatabaseAuthenticationWizardPage_TEST_CONN_TITLE;

    public static String DatabaseAuthenticationWizardPage_USER_ID_REQUIRED_MSG;
    
    public static String DBObjectSelectionWizardPage_AtLeastOneSchemaRequiredMessage;

    public static String DBObjectSelectionWizardPage_NoSchemasAvailableStatus;

    public static String DBObjectSelectionWizardPage_PageDescription;

    public static String DBObjectSelectionWizardPage_COMPOSITE_NAME;

    public static String DBObjectSelectionWizardPage_PageTitle;
    
    /**
     * The CommandLogData_ strings are plain fields like the rest; any insertion of arguments into
     * them happens in the code that reads them.
     */
    public static String CommandLogData_ERROR_REASON_UNKNOWN;

    public static String CommandLogData_SUCCESSFUL;

    public static String CommandLogData_CANCELED_STR;

    public static String CommandLogData_WARNING_STR;

    public static String CommandLogData_REASON;

    public static String CommandLogData_ERROR;
    
    public static String CommandLogData_EXECUTING_COMMAND_DATABASENAME;
    
    public static String SQLSerializeChangeCommandsRunnable_SetCommandsProgress;

    public static String ContentAssistProcessor_NoAvailableContextInfoString;

    public static String ResultsViewTask_Script;

 }
