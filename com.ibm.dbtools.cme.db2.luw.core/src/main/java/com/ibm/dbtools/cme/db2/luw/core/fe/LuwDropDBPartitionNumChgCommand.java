/*
 * Wraps a parsed drop DB partition number command so it can run as a change command. toString
 * exposes the model command's text, and getDASCommand places that text between a connect to the
 * persistence manager's database and a connect reset. accept routes LUW command visitors to their
 * type-specific visit overload and hands every other visitor to the base class.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.db.models.db2.luw.commands.LuwDropDBPartitionNumCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * Change command driver for drop DB partition number.
 */
public class LuwDropDBPartitionNumChgCommand extends LuwCmdChangeCommand {
    /**
     * Source of the statement text; toString and getDASCommand both dereference it, so it must be
     * non-null before either is called.
     */
    protected LuwDropDBPartitionNumCommand m_dropDBPartNumCmd;

    /**
     * Constructor
     * 
     * @param p_cmd
     */
    public LuwDropDBPartitionNumChgCommand(LuwDropDBPartitionNumCommand p_cmd) {
        m_dropDBPartNumCmd = p_cmd;
    }

    public int type() {
        // Fixed kind code for this command, compared with 1 for a database drop and 16 for a
        // quiesce.
        return 14;
    }

    /**
     * Get the drop DB partition number command statement
     * 
     * @return the command text
     */
    public String toString() {
        return m_dropDBPartNumCmd.getCommand();
    }

    /**
     * Get the DAS command.
     * 
     * @return the DAS command
     */
    public DB2DASCommand getDASCommand() {
        DB2DASCommand cmd = new DB2DASCommand();
        // m_PersistenceManager must already be set when this runs, because the connect statement
        // needs its database name.
        cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
        // Only the command text gets a trailing semicolon appended here; the connect and connect
        // reset statements are added exactly as DASManager returns them.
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
	 * Double dispatch: the cast selects the visit overload for this concrete class, so a LUW
	 * visitor can treat partition drops specially.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
