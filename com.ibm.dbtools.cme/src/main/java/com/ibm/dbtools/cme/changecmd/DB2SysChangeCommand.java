/*
 * Runs the command's own text as an operating-system command through the administration-server
 * manager of a PersistenceManager. It maps the SQL code and the system return code to a result
 * code of 0, 1 or 2, with a localized message. Subclasses supply the text through toString().
 * execute() stores the managers that getConnectStmt() relies on.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.changecmd.AbstractChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DASOperationException;
import com.ibm.dbtools.common.util.das.DASResult;
import com.ibm.dbtools.common.util.das.SysCommand;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Convenience class for building Change commands that use DB2 system commands.
 *
 * The command runs through the DB2 administration server of the connection the profile names.
 */
public abstract class DB2SysChangeCommand extends AbstractChangeCommand {
	protected String m_ChangeCommandText;
	protected DASManager m_DASManager;
	protected PersistenceManager m_PersistenceManager;
	
	/**
	 * Subclasses give their own type; the default puts the command after all known types.
	 */
	public int type() {
		// Defaults to 28, after every listed command type.
		return ChangeCommand.MAX_CHANGE_COMMAND;
	}

	public ChangeCommandResult execute(IConnectionProfile p_profile) {
		// Builds a new PersistenceManager from the connection looked up by the profile name.
		ConnectionInfo info = ChangeServices.getConnectionInfo(p_profile.getName());
		Debug.assertion("ConnectionInfo cannot be null", info != null);
		return execute(new PersistenceManager(info));
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		visitor.visit(this, data);
	}

	public SysCommand getDB2Command() {
		// The whole toString() text becomes one system command.
		SysCommand cmd = new SysCommand();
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
			// A null result means success with an empty message.
			result = m_DASManager.finish( m_DASManager.executeSysCmd( getDB2Command() ));
			if (result != null) {
				// A negative SQL code or a non-zero return code of the system command is an error; a
				// positive SQL code is a warning.
				rc = result.getSqlCode() < 0 || result.getReturnCode() != 0 ? 2 : result.getSqlCode() > 0 ? 1 : 0;
				// For example, SQL code 0 with return code 4 gives 2, SQL code 100 with return
				// code 0 gives 1, and missing output becomes an empty string in the message.
				String outdata = result.getOutputData();									
				return new ChangeCommandResultImpl(rc, IAManager.getString("DB2SysChangeCommand.sysCommandResultString", new Object[]{Integer.toString(result.getSqlCode()), Integer.toString(result.getReturnCode()), outdata != null ? outdata : ""}));
			} else {
				return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, "");	
			}
		} catch (DASOperationException e) {
			// Unlike the DB2 command variant, the cause is not unwrapped, so the exception is kept
			// as the payload.
			return new ChangeCommandResultImpl(e);
		}
	}
	
	public DASManager getDASManager() {
		return m_DASManager;
	}

	public void setDASManager(DASManager dASManager) {
		m_DASManager = dASManager;
	}
	
	/**
	 * Depends on m_PersistenceManager, so call it only after execute() has stored it.
	 */
	protected String getConnectStmt() {
		return DASManager.getConnectStmt(m_PersistenceManager.getDatabaseName());
	}
	
	protected String getConnectResetStmt() {
		return DASManager.getConnectResetStmt();
	}
	
	public static String copyright(){
		return ChangeCommand.IBM_COPYRIGHT;
	}
}
