package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.GrantStatement;

/**
 * Stand-in for a parsed DB2 LUW GRANT statement (not served): its text and the object it names
 * (of kind DATABASE with no name for database authorities).
 */
public class LuwGrantStatement extends GrantStatement {

    private final LuwObjectNameElement m_objName;

    public LuwGrantStatement(String p_sql, LuwObjectNameElement p_objName) {
        super(p_sql);
        m_objName = p_objName;
    }

    public LuwObjectNameElement getObjName() {
        return m_objName;
    }
}
