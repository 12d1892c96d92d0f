package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for the object a DB2 LUW GRANT or REVOKE names (not served): its kind, its name (a
 * LuwTwoPartNameElement or a LuwRoutineSpecElement) and, for a SPECIFIC routine, the specific name.
 */
public class LuwObjectNameElement extends DB2DDLObject {

    private final LuwObjectNameEnumeration m_objectType;

    private final Object m_value;

    private final String m_name;

    public LuwObjectNameElement(String p_sql, LuwObjectNameEnumeration p_objectType, Object p_value, String p_name) {
        super(p_sql);
        m_objectType = p_objectType;
        m_value = p_value;
        m_name = p_name;
    }

    public LuwObjectNameEnumeration getObjectType() {
        return m_objectType;
    }

    /** The name of a table, view, index, sequence, schema, package or table space. */
    public LuwTwoPartNameElement getDatatypeName() {
        return m_value instanceof LuwTwoPartNameElement ? (LuwTwoPartNameElement) m_value : null;
    }

    public Object getEObjectValue() {
        return m_value;
    }

    public String getName() {
        return m_name;
    }
}
