/*
 * Stand-in (stubs/) for the licence toolkit, which is not served. It always refuses: every request
 * gets a refused licence.
 */
package com.ibm.it.rome.xslm;

public class ITLMApplicationToolkit {

	private ITLMApplicationToolkit() {
	}

	public static ITLMApplicationToolkit getInstance(String traceFile, String logFile, int timeout) {
		return new ITLMApplicationToolkit();
	}

	public ITLMApplicationLicense requestBasicLicense(byte[] publisher, byte[] product, byte[] version, byte[] feature,
			String userData) {
		return new ITLMApplicationLicense();
	}
}
