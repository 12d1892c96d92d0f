package com.ibm.db.models.db2.ddl;

/**
 * Stand-in for an option clause of a DB2 DDL statement (not served): its text and on/off value;
 * for an ALTER COLUMN clause, whether the COLUMN keyword was written.
 */
public class OptionElement extends DB2DDLObject {

    private final boolean m_boolValue;

    public OptionElement(String p_sql, boolean p_boolValue) {
        super(p_sql);
        m_boolValue = p_boolValue;
    }

    public boolean isBoolValue() {
        return m_boolValue;
    }

    public boolean isAlterColumn() {
        return m_boolValue;
    }
}
