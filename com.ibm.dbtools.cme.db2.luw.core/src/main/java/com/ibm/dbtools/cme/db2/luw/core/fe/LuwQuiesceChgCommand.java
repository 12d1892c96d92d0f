/*
 * Wraps a parsed quiesce command as a change command. toString returns its text, and getDASCommand
 * runs that text between a connect to the persistence manager's database and a connect reset.
 * accept routes LUW command visitors to the quiesce-specific visit overload and passes other
 * visitors to the base class.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwQuiesceCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

public class LuwQuiesceChgCommand extends LuwCmdChangeCommand {
    protected LuwQuiesceCommand m_quiesceCmd;

    LUWTable m_table;

    /**
     * 
     * Constructor
     * 
     * @param p_table
     */
    public LuwQuiesceChgCommand(LUWTable p_table) {
        // Does nothing; use the constructor taking a quiesce command.
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     */
    public LuwQuiesceChgCommand(LuwQuiesceCommand p_cmd) {
        // This is the only constructor that sets the command; toString and getDASCommand
        // dereference it.
        m_quiesceCmd = p_cmd;
    }

    public int type() {
        // Fixed kind code 16 reported for quiesce commands.
        return 16;
    }

    /**
     * Get the quiesce command statement
     * 
     * @return the command text
     */
    public String toString() {
        return m_quiesceCmd.getCommand();
    }

    /**
     * Get the DAS command.
     * 
     * @return the DAS command
     */
    public DASCommand getDASCommand() {
        DB2DASCommand cmd = new DB2DASCommand();
        cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
        // The semicolon ends the quiesce statement inside the batch; the connect reset then closes
        // the connection opened by the first statement.
        cmd.addCommand(toString() + ";");
        cmd.addCommand(DASManager.getConnectResetStmt());
        return cmd;
    }

    /**
     * Copyright method.
     * 
     * @return the copyright text
     */
    public static String copyright() {
        return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
    }

	/**
	 * The cast selects the LUW visitor's overload for quiesce commands; any other visitor falls
	 * back to the base accept.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
