package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateTriggerTmpl;

/**
 * A command to create a DB2 trigger.
 * 
 */
public class LuwCreateTriggerCommand extends LUWSQLCreateCommand {
    /** Template itself */
    private static final LuwCreateTriggerTmpl s_template = new LuwCreateTriggerTmpl();

    /**
     * Constructor
     */
    public LuwCreateTriggerCommand(DB2Trigger p_trigger) {
        super(p_trigger, s_template);
    }

    /**
     * @return int - The command priority
     */
    public int priority() {
        return super.priority() + 900; // add 900
    }

    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
