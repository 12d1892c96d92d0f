/*
 * Wraps a RUNSTATS as a change command, either from a command model object or from text that the
 * second constructor builds out of a table name. toString prefers that text and otherwise asks the
 * model for its command. getDASCommand places the text between a connect to the persistence
 * manager's database and a connect reset. accept sends the command to an LUW command visitor when
 * it gets one and otherwise leaves dispatch to the superclass.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Command reflecting a runstats of a table
 * 
 */

public class LuwRunstatsChgCommand extends LuwCmdChangeCommand {

	protected LuwRunstatsCommand m_runstatsCmd;

	protected String m_command;
	
	public LuwRunstatsChgCommand(LuwRunstatsCommand p_cmd) {
		m_runstatsCmd = p_cmd;
	}

	public LuwRunstatsChgCommand(String p_tableName)
	{
		// The name is appended as given, with no trimming or quoting: "T1" gives "RUNSTATS ON
		// TABLE T1", and a null name is appended by StringBuffer as the word "null".
		m_command = new StringBuffer("RUNSTATS ON TABLE ").append(p_tableName).toString();
	}
	
	/**
	 * Runstats has no type of its own and is not a reorg (15), so it is one of the other commands,
	 * which follow the reorgs it should see.
	 */
	public int type() {
		return ChangeCommand.CMD_OTHER;
	}

	public String toString()
	{
		// The constructor text wins; the model constructor leaves m_command null, so the model
		// supplies the text.
		return m_command == null ? m_runstatsCmd.getCommand() : m_command;
	}

	public DASCommand getDASCommand()
	{
		DB2DASCommand cmd = new DB2DASCommand();
		// The connect statement precedes the RUNSTATS so it runs in the named database; the reset
		// follows within the same DAS command.
		cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
		cmd.addCommand(toString());
		cmd.addCommand(DASManager.getConnectResetStmt());
		return cmd;
	}
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

	/**
	 * Only visitors of the LUW command kind get the typed visit for this class; every other
	 * visitor falls through to the superclass.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
