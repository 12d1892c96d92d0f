package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parsed DB2 LUW command (not served): the command text, its SELECT statement
 * and the output file.
 */
public class LuwHPUCommand extends LuwCommand {

    private final Object m_selectStatement;

    private final String m_filename;

    public LuwHPUCommand(String p_command, Object p_selectStatement, String p_filename) {
        super(p_command);
        m_selectStatement = p_selectStatement;
        m_filename = p_filename;
    }

    /** The output file name as written in OUTPUT (...), or null. */
    public String getFilename() {
        return m_filename;
    }

    public Object getSelectStatement() {
        return m_selectStatement;
    }
}
