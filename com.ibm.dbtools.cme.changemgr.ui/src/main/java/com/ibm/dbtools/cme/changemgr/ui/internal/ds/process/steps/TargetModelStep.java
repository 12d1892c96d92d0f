/*
 * Supplies the three state images of the target model node in the process flow. It follows the
 * same key-to-URL lookup as SourceModelStep, using its own targetmodel_* keys. It also adds
 * modelChanged, which switches the step to active through the inherited setActive.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

public class TargetModelStep extends ProcessStep {

    static final String TARGET_MODEL_ICON = "targetmodel_active"; //$NON-NLS-1$
    static final String TARGET_MODEL_SEL_ICON = "targetmodel_enabled"; //$NON-NLS-1$
    /**
     * This shares its field name with SourceModelStep.MODEL_GREY_ICON but holds a different key.
     * Each class resolves the name to its own field.
     */
    static final String MODEL_GREY_ICON	= "targetmodel_disabled"; //$NON-NLS-1$

    @Override
    public Image getActiveImage() {
        return getImageForKey(TARGET_MODEL_ICON);
    }

    @Override
    public Image getInactiveImage() {
        return getImageForKey(MODEL_GREY_ICON);
    }

    @Override
    public Image getSelectedImage() {
        return getImageForKey(TARGET_MODEL_SEL_ICON);
    }

    /**
     * Every call passes true to setActive. Nothing here ever sets the step back to inactive.
     */
    public void modelChanged() {
        setActive( true );
    }
    
    
    /**
     * Example: "targetmodel_disabled" loads .../icons/ds/flows/targetmodel_disabled.gif. Unknown
     * keys load icons/blank.gif, and a null key throws NullPointerException.
     */
    Image getImageForKey(String iconKey) {
        if (iconKey.equals(TARGET_MODEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" //$NON-NLS-1$
                    + iconKey + ".gif"); //$NON-NLS-1$
        } else if (iconKey.equals(TARGET_MODEL_SEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" //$NON-NLS-1$
                    + iconKey + ".gif"); //$NON-NLS-1$
        } else if (iconKey.equals(MODEL_GREY_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" //$NON-NLS-1$
                    + iconKey + ".gif"); //$NON-NLS-1$
        } else
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
    }

	/**
     * <code>copyright</code> ()
     *
     * @return String
     */
    public static String copyright() {
        // Returns a fixed notice string; it takes no input.
        return "Licensed Materials - Property of Example Corp 5724-X85 " //$NON-NLS-1$
        + "\u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users " //$NON-NLS-1$
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
        + "ADP Schedule Contract with Example Corp." //$NON-NLS-1$
        ;
    }
}
