package com.ibm.dbtools.db2.deploy;

/**
 * This class provides information about this build.
 */
public class BuildInfo {
	/** Copyright notice text. */
	public final static String copyright = 
		"Licensed Materials -- Property of IBM\n" + 
		"(c) Copyright International Business Machines Corporation, 2001,2005\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.";
}
