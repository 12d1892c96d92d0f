package com.ibm.dbtools.cme.db2.internal.util;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * 
 *         Helper functions for DB2 model objects.
 * 
 */
public class DB2ModelPrimitives extends ModelPrimitives {

	/**
	 * A trigger is operative only if its subject table is really there and
	 * the trigger itself is flagged as operative.
	 * 
	 * @param trigger
	 * @return
	 */
	public static boolean isOperative(DB2Trigger trigger) {
		Table subjTable = trigger.getSubjectTable();
		// The table check runs first, so the trigger's own flag is never consulted when its
		// subject table is a phantom.
		if (isPhantomTable(subjTable)) {
			return false;
		}
		return trigger.isOperative();
	}

	/**
	 * A table is a phantom if it is missing, has no schema or has no
	 * columns.
	 * 
	 * @param table
	 * @return
	 */
	public static boolean isPhantomTable(Table table) {
		if (table == null)
			return true;

		if (table.getSchema() == null) {
			return true;
		}
		// A table with a schema but no columns still counts as a phantom, so an empty placeholder
		// table is never treated as real.
		if (table.getColumns().isEmpty()) {
			return true;
		}

		return false;
	}
	
	public static boolean isDefined(DB2Alias alias) {
		Table aliasedTable = alias.getAliasedTable();
		// An alias counts as defined only when its target table passes the same phantom test; a
		// null target gives false.
		if (isPhantomTable(aliasedTable)) {
			return false;
		}
		return true;
	}


	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
}
