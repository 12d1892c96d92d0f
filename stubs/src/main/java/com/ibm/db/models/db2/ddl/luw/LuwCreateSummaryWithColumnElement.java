package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for the named table of a DB2 LUW CREATE TABLE ... AS (query) (not served).
 */
public class LuwCreateSummaryWithColumnElement extends DB2DDLObject {

    private final LuwTwoPartNameElement m_tableName;

    public LuwCreateSummaryWithColumnElement(String p_sql, LuwTwoPartNameElement p_tableName) {
        super(p_sql);
        m_tableName = p_tableName;
    }

    public LuwTwoPartNameElement getTableName() { return m_tableName; }
}
