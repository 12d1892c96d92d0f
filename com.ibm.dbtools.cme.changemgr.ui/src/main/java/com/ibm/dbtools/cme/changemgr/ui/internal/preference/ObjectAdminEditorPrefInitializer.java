/*
 * Registers default values for the object admin editor preferences in the plug-in preference
 * store, so that a key the user never set reads as its default. initializeDefaultPreferences pairs
 * each key string declared in ObjectAdminEditorPrefPage with one of the constants here. The page's
 * performDefaults reads the same constants to reset its controls, so changing a constant moves
 * both the stored default and the reset state.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.preference;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * ObjectAdminEditorPrefInitializer class
 *
 */
public class ObjectAdminEditorPrefInitializer extends AbstractPreferenceInitializer {
	
	public ObjectAdminEditorPrefInitializer() {
	}

	// Preference defaults
	public static final boolean ALTER_SHOW_IN_OAE_DEFAULT = true;
	public static final boolean DROP_SHOW_IN_OAE_DEFAULT = true;
	public static final boolean CREATE_SHOW_IN_OAE_DEFAULT = true;
	/**
	 * USE_PROMPT_DEFAULT serves four keys: the general prompt key and the alter, create and drop
	 * prompt keys. Those keys cannot get different defaults without adding separate constants.
	 * Every default here is true.
	 */
	public static final boolean USE_PROMPT_DEFAULT = true;
	public static final boolean AUTO_FORMAT_DEFAULT = true;


	/**
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// setDefault changes only the default layer of the store, so a value the user has already
		// saved still takes precedence over these.
		Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
		prefs.setDefault(ObjectAdminEditorPrefPage.ALTER_SHOW_IN_OAE_PREFERENCE, ObjectAdminEditorPrefInitializer.ALTER_SHOW_IN_OAE_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.DROP_SHOW_IN_OAE_PREFERENCE, ObjectAdminEditorPrefInitializer.DROP_SHOW_IN_OAE_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.CREATE_SHOW_IN_OAE_PREFERENCE, ObjectAdminEditorPrefInitializer.CREATE_SHOW_IN_OAE_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.USE_PROMPT, ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.USE_ALTER_PROMPT, ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.USE_CREATE_PROMPT, ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);
		prefs.setDefault(ObjectAdminEditorPrefPage.USE_DROP_PROMPT, ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);		
		prefs.setDefault(ObjectAdminEditorPrefPage.AUTO_FORMAT, ObjectAdminEditorPrefInitializer.AUTO_FORMAT_DEFAULT);
	}	
	
	/**
	 * Returns the copyright text for this work.
	 */
	public static String copyright() {
		  return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
	      "\u00a9" + //$NON-NLS-1$
	      	" Copyright IBM Corp. 2005, 2010. All Rights Reserved." + //$NON-NLS-1$
	      	" US Government Users Restricted Rights - " + //$NON-NLS-1$
	      	"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
	      	"Contract with IBM Corp."; //$NON-NLS-1$
	}

}
