/*
 * Fills a place in a flow with an empty picture: all three image getters return the blank gif from
 * the plug-in's icons folder, using the key shared from ArrowStep, and modelChanged always marks
 * the step inactive.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

/**
 * Represents an empty step that always shows a blank image.
 *
 */
public class BlankStep extends ProcessStep {

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getInactiveImage()
     */
    @Override
    public Image getInactiveImage() {
        return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/" + ArrowStep.BLANK_ICON + ".gif");
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getActiveImage()
     */
    @Override
    public Image getActiveImage() {
        // The active and selected states delegate here so the three states cannot differ.
        return getInactiveImage();
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getSelectedImage()
     */
    @Override
    public Image getSelectedImage() {
        return getInactiveImage();
    }

    /**
     * Calls the inherited setActive with false on every model change, whatever the model holds.
     */
    public void modelChanged() {
        setActive(false);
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
