package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.AlterStatement;

/**
 * Stand-in for a parsed DB2 LUW ALTER USER MAPPING statement (not served): its source text.
 */
public class LuwAlterUserMappingStatement extends AlterStatement {

    public LuwAlterUserMappingStatement(String p_sql) {
        super(p_sql);
    }
}
