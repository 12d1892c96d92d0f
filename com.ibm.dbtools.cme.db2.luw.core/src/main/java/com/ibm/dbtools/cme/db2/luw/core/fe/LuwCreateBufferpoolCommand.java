/*
 * Makes the create command for a DB2 bufferpool. The bufferpool object and one static template go
 * to LUWSQLCreateCommand, and the only change to inherited behavior is a lower priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateBufferpoolTmpl;

public class LuwCreateBufferpoolCommand extends LUWSQLCreateCommand{
	
	/** Template itself */
    private static final LuwCreateBufferpoolTmpl m_template = new LuwCreateBufferpoolTmpl();

    
    /**
     * Constructor
     */
    public LuwCreateBufferpoolCommand( LUWBufferPool p_buffpool ) {
        // Every bufferpool command shares the one static template instance.
        super( p_buffpool, m_template );    
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * Bufferpool commands should be created first, so lower the standard priority..
     * @return int
     */
    public int priority(){
    	// Subtracts 3 from the inherited value; for example a parent priority of 1000 gives 997.
    	return super.priority() - 3;
    }

}
