package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwBindCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Implementation to execute a LuwBindCommand....which is an object version of
 * the LuwBind command.
 * 
 *  
 */
public class LuwBindChgCommand extends LuwCmdChangeCommand {
	/**
	 * @param p_cmd
	 *            the bind command to execute
	 */
	public LuwBindChgCommand(LuwBindCommand p_cmd) {
		m_bindCmd = p_cmd;
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		return 12;
	}

	/**
	 * Generates the text of the command.
	 * 
	 * @return the text of the command
	 */
	public String toString() {
		return m_bindCmd.getCommand();
	}

	/**
	 * Gets the DASCommand for running the bind. This will be used when
	 * applying to a live database and is wrapped by a required DAS server to
	 * execute.
	 */

	public DASCommand getDASCommand() {
		DB2DASCommand cmd = new DB2DASCommand();
		// The bind must run inside a connection to the database, so the script is connect, the
		// bind ended with ";", then connect reset.
		cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
		cmd.addCommand(toString() + ";");
		cmd.addCommand(DASManager.getConnectResetStmt());
		return cmd;
	}

	protected LuwBindCommand m_bindCmd;

	LUWTable m_table;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
