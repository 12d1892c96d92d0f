/*
 * Makes the create command for a DB2 tablespace by passing the tablespace object and one static
 * template to LUWSQLCreateCommand, and lowers the inherited priority by 2.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateTablespaceTmpl;

public class LuwCreateTablespaceCommand extends LUWSQLCreateCommand{
	
	/** Template itself */
    private static final LuwCreateTablespaceTmpl m_template = new LuwCreateTablespaceTmpl();

    
    /**
     * Constructor
     */
    public LuwCreateTablespaceCommand( LUWTableSpace p_tbs ) {
        // Every tablespace command shares the one static template instance.
        super( p_tbs, m_template );    
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * Tablespace commands should be created first, so lowered their standard priority.
     */
    public int priority(){
    	// For example a parent priority of 1000 gives 998.
    	return super.priority() - 2;
    }

}
