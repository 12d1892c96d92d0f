package com.ibm.dbtools.sql.internal.pkey;

/**
 * The private constructor and abstract modifier together prevent this class from being
 * instantiated or subclassed from outside.
 */
public abstract class SQLOnePartNamePKey_legacy {

	private SQLOnePartNamePKey_legacy() {}
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-L29 \ufffd Copyright Acme Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
}
