/*
 * Builds DB2 SET INTEGRITY statement text for a schema-qualified table, each static method
 * appending a different option clause to the same delimited schema.name prefix.
 */
package com.ibm.dbtools.cme.db2.luw.core.util;

import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;

public class GenSetIntegrityCommand {
	
	public GenSetIntegrityCommand() {
		super();
	}

	public static String getSetIntegrityCommand(SQLTwoPartNamePKey m_pkey) {
		// For schema S and table T this yields SET INTEGRITY FOR, the delimited S, a dot, the
		// delimited T and IMMEDIATE CHECKED; the quoting is whatever
		// ModelPrimitives.delimitedIdentifier produces.
		String cmd = "SET INTEGRITY FOR " //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getSchema())
			+ "." //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getName())
			+ " IMMEDIATE CHECKED"; //$NON-NLS-1$
		return cmd;
	}
	
	public static String getForceSetIntegrityPendingCommand(SQLTablePKey m_pkey) {
		// OFF CASCADE DEFERRED puts the table into set integrity pending state; unlike the other
		// two methods, this one takes an SQLTablePKey.
		String cmd = "SET INTEGRITY FOR " //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getSchema())
			+ "." //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getName())
			+ " OFF CASCADE DEFERRED"; //$NON-NLS-1$
		return cmd;
	}
	
	public static String getSetIntegrityCommandUnchecked(SQLTwoPartNamePKey m_pkey) {
		// ALL IMMEDIATE UNCHECKED takes the table out of pending state without checking its data
		// against its constraints.
		String cmd = "SET INTEGRITY FOR " //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getSchema())
			+ "." //$NON-NLS-1$
			+ ModelPrimitives.delimitedIdentifier(m_pkey.getName())
			+ " ALL IMMEDIATE UNCHECKED"; //$NON-NLS-1$
		return cmd;
	}
	
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	
}
