/*
 * Wraps a REORG as a change command whose text comes either from a command model object or from a
 * string given at construction. toString returns the string when one was given and otherwise asks
 * the model for its command text. getDASCommand surrounds that text with a connect statement for
 * the persistence manager's database and a connect reset. accept sends the command to an LUW
 * command visitor when it gets one and otherwise leaves dispatch to the superclass.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Command reflecting a re-org of a table
 * 
 */

public class LuwReOrgChgCommand extends LuwCmdChangeCommand {

	/**
	 * Set only by the model constructor; when it is used, m_command stays null, so toString reads
	 * the text from here.
	 */
	protected LuwReOrgCommand m_reorgCmd;

	public LuwReOrgChgCommand(LuwReOrgCommand p_cmd) {
		m_reorgCmd = p_cmd;
	}

	/** The REORG command of the given text. */
	protected String m_command;

	public LuwReOrgChgCommand(String p_command) {
		m_command = p_command;
	}

	public int type() {
		return 15;
	}

	public String toString()
	{
		// Text given as a string wins; a null string falls back to the model object.
		return m_command == null ? m_reorgCmd.getCommand() : m_command;
	}

	public DASCommand getDASCommand()
	{
		DB2DASCommand cmd = new DB2DASCommand();
		// The connect must come first so that the REORG runs against the database named by the
		// persistence manager; the reset after it closes that connection within the same DAS
		// command.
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
	 * Visitors of the LUW command kind get the typed visit overload for this class; any other
	 * visitor goes through the superclass's accept.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
