/*
 * Stand-in (stubs/) for the licence toolkit's constants, which are not served. Only the member that
 * Back end names. The licence stand-ins always refuse: no key exists and none is made.
 */
package com.ibm.it.rome.xslm;

public interface ITLMConstants {

	/** Publisher identifier passed with each licence request. */
	public static final byte[] IBM_PUBLISHER_UUID = new byte[16];
}
