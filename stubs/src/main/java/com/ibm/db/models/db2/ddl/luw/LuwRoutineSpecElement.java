package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for a routine designator in the DB2 LUW parse tree (not served): the routine's name
 * and, for a method, its type's name.
 */
public abstract class LuwRoutineSpecElement extends DB2DDLObject {

    private final LuwTwoPartNameElement m_routineName;

    private final LuwTwoPartNameElement m_typeName;

    protected LuwRoutineSpecElement(String p_sql, LuwTwoPartNameElement p_routineName, LuwTwoPartNameElement p_typeName) {
        super(p_sql);
        m_routineName = p_routineName;
        m_typeName = p_typeName;
    }

    public LuwTwoPartNameElement getRoutineName() {
        return m_routineName;
    }

    public LuwTwoPartNameElement getTypeName() {
        return m_typeName;
    }
}
