/*
 * Supplies the active, inactive and selected images for a deployment-script step in a flow. The
 * three getters each hand a key to getImageForKey, which maps it to a gif under the plug-in's
 * icons/ds/flows folder or to the blank gif.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

/**
 * Represents a step that is a Deployment Script.
 *
 */
public class DeployScriptStep extends ProcessStep {


	/**
	 * These constants hold the srcdeployscript icon keys: _active, _disabled and _enabled for the
	 * active, inactive and selected states.
	 */
	private static final String DATABASE_ICON = "srcdeployscript_active";  //$NON-NLS-1$
	private static final String DATABASE_SEL_ICON = "srcdeployscript_enabled";  //$NON-NLS-1$
	private static final String DATABASE_GREY_ICON = "srcdeployscript_disabled";  //$NON-NLS-1$
    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getActiveImage()
     */
    @Override
    public Image getActiveImage() {
        return getImageForKey(DATABASE_ICON);
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getInactiveImage()
     */
    @Override
    public Image getInactiveImage() {
        return getImageForKey(DATABASE_GREY_ICON);
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getSelectedImage()
     */
    @Override
    public Image getSelectedImage() {
        return getImageForKey(DATABASE_SEL_ICON);
    }

    /**
     * Only the three srcdeployscript keys map to flow icons; for example srcdeployscript_active
     * gives .../icons/ds/flows/srcdeployscript_active.gif. Any other key, including a database key
     * from another step class, returns icons/blank.gif, and a null key throws NullPointerException
     * from the first equals.
     */
    Image getImageForKey(String p_key) {
        if (p_key.equals(DATABASE_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(DATABASE_SEL_ICON)) {
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_key + ".gif");
        } else if (p_key.equals(DATABASE_GREY_ICON)) {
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
