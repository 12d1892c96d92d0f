/*
 * Names icon images by platform:/plugin URLs and turns such a URL into an SWT image or JFace
 * descriptor through the image registry of the core UI Activator. Each constant is both the URL to
 * load and the registry key, so getImage and getImageDescriptor need only that one string. The
 * first request for a key creates and stores a descriptor, and later requests are answered from
 * the registry. getIconKeys collects the constants by reflection rather than from a hand-kept
 * list.
 */
package com.ibm.dbtools.cme.db2.luw.ui.i18n;

import com.ibm.dbtools.cme.core.ui.Activator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class IconManager {

	public static String copyright(){
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}

    /**
     * Folder URLs end in a slash because the icon constants are built by plain concatenation;
     * COMMANDS_FOLDER_URL, for instance, yields
     * platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/.
     */
    public final static String ICONS_FOLDER_URL  = "platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/"; //$NON-NLS-1$
    public final static String OBJECTS_FOLDER_URL  = ICONS_FOLDER_URL + "obj16/";  //$NON-NLS-1$
    public final static String COMMANDS_FOLDER_URL = OBJECTS_FOLDER_URL + "commands/"; //$NON-NLS-1$
    /**
     * Unlike the folders above, this one points into another plug-in's icons, so these icons
     * resolve only when that plug-in is installed.
     */
    public final static String COMMON_COMMAND_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/"; //$NON-NLS-1$

    public final static String DDL_CREATE  = COMMON_COMMAND_ICONS_FOLDER_URL + "ddl_create.gif"; //$NON-NLS-1$
    public final static String DDL_ALTER   = COMMON_COMMAND_ICONS_FOLDER_URL + "ddl_alter.gif";  //$NON-NLS-1$
    public final static String DDL_DROP    = COMMON_COMMAND_ICONS_FOLDER_URL + "ddl_drop.gif";   //$NON-NLS-1$
    
    public final static String BLANK       = OBJECTS_FOLDER_URL + "blank.gif";      //$NON-NLS-1$
    public final static String FILE_OBJ    = OBJECTS_FOLDER_URL + "file_obj.gif"; //$NON-NLS-1$
    public final static String INVALID     = OBJECTS_FOLDER_URL + "invalid.gif";  //$NON-NLS-1$
        
    public final static String  SET_COMMAND             = COMMON_COMMAND_ICONS_FOLDER_URL + "set_command.gif";  //$NON-NLS-1$
    public final static String  COMMIT_COMMAND          = COMMON_COMMAND_ICONS_FOLDER_URL + "commit_command.gif";  //$NON-NLS-1$
    public final static String  COMMENT_ON              = COMMON_COMMAND_ICONS_FOLDER_URL + "comment.gif";  //$NON-NLS-1$
    public final static String  DML_COMMAND             = COMMON_COMMAND_ICONS_FOLDER_URL + "dml_command.gif";  //$NON-NLS-1$
    public final static String  TERMINATE_COMMAND       = COMMON_COMMAND_ICONS_FOLDER_URL + "terminate_command.gif";  //$NON-NLS-1$
    public final static String  FLUSH_PKG_CACHE_COMMAND = COMMANDS_FOLDER_URL + "flush_pkgcache.gif";  //$NON-NLS-1$
    public final static String  DECLARE_CURSOR_COMMAND  = COMMANDS_FOLDER_URL + "cmnd_declarecur.gif";  //$NON-NLS-1$
    public final static String  RENAME_COMMAND          = COMMON_COMMAND_ICONS_FOLDER_URL + "rename.gif"; //$NON-NLS-1$
    public final static String  CONNECT_TO              = COMMON_COMMAND_ICONS_FOLDER_URL + "connect_to.gif";  //$NON-NLS-1$
    public final static String  REORG_COMMAND           = COMMANDS_FOLDER_URL +  "reorg_stmt.gif";  //$NON-NLS-1$
    public final static String  REBIND_COMMAND          = COMMANDS_FOLDER_URL + "rebind.gif";  //$NON-NLS-1$
    public final static String  RUNSTATS_COMMAND        = COMMANDS_FOLDER_URL +  "runstats.gif";  //$NON-NLS-1$
    public final static String  DB_DROP                 = COMMANDS_FOLDER_URL  + "db_drop.gif";  //$NON-NLS-1$
    public final static String  DB_CREATE               = COMMANDS_FOLDER_URL + "db_create.gif";  //$NON-NLS-1$
    public final static String  UNLOAD_COMMAND          = COMMON_COMMAND_ICONS_FOLDER_URL + "export.gif";  //$NON-NLS-1$
    public final static String  RELOAD_COMMAND          = COMMON_COMMAND_ICONS_FOLDER_URL + "import.gif";  //$NON-NLS-1$
    public final static String  GRANT_COMMAND           = COMMON_COMMAND_ICONS_FOLDER_URL + "grant.gif";  //$NON-NLS-1$
    public final static String  REVOKE_COMMAND          = COMMON_COMMAND_ICONS_FOLDER_URL + "revoke.gif";  //$NON-NLS-1$

    public final static String  HPU_COMMAND          = COMMANDS_FOLDER_URL + "cmnd_hpu.gif";  //$NON-NLS-1$
    public final static String  IMPORT_COMMAND          = COMMANDS_FOLDER_URL + "cmnd_import.gif";  //$NON-NLS-1$
    public final static String  LOAD_COMMAND          = COMMANDS_FOLDER_URL + "cmnd_load.gif";  //$NON-NLS-1$
    public final static String  EXPORT_COMMAND          = COMMANDS_FOLDER_URL + "cmnd_export.gif";  //$NON-NLS-1$
    
    
	/**
	 * Returns the value of every String field declared here, found by reflection, in the order
	 * getDeclaredFields gives, which the JVM does not promise to be source order. The folder
	 * prefixes are fields too, so they appear in the result alongside the icon URLs.
	 */
	public static String[] getIconKeys() {
		ArrayList<String> iconKeys = new ArrayList<String>();

		try {
			Class c = Class.forName("com.ibm.dbtools.cme.db2.luw.ui.i18n.IconManager"); //$NON-NLS-1$
			Field[] f = c.getDeclaredFields();

			for (int i = 0; i < f.length; i++) {

				String val = null;

				try {
					// For a static field the argument to get is ignored, so passing the still-null
					// val works. If a field cannot be read, it is skipped and val stays null.
					val = (String) f[i].get(val);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				}

				// This check also drops any field whose value is null.
				if (val != null) {
					iconKeys.add(val);
				}
			}
		} catch (ClassNotFoundException e) {
		}

		return iconKeys.toArray(new String[iconKeys.size()]);
	}

	/**
	 * Uses the key both for the registry lookup and, on a miss, as the URL to load. A key that is
	 * not a valid URL is reported on standard error, and null is returned. On a miss, the caller
	 * gets the image made directly from the descriptor; later calls get the image the registry
	 * builds from the stored descriptor.
	 */
	public static Image getImage(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		Image image = registry.get(p_key);

		if (image == null) {
			try {
				URL url = new URL(p_key);
				ImageDescriptor descr = ImageDescriptor.createFromURL(url);
				image = descr.createImage();
				// Storing the descriptor rather than the image lets the registry create its own
				// image on the next get for this key.
				registry.put(p_key, descr);
			} catch (IOException e) {
				System.err.println("Unable to resolve url"+p_key); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

		return image;
	}

	/**
	 * Works like getImage but returns the registered descriptor, or null when the key cannot be
	 * parsed as a URL.
	 */
	public static ImageDescriptor getImageDescriptor(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		ImageDescriptor descr = registry.getDescriptor(p_key);

		if (descr == null) {
			try {
				URL url = new URL(p_key);
				descr = ImageDescriptor.createFromURL(url);
				descr.createImage();
				registry.put(p_key, descr);
			} catch (IOException e) {
				System.err.println("Unable to resolve url"+p_key); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

		return descr;
	}
}
