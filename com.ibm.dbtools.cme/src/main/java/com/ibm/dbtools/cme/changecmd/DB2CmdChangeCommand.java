/*
 * Runs the command's own text as a DB2 command through the administration-server manager of a
 * PersistenceManager. It then folds the SQL code and the return code into one result code with a
 * localized message. Subclasses supply the text through toString(). execute() stores the managers,
 * and getConnectStmt() needs them, so that call is valid only after execute() has started.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.dbtools.changecmd.AbstractChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DASOperationException;
import com.ibm.dbtools.common.util.das.DASResult;
import com.ibm.dbtools.common.util.das.DASRuntimeException;
import com.ibm.dbtools.common.util.das.DB2DASCommand;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.Collection;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Convenience class for building change commands that use DB2 commands.
 *
 * This class also provides a convenience method for deriving a return code from the
 * SQLCA after a DB2Command is executed.
 *
 * The command runs through the DB2 administration server of the connection the profile names.
 */
public abstract class DB2CmdChangeCommand extends AbstractChangeCommand {
	protected String m_ChangeCommandText;
	/**
	 * Set by execute() from the persistence manager; setDASManager replaces it, but the next
	 * execute() overwrites it again.
	 */
	protected DASManager m_DASManager;
	protected PersistenceManager m_PersistenceManager;
	
	public DB2CmdChangeCommand() {
		super();
	}
	
	public DB2CmdChangeCommand(PKey p_pkey) {
		super(p_pkey);
	}
	
	/**
	 * Subclasses give their own type; the default puts the command after all known types.
	 */
	public int type() {
		// Defaults to 28, after every listed command type.
		return ChangeCommand.MAX_CHANGE_COMMAND;
	}

	public ChangeCommandResult execute(IConnectionProfile p_profile) {
		// The profile name is used to look up the connection, and a fresh PersistenceManager is
		// built for it on each call.
		ConnectionInfo info = ChangeServices.getConnectionInfo(p_profile.getName());
		Debug.assertion("ConnectionInfo cannot be null", info != null);
		return execute(new PersistenceManager(info));
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		visitor.visit(this, data);
	}

	public DASCommand getDASCommand() {
		// Wraps the whole toString() text as a single DB2 command.
		DB2DASCommand cmd = new DB2DASCommand();
		cmd.addCommand(toString());
		return cmd;
	}
	
	public ChangeCommandResult execute(PersistenceManager p_mgr) {
		Debug.assertion("PersistenceManager cannot be null", (p_mgr != null));
		m_PersistenceManager = p_mgr;
		m_DASManager = p_mgr.getDASManager();
		Debug.assertion("DASManager cannot be null", m_DASManager != null);

		DASResult result = null;
		
		try {
			int rc = 0;
			// The cast means an override of getDASCommand() must still return a DB2DASCommand.
			result = m_DASManager.finish( m_DASManager.executeDB2Cmd( (DB2DASCommand)getDASCommand() ));
			if (result != null) {
				// SQL code first and return code second, so for example 100 then -1 gives 0, then
				// CMD_WARNING, then CMD_ERROR.
				rc = determineMaxReturnCode(result.getSqlCode(), rc);
				rc = determineMaxReturnCode(result.getReturnCode(), rc);
				return new ChangeCommandResultImpl(rc, IAManager.getString("DB2CmdChangeCommand.db2CommandResultMessage", new Object[]{result.getSqlMessage(), new Integer(result.getReturnCode()), result.getOutputData()}));
			} else {
				// A null result from the manager is reported as success with an empty message.
				return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, "");	
			}
		} catch (DASOperationException e) {
			// A DAS runtime cause is turned into the same SQL-code, state, return-code and tokens
			// message that ChangeCommandResultImpl builds; any other cause keeps the exception as
			// the payload.
			if (e.getCause() instanceof DASRuntimeException)
			{
				DASRuntimeException das = (DASRuntimeException)e.getCause();
				return new ChangeCommandResultImpl(ChangeCommandResult.CMD_ERROR, IAManager.getString("ChangeCommandResultImpl.DASErrorMessage", new Object[]{new Integer(das.getSqlCode()), das.getSqlState(), new Integer(das.getReturnCode()), das.getTokens()}));
			}
			return new ChangeCommandResultImpl(e);
		} 
	}
	
	/**
	 * A negative code always gives CMD_ERROR. A positive code gives CMD_WARNING only when the
	 * previous code is 0, and zero keeps the previous code. For example, 100 after 0 gives
	 * CMD_WARNING, and -204 after anything gives CMD_ERROR.
	 */
	protected int determineMaxReturnCode(int p_code, int p_lastReturnCode) {
		int rc = p_lastReturnCode;
		if (p_code > 0 && p_lastReturnCode == 0) {
			rc =  ChangeCommandResult.CMD_WARNING;
		} else if (p_code < 0) {
			rc = ChangeCommandResult.CMD_ERROR;
		}
		return rc;
	}
	
	public DASManager getDASManager() {
		return m_DASManager;
	}

	public void setDASManager(DASManager dASManager) {
		m_DASManager = dASManager;
	}
	
	protected String getConnectStmt() {
		// Uses the database name of the manager stored by execute().
		return DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName());
	}
	
	protected String getConnectResetStmt() {
		return DASManager.getConnectResetStmt();
	}
	
	public LuwCommand getCommandObject() {
		// Subclasses must override this and getTableKeys() before anything calls them.
		throw new UnsupportedOperationException();	
	}
	
	public Collection getTableKeys() {
		throw new UnsupportedOperationException();	
	}
	
	public static String copyright(){
		return ChangeCommand.IBM_COPYRIGHT;
	}
}
