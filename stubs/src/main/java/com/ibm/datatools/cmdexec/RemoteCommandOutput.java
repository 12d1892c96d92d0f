/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: what one
 * command printed and its return code.
 */
package com.ibm.datatools.cmdexec;

public class RemoteCommandOutput {

	private final RemoteCommand command;
	private final int returnCode;
	private final String output;

	public RemoteCommandOutput(RemoteCommand command, int returnCode, String output) {
		this.command = command;
		this.returnCode = returnCode;
		this.output = output;
	}

	public RemoteCommand getCommand() {
		return command;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getOutput() {
		return output;
	}
}
