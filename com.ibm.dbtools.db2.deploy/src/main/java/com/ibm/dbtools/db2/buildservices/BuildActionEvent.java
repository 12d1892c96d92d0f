package com.ibm.dbtools.db2.buildservices;

/**
 * The outcome of building a routine on the server.
 */
public class BuildActionEvent extends ActionEvent {

	/**
	 * Differs from ActionEvent only by class, which tells a build's event apart.
	 */
	public BuildActionEvent(int actionEventCode, String message) {
		super(actionEventCode, message);
	}
}
