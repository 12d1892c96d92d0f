/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.services.clientserver.messages;

public class SystemMessage {

	private final String levelOne;
	private final String levelTwo;

	public SystemMessage(String levelOne, String levelTwo) {
		this.levelOne = levelOne;
		this.levelTwo = levelTwo;
	}

	public String getLevelOneText() {
		return levelOne;
	}

	public String getLevelTwoText() {
		return levelTwo;
	}

	public String toString() {
		return levelOne;
	}
}
