/*
 * Registers default values for the flat physical model editor's display switches in the
 * ChgMgrUiPlugin preferences, so any key the user never set reads as these values. The seven
 * boolean constants pair one to one with the keys set in initializeDefaultPreferences. The bread
 * crumb, the relationship pane part and its decorators default to shown, while the title in the
 * crumb, title annotation, empty relationships and parent default to hidden.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.preferences;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Initialize the default editor preferences.
 * 
 */
public class FlatPhysicalModelEditorPrefInitializer extends AbstractPreferenceInitializer {
    private static final boolean SHOW_BREAD_CRUMB_DEFAULT = true;
    private static final boolean SHOW_TITLE_IN_CRUMB_DEFAULT = false;
    private static final boolean ANNOTATE_TITLE_DEFAULT = false;
    private static final boolean SHOW_PART_DEFAULT = true;
    private static final boolean SHOW_PARENT_DEFAULT = false;
    private static final boolean SHOW_EMPTY_RELATIONSHIP_DEFAULT = false;
    private static final boolean SHOW_DECORATORS_DEFAULT = true;

    public void initializeDefaultPreferences() {
        Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
        
        // Only defaults are set, so values a user already stored are kept; readers must look up
        // exactly these key strings.
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.breadCrumb.visibile", SHOW_BREAD_CRUMB_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.titleInCrumb.visibile", SHOW_TITLE_IN_CRUMB_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.annotateTitle.visibile", ANNOTATE_TITLE_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.visibile", SHOW_PART_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.decorators.visibile", SHOW_DECORATORS_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.emptyRelationship.visibile", SHOW_EMPTY_RELATIONSHIP_DEFAULT); //$NON-NLS-1$
        prefs.setDefault("com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.parent.visibile", SHOW_PARENT_DEFAULT); //$NON-NLS-1$
    }
}
