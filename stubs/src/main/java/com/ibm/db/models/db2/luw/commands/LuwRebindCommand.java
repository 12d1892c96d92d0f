package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served); see LuwCommand.
 */
public class LuwRebindCommand extends LuwCommand {

    public LuwRebindCommand(String p_command) {
        super(p_command);
    }

    /** The package rebound, from the command text. */
    public TwoPartName getPackageName() {
        return TwoPartName.find(getCommand(), "REBIND(?:\\s+PACKAGE)?"); //$NON-NLS-1$
    }
}
