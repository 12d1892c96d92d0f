/*
 * Supplies the three images (active, inactive, selected) for a flow step drawn as an arrow, and
 * picks the picture by an integer style set through setStyle. Each image getter switches on
 * getStyle and maps the four style constants to an icon key ending in _active, _disabled or
 * _enabled. It then hands that key to getImage, which turns it into a gif path under the plug-in's
 * icons/ds/flows folder. Any other style falls through to the blank gif in the plug-in's icons
 * folder, and that includes the unset value zero, so setStyle should be called before the step is
 * drawn.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

import org.eclipse.swt.graphics.Image;

/**
 * Represents a step that is an arrow.
 *
 */
public class ArrowStep extends ProcessStep {

    /**
     * Holds one of the four style constants. As an int field it starts at 0, which matches no
     * case, so a new ArrowStep shows the blank image in every state until setStyle is called.
     */
    private int m_style;

    /**
     * Style values 1 to 4 are the only ones the image switches recognise; a new direction needs a
     * constant here plus a case in all three getters.
     */
    public static final int RIGHT_ARROW = 1;

    public static final int DOWN_LEFT_ARROW = 2;

    public static final int LEFT_ARROW = 3;
    
    public static final int LEFT_DOWN_ARROW=4;

    private static final String RT_ARROW_ICON = "rightarrow_active"; //$NON-NLS-1$

    private static final String RT_ARROW_SEL_ICON = "rightarrow_enabled"; //$NON-NLS-1$

    private static final String RT_ARROW_GREY_ICON = "rightarrow_disabled"; //$NON-NLS-1$

    private static final String LT_ARROW_ICON = "leftarrow_active"; //$NON-NLS-1$

    private static final String LT_ARROW_SEL_ICON = "leftarrow_enabled"; //$NON-NLS-1$

    private static final String LT_ARROW_GREY_ICON = "leftarrow_disabled"; //$NON-NLS-1$

    /**
     * Package-visible so BlankStep can build the same blank path; unlike the arrow keys it
     * resolves under icons/ rather than icons/ds/flows/.
     */
    static final String BLANK_ICON = "blank"; //$NON-NLS-1$

    private static final String LT_DN_ARROW_ICON = "leftdown_active"; //$NON-NLS-1$
    
    private static final String LT_DN_ARROW_SEL_ICON = "leftdown_enabled"; //$NON-NLS-1$
    
    private static final String LT_DN_ARROW_GREY_ICON = "leftdown_disabled"; //$NON-NLS-1$
   
    private static final String DN_LT_ARROW_ICON = "downleft_active"; //$NON-NLS-1$
    
    private static final String DN_LT_ARROW_SEL_ICON = "downleft_enabled"; //$NON-NLS-1$
    
    private static final String DN_LT_ARROW_GREY_ICON = "downleft_disabled"; //$NON-NLS-1$


    /**
     * Default constructor for the ArrowStep class.
     *
     */
    public ArrowStep() {
        super();
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getActiveImage()
     */
    @Override
    public Image getActiveImage() {
        // Example: with style RIGHT_ARROW this returns the image for
        // .../icons/ds/flows/rightarrow_active.gif.
        switch (getStyle()) {
        case RIGHT_ARROW:
            return getImage(RT_ARROW_ICON);
        case DOWN_LEFT_ARROW:
            return getImage(DN_LT_ARROW_ICON);
        case LEFT_ARROW:
            return getImage(LT_ARROW_ICON);
        case LEFT_DOWN_ARROW:
        	return getImage(LT_DN_ARROW_ICON);
        default:
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/" + BLANK_ICON + ".gif");
        }
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getInactiveImage()
     */
    @Override
    public Image getInactiveImage() {
        // The inactive state maps to the _disabled keys; for example LEFT_ARROW gives
        // leftarrow_disabled.gif.
        switch (getStyle()) {
        case RIGHT_ARROW:
            return getImage(RT_ARROW_GREY_ICON);
        case DOWN_LEFT_ARROW:
            return getImage(DN_LT_ARROW_GREY_ICON);
        case LEFT_ARROW:
            return getImage(LT_ARROW_GREY_ICON);
        case LEFT_DOWN_ARROW:
        	return getImage(LT_DN_ARROW_GREY_ICON);
        default:
            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/" + BLANK_ICON + ".gif");
        }
    }

    /**
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep#getSelectedImage()
     */
    @Override
    public Image getSelectedImage() {
        // The selected state maps to the _enabled keys, so the selected and active pictures of one
        // style differ only by suffix.
        switch (getStyle()) {
        case RIGHT_ARROW:
            return getImage(RT_ARROW_SEL_ICON);
        case DOWN_LEFT_ARROW:
            return getImage(DN_LT_ARROW_SEL_ICON);
        case LEFT_ARROW:
            return getImage(LT_ARROW_SEL_ICON);
        case LEFT_DOWN_ARROW:
        	return getImage(LT_DN_ARROW_SEL_ICON);
        default:
        	return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/" + BLANK_ICON + ".gif");
        }
    }

    /**
     * @param p_style
     *            sets the style
     *
     */
    public void setStyle(int p_style) {
        m_style = p_style;
    }

    /**
     * @return returns the style
     *
     */
    public int getStyle() {
        return m_style;
    }

    /**
     * Builds the platform URL by wrapping the key in the flows folder prefix and a .gif suffix.
     * The key is not checked, so an unknown key yields a path to a file named after it.
     */
    private Image getImage(String p_imageId) {
        return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/flows/" + p_imageId + ".gif");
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
