/*
 * Stand-in (stubs/) for the maker's deploy log entry type, which is not served: one executed
 * command with its outcome, as the deploy job logs it. Only the members Back end implements and calls.
 */
package com.ibm.datatools.changecmd.core.deploy;

public interface ICommandLogData {

	/** The command text. */
	String getCommand();

	/** The return code of the command (0 success, 1 warning, 2 error, 4 cancelled). */
	int getReturnCode();

	/** The message the command returned, if any. */
	String getReturnMessage();

	/** The log line for the command. */
	String getMessage();

	/** The failure of the command, if it failed with one. */
	Throwable getThrowable();
}
