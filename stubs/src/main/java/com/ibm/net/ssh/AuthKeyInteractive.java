/*
 * Stand-in (stubs/) for the maker's SSH client library, which is not served: keyboard-interactive
 * sign-on with a user and password.
 */
package com.ibm.net.ssh;

public class AuthKeyInteractive implements AuthMethod {

	private final String user;
	private final char[] password;

	public AuthKeyInteractive(String user, char[] password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	char[] getPassword() {
		return password;
	}
}
