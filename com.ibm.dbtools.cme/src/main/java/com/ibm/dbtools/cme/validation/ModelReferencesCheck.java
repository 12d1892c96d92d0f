package com.ibm.dbtools.cme.validation;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

/**
 * Requires that a column has a datatype, an alias has an aliased table,
 * an index has columns and a tablespace has containers
 */
public class ModelReferencesCheck extends AbstractModelConstraint {

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 " + "© Copyright Acme Software 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Acme Software.";
	}

	// Elements found to have a missing reference
	private List m_elements = new ArrayList();

	/**
	 * Method called when validating the constraint
	 *
	 * @param ctx The context to validate
	 *
	 * @return A status object describing validation results.
	 */
	public IStatus validate(IValidationContext ctx) {
		// The element list is an instance field reused across calls and must be emptied first.
		m_elements.clear();

		// Obtain the target object
		final EObject target = ctx.getTarget();

		if (target instanceof Column) {
			if (datatypeIsMissing((Column) target)) {
				ctx.addResults(m_elements);

				// Skip this constraint for the elements already reported by it
				final Iterator withNullColsItor = m_elements.iterator();

				while (withNullColsItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject) withNullColsItor.next());
				}
				// A missing datatype on a column of a table that is not a BaseTable is skipped,
				// yet ends in success.
				final Table tbl = ((Column) target).getTable();

				if (tbl instanceof BaseTable) {
					final String tblName = tbl.getSchema() != null ? tbl.getSchema().getName() + "." + tbl.getName() : tbl.getName();
					final String colName = tblName + "." + ((Column) target).getName();
					return ctx.createFailureStatus(new Object[] { "Column", colName, "DataType" });
				}
			}
		}
		// The checks are separate ifs rather than else-ifs; an object fitting several types stops
		// at the first failure.
		if (target instanceof DB2Alias) {
			if (hasNullTableReference((DB2Alias) target)) {
				ctx.addResults(m_elements);

				// Skip this constraint for the elements already reported by it
				final Iterator withNullColsItor = m_elements.iterator();

				while (withNullColsItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject) withNullColsItor.next());
				}
				final String aliasName = ((DB2Alias) target).getSchema() != null ? ((DB2Alias) target).getSchema().getName() + "." + ((DB2Alias) target).getName() : ((DB2Alias) target).getName();
				return ctx.createFailureStatus(new Object[] { "Alias", aliasName, "Aliased Table" });
			}
		}
		if (target instanceof Index) {
			if (hasNoColumns((Index) target)) {
				ctx.addResults(m_elements);

				// Skip this constraint for the elements already reported by it
				final Iterator withNullColsItor = m_elements.iterator();

				while (withNullColsItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject) withNullColsItor.next());
				}
				final String idxName = ((Index) target).getSchema() != null ? ((Index) target).getSchema().getName() + "." + ((Index) target).getName() : ((Index) target).getName();
				return ctx.createFailureStatus(new Object[] { "Index", idxName, "Column" });
			}
		}
		if(target instanceof LUWTableSpace){
			if(hasNoContainer((LUWTableSpace)target)){
				// Management type value 2 is exempt; the tablespace is not added to the results in
				// that case.
				if(((LUWTableSpace)target).getManagementType().getValue() == ManagementType.AUTOMATIC_STORAGE){				
					// a tablespace of management type 2 needs no container
					return ctx.createSuccessStatus();				
				}else{
					ctx.addResults(m_elements);
	
					// Skip this constraint for the elements already reported by it
					final Iterator withNullColsItor = m_elements.iterator();
	
					while (withNullColsItor.hasNext()) {
						ctx.skipCurrentConstraintFor((EObject) withNullColsItor.next());
					}
					final String tbspaceName = ((LUWTableSpace) target).getName();
					return ctx.createFailureStatus(new Object[] { "Tablespace", tbspaceName, "Container" });
				}				
			}
		}			

		return ctx.createSuccessStatus();
	}

	private boolean hasNoContainer(LUWTableSpace tblSpace){
		if (tblSpace.getContainers().size() == 0){
			m_elements.add(tblSpace);
			return true;
		}
		return false;
	}

	private boolean hasNullTableReference(DB2Alias alias) {
		if (alias.getAliasedTable() == null) {
			m_elements.add(alias);
			return true;
		}
		return false;
	}

	private boolean hasNoColumns(Index index) {

		if (index.getMembers().size() == 0) {
			m_elements.add(index);
			return true;
		}
		return false;
	}

	/**
	 * True when the column has no datatype, or when its user-defined type has no schema; in that
	 * second case the type, not the column, is recorded.
	 */
	private boolean datatypeIsMissing(Column column) {

		// check if the reference is valid
		if (column.getDataType() == null) {
			m_elements.add(column);
			return true;
		}

		// check that the referenced user-defined type belongs to a schema
		DataType type = column.getDataType();

		if (type instanceof UserDefinedType) {
			Schema udtSchema = ((UserDefinedType) type).getSchema();
			if (udtSchema == null) {
				m_elements.add(type);
				return true;
			}
		}
		return false;
	}

	public IConstraintDescriptor getDescriptor() {
		return null;
	}
}
