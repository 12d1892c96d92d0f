/*
 * Subclass of LuwCmdGenBeanVisitor that inherits all behaviour and adds only a constructor.
 */
package com.ibm.dbtools.cme.db2.luw.core.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdGenBeanVisitor;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwCmdGenBeanVisitor2 extends LuwCmdGenBeanVisitor {

    
    /**
     * Passes both arguments unchanged to the superclass constructor.
     */
    public LuwCmdGenBeanVisitor2(Database database, String schema) {
        super(database, schema);

    }

}
