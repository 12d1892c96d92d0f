/*
 * Defines string constants that give platform URLs for icon files in several plug-in icon folders,
 * and turns those keys into SWT images or JFace image descriptors held in an image registry.
 * getIconKeys collects the value of every declared field by reflection, so a new public static
 * String field becomes a key with no other change. getImage and getImageDescriptor each check a
 * registry first and, on a miss, parse the key as a URL, build a descriptor and store it under the
 * key, so later calls hit the cache. The two lookups use different registries, so entries cached
 * by one are not seen by the other. A key that does not parse as a URL prints an error and yields
 * null.
 */
package com.ibm.dbtools.cme.changemgr.ui.i18n;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.core.ui.Activator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Icon keys, given as platform URLs, and access to the cached images for them.
 */
public class IconManager {
	/**
	 * Each folder constant has the form platform:/plugin/<bundle>/icons/, which the platform
	 * resolves inside the named bundle. The icon keys below are formed by appending a file name.
	 * getIconKeys returns these folder URLs too, because they are declared String fields of this
	 * class.
	 */
	public static final String WTP_CORE_UI_ICONS_FOLDER_URL = "platform:/plugin/org.eclipse.wst.rdb.core.ui/icons/"; //$NON-NLS-1$
	public static final String CORE_UI_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.datatools.core.ui/icons/"; //$NON-NLS-1$
	public static final String COMPARE_UI_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.datatools.compare.ui/icons/"; //$NON-NLS-1$
	public static final String CME_UI_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/"; //$NON-NLS-1$
	public static final String CME_UI_DS_FLOWS_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/"; //$NON-NLS-1$
	public static final String CME_UI_DS_WIZARD_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/"; //$NON-NLS-1$
	public static final String CME_UI_WIZARD_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/wizards/"; //$NON-NLS-1$
	/**
	 * Each key is both the registry key and the URL that is loaded, so changing a file name
	 * changes the cache entry as well.
	 */
	public static final String APPLYDELTA = CME_UI_ICONS_FOLDER_URL + "apply_delta_model.gif"; //$NON-NLS-1$
	public static final String ALTER_TABLE_ICON = CME_UI_ICONS_FOLDER_URL + "open.gif"; //$NON-NLS-1$
	public static final String GEN_CHG_CMD = CME_UI_ICONS_FOLDER_URL + "generate_ch_cmnd.gif"; //$NON-NLS-1$
	public static final String GEN_DM_CMD = CME_UI_ICONS_FOLDER_URL + "generate_dm_cmnds.gif"; //$NON-NLS-1$
	public static final String UNDO_DEPL = CME_UI_ICONS_FOLDER_URL + "undo_deployment.gif"; //$NON-NLS-1$
	public static final String REFRESH_BASE_MDL = CME_UI_ICONS_FOLDER_URL + "refresh_b_model.gif"; //$NON-NLS-1$
	public static final String BUFFERPOOL = CME_UI_ICONS_FOLDER_URL + "bufferpool.gif"; //$NON-NLS-1$
	public static final String TABLESPACE = CME_UI_ICONS_FOLDER_URL + "tablespace.gif"; //$NON-NLS-1$
	public static final String COLUMN = CME_UI_ICONS_FOLDER_URL + "column.gif"; //$NON-NLS-1$
	public static final String DATABASE = CME_UI_ICONS_FOLDER_URL + "database.gif"; //$NON-NLS-1$
	public static final String TABLE = CME_UI_ICONS_FOLDER_URL + "table.gif"; //$NON-NLS-1$
	public static final String TRIGGER = CME_UI_ICONS_FOLDER_URL + "trigger.gif"; //$NON-NLS-1$
	public static final String VIEW = CME_UI_ICONS_FOLDER_URL + "view.gif"; //$NON-NLS-1$
	public static final String INDEX = CME_UI_ICONS_FOLDER_URL + "index.gif"; //$NON-NLS-1$
	public static final String INVALID = CME_UI_ICONS_FOLDER_URL + "invalid.gif"; //$NON-NLS-1$
	public static final String COPY = CME_UI_ICONS_FOLDER_URL + "copy.gif"; //$NON-NLS-1$
	public static final String DELETE = CME_UI_ICONS_FOLDER_URL + "delete.gif"; //$NON-NLS-1$
	public static final String FIND = CME_UI_ICONS_FOLDER_URL + "find.gif"; //$NON-NLS-1$
	public static final String LINK = CME_UI_ICONS_FOLDER_URL + "link.gif"; //$NON-NLS-1$
	public static final String UNLINK = CME_UI_ICONS_FOLDER_URL + "unlink.gif"; //$NON-NLS-1$
	public static final String WARNING_DECORATE = CME_UI_ICONS_FOLDER_URL
			+ "warning_decorate.gif"; //$NON-NLS-1$
	public static final String EXACT_MATCH = CME_UI_ICONS_FOLDER_URL + "exact.gif"; //$NON-NLS-1$
	public static final String MIS_MATCH = CME_UI_ICONS_FOLDER_URL + "mismatch.gif"; //$NON-NLS-1$
	public static final String MIS_DEP_MATCH = CME_UI_ICONS_FOLDER_URL + "misdepmatch.gif"; //$NON-NLS-1$
	public static final String MIS_PROP_MATCH = CME_UI_ICONS_FOLDER_URL + "mispropmatch.gif"; //$NON-NLS-1$
	public static final String MIGRATION = CME_UI_ICONS_FOLDER_URL + "migration.gif"; //$NON-NLS-1$
	public static final String IMPACT = CME_UI_ICONS_FOLDER_URL + "impact_analysis.gif"; //$NON-NLS-1$
	public static final String EXECUTION = CME_UI_ICONS_FOLDER_URL + "execute.gif"; //$NON-NLS-1$
	public static final String EXECSQL = CME_UI_ICONS_FOLDER_URL + "executesql.gif"; //$NON-NLS-1$
	public static final String COMPARE = CME_UI_ICONS_FOLDER_URL + "compare.gif"; //$NON-NLS-1$
	public static final String DRILL_DOWN = CME_UI_ICONS_FOLDER_URL + "drilldown.gif"; //$NON-NLS-1$
	public static final String BLANK = CME_UI_ICONS_FOLDER_URL + "blank.gif"; //$NON-NLS-1$
	public static final String RESOURCE = CME_UI_ICONS_FOLDER_URL + "Resource.gif"; //$NON-NLS-1$
	public static final String HELP = CME_UI_ICONS_FOLDER_URL + "help.gif"; //$NON-NLS-1$
	public static final String DB_SCRIPT = CME_UI_ICONS_FOLDER_URL + "dbscript.gif"; //$NON-NLS-1$
	public static final String ERROR_DECORATE = CME_UI_ICONS_FOLDER_URL
			+ "error_decorate.gif"; //$NON-NLS-1$
	public static final String PK_DECORATE = CME_UI_ICONS_FOLDER_URL + "pk_decorate.gif"; //$NON-NLS-1$
	public static final String FK_DECORATE = CME_UI_ICONS_FOLDER_URL + "fk_decorate.gif"; //$NON-NLS-1$
	public static final String FILE_OBJ = CME_UI_ICONS_FOLDER_URL + "file_obj.gif"; //$NON-NLS-1$
	public static final String VIEW_MENU = CME_UI_ICONS_FOLDER_URL + "view_menu.gif"; //$NON-NLS-1$
	/**
	 * The file name is used exactly as written, including the upper-case extension, when the URL
	 * is resolved.
	 */
	public static final String CLEAR_FILTER = CME_UI_ICONS_FOLDER_URL + "clearFilter.GIF"; //$NON-NLS-1$
	public static final String DECLARE_COMMAND = CME_UI_ICONS_FOLDER_URL + "declare_stmt.gif"; //$NON-NLS-1$
	public static final String CONNECT = CME_UI_ICONS_FOLDER_URL + "connect.gif"; //$NON-NLS-1$
	public static final String REORG_COMMAND = CME_UI_ICONS_FOLDER_URL + "reorg_stmt.gif"; //$NON-NLS-1$
	public static final String FLUSH_COMMAND = CME_UI_ICONS_FOLDER_URL + "flush_stmt.gif"; //$NON-NLS-1$
	public static final String NEW_CHANGE_COMMAND = CME_UI_ICONS_FOLDER_URL + "newchgcmd.gif"; //$NON-NLS-1$
	public static final String DEPLOYMENT_SCRIPT = CME_UI_ICONS_FOLDER_URL + "deployscr.gif"; //$NON-NLS-1$
	public static final String CMSE_DEPLOYMENT_SCRIPT_FOLDER = CME_UI_ICONS_FOLDER_URL
			+ "cmse_blue_script_folder.gif"; //$NON-NLS-1$
	public static final String ERROR_ICON = CME_UI_ICONS_FOLDER_URL + "error.gif"; //$NON-NLS-1$
	public static final String RESTART_DEPLOYMENT_ACTION = CME_UI_ICONS_FOLDER_URL
			+ "restart_deployment.gif"; //$NON-NLS-1$
	public static final String UNIT_TEST_DEPLOYMENT = CME_UI_ICONS_FOLDER_URL
			+ "unit_testdeploy.gif"; //$NON-NLS-1$
	public static final String RESET_DEPLOY_SCRIPT_ACTION = CME_UI_ICONS_FOLDER_URL
			+ "reset_deployscr.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_EXPAND = CME_UI_ICONS_FOLDER_URL + "expandall.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_COLAPSE = CME_UI_ICONS_FOLDER_URL + "collapseall.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_SEARCH_NEXT = CME_UI_ICONS_FOLDER_URL
			+ "search_next.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_SEARCH_PREVIOUS = CME_UI_ICONS_FOLDER_URL
			+ "search_prev.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_SORT = CME_UI_ICONS_FOLDER_URL + "sort.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_PIN_VIEW = CME_UI_ICONS_FOLDER_URL + "pinView.gif"; //$NON-NLS-1$
	/**
	 * These keys point into another bundle's icon folder, so they load only when that bundle
	 * supplies the named file.
	 */
	public static final String TOOLBAR_NEW = CORE_UI_ICONS_FOLDER_URL + "toolbar_new.gif"; //$NON-NLS-1$
	public static final String PHYSICAL_MODEL_FILE = CORE_UI_ICONS_FOLDER_URL
			+ "physicalModel.gif"; //$NON-NLS-1$
	public static final String TOOLBAR_DELETE = CORE_UI_ICONS_FOLDER_URL
			+ "toolbar_delete.gif"; //$NON-NLS-1$
	/**
	 * These keys point into a third bundle's folder, not into this plug-in.
	 */
	public static final String TOOLBAR_FILTER = WTP_CORE_UI_ICONS_FOLDER_URL
			+ "filter.gif";  //$NON-NLS-1$
	public static final String ADD_SERVER_CONNECTION = WTP_CORE_UI_ICONS_FOLDER_URL
			+ "connection.gif"; //$NON-NLS-1$
	/**
	 * Pair and unpair icons come from yet another bundle's folder, with separate files for the
	 * enabled and disabled states.
	 */
	public static final String PAIR_ACTIVE = COMPARE_UI_ICONS_FOLDER_URL + "pair.gif"; //$NON-NLS-1$
	public static final String PAIR_INACTIVE = COMPARE_UI_ICONS_FOLDER_URL
			+ "pair_disabled.gif"; //$NON-NLS-1$
	public static final String SEPARATE_ACTIVE = COMPARE_UI_ICONS_FOLDER_URL
			+ "unpair.gif"; //$NON-NLS-1$
	public static final String SEPARATE_INACTIVE = COMPARE_UI_ICONS_FOLDER_URL
			+ "unpair_disabled.gif"; //$NON-NLS-1$
	public static final String REUSE = CME_UI_ICONS_FOLDER_URL + "reuse.gif"; //$NON-NLS-1$
	public static final String COMMENT_ON = CME_UI_ICONS_FOLDER_URL + "comment.gif"; //$NON-NLS-1$
	public static final String GENERATE = CME_UI_ICONS_FOLDER_URL + "generate.gif"; //$NON-NLS-1$
	public static final String DISCONNECT_COMMAND = CME_UI_ICONS_FOLDER_URL
			+ "disconnect_command.gif"; //$NON-NLS-1$
	public static final String COMMIT_COMMAND = CME_UI_ICONS_FOLDER_URL
			+ "commit_command.gif"; //$NON-NLS-1$
	public static final String TERMINATE_COMMAND = CME_UI_ICONS_FOLDER_URL
			+ "terminate_command.gif"; //$NON-NLS-1$
	public static final String COPY_DATABASE = CME_UI_ICONS_FOLDER_URL
			+ "copy_catabase.gif"; //$NON-NLS-1$
	public static final String APPLY_MULTIPLE_DB = CME_UI_ICONS_FOLDER_URL
			+ "apply_multiple_db.gif"; //$NON-NLS-1$
	public static final String EDIT_TARGET_MDL = CME_UI_ICONS_FOLDER_URL
			+ "edit_targetmodel.gif"; //$NON-NLS-1$
	public static final String UNDO_ESTIMATE = CME_UI_ICONS_FOLDER_URL
			+ "estimate_undo_commands.gif"; //$NON-NLS-1$
	public static final String UNDO_GEN = CME_UI_ICONS_FOLDER_URL
			+ "generate_undoscript.gif"; //$NON-NLS-1$
	public static final String DATA_PRESERVE = CME_UI_ICONS_FOLDER_URL
			+ "import_export.gif"; //$NON-NLS-1$
	public static final String EXPORT_CMD_FILE = CME_UI_ICONS_FOLDER_URL
			+ "export_command.gif"; //$NON-NLS-1$
	public static final String IMPORT_CMD_FILE = CME_UI_ICONS_FOLDER_URL
			+ "import_command.gif"; //$NON-NLS-1$
	public static final String CMD_INCOMPLETE = CME_UI_ICONS_FOLDER_URL
			+ "cmd_incomplete.gif"; //$NON-NLS-1$
	public static final String GEN_IMPORT_EXPORT = CME_UI_ICONS_FOLDER_URL
			+ "generate_ie_templ.gif"; //$NON-NLS-1$
	public static final String CUST_IMPORT_EXPORT = CME_UI_ICONS_FOLDER_URL
			+ "customize_ie_cmnd.gif"; //$NON-NLS-1$
	public static final String DB2_CMNDS = CME_UI_ICONS_FOLDER_URL + "db2_commands.gif"; //$NON-NLS-1$
	public static final String BIND_REBIND_FILE = CME_UI_ICONS_FOLDER_URL
			+ "bind_rebind_file.gif"; //$NON-NLS-1$
	public static final String NEW = CME_UI_ICONS_FOLDER_URL + "new.gif"; //$NON-NLS-1$
	public static final String TOGGLE_FLAG = CME_UI_ICONS_FOLDER_URL + "toggle_flag.gif"; //$NON-NLS-1$
	public static final String CHECK_DECORATOR = CME_UI_ICONS_FOLDER_URL
			+ "checkmark_decorator.gif"; //$NON-NLS-1$
	/**
	 * This value equals WARNING below, so both constants name one registry entry and one image.
	 */
	public static final String CHX_TBL_VIEWER_WARN_DECORATOR = CME_UI_ICONS_FOLDER_URL
			+ "warning.gif"; //$NON-NLS-1$	

	/**
	 * Wizard icons for deployment scripts sit in the ds/wizards subfolder.
	 */
	public static final String ADD_MULTI_PROVISIONS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "addmultipleprov_wiz.gif"; //$NON-NLS-1$
	public static final String APPLY_ANOTHER_DS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "applyanotherdscr_wiz.gif"; //$NON-NLS-1$
	public static final String DEPLOY_COMMANDS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "deploychngcmds_wiz.gif"; //$NON-NLS-1$
	public static final String DEPLOY_UNDO_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "deployundocmds_wiz.gif"; //$NON-NLS-1$
	public static final String GENERATE_COMMANDS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "generatechngcmd_wiz.gif"; //$NON-NLS-1$
	public static final String NEW_DS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "newdeploymentscr_wiz.gif"; //$NON-NLS-1$
	public static final String OBJECT_MIGRATION_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "objectmigration_wiz.gif"; //$NON-NLS-1$
	public static final String DATA_MIGRATION_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "generatedatamigr_wiz.gif"; //$NON-NLS-1$
	public static final String RESET_DS_WIZARD = CME_UI_DS_WIZARD_ICONS_FOLDER_URL
			+ "resetdeployscr_wiz.gif"; //$NON-NLS-1$
	/**
	 * This key uses the plain wizards folder, not ds/wizards like the keys above it.
	 */
	public static final String APPLY_SCRIPT_TO_MODEL_WIZARD = CME_UI_WIZARD_ICONS_FOLDER_URL
			+ "applyscrmodel_wiz.gif"; //$NON-NLS-1$
	
	public static final String CLOSED_FOLDER_ICON = CME_UI_ICONS_FOLDER_URL
	 + "closedFolder.gif"; //$NON-NLS-1$	
	public static final String CREATE_TABLE_ICON = CME_UI_ICONS_FOLDER_URL 
	 + "create_table.gif"; //$NON-NLS-1$
	public static final String MIGRATION_DECORATE = CME_UI_ICONS_FOLDER_URL
			+ "migration_decorate.gif"; //$NON-NLS-1$
	public static final String DATA_MIGRATION_DECORATE = CME_UI_ICONS_FOLDER_URL 
	           + "data_migration_decorate.gif"; //$NON-NLS-1$
	public static final String EXTENDED_ALTER_DECORATE = CME_UI_ICONS_FOLDER_URL 
	           + "extended_alter_decorate.gif"; //$NON-NLS-1$
	public static final String ALTER_DECORATE = CME_UI_ICONS_FOLDER_URL 
	           + "alter_decorate.gif"; //$NON-NLS-1$
	public static final String CREATE_DECORATE = CME_UI_ICONS_FOLDER_URL 
	           + "create_decorate.gif"; //$NON-NLS-1$
	public static final String DROP_DECORATE = CME_UI_ICONS_FOLDER_URL 
	           + "drop_decorate.gif"; //$NON-NLS-1$
	public static final String CREATE_ICON = CME_UI_ICONS_FOLDER_URL 
	           + "create_icon.gif"; //$NON-NLS-1$
	/**
	 * This resolves to the same file as ERROR_DECORATE, so both constants share one registry
	 * entry.
	 */
	public static final String MERGE_DECORATE = CME_UI_ICONS_FOLDER_URL
			+ "error_decorate.gif";  //$NON-NLS-1$
	public static final String ALTER_ICON = CME_UI_ICONS_FOLDER_URL 
	           + "alter_icon.gif"; //$NON-NLS-1$
	public static final String ALTER_ICON_IMPACT = CME_UI_ICONS_FOLDER_URL 
	           + "impactAlter.gif"; //$NON-NLS-1$
	public static final String DROP_ICON = CME_UI_ICONS_FOLDER_URL 
	           + "drop_icon.gif"; //$NON-NLS-1$
	public static final String DROP_ICON_IMPACT = CME_UI_ICONS_FOLDER_URL 
	           + "impactDrop.gif"; //$NON-NLS-1$
	public static final String PASTECOPY_ICON = CME_UI_ICONS_FOLDER_URL 
	           + "pastecopy.gif"; 	        
	public static final String FEDERATED_STORED_PROCEDURES_ICON = CME_UI_ICONS_FOLDER_URL +
			"fed_stored_procedure.gif"; //$NON-NLS-1$
	public static final String FEDERATED_NICKNAME_ICON = CME_UI_ICONS_FOLDER_URL +
			"nickname.gif";  //$NON-NLS-1$
		public static final String FEDERATED_SERVER_ICON = CME_UI_ICONS_FOLDER_URL +
		"createServerAction.gif"; //$NON-NLS-1$
		/**
		 * This has the same value as ERROR_ICON.
		 */
		public static final String ERROR = CME_UI_ICONS_FOLDER_URL + "error.gif"; //$NON-NLS-1$ 
		public static final String CHECKMARK=CME_UI_ICONS_FOLDER_URL+"CheckMark.gif";//$NON-NLS-1$
		public static final String WARNING = CME_UI_ICONS_FOLDER_URL + "warning.gif"; //$NON-NLS-1$
		public static final String RUNNING = CME_UI_ICONS_FOLDER_URL + "running_cmd.gif";       //$NON-NLS-1$
		public static final String WRAPPER_ICON = CME_UI_ICONS_FOLDER_URL + "wrapper.gif"; //$NON-NLS-1$
		
		public static final String USER_MAPPING_ICON = CME_UI_ICONS_FOLDER_URL + "userMapping.gif"; //$NON-NLS-1$
	    /**
		 * @return the values of all readable string constants declared in this class
		 */
		public static String[] getIconKeys()
		{
			// Holds the keys in declaration-scan order; the result is copied out at the end.
			ArrayList<String> iconKeys = new ArrayList<String>();

			try {
				// The class is looked up by its own name, which is already loaded here, so the
				// ClassNotFoundException branch is not expected to run.
				Class c = Class.forName(IconManager.class.getName());

				// getDeclaredFields returns only fields declared in this class, private ones
				// included, and inherited fields are left out. The returned order is not specified
				// by the JDK.
				Field[] f = c.getDeclaredFields();
				for (int i = 0; i < f.length; i++) {
					// val starts as null on each pass, so a field that fails to read adds nothing.
					String val = null;
					try {
						// For a static field Field.get ignores its argument, so the null held in
						// val serves as the receiver. The cast requires every declared field to be
						// a String, because a ClassCastException is not caught here.
						val = (String) f[i].get(val);
					} catch (IllegalArgumentException e) {
						// field skipped
					} catch (IllegalAccessException e) {
						// field skipped
					}

					// Null values are skipped, but duplicates are kept. For example, ERROR and
					// ERROR_ICON both add the same URL, so the array can hold one URL more than
					// once.
					if (val != null) {
						iconKeys.add(val);
					}

				}
			} catch (ClassNotFoundException e) {
				// Should never happen
			}

			// The target array is sized to the list, so toArray fills it and returns it with no
			// extra copy.
			return iconKeys.toArray(new String[iconKeys.size()]);
		}
	    /**
		 * @param p_key the icon URL
		 * @return the image for the key, or null if it cannot be loaded
		 */
		public static Image getImage(String p_key) {
			URL url;
			// Images come from the change-manager plug-in's registry, which getImageDescriptor
			// does not use.
			ImageRegistry registry = ChgMgrUiPlugin.getDefault()
					.getImageRegistry();
			// ImageRegistry.get returns null when nothing is registered under the key, which sends
			// the call to the loading branch below.
			Image image = registry.get(p_key);
			if (image == null) {
				try {
					// A key without a URL scheme makes this throw MalformedURLException, a
					// subclass of IOException. It is caught below and the method returns null.
					url = new URL(p_key);
					// createFromURL does not open the URL, so a missing file is not detected at
					// this step.
					ImageDescriptor descr = ImageDescriptor.createFromURL(url);
					// The no-argument createImage returns JFace's default missing-image picture
					// when the data cannot be read, so an unreadable file still gives a non-null
					// image.
					image = descr.createImage();
					// Only the descriptor is stored in the registry. The Image built above goes
					// straight to the caller, while later get calls return an image that the
					// registry builds from this descriptor, so the first call and later calls
					// return different Image instances.
					registry.put(p_key, descr);
				} catch (IOException e) {
					// The message is concatenated with no separator, so the key follows the text
					// directly. After this, image stays null and null is returned.
					System.err
							.println("Unable to resolve url" //$NON-NLS-1$
									+ p_key);
					e.printStackTrace();
				}
			}
			// This is the cached image on a hit, a newly created image on a first successful load,
			// or null when the key is not a valid URL.
			return image;
		}    
	    /**
		 * @param p_key the icon URL
		 * @return the image descriptor for the key, or null if it cannot be loaded
		 */
		public static ImageDescriptor getImageDescriptor(String p_key) {
			URL url;
			// Descriptors come from the core UI activator's registry, a different one from
			// getImage's. A key first loaded through getImage is therefore loaded again here.
			ImageRegistry registry = Activator.getDefault()
					.getImageRegistry();
			// getDescriptor returns null for a key that was never registered, which starts the
			// loading branch.
			ImageDescriptor descr = registry.getDescriptor(p_key);
			if (descr == null) {
				try {
					// A malformed key throws here and skips both the descriptor creation and the
					// registry put.
					url = new URL(p_key);
					descr = ImageDescriptor.createFromURL(url);
					descr.createImage();
					// Once stored, the same descriptor instance is returned on every later call
					// with this key.
					registry.put(p_key, descr);
				} catch (IOException e) {
					System.err
							.println("Unable to resolve url" //$NON-NLS-1$
									+ p_key);
					e.printStackTrace();
				}
			}
			// The result is null only when the key failed to parse as a URL. A well-formed URL to
			// a file that does not exist still yields a descriptor.
			return descr;
		}  
		
	    /**
	     * @return the copyright statement.
	     */
	    public static String copyright() {
	      // Returns a fixed legal notice built from string literals; it reads no state and is not
	      // tied to the icon code.
	      return "Licensed Materials - Property of Example 5724-X85 ©"  //$NON-NLS-1$
	            + " Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
	            + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	    }
}
