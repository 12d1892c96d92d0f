package com.ibm.db.models.db2.luw.commands;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for a parsed DB2 LUW utility command (not served): keeps the command text as written.
 */
public abstract class LuwCommand extends DB2DDLObject {

    protected LuwCommand(String p_command) {
        super(p_command);
    }

    public String getCommand() {
        return getSQL();
    }
}
