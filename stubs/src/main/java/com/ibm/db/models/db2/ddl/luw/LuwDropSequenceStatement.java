package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DropStatement;

/**
 * Stand-in for a parsed DB2 LUW DROP SEQUENCE statement (not served): the sequence's name.
 */
public class LuwDropSequenceStatement extends DropStatement {

    private final LuwTwoPartNameElement m_sequenceName;

    public LuwDropSequenceStatement(String p_sql, LuwTwoPartNameElement p_sequenceName) {
        super(p_sql);
        m_sequenceName = p_sequenceName;
    }

    public LuwTwoPartNameElement getSequenceName() { return m_sequenceName; }
}
