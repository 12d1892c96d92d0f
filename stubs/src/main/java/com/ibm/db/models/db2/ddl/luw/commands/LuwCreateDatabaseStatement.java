package com.ibm.db.models.db2.ddl.luw.commands;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 CREATE DATABASE command (not served): its text and database name.
 */
public class LuwCreateDatabaseStatement extends CreateStatement {

    private final String m_databaseName;

    public LuwCreateDatabaseStatement(String p_sql, String p_databaseName) {
        super(p_sql);
        m_databaseName = p_databaseName;
    }

    public String getDatabaseName() { return m_databaseName; }
}
