/*
 * Maps icon names to platform: URLs under this plug-in's icons folder and turns those URLs into
 * SWT images and descriptors cached in the plug-in's ImageRegistry. Each constant is both the
 * icon's location and its registry key, so getImage and getImageDescriptor share one cache keyed
 * by the same string. getIconKeys collects every constant by reflection, so callers can walk the
 * full set.
 */
package com.ibm.dbtools.cme.core.ui.i18n;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class IconManager {
	
	public static String copyright() {
		return CmeCoreUiConstants.IBM_COPYRIGHT;
	}

	// register common icons
	public static final String CME_CORE_UI_ICONS_FOLDER_URL = "platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/"; //$NON-NLS-1$
	
	/**
	 * The folder constants build on each other, so COMMANDS_FOLDER_URL becomes
	 * platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/.
	 */
	public static final String OBJ16_FOLDER_URL = CME_CORE_UI_ICONS_FOLDER_URL + "obj16/"; //$NON-NLS-1$
	
	public static final String COMMANDS_FOLDER_URL = OBJ16_FOLDER_URL + "commands/"; //$NON-NLS-1$
		
	//follows the format - constant for icon name - xxx
	//and the icon is called xxx.gif and resides in the icons folder 
	public static final String INVALID = OBJ16_FOLDER_URL + "invalid.gif"; //$NON-NLS-1$
	
	public static final String FILE_OBJ = OBJ16_FOLDER_URL + "file_obj.gif"; //$NON-NLS-1$

	public static final String BLANK = OBJ16_FOLDER_URL + "blank.gif"; //$NON-NLS-1$
	
	// Commands icons
	//follows the format - constant for icon name - xxx
	//and the icon is called xxx.gif and resides in the icons folder under "commands" 
	public static final String COMMENT_ON = COMMANDS_FOLDER_URL + "comment.gif"; //$NON-NLS-1$
	
	public static final String COMMIT_COMMAND = COMMANDS_FOLDER_URL + "commit_command.gif"; //$NON-NLS-1$
	
	public static final String CONNECT_TO =  COMMANDS_FOLDER_URL + "connect_to.gif"; //$NON-NLS-1$
	
	public static final String DDL_ALTER =  COMMANDS_FOLDER_URL + "ddl_alter.gif"; //$NON-NLS-1$
	
	public static final String DDL_CREATE =  COMMANDS_FOLDER_URL + "ddl_create.gif"; //$NON-NLS-1$
	
	public static final String DDL_DROP =  COMMANDS_FOLDER_URL + "ddl_drop.gif"; //$NON-NLS-1$
	
	public static final String DML_COMMAND =  COMMANDS_FOLDER_URL + "dml_command.gif"; //$NON-NLS-1$
	
	/**
	 * Here the constant name and the file name differ: UNLOAD_COMMAND points at export.gif, and
	 * RELOAD_COMMAND, below, at import.gif.
	 */
	public static final String UNLOAD_COMMAND =  COMMANDS_FOLDER_URL + "export.gif"; //$NON-NLS-1$
	
	public static final String GRANT_COMMAND =  COMMANDS_FOLDER_URL + "grant.gif"; //$NON-NLS-1$
	
	public static final String RELOAD_COMMAND =  COMMANDS_FOLDER_URL + "import.gif"; //$NON-NLS-1$
	
	public static final String RENAME_COMMAND =  COMMANDS_FOLDER_URL + "rename.gif"; //$NON-NLS-1$
	
	public static final String REVOKE_COMMAND =  COMMANDS_FOLDER_URL + "revoke.gif"; //$NON-NLS-1$
	
	public static final String SET_COMMAND =  COMMANDS_FOLDER_URL + "set_command.gif"; //$NON-NLS-1$
	
	public static final String TERMINATE_COMMAND =  COMMANDS_FOLDER_URL + "terminate_command.gif"; //$NON-NLS-1$
	

	/**
	 * Reads every static field declared in this class and keeps the non-null String values, so the
	 * result holds the three folder URLs as well as each icon URL; Java gives no fixed order for
	 * declared fields, so callers must not rely on the array order.
	 */
	public static String[] getIconKeys() {
		ArrayList<String> iconKeys = new ArrayList<String>();
		Class c;
		try {
			c = Class.forName(IconManager.class.getName());
			Field[] f = c.getDeclaredFields();
			for (int i=0; i < f.length; i++) {
				String val = null;
				try {
					// Passing the null val as the target reads the static field; a field that
					// cannot be read is skipped, leaving val null.
					val = (String)f[i].get(val);
				} catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
				if (val != null) {
					iconKeys.add(val);
				}
			}
		} catch (ClassNotFoundException e) {
        }
		return iconKeys.toArray(new String[iconKeys.size()]);
	}
    
    /**
     * Checks the registry first; on a miss the key is parsed as a URL, an image is created from it
     * and the descriptor is stored under the key. The image returned on that first call is the one
     * made here, while later calls get the image the registry builds from the stored descriptor. A
     * key that is not a valid URL is reported on stderr and yields null.
     */
    public static Image getImage(String p_key) {
        ImageRegistry registry = Activator.getDefault().getImageRegistry();
        Image image = registry.get(p_key);
        if (image == null) {
            try {
                URL url = new URL(p_key);
                ImageDescriptor descr = ImageDescriptor.createFromURL(url);
                image = descr.createImage();
                registry.put(p_key, descr);
            } catch (IOException e) {
                System.err.println("Unable to resolve url" + p_key); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
        return image;
    }
    
    /**
     * Same lookup-then-register path as getImage but for descriptors; an unparsable key returns
     * null and is not registered, so each later call retries the parse.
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
                System.err.println("Unable to resolve url" + p_key); //$NON-NLS-1$
                e.printStackTrace();
            }
        }

        return descr;
    }

}
