package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served); see LuwCommand.
 */
public class LuwRunstatsCommand extends LuwCommand {

    public LuwRunstatsCommand(String p_command) {
        super(p_command);
    }

    /** The table whose statistics are collected, from the command text. */
    public TwoPartName getTable() {
        return TwoPartName.find(getCommand(), "TABLE"); //$NON-NLS-1$
    }
}
