/*
 * Wraps a REBIND PACKAGE as a change command, either from a command model object or from text that
 * the second constructor builds out of a schema and a package name. toString prefers that built
 * text and otherwise asks the model for its command. getDASCommand places the text between a
 * connect to the persistence manager's database and a connect reset, and accept sends the command
 * to an LUW command visitor when it gets one.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwRebindCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Command reflecting an re-binding of a package
 * 
 */

public class LuwRebindChgCommand extends LuwCmdChangeCommand {

	protected LuwRebindCommand m_rebindCmd;

	protected String m_command;

	public LuwRebindChgCommand(LuwRebindCommand p_cmd) {
		m_rebindCmd = p_cmd;
	}

	/**
	 * Builds the text from whichever parts are non-null, trimming each one without quoting it: "
	 * S1 " and "P1" give "REBIND PACKAGE S1.P1", a null schema with "P1" gives "REBIND PACKAGE
	 * P1", "S1" with a null package gives "REBIND PACKAGE S1.*", and two nulls give "REBIND
	 * PACKAGE *".
	 */
	public LuwRebindChgCommand(String p_schema, String p_packageName)
	{
		StringBuffer name = new StringBuffer();
		name.append("REBIND PACKAGE ");
		if(p_schema != null)
		{
			name.append(p_schema.trim()).append(".");
		}
		if(p_packageName != null)
		{
			name.append(p_packageName.trim());
		}
		else
		{
			name.append("*");
		}
		m_command = name.toString();
	}
	
	
	public int type() {
		return 11;
	}

	public String toString()
	{
		// The text from the schema constructor wins; the model constructor leaves m_command null,
		// so its text comes from m_rebindCmd.
		return m_command == null ? m_rebindCmd.getCommand() : m_command;
	}

	public DASCommand getDASCommand()
	{
		DB2DASCommand cmd = new DB2DASCommand();
		// The connect goes first so the rebind runs in the named database; the reset afterwards
		// ends the connection inside the same DAS command.
		cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
		cmd.addCommand(toString());
		cmd.addCommand(DASManager.getConnectResetStmt());
		return cmd;
	}
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
