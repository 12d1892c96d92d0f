package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateTableTmpl;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;

import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateTableCommand extends LUWSQLCreateCommand {
	/** Template itself */
    private static final LuwCreateTableTmpl m_template = new LuwCreateTableTmpl();
    
    /**
     * Constructor
	 * @param p_bean
	 */
	public LuwCreateTableCommand(Table p_bean) {
		super(p_bean, m_template);
	}
	
	// Let a sublass define the template
	/**
	 * Constructor
	 * @param p_table
	 * @param p_template
	 */
	protected LuwCreateTableCommand(Table p_table, CommandTmpl p_template) {
	    super(p_table, p_template);
	}
	
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * ChangeCommand Priority
     */ 
    public int priority(){
    	return super.priority();
    }

    /**
     * Override the command priority method to account for dependencies. 
     * (Just in case this a DerivedTable along with a ViewDependencies object).
     */
    public int priority(Object data){
    	// Only derived tables with dependency data get the depth added; unlike aliases, a depth of
    	// -1 is not filtered and lowers the priority by one.
    	if (data instanceof ViewDependencies && m_obj instanceof DerivedTable  ) {
    		int depth = ((ViewDependencies)data).getDependcies((Table)m_obj).getDepth();
    		return super.priority() + depth;
    	}
    	else {
    		return super.priority(data);
    	}
    }	
	
}
