package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for a column definition in the DB2 LUW parse tree (not served): name, data type as
 * written (type name, length or precision and scale, or -1 when not written), FOR BIT DATA,
 * NOT NULL, DEFAULT text and GENERATED ALWAYS / BY DEFAULT AS IDENTITY.
 */
public class LuwColumnElement extends DB2DDLObject {

    private final String m_name;
    private final String m_typeName;
    private final int m_length;
    private final int m_scale;
    private final boolean m_forBitData;
    private boolean m_notNull;
    private String m_defaultValue;
    private String m_identityGeneration;

    public LuwColumnElement(String p_sql, String p_name, String p_typeName, int p_length, int p_scale, boolean p_forBitData) {
        super(p_sql);
        m_name = p_name;
        m_typeName = p_typeName;
        m_length = p_length;
        m_scale = p_scale;
        m_forBitData = p_forBitData;
    }

    public String getName() { return m_name; }
    public String getTypeName() { return m_typeName; }
    public int getLength() { return m_length; }
    public int getScale() { return m_scale; }
    public boolean isForBitData() { return m_forBitData; }
    public boolean isNotNull() { return m_notNull; }
    public void setNotNull(boolean p_notNull) { m_notNull = p_notNull; }
    public String getDefaultValue() { return m_defaultValue; }
    public void setDefaultValue(String p_defaultValue) { m_defaultValue = p_defaultValue; }
    /** "ALWAYS" or "BY DEFAULT" for an identity column, else null. */
    public String getIdentityGeneration() { return m_identityGeneration; }
    public void setIdentityGeneration(String p_generation) { m_identityGeneration = p_generation; }
}
