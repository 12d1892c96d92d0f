/*
 * Adds overloads for the DB2 LUW SET INTEGRITY and INSERT commands to the SQL change command
 * visitor, so one visitor can handle these alongside the generic SQL commands.
 */
package com.ibm.dbtools.cme.db2.luw.core.visitor;

import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwInsertCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;

/**
 * A visitor of the DB2 LUW SQL change commands.
 */
public interface LuwLpgSQLChangeCommandVisitor extends SQLChangeCommandVisitor {

	public void visit(LuwSetIntegrityCommand p_command, Object p_data);

	public void visit(LuwInsertCommand p_command, Object p_data);
}
