package com.ibm.db.models.db2.luw.commands;

/**
 * Stand-in for the parameter names of a DB2 IMPORT or LOAD command (not served): the name as the
 * command text writes it.
 */
public enum LuwCommonLoadParmNameEnum {
    METHOD_P_LITERAL("METHOD P"); //$NON-NLS-1$

    private final String m_literal;

    private LuwCommonLoadParmNameEnum(String p_literal) {
        m_literal = p_literal;
    }

    public String getLiteral() {
        return m_literal;
    }
}
