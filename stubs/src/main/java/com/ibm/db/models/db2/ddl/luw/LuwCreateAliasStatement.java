package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE ALIAS statement (not served): the alias's name and the
 * table, view or alias it stands for.
 */
public class LuwCreateAliasStatement extends CreateStatement {

    private final LuwTwoPartNameElement m_aliasName;
    private final LuwTwoPartNameElement m_targetName;

    public LuwCreateAliasStatement(String p_sql, LuwTwoPartNameElement p_aliasName, LuwTwoPartNameElement p_targetName) {
        super(p_sql);
        m_aliasName = p_aliasName;
        m_targetName = p_targetName;
    }

    public LuwTwoPartNameElement getAliasName() { return m_aliasName; }
    public LuwTwoPartNameElement getTargetName() { return m_targetName; }
}
