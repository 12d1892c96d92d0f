package com.ibm.db.models.db2.luw.commands;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for a parsed DB2 IMPORT command (not served): the command text and the tables it
 * inserts into
 * and the parameters set on it.
 */
public class LuwImportCommand extends LuwCommand {

    private final EList<LuwImportInsertColumns> m_insertColumns = new BasicEList<LuwImportInsertColumns>();

    public LuwImportCommand(String p_command, LuwImportInsertColumns p_insertColumns) {
        super(p_command);
        if (p_insertColumns != null) {
            m_insertColumns.add(p_insertColumns);
            p_insertColumns.readColumnNames(p_command);
        }
    }

    /** The command text, with the column list of its target as it now stands. */
    public String getCommand() {
        return m_insertColumns.isEmpty() ? super.getCommand() : m_insertColumns.get(0).writeColumnNames(super.getCommand());
    }

    public EList<LuwImportInsertColumns> getInsertColumns() {
        return m_insertColumns;
    }
}
