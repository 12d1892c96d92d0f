package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.RevokeStatement;

/**
 * Stand-in for a parsed DB2 LUW REVOKE statement (not served): its text and the object it names
 * (of kind DATABASE with no name for database authorities).
 */
public class LuwRevokeStatement extends RevokeStatement {

    private final LuwObjectNameElement m_objName;

    public LuwRevokeStatement(String p_sql, LuwObjectNameElement p_objName) {
        super(p_sql);
        m_objName = p_objName;
    }

    public LuwObjectNameElement getObjName() {
        return m_objName;
    }
}
