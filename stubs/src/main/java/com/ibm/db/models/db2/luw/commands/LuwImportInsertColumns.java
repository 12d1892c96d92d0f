package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the INSERT INTO / REPLACE INTO target of a DB2 IMPORT or LOAD command (not served).
 */
public class LuwImportInsertColumns {

    private final TwoPartName m_table;

    public LuwImportInsertColumns(TwoPartName p_table) {
        m_table = p_table;
    }

    public TwoPartName getTable() {
        return m_table;
    }
}
