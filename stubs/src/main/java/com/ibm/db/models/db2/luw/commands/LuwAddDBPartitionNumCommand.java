package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served); see LuwCommand.
 */
public class LuwAddDBPartitionNumCommand extends LuwCommand {

    public LuwAddDBPartitionNumCommand(String p_command) {
        super(p_command);
    }
}
