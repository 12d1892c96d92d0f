/*
 * Wraps a parsed export command as a change command that carries an optional PKey and a collection
 * of table keys. toString returns the export text. getDASCommand prefixes that text with a connect
 * to the persistence manager's database and adds no semicolon and no connect reset. accept sends
 * LUW command visitors to their export-specific visit overload.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwExportCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

import java.util.ArrayList;
import java.util.Collection;

public class LuwExportChgCommand extends LuwCmdChangeCommand {
    protected LuwExportCommand m_exportCmd;

    LUWTable m_table;

    /**
     * Table keys passed in by the caller and returned by getTableKeys; the one-argument
     * constructor supplies an empty list.
     */
    Collection m_tableKeys;

    public LuwCommand getCommandObject() {
        return m_exportCmd;
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     */
    public LuwExportChgCommand(LuwExportCommand p_cmd) {
        // Delegates with a null PKey and a fresh empty ArrayList, so getTableKeys returns an empty
        // collection rather than null on this path.
        this(p_cmd, null, new ArrayList());
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     * @param pkey
     * @param keys
     */
    public LuwExportChgCommand(LuwExportCommand p_cmd, PKey pkey, Collection keys) {
        super(pkey);
        m_exportCmd = p_cmd;
        // The collection is stored by reference, so later changes the caller makes to it are
        // visible through getTableKeys.
        m_tableKeys = keys;
    }

    public int type() {
        // Kind code 0 for this command.
        return 0;
    }

    /**
     * Get command statement
     * 
     * @return the command text
     */
    public String toString() {
        return m_exportCmd.getCommand();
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
        // m_PersistenceManager must already be set before this call, because the connect statement
        // needs its database name.
        cmd.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
        // The export text is appended exactly as toString returns it, with no terminator and no
        // connect reset afterwards.
        cmd.addCommand(toString());
        return cmd;
    }

    public Collection getTableKeys() {
        return m_tableKeys;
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
