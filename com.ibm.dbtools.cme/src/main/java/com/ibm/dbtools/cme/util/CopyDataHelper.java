/*
 * Defines how the data-copy code obtains the source and target table pairs to copy and the
 * primary-key object that identifies a table.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public interface CopyDataHelper {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
			"\ufffd" + //$NON-NLS-1$
			" Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users " + //$NON-NLS-1$
			"Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
			"GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	
	
	/**
	 * Each element is an array of Table objects. The default implementation returns an empty list.
	 */
	public ArrayList<Table[]> getSourceTargetTablePair();
	
	/**
	 * Builds the key object that identifies the given table.
	 */
	public SQLTablePKey getSQLTablePkey(Table object);

}
