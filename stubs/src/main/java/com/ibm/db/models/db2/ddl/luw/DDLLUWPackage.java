package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.DB2DDLEPackage;

/**
 * Stand-in for the DB2 LUW DDL parse-tree model package (not served).
 */
public class DDLLUWPackage extends DB2DDLEPackage {

    public static final DDLLUWPackage eINSTANCE = new DDLLUWPackage();

    private DDLLUWPackage() {
        super("luw", "http:///com/ibm/db/models/db2/ddl/luw.ecore"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
