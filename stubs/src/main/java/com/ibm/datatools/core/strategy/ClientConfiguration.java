/*
 * Stand-in (stubs/) for the maker's data tools platform class of this name, which is not served.
 * Only the members that Back end calls; names a client of the strategy resolver.
 */
package com.ibm.datatools.core.strategy;

public class ClientConfiguration {

	private final String name;

	public ClientConfiguration(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
