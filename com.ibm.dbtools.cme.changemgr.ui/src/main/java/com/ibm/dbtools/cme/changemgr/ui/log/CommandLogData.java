package com.ibm.dbtools.cme.changemgr.ui.log;

import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

/**
 *
 * A class for adapting the ChangeCommandResult and exposing only
 * basic log information to the UI.  This class shields the UI code
 * from having to understand the nature of the ChangeCommandResult object.
 *
 */

public class CommandLogData {

	/**
	 * Computed once per class load; falls back to "\n" when the system property is absent.
	 */
	protected static final String LINE_SEPARATOR;
	static {
		String separator = System.getProperty("line.separator");
		LINE_SEPARATOR = separator == null ? "\n" : separator;
	}
	

	/**
	 * Passed as an argument to the localized message, so the quotes around the command come from
	 * here rather than from the message text.
	 */
	String QUOTE = "\"";

	String m_command;
	ChangeCommandResult m_chgCmdResult;
	String m_dbName;

	/**
	 * Constructor requires the command that's being executed, result of the
	 * execution, and the name of the database.
	 *
	 * @param p_command The command that is being executed
	 * @param p_chgCmdResult Result of execution
	 * @param p_dbName Name of the database
	 */
	public CommandLogData(String p_command, ChangeCommandResult p_chgCmdResult, String p_dbName) {
		m_command = p_command;
		m_chgCmdResult = p_chgCmdResult;
		m_dbName = p_dbName;
	}

	/**
	 * Returns the command that's being executed
	 *
	 * @return The command that is being executed
	 */
	public String getCommand() { return m_command; }

	/**
	 * Sets the command that's being executed
	 *
	 * @param p_command The command that is being executed
	 */
	public void setCommand(String p_command) {
		m_command = p_command;
	}

	/**
	 * Returns the return code
	 *
	 * @return Return code
	 */
	public int getReturnCode() {
		// Every accessor that reads the result throws NullPointerException if the instance was
		// built with a null result.
		return m_chgCmdResult.getReturnCode();
	}

	/**
	 * Returns the result type
	 *
	 * @return Result type
	 */
	public int getResultType() {
		return m_chgCmdResult.getResultType();
	}
	
	/**
	 * Returns the result as a String, which is the result message from Command
	 * 
	 */
	public String getReturnMessage(){
		// result type 2 may carry a string result
		return getResultType() == ChangeCommandResult.RET_MESSAGE_STRING && m_chgCmdResult.getResult() instanceof String ? (String)m_chgCmdResult.getResult() : null;
	}

	/**
	 * Parse the ChangeCommandResult object and retrieve the log information
	 *
	 * @return String containing log information
	 */
	public String getMessage() {
        //Executing command "drop table table" on database db2inst1.db1inst1
		String msg = IAManager.getString("CommandLogData.EXECUTING_COMMAND_DATABASENAME", new String[] {QUOTE, m_command.toString(), QUOTE, m_dbName,LINE_SEPARATOR});

		// The bits are tested in priority order: error wins over canceled, and canceled wins over
		// warning, so a code with both 2 and 1 set (value 3) is logged only as an error.
		int returnCode = m_chgCmdResult.getReturnCode();

		// return code bits: 2 = error, 4 = canceled, 1 = warning
		if ((returnCode & ChangeCommandResult.CMD_ERROR) != 0 ) {
			int resultType = m_chgCmdResult.getResultType();
			// Result type 1 carries no payload worth printing, so only the bare error text is
			// appended.
			if (resultType == ChangeCommandResult.RET_EXCEPTION) {
				//Executing command "drop table table" on database db2inst1.db1inst1 - Error
				msg += IAManager.getString("CommandLogData.ERROR");
			} else if (resultType == ChangeCommandResult.RET_MESSAGE_STRING) {
				Object prob = m_chgCmdResult.getResult();
				// Exceptions are not appended to the message text; callers get them through
				// getThrowable instead.
				if (prob instanceof Exception) {
					//Executing command "drop table table" on database db2inst1.db1inst1- Error
					msg += IAManager.getString("CommandLogData.ERROR");
				} else if (prob instanceof String) {
					String[] ss = new String[2];
					//Executing command "drop table table" on database db2inst1.db1inst1" - Error.  " + prob.toString()
					msg += IAManager.getString("CommandLogData.ERROR") +  IAManager.getString("CommandLogData.REASON") +  prob.toString();
				} else {
					String[] ss = new String[2];
					//Executing command "drop table table" on database db2inst1.db1inst1" - Error.  " + prob.toString()
					msg +=  IAManager.getString("CommandLogData.ERROR") +  IAManager.getString("CommandLogData.REASON") +  prob.toString();
				}
			} else {
				//Executing command "drop table table" on database db2inst1.db1inst1 - Error. Reason is unknown.
				msg +=  IAManager.getString("CommandLogData.ERROR_REASON_UNKNOWN");
			}
		} else if ((returnCode & ChangeCommandResult.CMD_CANCEL) != 0 ) {

			// Canceled is appended only when the result is a string; any other canceled result
			// leaves just the executing line.
			if (m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING) {
				Object returnMsg = m_chgCmdResult.getResult();
				if ( returnMsg instanceof String )
					//Executing command "drop table table" on database db2inst1.db1inst1" - CANCELED
					msg += "CANCELED";
			}
		} else if ((returnCode & ChangeCommandResult.CMD_WARNING) != 0 ) {
			// Warning text is added only for result type 2, and the string payload follows on its
			// own line.
			if (m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING) {
				Object returnMsg = m_chgCmdResult.getResult();
				msg += "WARNING";
				if ( returnMsg instanceof String ) {
					//Executing command "drop table table" on database db2inst1.db1inst1" - WARNING LINE_SEPARATOR a warning message
					msg += LINE_SEPARATOR + returnMsg;
				}
			}
		} else {
			//Return code indicates success
			if (m_chgCmdResult.getResultType() == ChangeCommandResult.RET_MESSAGE_STRING) {
				// Success is reported only when the result is a string; otherwise the message ends
				// after the executing line.
				Object returnMsg = m_chgCmdResult.getResult();
				if ( returnMsg instanceof String )
					msg += IAManager.getString("CommandLogData.SUCCESSFUL");
			}
		}
		return msg;
	}

	/**
	 * Returns the exception that may have occurred during the execution.
	 *
	 * @return Exception or null;
	 */
	public Throwable getThrowable() {
		// Returns the result whenever it is a Throwable, regardless of return code or result type;
		// null otherwise.
		Object prob = m_chgCmdResult.getResult();
		if (prob != null) {
			if (prob instanceof Throwable) {
				return (Throwable)m_chgCmdResult.getResult();
			}
		}
		return null;
	}
	
	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
