package com.ibm.dbtools.cme;

public interface CMEConstants
{

public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software 5724-X85 \u00a9 Copyright" + " Example Software" //$NON-NLS-1$ //$NON-NLS-2$
		+ " Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights -" //$NON-NLS-1$
		+ " Use, duplication or disclosure restricted by GSA ADP" + " Schedule Contract with Example Software Inc."; //$NON-NLS-1$ //$NON-NLS-2$

/** The field value for setting or accessing a html type of report. */
public static final String HTML = "html"; //$NON-NLS-1$
/** The field value for setting or accessing a pdf type of report. */
public static final String PDF = "pdf";	 //$NON-NLS-1$
/** The field value for setting or accessing a change report. */
public static final String CHANGEREPORT = "changereport"; //$NON-NLS-1$
/** The field for setting or accessing a unit test report. */
public static final String UNTITESTREPORT = "untitestreport"; //$NON-NLS-1$
/** The field for setting or accessing a deployment report. */
public static final String DEPLOYREPORT = "deployreport";	 //$NON-NLS-1$

/**
 Default timeout for long running requests.
 */
public static final int DEFAULT_TIMEOUT = 60 * 60 * 10;

/**
 Default timeout for RDB.
 */
public static final int RDB_DEFAULT_TIMEOUT = 2 * 60;
/**
 * A property name key, not a duration; it is spelled with a space and matched as written.
 */
public static final String RDB_CONNECTION_TIMEOUT = "connection timeout"; //$NON-NLS-1$

/**
	 * The model object's annotation name for the model object's original name.
	 */

public static final String MODELORIGNAMEANNOTATION = "OriginalName";//$NON-NLS-1$

}
