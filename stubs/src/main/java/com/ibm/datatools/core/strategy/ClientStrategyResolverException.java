/*
 * Stand-in (stubs/) for the maker's data tools platform class of this name, which is not served.
 */
package com.ibm.datatools.core.strategy;

public class ClientStrategyResolverException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClientStrategyResolverException(String message, Throwable cause) {
		super(message, cause);
	}
}
