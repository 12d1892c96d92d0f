package com.ibm.db.models.db2.ddl.luw.commands.util;

import com.ibm.db.models.db2.ddl.luw.commands.LuwCreateDatabaseStatement;
import com.ibm.db.models.db2.ddl.luw.commands.LuwDropDatabaseStatement;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the DB2 LUW database-command parse-tree switch (not served): calls the case method
 * of the statement's type; a null result goes to defaultCase.
 */
public class DDLLUWCmdSwitch {

    /**
     * Unlike an EMF-generated switch, supertype cases are never tried here.
     */
    public Object doSwitch(EObject theEObject) {
        Object result = null;
        if (theEObject instanceof LuwCreateDatabaseStatement) result = caseLuwCreateDatabaseStatement((LuwCreateDatabaseStatement) theEObject);
        else if (theEObject instanceof LuwDropDatabaseStatement) result = caseLuwDropDatabaseStatement((LuwDropDatabaseStatement) theEObject);
        return result != null ? result : defaultCase(theEObject);
    }

    public Object caseLuwCreateDatabaseStatement(LuwCreateDatabaseStatement object) { return null; }
    public Object caseLuwDropDatabaseStatement(LuwDropDatabaseStatement object) { return null; }

    public Object defaultCase(EObject object) {
        return null;
    }
}
