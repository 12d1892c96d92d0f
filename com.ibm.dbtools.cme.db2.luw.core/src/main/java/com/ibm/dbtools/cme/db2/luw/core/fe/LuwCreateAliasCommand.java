/*
 * Command that creates a DB2 alias from one shared template, with its priority offset by
 * dependency depth when that depth is known.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateAliasTmpl;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateAliasCommand extends LUWSQLCreateCommand{
	
	/** Template itself */
    private static final LuwCreateAliasTmpl m_template = new LuwCreateAliasTmpl();

    
    /**
     * Constructor
     */
    public LuwCreateAliasCommand( DB2Alias p_alias ) {
        super( p_alias, m_template );    
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * LuwCommand Priority, raised by the dependency depth when known.
     */ 
    public int priority(Object data){
    	// The offset is 20 unless data is a ViewDependencies reporting a depth other than -1. For
    	// example, depth 3 gives super.priority()+3, while depth -1 or other data gives
    	// super.priority()+20.
    	int result = 20;
    	if ( data instanceof ViewDependencies ) {
            int depth = ((ViewDependencies)data).getDependcies((Table)m_obj).getDepth(); 
            if ( -1 != depth )
            	result = depth;
        }
    	return super.priority()+result;
    }

}
