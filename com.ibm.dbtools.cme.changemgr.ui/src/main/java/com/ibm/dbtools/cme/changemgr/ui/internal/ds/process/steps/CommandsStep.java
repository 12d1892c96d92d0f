/*
 * Supplies the active, inactive and selected images for the change-commands step of a flow. Each
 * getter passes one of three icon keys to getImageForKey, which builds a gif path under the
 * plug-in's icons/ds/flows folder.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

/**
 * Represents a step that is a set of change commands.
 *
 */
public class CommandsStep extends ProcessStep {


	/**
	 * The _disabled, _enabled and _active keys serve the inactive, selected and active states
	 * respectively.
	 */
	static final String COMMANDS_GREY_ICON = "changecmnd_disabled";//$NON-NLS-1$
	static final String COMMANDS_SEL_ICON = "changecmnd_enabled";//$NON-NLS-1$
	static final String COMMANDS_ICON = "changecmnd_active";//$NON-NLS-1$
    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getActiveImage()
     */
    @Override
    public Image getActiveImage() {
        return getImageForKey(COMMANDS_ICON);
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getInactiveImage()
     */
    @Override
    public Image getInactiveImage() {
        return getImageForKey(COMMANDS_GREY_ICON);
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getSelectedImage()
     */
    @Override
    public Image getSelectedImage() {
        return getImageForKey(COMMANDS_SEL_ICON);
    }

    /**
     * Compares the key with equals against the three known keys. Each match yields
     * .../icons/ds/flows/<key>.gif (for example changecmnd_active.gif), and any other key gets the
     * blank gif in icons/. A null key throws NullPointerException at the first equals call. The
     * public getters only ever pass the three known keys, so the blank branch is reached only by
     * other callers in this package.
     */
    Image getImageForKey(String p_key) {
        if (p_key.equals(COMMANDS_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(COMMANDS_SEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(COMMANDS_GREY_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif");
        }
    }

    /**
     * @return returns the copyright string
     *
     */
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 " + "© Copyright IBM Corp. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$ //$NON-NLS-2$
                        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "//$NON-NLS-1$    
                        + "ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
}
