/*
 * Supplies the active, inactive and selected images for a flow step drawn with the connectioncmds
 * icons, and keeps the step active because modelChanged always sets it active. The getters pass
 * their keys to getImageForKey, which builds a gif path under the plug-in's icons/ds/flows folder.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

/**
 * Multiple Provision connection to commands scheduler flow step.
 *
 */

public class MultipleProvisionStep extends ProcessStep {

	static final String TARGET_ICON = "connectioncmds_active"; //$NON-NLS-1$
	static final String TARGET_SEL_ICON = "connectioncmds_enabled"; //$NON-NLS-1$
	static final String TARGET_GREY_ICON = "connectioncmds_disabled"; //$NON-NLS-1$

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getActiveImage()
     */
    @Override
	public Image getActiveImage() {
        return getImageForKey(TARGET_ICON);
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getInactiveImage()
     */
    @Override
	public Image getInactiveImage() {
        return getImageForKey(TARGET_GREY_ICON);
    }
 
    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getSelectedImage()
     */
    @Override
	public Image getSelectedImage() {
        return getImageForKey(TARGET_SEL_ICON);
    }

    
    /**
     * Calls the inherited setActive with true on every model change regardless of the model's
     * content, the opposite of BlankStep.
     */
    public void modelChanged() {
        setActive(true);
    }
    
	/**
	 * Matches the key with equals against the three connectioncmds keys; for example
	 * connectioncmds_enabled gives .../icons/ds/flows/connectioncmds_enabled.gif for the selected
	 * state. Any other key returns icons/blank.gif, and a null key throws NullPointerException.
	 */
	Image getImageForKey(String p_key) {
        if (p_key.equals(TARGET_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(TARGET_SEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(TARGET_GREY_ICON)) {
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
