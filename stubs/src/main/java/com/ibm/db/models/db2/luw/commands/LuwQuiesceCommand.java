package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served); see LuwCommand.
 */
public class LuwQuiesceCommand extends LuwCommand {

    public LuwQuiesceCommand(String p_command) {
        super(p_command);
    }
}
