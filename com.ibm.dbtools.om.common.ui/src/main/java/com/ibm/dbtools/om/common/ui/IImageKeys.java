package com.ibm.dbtools.om.common.ui;

/**
 *
 * The place to store all ui values for this plugin
 */
public
interface IImageKeys
{
    /**
     * the image views ou can load into the plugin.xml
     */
    public static final String IMAGE_1 = "icons/database.gif";  //$NON-NLS-1$
    /**
     * Several keys point at the same icon file, so changing one file changes every image that uses
     * it.
     */
    public static final String IMAGE_2 = "icons/ExactMatch.gif";  //$NON-NLS-1$
    public static final String IMAGE_3 = "icons/apply_multiple_db.gif";  //$NON-NLS-1$
    public static final String IMAGE_4 = "icons/Resource.gif"; //$NON-NLS-1$
    
    /**
     * the image views ou can load into the plugin.xml
     */
    public static final String NEW_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$
    /**
     * New, remove and edit share one icon, so these images cannot be told apart by picture.
     */
    public static final String REMOVE_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$
    public static final String EDIT_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft 5724-X85 " //$NON-NLS-1$
        + "\u00A9 Copyright Examplesoft Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$

}
