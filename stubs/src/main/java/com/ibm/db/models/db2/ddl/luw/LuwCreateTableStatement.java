package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE TABLE statement (not served): its text, the table's name
 * (or, for a table defined by a query, the query element), columns, constraints and the table
 * space named by IN.
 */
public class LuwCreateTableStatement extends CreateStatement {

    private final LuwTwoPartNameElement m_tableName;
    private final LuwCreateTableAsQueryElement m_queryTable;
    private final List<LuwColumnElement> m_columns = new ArrayList<LuwColumnElement>();
    private final List<LuwConstraintElement> m_constraints = new ArrayList<LuwConstraintElement>();
    private String m_tableSpace;

    public LuwCreateTableStatement(String p_sql, LuwTwoPartNameElement p_tableName, LuwCreateTableAsQueryElement p_queryTable) {
        super(p_sql);
        m_tableName = p_tableName;
        m_queryTable = p_queryTable;
    }

    public LuwTwoPartNameElement getTableName() { return m_tableName; }
    public LuwCreateTableAsQueryElement getQueryTable() { return m_queryTable; }
    public List<LuwColumnElement> getColumns() { return m_columns; }
    public List<LuwConstraintElement> getConstraints() { return m_constraints; }
    public String getTableSpace() { return m_tableSpace; }
    public void setTableSpace(String p_tableSpace) { m_tableSpace = p_tableSpace; }
}
