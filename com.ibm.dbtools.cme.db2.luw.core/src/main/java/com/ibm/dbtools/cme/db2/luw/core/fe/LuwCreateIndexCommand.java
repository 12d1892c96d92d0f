/*
 * Command that creates a DB2Index, using a shared default template or one the caller supplies.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateIndexTmpl;

public class LuwCreateIndexCommand extends LUWSQLCreateCommand{
    private static final LuwCreateIndexTmpl m_template = new LuwCreateIndexTmpl();
    
    /**
     * Constructor
     */
    public LuwCreateIndexCommand( DB2Index p_index ) {
        super( p_index, m_template );    
    }
    
    /**
     * Lets a caller render the same index through another CommandTmpl.
     */
    public LuwCreateIndexCommand( DB2Index p_index, CommandTmpl p_template) {
        super( p_index, p_template );    
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    /**
     * The type code stays fixed whichever template was given.
     */
    public int type() {
        return 5;
    }

    
}
