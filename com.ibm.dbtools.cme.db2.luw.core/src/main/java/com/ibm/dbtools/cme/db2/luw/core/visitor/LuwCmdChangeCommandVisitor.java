/*
 * Declares one visit overload for each DB2 LUW change command that runs as a DB2 command rather
 * than as SQL: database create and drop, database partition add and drop, export, import, HP
 * unload, load with its two composite forms, quiesce and unquiesce, rebind, reorg, runstats and
 * LuwLpgDB2CmdChangeCommand. Java picks an overload from the argument's compile-time type, so a
 * command reaches its own method only when it is passed as its own class. An implementer must
 * supply all sixteen, plus whatever ChangeCommandVisitor declares, and p_data is whatever value
 * the caller passes along.
 */
package com.ibm.dbtools.cme.db2.luw.core.visitor;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAddDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwQuiesceChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwUnQuiesceChgCommand;

/**
 * A visitor of the DB2 LUW commands that run as DB2 commands (utilities, database commands) and of
 * the composite commands of a LOAD.
 */
public interface LuwCmdChangeCommandVisitor extends ChangeCommandVisitor {

	public void visit(LuwAddDBPartitionNumChgCommand p_command, Object p_data);

	public void visit(LuwCreateDatabaseCommand p_command, Object p_data);

	public void visit(LuwExportChgCommand p_command, Object p_data);

	public void visit(LuwHPUnloadChgCommand p_command, Object p_data);

	/**
	 * The plain LOAD, its composite and its SET INTEGRITY composite are three separate overloads,
	 * so a visitor can handle the composites apart from a single load.
	 */
	public void visit(LuwDB2LoadChgCommand p_command, Object p_data);

	public void visit(LuwDB2LoadCompositeChangeCommand p_command, Object p_data);

	public void visit(LuwDB2LoadSetIntegrityCompositeChangeCommand p_command, Object p_data);

	public void visit(LuwImportChgCommand p_command, Object p_data);

	public void visit(LuwDropDatabaseCommand p_command, Object p_data);

	public void visit(LuwDropDBPartitionNumChgCommand p_command, Object p_data);

	public void visit(LuwLpgDB2CmdChangeCommand p_command, Object p_data);

	public void visit(LuwQuiesceChgCommand p_command, Object p_data);

	public void visit(LuwRebindChgCommand p_command, Object p_data);

	public void visit(LuwReOrgChgCommand p_command, Object p_data);

	public void visit(LuwRunstatsChgCommand p_command, Object p_data);

	public void visit(LuwUnQuiesceChgCommand p_command, Object p_data);
}
