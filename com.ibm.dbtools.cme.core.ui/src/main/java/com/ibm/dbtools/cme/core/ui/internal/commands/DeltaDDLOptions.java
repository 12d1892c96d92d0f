/*
 * Holds one list of delta DDL change commands for callers to set and read back; the getter returns
 * null until a setter runs.
 */
package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import java.util.Arrays;

/**
 * Holds the delta DDL commands.
 * 
 */
public class DeltaDDLOptions {

    public static String copyright() {
        return CmeCoreUiConstants.IBM_COPYRIGHT;
    }

    private ChangeList m_commands;

    public DeltaDDLOptions() {

    }

    public ChangeList getDeltaDDLCommands() {
        return m_commands;
    }
    
    /**
     * Always replaces the list with a new one, left empty for a null or empty array.
     */
    public void setDeltaDDLCommands(ChangeCommand[] p_commands) {
        m_commands = new ChangeList();
        if (p_commands != null && p_commands.length > 0) {
            m_commands.addAll(Arrays.asList(p_commands));
        }
    }
    
    /**
     * Stores the caller's list itself, not a copy; null is kept as null.
     */
    public void setDeltaDDLCommands(ChangeList p_commands) {
        this.m_commands = p_commands;
    }

}
