package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DropStatement;

/**
 * Stand-in for a parsed DB2 LUW DROP statement (not served): its text and the dropped object's name.
 */
public class LuwDropAliasStatement extends DropStatement {

    private final LuwTwoPartNameElement m_name;

    public LuwDropAliasStatement(String p_sql, LuwTwoPartNameElement p_name) {
        super(p_sql);
        m_name = p_name;
    }

    public LuwTwoPartNameElement getAliasName() {
        return m_name;
    }
}
