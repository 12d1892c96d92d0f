package com.ibm.db.models.db2.ddl;

/**
 * Stand-in for the DB2 DDL parse-tree statement kind (the DB2 DDL model is not served): a parsed
 * statement with its source text.
 */
public class ConnectStatement extends DB2DDLObject {

    public ConnectStatement(String p_sql) {
        super(p_sql);
    }
}
