package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE SCHEMA statement (not served): the schema's name.
 */
public class LuwCreateSchemaStatement extends CreateStatement {

    private final String m_schemaName;

    public LuwCreateSchemaStatement(String p_sql, String p_schemaName) {
        super(p_sql);
        m_schemaName = p_schemaName;
    }

    public String getSchemaName() { return m_schemaName; }
}
