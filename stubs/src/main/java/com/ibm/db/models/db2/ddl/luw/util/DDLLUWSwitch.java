/*
 * Each statement reaches only the case method of its own class, and a null result goes straight to
 * defaultCase. An EMF-generated switch first tries the case methods of the class's supertypes, so
 * caseConnectStatement, unlike there, is never called after caseLuwConnectStatement returns null.
 */
package com.ibm.db.models.db2.ddl.luw.util;

import com.ibm.db.models.db2.ddl.ConnectStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwConnectStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropFunctionStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTriggerStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTypeStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropViewStatement;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the DB2 LUW parse-tree model switch (not served): calls the case method of the
 * statement's type; a null result or a statement type with no case goes to defaultCase. The case
 * methods of the general statement kinds (caseConnectStatement) are there for defaultCase to call.
 */
public class DDLLUWSwitch {

    /**
     * A null argument fails every test and goes to defaultCase in this stub, while EMF's doSwitch
     * throws NullPointerException when it calls eClass().
     */
    public Object doSwitch(EObject theEObject) {
        Object result = null;
        if (theEObject instanceof LuwCreateTableStatement) result = caseLuwCreateTableStatement((LuwCreateTableStatement) theEObject);
        else if (theEObject instanceof LuwAlterTableStatement) result = caseLuwAlterTableStatement((LuwAlterTableStatement) theEObject);
        else if (theEObject instanceof LuwAlterViewStatement) result = caseLuwAlterViewStatement((LuwAlterViewStatement) theEObject);
        else if (theEObject instanceof LuwDropTableStatement) result = caseLuwDropTableStatement((LuwDropTableStatement) theEObject);
        else if (theEObject instanceof LuwDropViewStatement) result = caseLuwDropViewStatement((LuwDropViewStatement) theEObject);
        else if (theEObject instanceof LuwDropAliasStatement) result = caseLuwDropAliasStatement((LuwDropAliasStatement) theEObject);
        else if (theEObject instanceof LuwDropFunctionStatement) result = caseLuwDropFunctionStatement((LuwDropFunctionStatement) theEObject);
        else if (theEObject instanceof LuwDropTriggerStatement) result = caseLuwDropTriggerStatement((LuwDropTriggerStatement) theEObject);
        else if (theEObject instanceof LuwDropIndexStatement) result = caseLuwDropIndexStatement((LuwDropIndexStatement) theEObject);
        else if (theEObject instanceof LuwDropTypeStatement) result = caseLuwDropTypeStatement((LuwDropTypeStatement) theEObject);
        else if (theEObject instanceof LuwConnectStatement) result = caseLuwConnectStatement((LuwConnectStatement) theEObject);
        return result != null ? result : defaultCase(theEObject);
    }

    public Object caseLuwCreateTableStatement(LuwCreateTableStatement object) { return null; }
    public Object caseLuwAlterTableStatement(LuwAlterTableStatement object) { return null; }
    public Object caseLuwAlterViewStatement(LuwAlterViewStatement object) { return null; }
    public Object caseLuwDropTableStatement(LuwDropTableStatement object) { return null; }
    public Object caseLuwDropViewStatement(LuwDropViewStatement object) { return null; }
    public Object caseLuwDropAliasStatement(LuwDropAliasStatement object) { return null; }
    public Object caseLuwDropFunctionStatement(LuwDropFunctionStatement object) { return null; }
    public Object caseLuwDropTriggerStatement(LuwDropTriggerStatement object) { return null; }
    public Object caseLuwDropIndexStatement(LuwDropIndexStatement object) { return null; }
    public Object caseLuwDropTypeStatement(LuwDropTypeStatement object) { return null; }
    public Object caseLuwConnectStatement(LuwConnectStatement object) { return null; }
    public Object caseConnectStatement(ConnectStatement object) { return null; }

    public Object defaultCase(EObject object) {
        return null;
    }
}
