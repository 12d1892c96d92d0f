/*
 * Subclass of LuwCmdOptModelVisitor that inherits all behaviour and adds only a constructor.
 */
package com.ibm.dbtools.cme.db2.luw.core.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdOptModelVisitor;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwCmdOptModelVisitor2 extends LuwCmdOptModelVisitor {
    
    /**
     * Hands the database and schema straight to the superclass, with no extra checks.
     */
    public LuwCmdOptModelVisitor2(Database database, String schema) {
        super(database, schema);
    }

}
