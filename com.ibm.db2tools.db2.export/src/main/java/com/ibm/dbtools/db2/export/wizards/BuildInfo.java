/*
 * Provides one public constant holding the legal notice text for this build.
 */
package com.ibm.dbtools.db2.export.wizards;

/**
 * Holds build-specific constants.
 */
public class BuildInfo
{
	/**
	 * The notice is built by joining literal pieces, with newlines between its lines.
	 */
	public final static String copyright = "Licensed Materials -- Property of IBM\n"+
		"(c) Copyright International Business Machines Corporation, 2001,2005" + "\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with IBM Corp.";
}
