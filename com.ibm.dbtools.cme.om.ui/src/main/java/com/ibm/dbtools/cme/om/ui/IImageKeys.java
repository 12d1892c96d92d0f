package com.ibm.dbtools.cme.om.ui;

/**
 * To identify the images used by this plugin.
 */
public interface IImageKeys {
	
	/** IMAGE_1 */
	public static final String IMAGE_1 = "icons/database.gif"; //$NON-NLS-1$
	/** NEW_IMAGE */
	public static final String NEW_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$
	/** REMOVE_IMAGE */
	public static final String REMOVE_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$
	/** EDIT_IMAGE */
	public static final String EDIT_IMAGE = "icons/Resource.gif"; //$NON-NLS-1$
	/** IMAGE_2 */
	public static final String IMAGE_2 = "icons/ExactMatch.gif"; //$NON-NLS-1$
	/** IMAGE_3 */
	public static final String IMAGE_3 = "icons/apply_multiple_db.gif"; //$NON-NLS-1$
	/**
	 * Same icon path as NEW_IMAGE, REMOVE_IMAGE and EDIT_IMAGE, so all four show one image.
	 */
	static final String IMAGE_4 = "icons/Resource.gif"; //$NON-NLS-1$

	/**
	 * Copyright string.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-V14 \ufffd Copyright Acme Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

}
