package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE VIEW statement (not served): the view's name, its column
 * names when written, its query text and WITH CHECK OPTION (null, "CASCADED" or "LOCAL").
 */
public class LuwCreateViewStatement extends CreateStatement {

    private final LuwTwoPartNameElement m_viewName;
    private final List<String> m_columns = new ArrayList<String>();
    private final String m_query;
    private String m_checkOption;

    public LuwCreateViewStatement(String p_sql, LuwTwoPartNameElement p_viewName, String p_query) {
        super(p_sql);
        m_viewName = p_viewName;
        m_query = p_query;
    }

    public LuwTwoPartNameElement getViewName() { return m_viewName; }
    public List<String> getColumns() { return m_columns; }
    public String getQuery() { return m_query; }
    public String getCheckOption() { return m_checkOption; }
    public void setCheckOption(String p_checkOption) { m_checkOption = p_checkOption; }
}
