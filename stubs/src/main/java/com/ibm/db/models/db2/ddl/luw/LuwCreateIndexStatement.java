package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE [UNIQUE] INDEX statement (not served): index and table
 * names and the key columns in order, each with whether it is DESC.
 */
public class LuwCreateIndexStatement extends CreateStatement {

    private final LuwTwoPartNameElement m_indexName;
    private final LuwTwoPartNameElement m_tableName;
    private final boolean m_unique;
    private final List<String> m_columns = new ArrayList<String>();
    private final List<Boolean> m_descending = new ArrayList<Boolean>();

    public LuwCreateIndexStatement(String p_sql, LuwTwoPartNameElement p_indexName, LuwTwoPartNameElement p_tableName, boolean p_unique) {
        super(p_sql);
        m_indexName = p_indexName;
        m_tableName = p_tableName;
        m_unique = p_unique;
    }

    public LuwTwoPartNameElement getIndexName() { return m_indexName; }
    public LuwTwoPartNameElement getTableName() { return m_tableName; }
    public boolean isUnique() { return m_unique; }
    public List<String> getColumns() { return m_columns; }
    public List<Boolean> getDescending() { return m_descending; }
}
