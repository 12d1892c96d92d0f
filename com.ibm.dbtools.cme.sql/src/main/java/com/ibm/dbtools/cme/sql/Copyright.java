package com.ibm.dbtools.cme.sql;

/**
 * Captures the copyright information for this plugin.
 *
 */
public interface Copyright {

	/** Copyright string */
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
}
