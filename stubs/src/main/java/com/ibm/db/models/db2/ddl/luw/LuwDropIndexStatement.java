package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DropStatement;

/**
 * Stand-in for a parsed DB2 LUW DROP statement (not served): its text and the dropped object's name.
 */
public class LuwDropIndexStatement extends DropStatement {

    private final LuwTwoPartNameElement m_name;

    public LuwDropIndexStatement(String p_sql, LuwTwoPartNameElement p_name) {
        super(p_sql);
        m_name = p_name;
    }

    public LuwTwoPartNameElement getIndexName() {
        return m_name;
    }
}
