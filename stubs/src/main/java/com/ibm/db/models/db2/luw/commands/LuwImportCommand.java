package com.ibm.db.models.db2.luw.commands;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for a parsed DB2 IMPORT command (not served): the command text and the tables it
 * inserts into.
 */
public class LuwImportCommand extends LuwCommand {

    private final EList<LuwImportInsertColumns> m_insertColumns = new BasicEList<LuwImportInsertColumns>();

    public LuwImportCommand(String p_command, LuwImportInsertColumns p_insertColumns) {
        super(p_command);
        if (p_insertColumns != null) {
            m_insertColumns.add(p_insertColumns);
        }
    }

    public EList<LuwImportInsertColumns> getInsertColumns() {
        return m_insertColumns;
    }
}
