/*
 * Registers default values for seven boolean editor display preferences in the plug-in's
 * preferences, as an AbstractPreferenceInitializer.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.preferences;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Sets default preference values
 */
public class FlatPhysicalModelEditorPrefInitializer extends
		AbstractPreferenceInitializer {

// Default values to initialize to
	private static final boolean SHOW_BREAD_CRUMB_DEFAULT = true;
	/**
	 * The title is kept out of the breadcrumb and is not annotated unless the user turns these on.
	 */
	private static final boolean SHOW_TITLE_IN_CRUMB_DEFAULT = false;
	private static final boolean ANNOTATE_TITLE_DEFAULT = false;
	/**
	 * The relationship pane part and its decorators start visible, while its empty relationships
	 * and parent entries start hidden.
	 */
	private static final boolean SHOW_PART_DEFAULT = true;
	private static final boolean SHOW_PARENT_DEFAULT = false;
	private static final boolean SHOW_EMPTY_RELATIONSHIP_DEFAULT = false;
	private static final boolean SHOW_DECORATORS_DEFAULT = true;
	
/*
 * @see AbstractPreferenceInitializer#initializeDefaultPreferences
 */
public void initializeDefaultPreferences() {
	// Get the pref store so we can set default values
	Preferences prefs = Activator.getDefault().getPluginPreferences();
	
	// Set defaults
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.breadCrumb.visibile", SHOW_BREAD_CRUMB_DEFAULT); //$NON-NLS-1$
	// setDefault only supplies the value returned when nothing is stored for the key; a value the
	// user saved still wins.
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.titleInCrumb.visibile", SHOW_TITLE_IN_CRUMB_DEFAULT); //$NON-NLS-1$
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.annotateTitle.visibile", ANNOTATE_TITLE_DEFAULT); //$NON-NLS-1$
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.visibile", SHOW_PART_DEFAULT); //$NON-NLS-1$
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.decorators.visibile", SHOW_DECORATORS_DEFAULT); //$NON-NLS-1$
	// Key strings, including the spelling visibile, must match exactly the keys that are read, or
	// a boolean lookup gets no default and falls back to false.
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.emptyRelationship.visibile", SHOW_EMPTY_RELATIONSHIP_DEFAULT); //$NON-NLS-1$
	prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.parent.visibile", SHOW_PARENT_DEFAULT); //$NON-NLS-1$

}
public static String copyright() {
	return
		"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
		+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
		+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$
}
}
