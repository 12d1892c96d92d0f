package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwAddDBPartitionNumCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Represents a change command to add a database partition number
 * 
 *  
 */
public class LuwAddDBPartitionNumChgCommand extends LuwCmdChangeCommand {
	/**
	 * @param p_cmd
	 *            the add database partition number command to execute
	 */
	public LuwAddDBPartitionNumChgCommand(LuwAddDBPartitionNumCommand p_cmd) {
		m_addPartNumCmd = p_cmd;
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		// Type 14 is specific to adding a database partition number; the bind command uses 12.
		return 14;
	}

	/**
	 * Generates the text of the command.
	 * 
	 * @return the text of the command
	 */
	public String toString() {
		return m_addPartNumCmd.getCommand();
	}

	/**
	 * Gets the DASCommand for adding the database partition number. This will
	 * be used when applying to a live database and is wrapped by a required DAS
	 * server to execute.
	 */

	public DASCommand getDASCommand() {
		// connect to the database first
		DB2DASCommand cmd = new DB2DASCommand();
		// The statement must run inside a connection to the target database, so a connect comes
		// first and a connect reset closes the script. The command text is ended with ";" to
		// separate it from them.
		cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
		// add the command
		cmd.addCommand(toString() + ";");
		// add the connect reset
		cmd.addCommand(DASManager.getConnectResetStmt());
		return cmd;
	}

	protected LuwAddDBPartitionNumCommand m_addPartNumCmd;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
