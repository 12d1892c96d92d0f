package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for the DB2 LUW parse-tree element (the DB2 DDL model is not served): its source text.
 */
public class LuwDMLStatement extends DB2DDLObject {

    public LuwDMLStatement(String p_sql) {
        super(p_sql);
    }
}
