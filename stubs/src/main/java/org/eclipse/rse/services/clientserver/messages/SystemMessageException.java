/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.services.clientserver.messages;

public class SystemMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	private final SystemMessage message;

	public SystemMessageException(SystemMessage message) {
		super(message.getLevelOneText());
		this.message = message;
	}

	public SystemMessage getSystemMessage() {
		return message;
	}
}
