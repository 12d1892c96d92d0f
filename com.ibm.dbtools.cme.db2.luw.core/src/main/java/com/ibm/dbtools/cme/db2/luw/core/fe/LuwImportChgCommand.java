package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

public class LuwImportChgCommand extends LuwCmdChangeCommand {
    protected LuwImportCommand m_importCmd;

    LUWTable m_table;

    /**
     * 
     * Constructor
     * 
     * @param p_table
     */
    public LuwImportChgCommand(LUWTable p_table) {
        // Does nothing; use the constructor taking a command and a pkey.
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     */
    public LuwImportChgCommand(LuwImportCommand p_cmd) {
        // No parent key; the base command receives a null key.
        this(p_cmd, null);
    }

    /**
     * Construct with pkey for the table parent
     * 
     * @param p_cmd
     * @param p_key
     */
    public LuwImportChgCommand(LuwImportCommand p_cmd, PKey p_key) {
        super(p_key);
        m_importCmd = p_cmd;
    }

    public int type() {
        // Type code 10, the value that tells import commands apart.
        return 10;
    }

    /**
     * Get the database manager 'import' command statement
     * 
     * @return the command text
     */
    public String toString() {
        return m_importCmd.getCommand();
    }

    /**
     * Get the table
     * 
     * @return LUWTable
     */
    public LUWTable getTable() {
        return m_table;
    }

    /**
     * Get the DAS command.
     * 
     * @return the DAS command
     */
    public DASCommand getDASCommand() {
        DB2DASCommand cmd = new DB2DASCommand();
        cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
        // The import is sent without a semicolon or connect reset, unlike the quiesce and drop
        // partition commands.
        cmd.addCommand(toString());
        return cmd;
    }

    public LuwCommand getCommandObject() {

        return m_importCmd;
    }

    /**
     * Copyright method.
     * 
     * @return the copyright text
     */
    public static String copyright() {
        return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
    }

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
