/*
 * Command that creates a structured user-defined type, with a priority that grows with how deep
 * the type sits in its supertype chain.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateStructuredUserDefinedTypeTmpl;

import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;

/**
 * A command to create a StructuredDataType.
 * 
 *  
 */
public class LuwCreateStructuredUserDefinedTypeCommand extends LUWSQLCreateCommand {
    /** Template itself */
    private static final LuwCreateStructuredUserDefinedTypeTmpl s_template = new LuwCreateStructuredUserDefinedTypeTmpl();

    /**
     * Constructor
     */
    public LuwCreateStructuredUserDefinedTypeCommand(StructuredUserDefinedType p_trigger) {
        super(p_trigger, s_template);
    }

    /**
     * @return int - The command priority, raised by the depth of the supertype chain
     */
    public int priority() {
        // Walks getSuper until null, counting steps. A type whose parent has no parent gives 1, so
        // the result is type()*1000+1, and a root type gives type()*1000. super.priority() is not
        // used, and the chain must end in null or the loop does not stop.
        int result = 0;

        StructuredUserDefinedType sdt = (StructuredUserDefinedType) m_obj;
        while (sdt.getSuper() != null) {
            sdt = sdt.getSuper();
            result++;
        }
        return (type() * 1000) + result;
    }

    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
