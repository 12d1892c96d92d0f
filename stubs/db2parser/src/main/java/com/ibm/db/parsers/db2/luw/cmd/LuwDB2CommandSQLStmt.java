package com.ibm.db.parsers.db2.luw.cmd;

import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;

/**
 * Stand-in for the SELECT statement of a DB2 EXPORT or unload command (not served): its text and
 * the statement as DTP's SQL query parser reads it.
 */
public class LuwDB2CommandSQLStmt {

    private final String m_sql;

    private final QuerySelectStatement m_selectStatement;

    public LuwDB2CommandSQLStmt(String p_sql, QuerySelectStatement p_selectStatement) {
        m_sql = p_sql;
        m_selectStatement = p_selectStatement;
    }

    public QuerySelectStatement getSelectStatement() {
        return m_selectStatement;
    }

    public String getSQL() {
        return m_sql;
    }
}
