package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for a parsed DB2 LOAD command (not served): the command text and the table it loads and the
 * parameters set on it.
 */
public class LuwDB2LoadCommand extends LuwCommand {

    private final LuwImportInsertColumns m_insertColumn;

    public LuwDB2LoadCommand(String p_command, LuwImportInsertColumns p_insertColumn) {
        super(p_command);
        m_insertColumn = p_insertColumn;
        if (p_insertColumn != null) {
            p_insertColumn.readColumnNames(p_command);
        }
    }

    /** The command text, with the column list of its target as it now stands. */
    public String getCommand() {
        return m_insertColumn == null ? super.getCommand() : m_insertColumn.writeColumnNames(super.getCommand());
    }

    public LuwImportInsertColumns getInsertColumn() {
        return m_insertColumn;
    }
}
