package com.ibm.dbtools.db2.buildservices.makers;

/**
 * No builder can be made for a routine (its language or platform has none).
 */
public class BadBuilderCreation extends Exception {
	/**
	 * Exception is Serializable, so it gets a fixed serial version.
	 */
	private static final long serialVersionUID = 1L;

	public BadBuilderCreation(String message) {
		super(message);
	}
}
