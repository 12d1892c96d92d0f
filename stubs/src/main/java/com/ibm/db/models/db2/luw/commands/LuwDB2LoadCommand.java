package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for a parsed DB2 LOAD command (not served): the command text and the table it loads.
 */
public class LuwDB2LoadCommand extends LuwCommand {

    private final LuwImportInsertColumns m_insertColumn;

    public LuwDB2LoadCommand(String p_command, LuwImportInsertColumns p_insertColumn) {
        super(p_command);
        m_insertColumn = p_insertColumn;
    }

    public LuwImportInsertColumns getInsertColumn() {
        return m_insertColumn;
    }
}
