package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE USER MAPPING statement (not served): its source text.
 */
public class LuwCreateUserMappingStatement extends CreateStatement {

    public LuwCreateUserMappingStatement(String p_sql) {
        super(p_sql);
    }
}
