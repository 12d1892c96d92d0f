package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for the "table defined by a query" part of a DB2 LUW CREATE TABLE (not served): a
 * summary table or a materialized query table with its column list.
 */
public class LuwCreateTableAsQueryElement extends DB2DDLObject {

    private final LuwCreateSummaryWithColumnElement m_summaryTable;
    private final LuwCreateAstWithColumnElement m_table;

    public LuwCreateTableAsQueryElement(String p_sql, LuwCreateSummaryWithColumnElement p_summaryTable, LuwCreateAstWithColumnElement p_table) {
        super(p_sql);
        m_summaryTable = p_summaryTable;
        m_table = p_table;
    }

    public LuwCreateSummaryWithColumnElement getSummaryTable() { return m_summaryTable; }
    public LuwCreateAstWithColumnElement getTable() { return m_table; }
}
