package com.ibm.db.models.db2.ddl;

/**
 * Stand-in for the DB2 DDL parse-tree statement kind (the DB2 DDL model is not served): a parsed
 * statement with its source text.
 */
public class AlterStatement extends DB2DDLObject {

    public AlterStatement(String p_sql) {
        super(p_sql);
    }
}
