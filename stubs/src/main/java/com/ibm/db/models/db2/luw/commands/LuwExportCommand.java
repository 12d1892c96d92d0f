package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served): the command text and its SELECT statement.
 */
public class LuwExportCommand extends LuwCommand {

    private final Object m_selectStatement;

    public LuwExportCommand(String p_command, Object p_selectStatement) {
        super(p_command);
        m_selectStatement = p_selectStatement;
    }

    public Object getSelectStatement() {
        return m_selectStatement;
    }
}
