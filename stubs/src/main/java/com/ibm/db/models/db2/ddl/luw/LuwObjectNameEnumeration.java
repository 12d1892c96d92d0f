package com.ibm.db.models.db2.ddl.luw;

/**
 * Stand-in for the kinds of object a DB2 LUW GRANT or REVOKE names (not served).
 */
public final class LuwObjectNameEnumeration {

    public static final LuwObjectNameEnumeration TABLE_LITERAL = new LuwObjectNameEnumeration(1, "TABLE"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration INDEX_LITERAL = new LuwObjectNameEnumeration(2, "INDEX"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration DATABASE_LITERAL = new LuwObjectNameEnumeration(3, "DATABASE"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration SCHEMA_LITERAL = new LuwObjectNameEnumeration(4, "SCHEMA"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration PACKAGE_LITERAL = new LuwObjectNameEnumeration(5, "PACKAGE"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration SEQUENCE_LITERAL = new LuwObjectNameEnumeration(8, "SEQUENCE"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration TABLESPACE_LITERAL = new LuwObjectNameEnumeration(9, "TABLESPACE"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration FUNCTION_LITERAL = new LuwObjectNameEnumeration(10, "FUNCTION"); //$NON-NLS-1$
    public static final LuwObjectNameEnumeration PROCEDURE_LITERAL = new LuwObjectNameEnumeration(12, "PROCEDURE"); //$NON-NLS-1$

    private final int m_value;

    private final String m_literal;

    private LuwObjectNameEnumeration(int p_value, String p_literal) {
        m_value = p_value;
        m_literal = p_literal;
    }

    public int getValue() {
        return m_value;
    }

    public String getLiteral() {
        return m_literal;
    }

    public String toString() {
        return m_literal;
    }
}
