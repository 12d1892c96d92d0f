/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served.
 */
package com.ibm.datatools.cmdexec;

public class RemoteExecutorAuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteExecutorAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
