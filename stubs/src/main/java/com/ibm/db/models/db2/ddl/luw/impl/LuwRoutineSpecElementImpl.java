package com.ibm.db.models.db2.ddl.luw.impl;

import com.ibm.db.models.db2.ddl.luw.LuwRoutineSpecElement;
import com.ibm.db.models.db2.ddl.luw.LuwTwoPartNameElement;

/**
 * Stand-in for the routine designator implementation of the DB2 LUW parse tree (not served).
 */
public class LuwRoutineSpecElementImpl extends LuwRoutineSpecElement {

    public LuwRoutineSpecElementImpl(String p_sql, LuwTwoPartNameElement p_routineName, LuwTwoPartNameElement p_typeName) {
        super(p_sql, p_routineName, p_typeName);
    }
}
