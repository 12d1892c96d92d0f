package com.ibm.dbtools.db2.buildservices;

/**
 * What a build, drop or get-source action of the build services tells its listeners: a code
 * (STARTED while it runs, SUCCEEDED or FAILED when it is done) and a message for the user.
 */
public class ActionEvent {
	/**
	 * The codes are 1, 2 and 4. The no-argument constructor leaves code 0, which matches none of
	 * them, and a null message.
	 */
	public static final int STARTED = 1;
	public static final int SUCCEEDED = 2;
	public static final int FAILED = 4;

	private int actionEventCode;
	private String message;

	public ActionEvent() {
	}

	public ActionEvent(int actionEventCode, String message) {
		this.actionEventCode = actionEventCode;
		this.message = message;
	}

	public int getActionEventCode() {
		return actionEventCode;
	}

	public String getMessage() {
		return message;
	}
}
