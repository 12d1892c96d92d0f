/*
 * Minimal CopyDataHelper: it supplies no table pairs to copy, and it identifies a table by its
 * schema name and table name.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public class DefaultCopyDataHelperImpl  implements CopyDataHelper {
	/**
	 * Returns a new empty list on each call, so callers get no pairs and can change the list
	 * without affecting other callers.
	 */
	public ArrayList<Table[]> getSourceTargetTablePair(){
		return new ArrayList<Table[]>();
	}
	
	/**
	 * The table must belong to a schema. If getSchema() returns null, the chained getName() call
	 * throws a NullPointerException.
	 */
	public SQLTablePKey getSQLTablePkey(Table object){
		return SQLTablePKey.factory(object.getSchema().getName(), object.getName());
	}
	/**
	 * Returns copyright and license information
	 * 
	 */
	public static String copyright() { 
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
			"\ufffd" + //$NON-NLS-1$
			" Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users " + //$NON-NLS-1$
			"Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
			"GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
