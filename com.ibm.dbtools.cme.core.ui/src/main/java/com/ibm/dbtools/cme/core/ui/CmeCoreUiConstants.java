package com.ibm.dbtools.cme.core.ui;

/**
 * Constants commonly used throughout change runtime.
 */

public interface CmeCoreUiConstants {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software 5724-X85 " + //$NON-NLS-1$
        "\u00A9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    /**
     * Format names passed to export and import commands; a change here alters the files those
     * commands read and write.
     */
    public static final String DEL_EXPORTCMD_DATAFILE_FORMAT = "DEL"; //$NON-NLS-1$
    public static final String IXF_EXPORTCMD_DATAFILE_FORMAT = "IXF"; //$NON-NLS-1$

    /**
     * Appended to a base name to form the reload command file; the unload suffix below must stay
     * distinct so the two files never share a name.
     */
    public static final String DEFAULT_IMPORT_CMDFILE_SUFFIX = "_reload"; //$NON-NLS-1$
    public static final String DEFAULT_EXPORT_CMDFILE_SUFFIX = "_unload"; //$NON-NLS-1$

	// BEGIN -- Resource extensions
	public static final String PHYSICAL_DATA_MODEL_RESOURCE_EXTENSION = "dbm"; //$NON-NLS-1$
	/**
	 * Extensions are given without the leading dot.
	 */
	public static final String CHANGE_MANAGEMENT_SCRIPT_EXTENSION = "changexml"; //$NON-NLS-1$
	public static final String SQL_RESOURCE_EXTENSION = "sql"; //$NON-NLS-1$
	public static final String DDL_RESOURCE_EXTENSION = "ddl"; //$NON-NLS-1$
	// END -- Resource extensions

}
