/*
 * Shared string constants for reading and writing the deployment script's XML document and related
 * files: element and attribute names, fixed attribute values, history event ids, process and
 * option ids, object type labels, rename type codes and file name suffixes. All members are public
 * static final String fields of an interface, so classes can implement the interface or name the
 * fields directly, and nothing here carries behavior. Several constants share one value, such as
 * "type", "id", "name", "model", "option" and "values". A value read back from a document
 * therefore does not by itself identify which constant produced it.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds;

public interface DeploymentScriptConstants {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM " +
	"5724-X85 " +
	"© Copyright IBM Corp. " + "2005, 2010. All Rights Reserved. US Government Users Restricted "+
	"Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Event id values for entries in the script's history, one per kind of action on the script,
	 * including the deploy and undo failure cases.
	 */
	public static final String DS_HISTORY_EVENT_ID_NEW   ="new";
	/**
	 * DeploymentScriptToDataModelAdapter.fireModelChangedEvent passes the literal "model" rather
	 * than this constant, so changing this value would leave that call sending the old string.
	 */
	public static final String DS_HISTORY_EVENT_ID_MODEL ="model";
	public static final String DS_HISTORY_EVENT_ID_MIGRATE ="migrate";
	public static final String DS_HISTORY_EVENT_ID_GENERATE_MOVE_DATA ="generateMoveData";
	public static final String DS_HISTORY_EVENT_ID_BASELINE ="baseline";
	public static final String DS_HISTORY_EVENT_ID_GENERATE ="generate";
	public static final String DS_HISTORY_EVENT_ID_DEPLOY  ="deploy";
	public static final String DS_HISTORY_EVENT_ID_UNDO  ="undo";
	/**
	 * Same value as DS_PROCESS_OPTION_MULTI_PROVISION, so a lookup by the string "provision" alone
	 * can match either constant.
	 */
	public static final String DS_HISTORY_EVENT_ID_PROVISION  ="provision";
	public static final String DS_HISTORY_EVENT_ID_DEPLOYFAILED  ="deployfailed";
	public static final String DS_HISTORY_EVENT_ID_UNDODEPLOYFAILED  ="undodeployfailed";
	/**
	 * Keys for the data preservation settings: command options, mask and ignore lists, provider
	 * and option items, the cleanup flag, a generic value attribute and the data file location.
	 */
	public static final String DS_DATA_PRESERVATION_CMD_OPTIONS ="dataPreservationCommandOptions";
	public static final String DS_MASK_LIST ="maskList";
	public static final String DS_IGNORE_LIST ="ignoreList";
	public static final String DS_DATA_PRESERVATION_PROVIDERS ="provider" ;
	public static final String DS_DATA_PRESERVATION_OPT_ITEM ="option" ;
	public static final String DS_CLEANUP_EXISTING_FILE ="cleanupExistingFiles" ;
	public static final String DS_VALUE_ATTR ="value" ;
	public static final String DS_DATAFILE_LOC ="dataFileLocation" ;

	
	/**
	 * Element name for the database element filter, with its "type" attribute; "type" is also the
	 * value of DS_CMD_TYPE_ATTR, DS_RENAME_TYPE_ATTR and DS_DEPLOY_FAILED_ERROR_COMMAND_TYPE.
	 */
	public static final String DS_DB_ELEMENTS_FLTR_TAG =	 	 "databaseElements";
	public static final String DS_DB_ELEMENTS_TYPE_ATTR =	 	 "type";
	
	/**
	 * Four spaces used as one indentation step when text is laid out, not a tab character.
	 */
	public static final String DS_TAB =	 	 "    ";
	
	/**
	 * Image key name; GIF below starts with its own dot, so appending it to a bare base name needs
	 * no separator.
	 */
	public static final String IMAGE_HREF ="image"; //$NON-NLS-1$
	public static final String GIF =".gif"; //$NON-NLS-1$
	
	/**
	 * Process id values, two for in-place change and three for migration or data movement, plus
	 * one for applying a delta.
	 */
	public static final String DS_PROCESS_CHANGE_IN_PLACE 	     = "inPlace";
	public static final String DS_PROCESS_CHANGE_IN_PLACE_AND_DATA 	     = "inPlaceAndMoveData";
	public static final String DS_PROCESS_MIGRATE_OBJECTS = "migrateObjects";
	public static final String DS_PROCESS_MIGRATE_OBJECTS_AND_DATA = "migrateObjectsAndMoveData";
	public static final String DS_PROCESS_MIGRATE_DATA = "moveData";
	public static final String DS_PROCESS_APPLY_DELTA     = "applyDelta";
	
	/**
	 * Option id values for a process; unlike the others, the partial undo value holds a space and
	 * capitals, so it cannot be treated like the camelCase ids.
	 */
	public static final String DS_PROCESS_OPTION_MULTI_PROVISION  = "provision";
	public static final String DS_PROCESS_OPTION_REFRESH_BASE      = "refreshBase";
	public static final String DS_PROCESS_OPTION_DATA_PRESERVATION = "dataPreservation";
	public static final String DS_PROCESS_OPTION_DATA_MOVE         = "dataMove";
	public static final String DS_PROCESS_OPTION_PARTIAL_UNDO      = "Partial Undo";
	
	/**
	 * Object type labels, capitalized and plural; the user-defined types label contains a space
	 * and a hyphen, so string handling must not assume single words.
	 */
	public static final String DS_TYPE_INCLUDE_TABLES 	  = "Tables";
	public static final String DS_TYPE_INCLUDE_INDEXES 	  = "Indexes";
	public static final String DS_TYPE_INCLUDE_VIEWS   	  = "Views";
	public static final String DS_TYPE_INCLUDE_SYNONYMS   = "Synonyms";
	public static final String DS_TYPE_INCLUDE_ROUTINES   = "Routines";
	public static final String DS_TYPE_INCLUDE_UDTS   	  = "User-defined types";
	public static final String DS_TYPE_INCLUDE_SEQUENCES  = "Sequences";
	public static final String DS_TYPE_INCLUDE_TABLESPACES="Tablespaces";
	public static final String DS_TYPE_INCLUDE_TRIGGERS	  ="Triggers";

	/**
	 * Names for the change command file element and its attributes, the model element and the
	 * source model, connection and script file elements.
	 */
	public static final String DS_CHGCMD_FILE_TAG ="changeCommandFile";
	public static final String DS_CHG_CMDS_TAG   ="changeCommands";
	public static final String DS_CMD_FILENAME_ATTR ="fileName";
	public static final String DS_BASE_MODEL_ATTR ="baseModelName";
	public static final String DS_UNDO_MODEL_ATTR ="undoModelName";
	/**
	 * Same value as DS_HISTORY_EVENT_ID_MODEL; the two are told apart only by where they appear in
	 * the document.
	 */
	public static final String DS_DB_MODELS_TAG   ="model";
	public static final String DS_SRCMODEL_FILE_TAG   ="sourceModelFile";
	public static final String DS_SRCCONNECTION_TAG   ="sourceConnection";
	public static final String DS_SRCSCRIPT_FILE_TAG ="sourceScriptFile";
	public static final String DS_SRCDEPLOYMENTSCRIPT_FILE_TAG ="sourceDeplymentScriptFile";
	
	/**
	 * Attributes of a change command: its type, who manages it (DS_CMD_MANAGEDBY_USER is one
	 * value) and the target model name.
	 */
	public static final String DS_CMD_TYPE_ATTR ="type";
	public static final String DS_CMD_MANAGEDBY_ATTR ="managedBy";
	public static final String DS_TARGET_MODEL_ATTR ="targetModelName";
	
	/**
	 * Connection information element and the undo scripts element, with the connection and
	 * instance name attributes.
	 */
	public static final String DS_CONN_INFO_TAG   ="connectionInformation";
	public static final String DS_UNDO_CMD_TAG   ="undoScripts";
	public static final String DS_CONN_NAME_ATTR ="connectionName";
	public static final String DS_INSTANCE_NAME_ATTR ="instanceName";
	
	/**
	 * Multi-provision connections: a plural container name holding items with the singular name,
	 * each with a connection name, a change command file name, a name and a reuse flag.
	 */
	public static final String DS_MULTIPROV_CONNINFO_TAG   ="mpconnectionInformations";
	public static final String DS_MULTIPROV_CONNINFO_ITEM_TAG   ="mpconnectionInformation";
	
	public static final String DS_MULTIPROV_CONN_NAME_ATTR ="mpconnectionName";
	public static final String DS_MULTIPROV_CHGCMD_FILE_NAME_ATTR ="mpchangecommandfileName";
	public static final String DS_NAME_ATTR ="name";
	public static final String DS_MULTIPROV_REUSE_ATTR ="reuseFlag";
	
	public static final String DS_UNDOCMD_FILE_TAG   ="undoScriptFile";

	/**
	 * XML declaration text without its enclosing angle brackets; code that writes it must add them
	 * around this value.
	 */
	public static final String DS_XML_HEADER ="?xml version=\"1.0\" encoding=\"UTF-8\"?";

	/**
	 * Root element name of the deployment script document.
	 */
	public static final String DS_MAIN_TAG      =	 "deploymentScript";

	/**
	 * Connection filter element with its schema and authid children.
	 */
	public static final String DS_CONN_FLTR_TAG =	 	 "filter";
	public static final String DS_SCHEMA_FLTR_TAG =		 "schema";
	public static final String DS_AUTHID_FLTR_TAG =		 "authid";	
	public static final String DS_CMD_MANAGEDBY_USER   ="user";
	public static final String DS_EXP_DATAFILE_LOC = "export_datafile_loc";
	public static final String DS_HISTORY_TAG     ="history";
	public static final String DS_HISTORY_ITEM_TAG ="event";
	public static final String DS_PROCESS_TAG ="process";
	/**
	 * Same value "id" as DS_ID_ATTR.
	 */
	public static final String DS_PROCESS_TYPE_ATTR ="id";
	public static final String DS_PROCESS_OPTION_TAG ="option";
	public static final String DS_ENABLED_ATTR ="enabled";
	/**
	 * Boolean values kept as the lowercase strings "true" and "false", e.g. as values of the
	 * enabled attribute.
	 */
	public static final String DS_TRUE_VALUE ="true";
	public static final String DS_FALSE_VALUE ="false";
	public static final String DS_ID_ATTR ="id";

	
	/**
	 * Further multi-provision attributes, all lowercase, naming the export, import, authorization
	 * and maintenance command files.
	 */
	public static final String DS_MULTIPROV_EXPCMD_FILE_NAME_ATTR ="mpexportcommandfilename";
	public static final String DS_MULTIPROV_IMPCMD_FILE_NAME_ATTR ="mpimportcommandfilename";
	public static final String DS_MULTIPROV_AUTHCMD_FILE_NAME_ATTR ="mpauthcommandfilename";
	public static final String DS_MULTIPROV_MAINTCMD_FILE_NAME_ATTR ="mpmaintcommandfilename";

	
	
	/**
	 * Rename helper element holding pair elements, each typed by the "type" attribute.
	 */
	public static final String DS_RENAME_HELPER_TAG =	 	 "renamehelper";
	public static final String DS_RENAME_PAIR_TAG =	 		 "pair";
	public static final String DS_RENAME_TYPE_ATTR = "type";

	/**
	 * Keys under the deploy failed options: mask and ignore values, in and out masks, and the
	 * failing command's index and type.
	 */
	public static final String DS_DEPLOY_FAILED_OPTIONS =	 	 "deployFailed";
	/**
	 * Mask and ignore values both use the element name "values"; changing one constant leaves the
	 * other unchanged.
	 */
	public static final String DS_MASK_VALUE_TAG =	 	 "values";
	public static final String DS_IGNORE_VALUE_TAG =	 	 "values";
	public static final String DS_MASK_FIELD =	 	 "field";
	public static final String DS_IGNORE_FIELD =	 	 "ignore";
	public static final String DS_IN_MASK =	 	 "inMask";
	public static final String DS_OUT_MASK =	 	 "outMask";
	public static final String DS_IGNORE_VALUE =	 	 "ignoreValue";
	public static final String DS_DEPLOY_FAILED_ERROR_COMMAND =	 	 "errorCommand";
	public static final String DS_DEPLOY_FAILED_ERROR_COMMAND_POSITION =	 	 "index";
	public static final String DS_DEPLOY_FAILED_ERROR_COMMAND_TYPE =	 "type";
	
	
	/**
	 * Source and target attribute pairs on a rename pair, with separate names for schema, table,
	 * index and a general source and target.
	 */
	public static final String DS_RENAME_SOURCE_SCHEMA_ATTR  ="sourceschema";
	public static final String DS_RENAME_TARGET_SCHEMA_ATTR  ="targetschema";
	public static final String DS_RENAME_SOURCE_TABLE_ATTR   ="sourcetable";
	public static final String DS_RENAME_TARGET_TABLE_ATTR   ="targettable";
	public static final String DS_RENAME_SOURCE_INDEX_ATTR   ="sourceindex";
	public static final String DS_RENAME_TARGET_INDEX_ATTR   ="targetindex";
	public static final String DS_RENAME_SOURCE_ATTR   ="source";
	public static final String DS_RENAME_TARGET_ATTR   ="target";
	

	
	/**
	 * Rename type values written in the pair's type attribute. Some of these, such as column,
	 * trigger, view and mqt, have no model class registered in
	 * DeploymentScriptToDataModelAdapter.addRenameAdapterToModel.
	 */
	public static final String DS_RENAME_SCHEMA_TYPE		="schema";
	public static final String DS_RENAME_TABLE_TYPE			="table";
	public static final String DS_RENAME_INDEX_TYPE			="index";
	public static final String DS_RENAME_TRIGGER_TYPE		="trigger";
	public static final String DS_RENAME_COLUMN_TYPE		="column";
	public static final String DS_RENAME_PRIMARYKEY_TYPE	="primarykey";
	public static final String DS_RENAME_FOREIGNKEY_TYPE	="foreignkey";
	public static final String DS_RENAME_CHECKCONSTRAINT_TYPE	="checkconstraint";
	public static final String DS_RENAME_UNIQUECONSTRAINT_TYPE	="uniqueconstraint";
	public static final String DS_RENAME_SEQUENCE_TYPE	="sequence";
	public static final String DS_RENAME_PROCEDURE_TYPE	="procedure";
	public static final String DS_RENAME_FUNCTION_TYPE	="funciton";
	public static final String DS_RENAME_DUDT_TYPE	="dudt";
	public static final String DS_RENAME_SUDT_TYPE	="sudt";
	public static final String DS_RENAME_ALIAS_TYPE	="alias";
	public static final String DS_RENAME_MQT_TYPE	="mqt";
	public static final String DS_RENAME_VIEW_TYPE	="view";
	public static final String DS_RENAME_TABLESPACE_TYPE	="tablespace";
	public static final String DS_RENAME_BUFFERPOOL_TYPE ="bufferpool";
	public static final String DS_RENAME_PG_TYPE	="pg";
	public static final String DS_RENAME_WRAPPER_TYPE ="wrapper";
	public static final String DS_RENAME_SERVER_TYPE ="server";
	
	/**
	 * Extra source and target attributes for renamed wrappers and for routine signatures.
	 */
	public static final String DS_RENAME_SOURCE_WRAPPER_ATTR     ="sourcewrapper";
	public static final String DS_RENAME_TARGET_WRAPPER_ATTR     ="targetwrapper";
	public static final String DS_RENAME_SOURCE_SIGNATURE_ATTR   ="sourcesignature";
	public static final String DS_RENAME_TARGET_SIGNATURE_ATTR   ="targetsignature";
	
	/**
	 * File name suffixes that end in a dot, so an extension is appended directly: base "orders"
	 * with extension "sql" gives "orders_deltaddl.sql" or "orders_undoddl.sql".
	 */
	public static final String DELTA_DDL_POSTFIX ="_deltaddl.";
	public static final String UNDO_DDL_POSTFIX  ="_undoddl.";
	
	
	
	//Model Change
	public static final String DS_MODEL_CHANGES  	         = "modelChanges";
	/**
	 * Keys describing one changed object: name, object type, routine signature and change type.
	 */
	public static final String DS_CHANGED_OBJECTS  	         = "changedObjects";
	
	public static final String DS_CHANGED_OBJ_NAME  	     = "name";
	public static final String DS_CHANGED_OBJ_TYPE  	     = "objectType";	
	public static final String DS_CHANGED_OBJ_ROUTINE_SIGNATURE  	= "routineSignature";	
	public static final String DS_CHANGE_TYPE  	             = "changeType";
	/**
	 * Source connection, schema and table names, which start with a capital letter, unlike the
	 * other keys here.
	 */
	public static final String DS_SOURCE_CONNECTION_NAME     = "SourceConnectionName";
	public static final String DS_SOURCE_SCHEMA_NAME         = "SourceSchemaName";
	public static final String DS_SOURCE_TABLE_NAME          = "SourceTableName";
	
	/**
	 * Schema and index table keys of a changed object, and the decoration values for extended
	 * alter, migration and data migration.
	 */
	public static final String DS_CHANGEDOBJ_SCHEMA          = "schema";
	public static final String DS_CHANGED_IXTABLE_NAME       = "sourceTableName";
	public static final String DS_CHANGED_ALTER_EXTENDED_DECORATION = "alterExtended"; //$NON-NLS-1$
	public static final String DS_CHANGED_MIGRATION_DECORATION     = "migration"; //$NON-NLS-1$
	public static final String DS_CHANGED_DATA_MIGRATION_DECORATION     = "dataMigration"; //$NON-NLS-1$
	

	/**
	 * Fully qualified class name of ChangeManagementEditor used as an editor id; it differs from
	 * the id DeploymentScriptToDataModelAdapter.editorId() returns.
	 */
	public static final String OBJECT_ADMIN_EDITOR_ID   = "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor"; //$NON-NLS-1$
	/**
	 * Names of the unload and reload data providers, the wrapper name and the impacted object flag
	 * for a changed object.
	 */
	public static final String DS_CHANGED_DATA_UNLOAD_PROVIDER = "unloadProvider"; 
	public static final String DS_CHANGED_DATA_RELOAD_PROVIDER = "reloadProvider"; 
	public static final String DS_CHANGED_WRAPPER_NAME = "wrapper";
	public static final String DS_IS_IMPACTED_OBJECT = "isImpactedObject";
	
}
