/*
 * Fails a table that has columns, no data partition key and no table space. The table name goes to
 * the failure message, schema-qualified when a schema is set. Tables without columns, partitioned
 * tables and other targets pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class TableTablespaceCheck extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	public IStatus validate(IValidationContext ctx) {
		EObject target = ctx.getTarget();
		if (target instanceof LUWTable) {
			LUWTable table =(LUWTable) target;
			// A table with no columns, or a null column list, skips the check entirely and passes.
			if(table != null && table.getColumns() != null && table.getColumns().size() > 0) {
				// A table with a data partition key is accepted even without table spaces.
				if(table.getDataPartitionKey() == null) {
					// A null table-space list counts the same as an empty one.
					if(table.getTableSpaces() == null || table.getTableSpaces().size() == 0) {
						String tableName = null;
						// With schema S and table T the argument is "S.T". Without a schema it is
						// just "T".
						if(table.getSchema() != null) {
							tableName = table.getSchema().getName() + "." + table.getName();
						}
						else {
							tableName = table.getName();
						}
						return ctx.createFailureStatus(new Object[] {tableName});
					}
				}
			}
		}
		// Tables that meet any exemption above, and non-table targets, reach this success status.
		return ctx.createSuccessStatus();
	}
}
