package com.ibm.dbtools.cme.data;

import com.ibm.dbtools.cme.data.i18n.IAManager;

/**
 * This interface stores a large set of constants that are used in various
 * actions and applications
 */
public interface DataConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-X85 \u00A9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * Default provider names, used when no value is stored under the preference keys below.
	 */
	public static final String DEFAULT_DATA_RELOAD_PROVIDER_PREF = "IMPORT"; //$NON-NLS-1$

	public static final String DEFAULT_DATA_UNLOAD_PROVIDER_PREF = "EXPORT_DEL"; //$NON-NLS-1$

	/**
	 * Preference keys that hold the provider names chosen by the user.
	 */
	public static final String DATA_RELOAD_PROVIDER_PREF = "cme.defaultReloadDataProvider"; //$NON-NLS-1$

	public static final String DATA_UNLOAD_PROVIDER_PREF = "cme.defaultUnloadDataProvider"; //$NON-NLS-1$ 

	public static final String INTERNAL_DP_PROVIDER = "INTERNAL"; //$NON-NLS-1$

	public static final String HPU_PROVIDER_EXTN_ID = "HPU"; //$NON-NLS-1$

	/**
	 * Not a compile-time constant: reading this field initializes IAManager, which loads the
	 * message bundle. The value is the localized text, so do not compare it against fixed
	 * literals.
	 */
	public static final String RECREATE = IAManager.DataConstants_RECREATE_STR;

	public static final String CHANGE_PREFIX = IAManager.DataConstants_CHANGE_PREFIX;

	public static final String ERROR_DECORATOR_ID = "com.ibm.dbtools.cme.data.decorators.ErrorDecorator"; //$NON-NLS-1$

	// These are the various types of files that can be generated when
	// generating
	// a set of commands for a project. These correspond to types of files that
	// we have showing up to the user in verieus pages of this wizard.
	//
	public static final int DELTA_DDL_FILE = 0;

	public static final int UNDO_DDL_FILE = 1;

	public static final int IMPORT_FILE = 2;

	public static final int UNDO_IMPORT_FILE = 3;

	public static final int EXPORT_FILE = 4;

	public static final int MAINT_FILE = 5;

	public static final int AUTH_FILE = 6;

	public static final int UNDO_AUTH_FILE = 7;

	/**
	 * File type ids run from 0 up without gaps, so they can index arrays of size
	 * MAX_NUM_FILE_TYPES. A new type takes the next id, and the count must go up with it.
	 */
	public static final int UNDO_MAINT_FILE = 8;

	// This is the total number of kinds of files ..
	//
	public static final int MAX_NUM_FILE_TYPES = 9;

	/**
	 * Relative "current directory" paths: backslash form for Windows and slash form for Unix
	 * systems.
	 */
	public static final String DEFAULT_DATAFILE_DIR = ".\\"; //$NON-NLS-1$

	public static final String DEFAULT_UNIX_SYSTEM_DATAFILE_DIR = "./"; //$NON-NLS-1$

}
