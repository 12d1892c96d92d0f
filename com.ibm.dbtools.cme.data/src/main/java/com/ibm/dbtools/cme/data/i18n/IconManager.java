package com.ibm.dbtools.cme.data.i18n;

import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.DataConstants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * This class manages references to all the icons used in CMEData
 */
public class IconManager {
	public static final String DATA_ICONS_FOLDER_URL= "platform:/plugin/com.ibm.dbtools.cme.data/icons/"; //$NON-NLS-1$
	
	public static final String COMPARE_UI_ICONS_FOLDER_URL= "platform:/plugin/com.ibm.datatools.compare.ui/icons/"; //$NON-NLS-1$
	
	public static final String UNLINK= DATA_ICONS_FOLDER_URL + "unlink.gif"; //$NON-NLS-1$

	public static final String PAIR_ACTIVE= COMPARE_UI_ICONS_FOLDER_URL + "pair.gif";//$NON-NLS-1$
	
	public static final String PAIR_INACTIVE= COMPARE_UI_ICONS_FOLDER_URL + "pair_disabled.gif";//$NON-NLS-1$
	
	public static final String SEPARATE_ACTIVE= COMPARE_UI_ICONS_FOLDER_URL + "unpair.gif";//$NON-NLS-1$
	
	public static final String SEPARATE_INACTIVE= COMPARE_UI_ICONS_FOLDER_URL + "unpair_disabled.gif";//$NON-NLS-1$
	
	public static final String NEW= DATA_ICONS_FOLDER_URL + "new.gif"; //$NON-NLS-1$
	
	public static final String TOGGLE_FLAG = DATA_ICONS_FOLDER_URL + "toggle_flag.gif"; //$NON-NLS-1$

	public static final String BLANK= DATA_ICONS_FOLDER_URL + "blank.gif"; //$NON-NLS-1$
	
	public static final String DELETE= DATA_ICONS_FOLDER_URL + "delete.gif"; //$NON-NLS-1$
	
	public static final String CMD_INCOMPLETE= DATA_ICONS_FOLDER_URL + "cmd_incomplete.gif"; //$NON-NLS-1$

	public static final String GEN_IMPORT_EXPORT = DATA_ICONS_FOLDER_URL	+ "generate_ie_templ.gif"; //$NON-NLS-1$
	
	public static final String CHX_TBL_VIEWER_WARN_DECORATOR = DATA_ICONS_FOLDER_URL + "warning.gif"; //$NON-NLS-1$
	
	public static final String CHECK_DECORATOR = DATA_ICONS_FOLDER_URL + "checkmark_decorator.gif"; //$NON-NLS-1$

	public static final String GEN_CHG_CMD = DATA_ICONS_FOLDER_URL+ "generate_ch_cmnd.gif"; // $NON-NLS-1$
	
	public static final String UNDO_GEN = DATA_ICONS_FOLDER_URL + "generate_undoscript.gif"; //$NON-NLS-1$

	public static final String DB2_CMNDS = DATA_ICONS_FOLDER_URL + "db2_commands.gif"; //$NON-NLS-1$
	
	public static final String WARNING_DECORATE = DATA_ICONS_FOLDER_URL + "warning_decorate.gif"; //$NON-NLS-1$
	
	public static final String ERROR_DECORATE = DATA_ICONS_FOLDER_URL + "error_decorate.gif"; //$NON-NLS-1$
	
	/**
	 * Return the icon keys
	 * 
	 * @return List of reusable icon keys
	 */
	public static String[] getIconKeys(){
		ArrayList<String> iconKeys= new ArrayList<String>();
		try {
			// Reflection over this class's own fields makes every declared String constant an icon
			// key. This includes the two folder URLs, and any String field added later.
			Class<?> c= Class.forName("com.ibm.dbtools.cme.data.i18n.IconManager"); //$NON-NLS-1$
			Field[] f= c.getDeclaredFields();
			for(int i= 0;i < f.length;i++){
				String val= null;
				try {
					// All fields here are static, so the object argument is ignored. The cast
					// assumes every field is a String: a non-String static field would throw
					// ClassCastException, which is not caught.
					val= (String)f[i].get(val);
				}
				catch (IllegalArgumentException e) {
				}
				catch (IllegalAccessException e) {
				}
				// A field that cannot be read or holds null is skipped, so the result may hold
				// fewer keys than there are fields.
				if(val!=null){
					iconKeys.add(val);
				}	
			}
		}
		catch (ClassNotFoundException e) {
		}
		return iconKeys.toArray(new String[iconKeys.size()]);
	}
	
	/**
	 * Get the Image for the given URL value
	 * 
	 * @param p_key the icon URL
	 * @return the Image for the given key.
	 */
	public static Image getImage(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		// The URL string itself is the registry key, so both getters share one entry per icon.
		Image image = registry.get(p_key);
		
		if (image == null) {
			// Not registered yet: load it from the URL and register its descriptor
			try {
				// MalformedURLException is an IOException, so a bad key ends in the catch block.
				// The method then returns null.
				URL url = new URL(p_key);
				ImageDescriptor descr = ImageDescriptor.createFromURL(url);
				image = descr.createImage();
				// After the descriptor is registered, later calls get the image from the registry
				// instead of reloading it.
				registry.put(p_key, descr);
			} catch (IOException e) {
				System.err.println(new StringBuilder("Unable to resolve url").append(p_key).toString()); //$NON-NLS-1$
				e.printStackTrace();
			}
		}
		return image;
	}
	
	/**
	 * Get the ImageDescriptor for the given URL value
	 * 
	 * @param p_key the icon URL
	 * @return the ImageDescriptor for the given value.
	 */
	public static ImageDescriptor getImageDescriptor(String p_key) {
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		// Reuses the descriptor if getImage or an earlier call already registered this key.
		ImageDescriptor descr = registry.getDescriptor(p_key);
		
		if (descr == null) {
			// Not registered yet: load it from the URL and register it
			try {
				URL url = new URL(p_key);
				descr = ImageDescriptor.createFromURL(url);
				@SuppressWarnings("unused")
				Image image = descr.createImage();
				// On failure nothing is registered, so the next call tries to load the URL again
				// and the method returns null.
				registry.put(p_key, descr);
			} catch (IOException e) {
				System.err.println(new StringBuilder("Unable to resolve url").append(p_key).toString()); //$NON-NLS-1$
				e.printStackTrace();
			}
		}
		return descr;
	}	
	
	@SuppressWarnings("deprecation")
	public static String copyright() {
		return (DataConstants.IBM_COPYRIGHT);
	}
}
