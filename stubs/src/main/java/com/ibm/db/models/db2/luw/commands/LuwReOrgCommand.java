package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served); see LuwCommand.
 */
public class LuwReOrgCommand extends LuwCommand {

    public LuwReOrgCommand(String p_command) {
        super(p_command);
    }

    /** The table reorganized, as schema.name (or name), from the command text. */
    public String getTableName() {
        TwoPartName table = TwoPartName.find(getCommand(), "TABLE"); //$NON-NLS-1$
        if (table == null)
            return null;
        return table.getSchema() == null ? table.getName() : table.getSchema() + "." + table.getName(); //$NON-NLS-1$
    }
}
