package com.ibm.db.parsers.db2.luw.v9.ddl.re;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Stand-in for the V9 DB2 LUW reverse-engineering visitor (not served): the same as the
 * com.ibm.db.parsers.db2.luw.ddl.re one.
 */
public class LuwReverseEngineerVisitor extends com.ibm.db.parsers.db2.luw.ddl.re.LuwReverseEngineerVisitor {

    public LuwReverseEngineerVisitor(Database p_db, DatabaseDefinition p_definition) {
        super(p_db, p_definition);
    }
}
