package com.ibm.dbtools.cme.db2.luw.core.visitor;

import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;

/**
 * A visitor of the DB2 LUW SQL change commands.
 */
public interface LuwLpgSQLChangeCommandVisitor extends SQLChangeCommandVisitor {
}
