package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the file types of a DB2 LOAD command (not served): the type as the command text
 * writes it after OF.
 */
public enum LuwDB2LoadFileTypeParmValueEnum {
    IXF_LITERAL("IXF"), //$NON-NLS-1$
    DEL_LITERAL("DEL"); //$NON-NLS-1$

    private final String m_literal;

    private LuwDB2LoadFileTypeParmValueEnum(String p_literal) {
        m_literal = p_literal;
    }

    public String getLiteral() {
        return m_literal;
    }
}
