package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for a schema-qualified name in the DB2 LUW parse tree (not served), as written
 * (delimited names keep their quotes); the schema is null when not written.
 */
public class LuwTwoPartNameElement extends DB2DDLObject {

    private final String m_schema;

    private final String m_name;

    public LuwTwoPartNameElement(String p_schema, String p_name) {
        super(p_schema == null ? p_name : p_schema + "." + p_name); //$NON-NLS-1$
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
