package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.ConnectStatement;

/**
 * Stand-in for a parsed DB2 LUW CONNECT statement (not served).
 */
public class LuwConnectStatement extends ConnectStatement {

    public LuwConnectStatement(String p_sql) {
        super(p_sql);
    }
}
