package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE SERVER statement (not served): its source text.
 */
public class LuwCreateServerStatement extends CreateStatement {

    public LuwCreateServerStatement(String p_sql) {
        super(p_sql);
    }
}
