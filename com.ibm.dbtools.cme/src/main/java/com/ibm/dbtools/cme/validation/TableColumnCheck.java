/*
 * Checks that each table-like model element, other than a routine result table or a DB2 alias, has
 * at least one column. When a table has no columns, validate reports a failure naming the element
 * kind, the qualified name and "Column". validate first lets hasNoColumns record the empty table
 * in m_elements. It then hands that list to the validation context as the result locus and marks
 * each listed element so this constraint is skipped for it in the current run.
 */
package com.ibm.dbtools.cme.validation;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

public class TableColumnCheck extends AbstractModelConstraint {
	/**
	 * Holds the elements flagged for the current target only, because each validate call clears it
	 * first.
	 */
	private List m_elements = new ArrayList();
	
	public IStatus validate(IValidationContext ctx) {

		m_elements.clear();
		
		EObject target = ctx.getTarget();

		// Routine result tables are not checked for columns.
		if (target instanceof Table && ! (target instanceof RoutineResultTable)) {
			if (!needColumnValidation((Table)target))
				return ctx.createSuccessStatus();
			
			if (hasNoColumns((Table)target)) {
				
				// At this point m_elements holds just the target, which hasNoColumns added.
				ctx.addResults(m_elements);
				
				Iterator   withNullColsItor = m_elements.iterator();
				
				while(withNullColsItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)withNullColsItor.next());
				}
				String tblName;
				// The name is qualified with the schema when there is one: schema HR and table EMP
				// give "HR.EMP", and without a schema the result is just "EMP".
				if (((Table)target).getSchema() != null)
				    tblName = ((Table)target).getSchema().getName() + "." + ((Table)target).getName(); //$NON-NLS-1$
				else
				    tblName = ((Table)target).getName();
				String elemType = getElementType((Table)target);
				
				return ctx.createFailureStatus(new Object[] { elemType, tblName, "Column" }); //$NON-NLS-1$
			}
		}
		
		return ctx.createSuccessStatus();
	}
	
	private boolean needColumnValidation(Table table) {
		if (table instanceof DB2Alias) 
			return false;
		else
			return true;
	}
	
	private boolean hasNoColumns(Index index) {
		
		if (index.getMembers().size() == 0) {
			m_elements.add(index);
			return true;
		}
		else 
			return false;
	}

	/**
	 * The first matching instanceof test decides the label, and any other kind falls back to
	 * "Table".
	 */
	private String getElementType(Table table) {
		
		if (table instanceof LUWTable)
			return "Table"; //$NON-NLS-1$
		else if (table instanceof ViewTable)
			return "View"; //$NON-NLS-1$
		else if (table instanceof DB2Alias)
			return "Alias"; //$NON-NLS-1$
		else if (table instanceof LUWMaterializedQueryTable) 
			return "Materialized-Query-Table"; //$NON-NLS-1$
		else
			return "Table";
	}
	
	/**
	 * Returns true for zero columns and, as a side effect, adds the table to m_elements, which
	 * validate needs before it calls addResults.
	 */
	private boolean hasNoColumns(Table table) {
		
		if (table.getColumns().size() == 0) {
			m_elements.add(table);
			return true;
		}
		else 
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
