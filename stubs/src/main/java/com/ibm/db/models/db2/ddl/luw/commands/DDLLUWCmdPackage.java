package com.ibm.db.models.db2.ddl.luw.commands;

import com.ibm.db.models.db2.ddl.DB2DDLEPackage;

/**
 * Stand-in for the DB2 LUW database-command parse-tree model package (not served).
 */
public class DDLLUWCmdPackage extends DB2DDLEPackage {

    public static final DDLLUWCmdPackage eINSTANCE = new DDLLUWCmdPackage();

    private DDLLUWCmdPackage() {
        super("commands", "http:///com/ibm/db/models/db2/ddl/luw/commands.ecore"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
