/*
 * Wraps an unquiesce model command as a change command whose text is the model command's own text.
 * getDASCommand runs that text between a connect to the persistence manager's database and a
 * connect reset, and accept sends LUW command visitors to their overload for this class.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwUnQuiesceCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Command reflecting an unquiesce of a global server or database object
 * 
 */

public class LuwUnQuiesceChgCommand extends LuwCmdChangeCommand {

	/**
	 * The only source of the command text; toString dereferences it with no string fallback, so it
	 * must not be null.
	 */
	protected LuwUnQuiesceCommand m_unquiesceCmd;

	public LuwUnQuiesceChgCommand(LuwUnQuiesceCommand p_cmd) {
		m_unquiesceCmd = p_cmd;
	}

	public int type() {
		return 17;
	}

	public String toString()
	{
		return m_unquiesceCmd.getCommand();
	}

	/**
	 * Unlike the other change commands, this method terminates the statement with ";" before the
	 * connect reset.
	 */
	public DB2DASCommand getDASCommand()
	{
		DB2DASCommand cmd = new DB2DASCommand();
		cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
		cmd.addCommand(toString()+";");
		cmd.addCommand(DASManager.getConnectResetStmt());
		return cmd;
	}
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

	/**
	 * Visitors that are not LUW command visitors get the superclass handling instead.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
