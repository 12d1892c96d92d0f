package com.ibm.dbtools.cme.util.exception;

import com.ibm.dbtools.cme.changemgr.i18n.IAManager;

import org.eclipse.osgi.util.NLS;

public class Debug {
	private static long m_Time=0;
	
	// Use this for testing implementation assumptions.
	//
	public static void assertion(String p_msg, boolean p_exp) {
		// Throws an unchecked ChangeManagerException only when the expression is false, so callers
		// need no throws clause.
		if (!p_exp) { throw new ChangeManagerException(NLS.bind(IAManager.Debug_InternalAssertionErrorMessage, p_msg)); }
	}

	//  Use this for catch blocks or cases that should
	//  not happen. This fail indicates the point that
	//  was failed - try to provide enough information
	//  to indicate why it was failed.
	// 
	public static void fail(String p_msg) {
		throw new ChangeManagerException(NLS.bind(IAManager.Debug_InternalFailureErrorMessage, p_msg));
	}

	public static void abend(int p_status) {
		// Ends the whole JVM, not just the caller.
		System.exit(p_status);
	}
	
	public static void trace(String p_key, String p_msg) {
		System.out.println(p_key + "(" + getMark() + "): " + p_msg);
	}
	
	/**
	 * The first call sets the base time and returns 0. Later calls return milliseconds since that
	 * first call. The static base is shared and unsynchronized.
	 */
	public static long getMark() {
		if (m_Time==0) { m_Time= System.currentTimeMillis(); }
		return System.currentTimeMillis()-m_Time;
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
