package com.ibm.dbtools.db2.deploy.util;

/**
 * The constant concatenates three literal lines, separated by newline characters.
 */
public class BuildInfo {
	/**
	 * @type String
	 */
	public static final String copyright = "Licensed Materials -- Property of IBM\n" + //$NON-NLS-1$
	                                       "(c) Copyright International Business Machines Corporation, 2001,2005\n" + //$NON-NLS-1$
	                                       "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
}
