package com.ibm.db.models.db2.luw.commands;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Stand-in for the INSERT INTO / REPLACE INTO target of a DB2 IMPORT or LOAD command (not served):
 * the table and the column list written after it, which the command text follows as it changes.
 */
public class LuwImportInsertColumns {

    private static final String PART = "(?:\"(?:[^\"]|\"\")*\"|[^\\s.\"(),;]+)"; //$NON-NLS-1$

    /** The action clause: "INSERT INTO table" and its column list, if any. */
    private static final Pattern TARGET = Pattern.compile("(?i)\\b((?:INSERT_UPDATE|INSERT|REPLACE|CREATE|RESTART|TERMINATE)\\s+INTO\\s+" //$NON-NLS-1$
            + PART + "(?:\\s*\\.\\s*" + PART + ")?)(\\s*\\(([^)]*)\\))?"); //$NON-NLS-1$ //$NON-NLS-2$

    private final TwoPartName m_table;

    private final EList<String> m_columnNames = new BasicEList<String>();

    public LuwImportInsertColumns(TwoPartName p_table) {
        m_table = p_table;
    }

    public TwoPartName getTable() {
        return m_table;
    }

    public EList<String> getColumnNames() {
        return m_columnNames;
    }

    /** Takes the column list of the command's target as the column names. */
    void readColumnNames(String p_command) {
        Matcher m = TARGET.matcher(p_command);
        if (m.find() && m.group(3) != null) {
            for (String name : m.group(3).split(",")) { //$NON-NLS-1$
                name = name.trim();
                m_columnNames.add(name.startsWith("\"") ? name.substring(1, name.length() - 1).replace("\"\"", "\"") : name.toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
    }

    /** The command with its target's column list written as the column names now stand. */
    String writeColumnNames(String p_command) {
        Matcher m = TARGET.matcher(p_command);
        if (!m.find()) {
            return p_command;
        }
        StringBuilder columns = new StringBuilder();
        for (String name : m_columnNames) {
            columns.append(columns.length() == 0 ? " (" : ", ").append('"').append(name.replace("\"", "\"\"")).append('"'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        if (columns.length() > 0) {
            columns.append(')');
        }
        return p_command.substring(0, m.start()) + m.group(1) + columns + p_command.substring(m.end());
    }
}
