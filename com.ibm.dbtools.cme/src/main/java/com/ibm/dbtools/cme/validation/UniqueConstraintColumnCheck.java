/*
 * Flags a unique constraint whose member columns include a nullable column. validate clears
 * m_elements and lets hasNullableColumns record the offending column. It then reports that column
 * to the context and skips this constraint for it. Finally it fails with "Unique Constraint" and
 * the qualified constraint name.
 */
package com.ibm.dbtools.cme.validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

public class UniqueConstraintColumnCheck extends AbstractModelConstraint {
	/**
	 * Holds the columns flagged for the current target, and each validate call clears it first.
	 */
	private List m_elements = new ArrayList();
	
	public IStatus validate(IValidationContext ctx) {

		m_elements.clear();
		
		EObject target = ctx.getTarget();

		if (target instanceof UniqueConstraint) {
			
				UniqueConstraint unqConst = (UniqueConstraint)target;
				
				// A constraint with no members passes without further checks.
				if (! unqConst.getMembers().isEmpty()) {
					EList cols = unqConst.getMembers();
					
					if (hasNullableColumns(cols)) {
						ctx.addResults(m_elements);
						
						Iterator   withNullColsItor = m_elements.iterator();
						
						while(withNullColsItor.hasNext()) {
							ctx.skipCurrentConstraintFor((EObject)withNullColsItor.next());
						}
					
						BaseTable tbl = unqConst.getBaseTable();
						// The name is qualified as schema.table.constraint, for example
						// "HR.EMP.UQ1", or as table.constraint when the base table has no schema.
						String constName = (tbl.getSchema()!=null) ? (tbl.getSchema().getName() + "." + tbl.getName() +  "." + unqConst.getName())
						                                           : (tbl.getName() + "." + unqConst.getName());
						
						return ctx.createFailureStatus(new Object[] { "Unique Constraint", constName });
					} 
				} 
		}
		
		return ctx.createSuccessStatus();
	}
	
	/**
	 * Stops at the first nullable member and records only that one. For example, members A (not
	 * null), B (nullable) and C (nullable) put only B in m_elements and return true. When no
	 * member is nullable the result is false and nothing is recorded.
	 */
	private boolean hasNullableColumns(EList cols) {

		Iterator  it = cols.iterator();
		
		while(it.hasNext()) {
			Column keycol = (Column)it.next();
			if (keycol.isNullable()) {
				m_elements.add(keycol);
				return true;
			}
		}
		return false;
	}

	
	public static String copyright() {
		
		return "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. " //$NON-NLS-1$
		       + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
		       + "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
   public IConstraintDescriptor getDescriptor() {
       
       return null;
   }    
}
