/*
 * Supplies the three state images of the source model node in the process flow. Each of
 * getActiveImage, getInactiveImage and getSelectedImage passes its own key to getImageForKey.
 * getImageForKey turns the key into a platform:/plugin URL under icons/ds/flows and loads it
 * through IconManager.getImage.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

public class SourceModelStep extends ProcessStep {

    /**
     * These keys double as GIF file names, so renaming one also changes which file is loaded.
     */
    static final String MODEL_GREY_ICON	= "sourcemodel_disabled"; //$NON-NLS-1$
    static final String BASE_MODEL_ICON = "sourcemodel_active"; //$NON-NLS-1$
    static final String BASE_MODEL_SEL_ICON = "sourcemodel_enabled"; //$NON-NLS-1$

    @Override
    public Image getActiveImage() {
        return getImageForKey(BASE_MODEL_ICON);
    }

    @Override
    public Image getInactiveImage() {
        return getImageForKey(MODEL_GREY_ICON);
    }

    @Override
    public Image getSelectedImage() {
        return getImageForKey(BASE_MODEL_SEL_ICON);
    }

    /**
     * Package-private. Example: "sourcemodel_active" becomes
     * platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/sourcemodel_active.gif. A
     * key not listed here falls back to icons/blank.gif. A null key throws NullPointerException
     * because equals is called on it.
     */
    Image getImageForKey(String iconKey) {
        // The three known-key branches build the same URL pattern. Only the final fallback
        // differs.
        if (iconKey.equals(BASE_MODEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" //$NON-NLS-1$
                    + iconKey + ".gif"); //$NON-NLS-1$
        } else if (iconKey.equals(BASE_MODEL_SEL_ICON)) {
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
        // Returns a fixed notice string with no dependence on instance state.
        return "Licensed Materials - Property of Example Corp 5724-X85 " //$NON-NLS-1$
        + "\u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users " //$NON-NLS-1$
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
        + "ADP Schedule Contract with Example Corp." //$NON-NLS-1$
        ;
    }
}
