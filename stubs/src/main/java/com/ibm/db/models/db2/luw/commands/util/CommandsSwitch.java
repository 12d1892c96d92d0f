/*
 * Each command reaches only the case method of its own class, and a null result goes straight to
 * defaultCase. An EMF-generated switch first tries the case methods of the class's supertypes, so
 * a subclass overriding a supertype case would get that call there but not here.
 */
package com.ibm.db.models.db2.luw.commands.util;

import com.ibm.db.models.db2.luw.commands.LuwAddDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwBindCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.db.models.db2.luw.commands.LuwDropDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwExportCommand;
import com.ibm.db.models.db2.luw.commands.LuwHPUCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportCommand;
import com.ibm.db.models.db2.luw.commands.LuwQuiesceCommand;
import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.db.models.db2.luw.commands.LuwRebindCommand;
import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.db.models.db2.luw.commands.LuwUnQuiesceCommand;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the DB2 LUW command model switch (not served): calls the case method of the
 * object's command type; a null result or another type goes to defaultCase.
 */
public class CommandsSwitch {

    /**
     * A null argument fails every test and goes to defaultCase in this stub, while EMF's doSwitch
     * throws NullPointerException when it calls eClass().
     */
    public Object doSwitch(EObject theEObject) {
        Object result = null;
        if (theEObject instanceof LuwAddDBPartitionNumCommand) result = caseLuwAddDBPartitionNumCommand((LuwAddDBPartitionNumCommand) theEObject);
        else if (theEObject instanceof LuwBindCommand) result = caseLuwBindCommand((LuwBindCommand) theEObject);
        else if (theEObject instanceof LuwDB2LoadCommand) result = caseLuwDB2LoadCommand((LuwDB2LoadCommand) theEObject);
        else if (theEObject instanceof LuwDropDBPartitionNumCommand) result = caseLuwDropDBPartitionNumCommand((LuwDropDBPartitionNumCommand) theEObject);
        else if (theEObject instanceof LuwExportCommand) result = caseLuwExportCommand((LuwExportCommand) theEObject);
        else if (theEObject instanceof LuwHPUCommand) result = caseLuwHPUCommand((LuwHPUCommand) theEObject);
        else if (theEObject instanceof LuwImportCommand) result = caseLuwImportCommand((LuwImportCommand) theEObject);
        else if (theEObject instanceof LuwQuiesceCommand) result = caseLuwQuiesceCommand((LuwQuiesceCommand) theEObject);
        else if (theEObject instanceof LuwReOrgCommand) result = caseLuwReOrgCommand((LuwReOrgCommand) theEObject);
        else if (theEObject instanceof LuwRebindCommand) result = caseLuwRebindCommand((LuwRebindCommand) theEObject);
        else if (theEObject instanceof LuwRunstatsCommand) result = caseLuwRunstatsCommand((LuwRunstatsCommand) theEObject);
        else if (theEObject instanceof LuwUnQuiesceCommand) result = caseLuwUnQuiesceCommand((LuwUnQuiesceCommand) theEObject);
        return result != null ? result : defaultCase(theEObject);
    }

    public Object caseLuwAddDBPartitionNumCommand(LuwAddDBPartitionNumCommand object) { return null; }
    public Object caseLuwBindCommand(LuwBindCommand object) { return null; }
    public Object caseLuwDB2LoadCommand(LuwDB2LoadCommand object) { return null; }
    public Object caseLuwDropDBPartitionNumCommand(LuwDropDBPartitionNumCommand object) { return null; }
    public Object caseLuwExportCommand(LuwExportCommand object) { return null; }
    public Object caseLuwHPUCommand(LuwHPUCommand object) { return null; }
    public Object caseLuwImportCommand(LuwImportCommand object) { return null; }
    public Object caseLuwQuiesceCommand(LuwQuiesceCommand object) { return null; }
    public Object caseLuwReOrgCommand(LuwReOrgCommand object) { return null; }
    public Object caseLuwRebindCommand(LuwRebindCommand object) { return null; }
    public Object caseLuwRunstatsCommand(LuwRunstatsCommand object) { return null; }
    public Object caseLuwUnQuiesceCommand(LuwUnQuiesceCommand object) { return null; }

    public Object defaultCase(EObject object) {
        return null;
    }
}
