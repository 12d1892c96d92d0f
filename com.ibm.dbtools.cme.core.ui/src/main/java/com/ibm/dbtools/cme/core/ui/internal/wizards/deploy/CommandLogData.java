/*
 * Wraps one executed change command, its ChangeCommandResult and a database name as an
 * ICommandLogData entry for deploy logging. The getters read straight from the stored result, and
 * getMessage builds a localized log line: a header naming the quoted command and database,
 * followed by a status suffix chosen from the return code bits and the result type.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.deploy;

import com.ibm.datatools.changecmd.core.deploy.ICommandLogData;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import org.eclipse.osgi.util.NLS;

public class CommandLogData implements ICommandLogData {

	String m_command;
	ChangeCommandResult m_chgCmdResult;
	String m_dbName;
	protected static final String LINE_SEPARATOR;
	static {
		String s = System.getProperty("line.separator"); //$NON-NLS-1$
		// Falls back to a plain newline when the line.separator property is absent, so the header
		// and warning text never get a null separator.
		LINE_SEPARATOR = (s == null) ? "\n": s; //$NON-NLS-1$
	}
	/**
	 * Passed twice into the bind array in getMessage, once before and once after the command text,
	 * so the command shows up quoted.
	 */
	String QUOTE = "\""; //$NON-NLS-1$

	public CommandLogData(String p_command, ChangeCommandResult p_chgCmdResult, String p_dbName) {
		m_command = p_command;
		m_chgCmdResult = p_chgCmdResult;
		m_dbName = p_dbName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.core.deploy.ICommandLogData#getCommand()
	 */
	public String getCommand() {
		return m_command;
	}

	/**
	 * @param p_command The m_command to set.
	 */
	public void setCommand(String p_command) {
		m_command = p_command;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.core.deploy.ICommandLogData#getReturnCode()
	 */
	public int getReturnCode() {
		return m_chgCmdResult.getReturnCode();
	}

	public int getResultType() {
		return m_chgCmdResult.getResultType();
	}

	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.core.deploy.ICommandLogData#getReturnMessage()
	 */
	public String getReturnMessage() {
		// result type 2: plain result, 1: exception
		if ( getResultType() == ChangeCommandResult.RET_MESSAGE_STRING && m_chgCmdResult.getResult() instanceof String ) {
			// A message-type result is returned only when it really is a String; any other message
			// object falls through to null.
			return (String)m_chgCmdResult.getResult();
		} else if ( getResultType() == ChangeCommandResult.RET_EXCEPTION ){
			// For the exception type the result is cast to Exception and its own message is
			// returned, which can itself be null.
			return ((Exception)m_chgCmdResult.getResult()).getMessage();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.core.deploy.ICommandLogData#getMessage()
	 */
	public String getMessage() {
		// Executing script "scr.ddl" on database "" ...
		String[] objects = { QUOTE, m_command.toString(), QUOTE,  m_dbName, LINE_SEPARATOR };
		// The five values fill the template's placeholders in order: opening quote, command,
		// closing quote, database name, line separator.
		String msg = NLS.bind(IAManager.CommandLogData_EXECUTING_COMMAND_DATABASENAME, objects);
		
		// return code bits: 2 error, 4 cancel, 1 warning
		int rc = m_chgCmdResult.getReturnCode();
		// Bits are tested in the order error, cancel, warning, so a return code carrying both the
		// error and warning bits is logged only as an error.
		if ( (rc & ChangeCommandResult.CMD_ERROR) != 0 ) {
			String[] ss;
			int resultType = m_chgCmdResult.getResultType();
			if ( resultType == ChangeCommandResult.RET_EXCEPTION ) {
				// Exception results get only the error text here; the exception itself is
				// reachable through getThrowable.
				msg += IAManager.CommandLogData_ERROR;
			} else if ( resultType == ChangeCommandResult.RET_MESSAGE_STRING ) {
				Object prob = m_chgCmdResult.getResult();
				if ( prob instanceof Exception ) {
					msg += IAManager.CommandLogData_ERROR;
				} else if ( prob instanceof String ) {
					ss = new String[2];
					// Any non-exception message result is appended as the reason through its
					// toString text.
					msg += IAManager.CommandLogData_ERROR + IAManager.CommandLogData_REASON + prob.toString();
				} else {
					ss = new String[2];
					msg += IAManager.CommandLogData_ERROR + IAManager.CommandLogData_REASON + prob.toString();
				}
			} else {
				// Result types other than exception or message string give no detail to report.
				msg += IAManager.CommandLogData_ERROR_REASON_UNKNOWN;
			}
		} // endif rcode ERROR
		else if ( (rc & ChangeCommandResult.CMD_CANCEL) != 0 ) {
			Object returnMsg;
			if ( m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING ) {
				returnMsg = m_chgCmdResult.getResult();
				if ( returnMsg instanceof String ) {
					// The cancel suffix is added only for a String message result; otherwise the
					// header is returned alone.
					msg += IAManager.CommandLogData_CANCELED_STR;
				}
			}
		} // endif rcode CANCEL
		else if ( (rc & ChangeCommandResult.CMD_WARNING) != 0 ) {
			Object returnMsg;
			if ( m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING ) {
				returnMsg = m_chgCmdResult.getResult();
				// Unlike cancel, the warning suffix is added for any message-type result, and the
				// warning text follows on a new line only when it is a String.
				msg += IAManager.CommandLogData_WARNING_STR;
				if ( returnMsg instanceof String ) {
					msg += LINE_SEPARATOR + returnMsg;
				}
			}
		} // end if rc WARNING
		else { // SUCCESS
			Object returnMsg;
			if ( m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING ) {
				returnMsg = m_chgCmdResult.getResult();
				if ( returnMsg instanceof String ) {
					// Success is any return code with none of the three bits set, for example 0.
					msg += IAManager.CommandLogData_SUCCESSFUL;
				}
			} // endif result type RESULT
		} // endif successful
		return msg;
	}

	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.core.deploy.ICommandLogData#getThrowable()
	 */
	public Throwable getThrowable() {
		Object prob = m_chgCmdResult.getResult();
		// Returns the raw result only when it is a Throwable, so callers get null for plain
		// message results.
		if ( prob != null && prob instanceof Throwable ) {
			return (Throwable) m_chgCmdResult.getResult();
		}
			return null;
	}
		/**
		 * @return String  
		 */
		  public static String copyright()
		  {
			  return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
		  }


}
