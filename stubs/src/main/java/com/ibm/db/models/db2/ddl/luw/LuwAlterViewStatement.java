package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.AlterStatement;
import com.ibm.db.models.db2.ddl.OptionElement;

/**
 * Stand-in for a parsed DB2 LUW ALTER VIEW statement (not served): its text, the view's name and
 * its actions (ALTER COLUMN ... ADD SCOPE clauses and ENABLE/DISABLE QUERY OPTIMIZATION).
 */
public class LuwAlterViewStatement extends AlterStatement {

    private final LuwTwoPartNameElement m_viewName;
    private final List<OptionElement> m_actions = new ArrayList<OptionElement>();

    public LuwAlterViewStatement(String p_sql, LuwTwoPartNameElement p_viewName) {
        super(p_sql);
        m_viewName = p_viewName;
    }

    public LuwTwoPartNameElement getViewName() { return m_viewName; }
    public List<OptionElement> getActions() { return m_actions; }
}
