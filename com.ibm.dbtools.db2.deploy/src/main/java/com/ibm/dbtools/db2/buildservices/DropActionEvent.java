package com.ibm.dbtools.db2.buildservices;

/**
 * The outcome of dropping a routine from the server.
 */
public class DropActionEvent extends ActionEvent {

	/**
	 * Differs from ActionEvent only by class, which tells a drop's event apart.
	 */
	public DropActionEvent(int actionEventCode, String message) {
		super(actionEventCode, message);
	}
}
