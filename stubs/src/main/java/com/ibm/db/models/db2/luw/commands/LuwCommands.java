package com.ibm.db.models.db2.luw.commands;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for the parsed DB2 LUW command script (not served): its commands in script order.
 */
public class LuwCommands {

    private final EList<LuwCommand> m_commands = new BasicEList<LuwCommand>();

    public EList<LuwCommand> getCommands() {
        return m_commands;
    }
}
