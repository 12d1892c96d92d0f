package com.ibm.db.models.db2.luw.commands;

import com.ibm.db.models.db2.ddl.DB2DDLEPackage;

/**
 * Stand-in for the DB2 LUW command model package (not served).
 */
public class CommandsPackage extends DB2DDLEPackage {

    public static final CommandsPackage eINSTANCE = new CommandsPackage();

    private CommandsPackage() {
        super("commands", "http:///com/ibm/db/models/db2/luw/commands.ecore"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
