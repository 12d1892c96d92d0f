package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.OptionElement;

/**
 * Stand-in for an ALTER [COLUMN] c ADD SCOPE clause of a DB2 LUW ALTER VIEW (not served).
 */
public class LuwAlterColumnClause extends OptionElement {

    private final OptionElement m_alterCol;
    private final LuwAddScopeElement m_scope;

    public LuwAlterColumnClause(String p_sql, OptionElement p_alterCol, LuwAddScopeElement p_scope) {
        super(p_sql, true);
        m_alterCol = p_alterCol;
        m_scope = p_scope;
    }

    public OptionElement getAlterCol() { return m_alterCol; }
    public LuwAddScopeElement getScope() { return m_scope; }
}
