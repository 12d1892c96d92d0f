/*
 * Flags a table that is not in a SYS schema but sits in a table space whose name starts with
 * "SYS". Tables with no table spaces pass at once. Tables whose schema name starts with "SYS" are
 * exempt. Otherwise the first matching table space name becomes the failure argument.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class SysTbspCheck extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	public IStatus validate(IValidationContext ctx) {
		EObject target = ctx.getTarget();
		if (target instanceof LUWTable) {
			LUWTable table =(LUWTable) target;
			// This early return lets a table without table spaces pass before its schema is read
			// at all.
			if(table.getTableSpaces().size() == 0) {
				return ctx.createSuccessStatus();
			}
			// The prefix test is case-sensitive, so "SYSCAT" is exempt but "syscat" is not.
			if(!table.getSchema().getName().startsWith("SYS")) {
				List<LUWTableSpace> tbsps = table.getTableSpaces();
				// The scan stops at the first hit. For example, table spaces [USERSPACE1,
				// SYSTOOLSPACE] fail with "SYSTOOLSPACE".
				for(LUWTableSpace tablespace : tbsps) {
					if(tablespace.getName().startsWith("SYS")) {
						return ctx.createFailureStatus(new Object[]{tablespace.getName()});
					}
				}
			}
		}
		// Non-table targets and tables with no SYS-prefixed table space reach this success status.
		return ctx.createSuccessStatus();
	}
}
