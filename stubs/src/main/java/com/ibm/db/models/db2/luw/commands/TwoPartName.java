package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for a schema-qualified name in a DB2 command (not served); the schema may be null.
 */
public class TwoPartName {

    private final String m_schema;

    private final String m_name;

    public TwoPartName(String p_schema, String p_name) {
        m_schema = p_schema;
        m_name = p_name;
    }

    public String getSchema() {
        return m_schema;
    }

    public String getName() {
        return m_name;
    }
}
