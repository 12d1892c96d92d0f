package com.ibm.dbtools.cme.db2;

/**
 * Holds the copyright notice returned by the <code>copyright()</code> methods
 * of the plugin classes.
 */
public interface Copyright
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Inc. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
}
