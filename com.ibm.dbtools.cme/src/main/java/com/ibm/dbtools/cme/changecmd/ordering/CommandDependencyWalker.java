package com.ibm.dbtools.cme.changecmd.ordering;

/**
 * This interface describes the walker for a command dependency
 * structure.
 */
public interface CommandDependencyWalker
{
	/** The copyright for this file */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Walk the structure and produce output
     */
    public void walk ();
}
