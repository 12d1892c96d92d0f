package com.ibm.dbtools.cme.changemgr.ui;

/**
 * Shared identifiers for the change manager UI; the string values must match the ids declared in
 * the plug-in manifest and extension points, so changing one here without the manifest breaks the
 * lookup.
 */
public interface ChgMgrUiConstants
{
	/**
	 * Same value as ChgMgrUiPlugin.ID; the two must stay equal because log statuses use
	 * ChgMgrUiPlugin.ID as the plug-in id.
	 */
	public static final String PLUGIN_ID = "com.ibm.dbtools.cme.changemgr.ui"; //$NON-NLS-1$
	
	public static final String DEPLOYMENT_SCRIPT_EDITOR_ID = "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor"; //$NON-NLS-1$

	public static final String ERROR_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator"; //$NON-NLS-1$
	public static final String EXTENDED_ALTER_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.ExtendedAlterDecorator"; //$NON-NLS-1$
	public static final String ALTER_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.AlterDecorator"; //$NON-NLS-1$
	public static final String CREATE_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.CreateDecorator"; //$NON-NLS-1$
	public static final String DROP_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.DropDecorator"; //$NON-NLS-1$
	public static final String MIGRATION_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.MigrationDecorator"; //$NON-NLS-1$
	public static final String DATA_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.DataDecorator"; //$NON-NLS-1$
	public static final String MERGE_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.MergeDecorator"; //$NON-NLS-1$
	
	public static final String DATABASE_CHANGE_NATURE     = "com.ibm.dbtools.cme.changemgr.ui.DatabaseChangeNature"; //$NON-NLS-1$
	public static final String DEPLOYMENT_SCRIPT_DECORATOR_ID  = "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.deployScriptDecorator"; //$NON-NLS-1$
	/**
	 * Key name only, not a path; whatever stores the deployment script path under this key must
	 * use the same spelling to read it back.
	 */
	public static final String DEPLOYMENT_SCRIPT_NAME_ANNOTATION = "deploymentScriptPath"; //$NON-NLS-1$
	
	public static final String DATABASE_EXPLORER_VIEW_ID = "org.eclipse.wst.rdb.server.ui.navigator.serverExplorer";	 //$NON-NLS-1$
	public static final String WEB_BROWSER_EDITOR_ID     = "org.eclipse.ui.browser.editor";  //$NON-NLS-1$
	
	/**
	 * Extensions are given without the leading dot, the form IResource.getFileExtension returns,
	 * so compare them against that and not against full file names.
	 */
	public static final String DEPLOYMENT_SCRIPT_RESOURCE_EXTENSION 					= "deployxml"; //$NON-NLS-1$
	public static final String CHANGE_MANAGEMENT_SCRIPT_RESOURCE_EXTENSION 				= "changexml"; //$NON-NLS-1$
	public static final String CHANGE_MANAGEMENT_SQL_SCRIPT_RESOURCE_EXTENSION 				= "sql"; //$NON-NLS-1$
	public static final String LOG_RESOURCE_EXTENSION 									= "log"; //$NON-NLS-1$
	/**
	 * Appended to a name rather than used as an extension, so it carries its own leading
	 * underscore.
	 */
	public static final String UNDO_DDL_RESOURCE_SUFFIX 								= "_undoddl"; //$NON-NLS-1$
	/**
	 * Fallback instance name used when no DB2 instance is given.
	 */
	public static final String DB2_LUW_DEFAULT_INSTANCE = "DB2"; //$NON-NLS-1$
	
	/**
	 * Returned by ChgMgrUiPlugin.getDefaultJDBCDriver; the class must be loadable from the driver
	 * jar for a connection to be made.
	 */
	public static final String DB2_JDBC_DRIVER_CLASSNAME = "com.ibm.db2.jcc.DB2Driver";  //$NON-NLS-1$
	public static final String SPACE_STR = " "; //$NON-NLS-1$
	
	/**
	 * Preference or command key, not a file extension; keep the full qualified form so it cannot
	 * clash with other plug-ins.
	 */
	public static final String  AUTO_FORMAT= 	"com.ibm.dbtools.cme.changemgr.ui.oae.format.auto"; //$NON-NLS-1$
	
	/**
	 * Status code for the deployment state value when a task is started
	 */
	public static final int COMMAND_START = 1;

	/**
	 * Status code for the deployment state value when a task is running
	 */
	public static final int COMMAND_RUNNING = 2;

	/**
	 * Status code for the deployment state value when a task is finished
	 */
	public static final int COMMAND_EXECUTED = 3;
	
	/**
	 * status code for the property value when the change method was user changed, and not yet saved.
	 * @see #SAVE_UNDO
	 */
	public static final String SAVE_DO = "Change_Edited"; //$NON-NLS-1$
	/**
	 * status code for the property value when the undo change method was user changed, and not yet saved.
	 * @see #SAVE_DO
	 */
	public static final String SAVE_UNDO = "Change_Edited_Undo"; //$NON-NLS-1$
	/**
	 * status code for the property value when the change method saved user changed.
	 * @see #SAVE_DO
	 * @see #SAVE_UNDO
	 */
	public static final String SAVE_DOCHANGE = "Change_Do"; //$NON-NLS-1$
	/**
	 * status code for the property value when the undo change method saved user changed.
	 * @see #SAVE_DO
	 * @see #SAVE_DOCHANGE
	 */
	public static final String SAVE_UNDOCHANGE = "Change_Undo"; //$NON-NLS-1$
	/**
	 * status code for the property value when the change has been deployed
	 * @see #SAVE_UNDOCHANGE
	 * @see #SAVE_DOCHANGE
	 */
	public static final String SAVE_DEPLOYCHANGE = "Change_Deployed"; //$NON-NLS-1$
	/**
	 * status code for the property value when the change has been restarted, so that any edit
	 * needs to be saved with appropriate changes code.
	 * @see #SAVE_UNDOCHANGE
	 * @see #SAVE_DOCHANGE
	 */
	public static final String SAVE_RESTARTCHANGE = "Change_Restart"; //$NON-NLS-1$
	
	/**
	 * The copyright message.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	

}
