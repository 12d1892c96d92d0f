package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;

/**
 * Thin subclass that keeps the deprecated two-name constructor; all behaviour comes from
 * SQLViewPKey.
 */
public class LUWViewPKey extends SQLViewPKey {

	@Deprecated
	public LUWViewPKey(String schemaName, String viewName) {
		super(schemaName, viewName);
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
