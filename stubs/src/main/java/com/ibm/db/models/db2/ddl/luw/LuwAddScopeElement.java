package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for the ADD SCOPE part of a DB2 LUW ALTER VIEW column clause (not served).
 */
public class LuwAddScopeElement extends DB2DDLObject {

    private final String m_columnName;
    private final LuwTwoPartNameElement m_typedViewName;

    public LuwAddScopeElement(String p_sql, String p_columnName, LuwTwoPartNameElement p_typedViewName) {
        super(p_sql);
        m_columnName = p_columnName;
        m_typedViewName = p_typedViewName;
    }

    public String getColumnName() { return m_columnName; }
    public LuwTwoPartNameElement getTypedViewName() { return m_typedViewName; }
}
