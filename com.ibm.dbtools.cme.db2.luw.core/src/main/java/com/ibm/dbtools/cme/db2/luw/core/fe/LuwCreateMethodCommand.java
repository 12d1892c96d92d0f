/*
 * Makes the create command for a routine Method from one shared static template, and raises the
 * inherited priority by 100.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateMethodTmpl;

import org.eclipse.datatools.modelbase.sql.routines.Method;

/**
 * Command to create a LUW Method
 *
 */
public class LuwCreateMethodCommand extends LUWSQLCreateCommand{
	
    
    /** Template itself */
    private static final LuwCreateMethodTmpl m_template = new LuwCreateMethodTmpl();
    
    /**
     * Constructor
     */
    LuwCreateMethodCommand(Method method )
    {
        // The constructor is package-private, so only code in this package can build the command.
        super( method, m_template ); 
    }
    
    /**
     * @return int - The command priority
     */
    public int priority(){
	    // For example a parent priority of 1000 gives 1100.
	    return super.priority()+100; // add 100
    }

    /**
     * @return the copyright.
     */
    public static String copyright() {
    	return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
