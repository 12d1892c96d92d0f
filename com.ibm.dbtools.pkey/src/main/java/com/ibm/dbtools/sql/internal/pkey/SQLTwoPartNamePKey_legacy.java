package com.ibm.dbtools.sql.internal.pkey;

public abstract 
class SQLTwoPartNamePKey_legacy 
{
	private SQLTwoPartNamePKey_legacy() {} // not instantiable

	public static String copyright() {
		return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
	}
}
