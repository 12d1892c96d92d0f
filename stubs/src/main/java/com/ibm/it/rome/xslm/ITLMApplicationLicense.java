/*
 * Stand-in (stubs/) for the licence toolkit's licence handle, which is not served. It is always a
 * refused licence: no licence is ever granted by the stand-ins.
 */
package com.ibm.it.rome.xslm;

public class ITLMApplicationLicense {

	/** Status of a licence request that was refused. */
	static final int STATUS_REFUSED = -1;

	ITLMApplicationLicense() {
	}

	public int getStatus() {
		return STATUS_REFUSED;
	}

	/** A refused licence holds nothing, so there is nothing to give back. */
	public void release() {
	}
}
