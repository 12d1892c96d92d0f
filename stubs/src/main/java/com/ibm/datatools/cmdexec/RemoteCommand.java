/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: one command
 * line to run.
 */
package com.ibm.datatools.cmdexec;

public class RemoteCommand {

	private final String command;

	public RemoteCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}
}
