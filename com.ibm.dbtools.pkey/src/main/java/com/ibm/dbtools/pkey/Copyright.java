package com.ibm.dbtools.pkey;

/** Default location for the copyright notice. */
public interface Copyright {
	/**
	 * A compile-time constant, so each caller's compiled code carries its own inlined copy of the
	 * text.
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
}
