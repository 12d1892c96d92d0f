package com.ibm.db.parsers.db2.luw;

import org.eclipse.emf.ecore.EObject;

/**
 * Stand-in for the DB2 LUW parser's parse-tree visitor interface (not served).
 */
public interface CMESwitch {

    public Object doSwitch(EObject theEObject);

    public void setLevel(int level);
}
