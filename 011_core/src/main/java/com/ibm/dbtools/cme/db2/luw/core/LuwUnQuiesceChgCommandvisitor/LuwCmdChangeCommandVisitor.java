package com.ibm.dbtools.cme.db2.luw.core.visitor;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;

/**
 * A visitor of the DB2 LUW commands that run as DB2 commands (utilities, database commands).
 */
public interface LuwCmdChangeCommandVisitor extends ChangeCommandVisitor {
}
