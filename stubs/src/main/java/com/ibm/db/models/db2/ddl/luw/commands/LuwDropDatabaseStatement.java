package com.ibm.db.models.db2.ddl.luw.commands;

import com.ibm.db.models.db2.ddl.DropStatement;

/**
 * Stand-in for a parsed DB2 DROP DATABASE command (not served): its text and database name.
 */
public class LuwDropDatabaseStatement extends DropStatement {

    private final String m_databaseName;

    public LuwDropDatabaseStatement(String p_sql, String p_databaseName) {
        super(p_sql);
        m_databaseName = p_databaseName;
    }

    public String getDatabaseName() { return m_databaseName; }
}
