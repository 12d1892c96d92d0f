/*
 * Change command wrapping a LuwDB2LoadCommand, whose text is the load command's own string. For
 * execution it is packaged as a DAS command that connects to the database first and then runs that
 * text. Visitors of the LUW type get a dedicated visit overload; others fall back to the inherited
 * accept.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DB2DASCommand;

/**
 * This command represents a database load command.
 *  
 */
public class LuwDB2LoadChgCommand extends LuwCmdChangeCommand {
	// The table load command
	protected LuwDB2LoadCommand m_db2LoadCmd;
	// Table
	LUWTable m_table;
	/**
	 * Constructor
	 * @param p_cmd - the table load command
	 */
	public LuwDB2LoadChgCommand(LuwDB2LoadCommand p_cmd) {
		// Built from the load command alone, no PKey is attached.
		this(p_cmd, null);
	}

	public LuwDB2LoadChgCommand(LuwDB2LoadCommand p_cmd, PKey p_key) {
        super(p_key);
		m_db2LoadCmd = p_cmd; 
	}

	public int type() {
		return 10;
	}
	/**
	 * Returns the load command string
	 */
	public String toString(){
		return m_db2LoadCmd.getCommand();
	}
    
    public LUWTable getTable() {
        return m_table;
    }
    public DASCommand getDASCommand() {

        DB2DASCommand result = new DB2DASCommand();
        // The connect statement must come first so the load runs against the database named by the
        // inherited persistence manager. That manager must be set before this is called, since it
        // is dereferenced here.
        result.addCommand(DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName()));
        result.addCommand(toString());
        return result;
    }

	/**
	 * Exposes the wrapped load command itself rather than its text.
	 */
	public LuwCommand getCommandObject() {
		return m_db2LoadCmd;
	}

	/**
	 * @return the copyright.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
