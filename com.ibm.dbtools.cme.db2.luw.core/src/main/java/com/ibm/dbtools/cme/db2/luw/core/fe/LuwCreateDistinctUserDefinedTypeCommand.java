package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateDistinctUserDefinedTypeTmpl;

import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;

/**
 * A command to create a DistinctUserDefinedType.
 *
 */
public class LuwCreateDistinctUserDefinedTypeCommand extends LUWSQLCreateCommand {
	/** Template itself */
    private static final LuwCreateDistinctUserDefinedTypeTmpl s_template = new LuwCreateDistinctUserDefinedTypeTmpl();

    /**
     * Constructor
     */
    public LuwCreateDistinctUserDefinedTypeCommand(DistinctUserDefinedType p_udt) {
        super(p_udt, s_template);
    }
    
    /**
     * Override the standard priority.
     * DistinctUserDefinedTypes should be created earlier than normal.
     * @return int
     */
    public int priority(){
    	return super.priority() - 50;
    }

    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
