/*
 * Detects name clashes among sibling elements of a database model. Columns are compared within one
 * table, and table constraints within one base table. Tables, indexes, triggers, routines,
 * sequences and user-defined types are compared within one schema. Schemas, tablespaces, buffer
 * pools and partition groups are compared within one database. validate tests the target against
 * each element kind in turn and calls the matching findDuplicateName overload, which fills
 * m_elements with every other sibling of the same name. On a hit it reports those siblings, skips
 * this constraint for them and fails with kind, name, container kind and container name. Names are
 * compared ignoring case, except schema names.
 */
package com.ibm.dbtools.cme.validation;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

public class UniqueNameConstraint extends AbstractModelConstraint {
	/**
	 * Holds the duplicates found for the current target. It is cleared at the start of validate
	 * and filled only by a finder that finds a clash, so it stays empty after a branch that finds
	 * nothing.
	 */
	private List m_elements = new ArrayList();
	
	/**
	 * The branches are tried in order, and the first one that finds a duplicate returns. A target
	 * of none of these kinds, or one without duplicates, gets a success status.
	 */
	public IStatus validate(IValidationContext ctx) {

		m_elements.clear();
		
		EObject target = ctx.getTarget();
		
		if (target instanceof Column) {
			
			Column col = (Column) target;
			
			if (this.findDuplicateName(col)) {
				// The duplicates are reported as the result locus, and this constraint is skipped
				// for them. As a result, a clash is reported once in the current run, from
				// whichever element is validated first, and not again from each duplicate.
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				// The message arguments are element kind, element name, container kind and
				// container name, for example "Column", "ID", "Table", "EMP".
				return ctx.createFailureStatus(new Object[] { "Column", col.getName(), "Table", col.getTable().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Table) {
			
			Table table = (Table) target;
			
			if (this.findDuplicateName(table)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				// The kind label comes from getElementType, so views and aliases are named as such
				// in the message.
				String elemType = getElementType((Table) target);
				
				return ctx.createFailureStatus(new Object[] { elemType, table.getName(), "Schema", table.getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (target instanceof TableConstraint) {
			
			TableConstraint constraint = (TableConstraint) target;
			
			if (this.findDuplicateName(constraint)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				// The label depends on the constraint subtype, and the container named is the
				// constraint's base table.
				String elemType = getElementType((TableConstraint) target);
				
				return ctx.createFailureStatus(new Object[] { elemType, constraint.getName(), "Table", constraint.getBaseTable().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Index) {
			
			Index index = (Index) target;
			
			if (this.findDuplicateName(index)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Index", index.getName(), "Schema", index.getTable().getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Trigger) {
			
			Trigger trigger = (Trigger) target;
			
			if (this.findDuplicateName(trigger)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Trigger", trigger.getName(), "Schema", trigger.getSubjectTable().getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Schema) {
			
			Schema schema = (Schema) target;
			
			if (this.findDuplicateName(schema)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				// Schemas are compared within their database, so the database is the container
				// named.
				return ctx.createFailureStatus(new Object[] { "Schema", schema.getName(), "Database", schema.getDatabase().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Routine) {
			
			Routine routine = (Routine) target;
			
			if (this.findDuplicateName(routine)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Routine", routine.getName(), "Schema", routine.getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof Sequence) {
			
			Sequence seq = (Sequence) target;
			
			if (this.findDuplicateName(seq)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Sequence", seq.getName(), "Schema", seq.getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof UserDefinedType) {
			
			UserDefinedType udt = (UserDefinedType) target;
			
			if (this.findDuplicateName(udt)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "User-Defined-Type", udt.getName(), "Schema", udt.getSchema().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// Tablespaces, buffer pools and partition groups are checked per DB2 LUW database rather
		// than per schema.
		if (target instanceof LUWTableSpace) {
			
			LUWTableSpace tbspace = (LUWTableSpace) target;
			
			if (this.findDuplicateName(tbspace)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Tablespace", tbspace.getName(), "Database", tbspace.getDatabase().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if (target instanceof LUWBufferPool) {
			
			LUWBufferPool bpool = (LUWBufferPool) target;
			
			if (this.findDuplicateName(bpool)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "BufferPool", bpool.getName(), "Database", bpool.getDatabase().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (target instanceof LUWPartitionGroup) {
			
			LUWPartitionGroup partGrp = (LUWPartitionGroup) target;
			
			if (this.findDuplicateName(partGrp)) {
				ctx.addResults(m_elements);
				
				Iterator   dupNamesItor = m_elements.iterator();
				
				while(dupNamesItor.hasNext()) {
					ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
				}
				
				return ctx.createFailureStatus(new Object[] { "Partition-Group", partGrp.getName(), "Database", partGrp.getDatabase().getName() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		return ctx.createSuccessStatus();
	}
	
	/**
	 * The first matching instanceof test decides the label, and any other subtype falls back to
	 * "Table-Constraint".
	 */
	private String getElementType(TableConstraint constraint) {
		
		if (constraint instanceof ReferenceConstraint)
			return "Referential-Constraint"; //$NON-NLS-1$
		else if (constraint instanceof UniqueConstraint)
			return "Unique-Constraint"; //$NON-NLS-1$
		else if (constraint instanceof CheckConstraint)
			return "Check-Constraint"; //$NON-NLS-1$
		else
			return "Table-Constraint"; //$NON-NLS-1$
	}

	/**
	 * Any kind other than an LUW table, an LUW view or a DB2 alias is labelled "Table".
	 */
	private String getElementType(Table table) {
		if (table instanceof LUWTable)
			return "Table"; //$NON-NLS-1$
		else if (table instanceof LUWView)
			return "View"; //$NON-NLS-1$
		else if (table instanceof DB2Alias)
			return "Alias"; //$NON-NLS-1$
		else
			return "Table";
	}
	
	/**
	 * This is the only finder that compares names case-sensitively. Schemas "HR" and "hr" in one
	 * database do not clash, while two schemas both named "HR" do. A null name returns false
	 * before the database is read.
	 */
	private boolean findDuplicateName(Schema schema) {
		
		boolean hasDup = false;
		
		String schemaName = schema.getName();
		
		if (schemaName == null)
			return hasDup;
		
		Database  db = schema.getDatabase();
		Iterator  schemaItor = db.getSchemas().iterator();
		
		while(schemaItor.hasNext()) {
			Schema aSchema = (Schema) schemaItor.next();
			// The equals test excludes the target from its own siblings. The loop never breaks, so
			// every clashing schema is recorded, not just the first.
			if (!aSchema.equals(schema) && schemaName.equals(aSchema.getName())) {
				m_elements.add(aSchema);
				hasDup = true;
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Searches the owning table's columns, ignoring case. Validating "ID" in a table with columns
	 * "ID", "id" and "Name" adds only "id" and returns true. A null target name returns false, and
	 * sibling columns with null names are passed over.
	 */
	private boolean findDuplicateName(Column col) {
		
		boolean hasDup = false;
		
		String colName = col.getName();
		
		if (colName == null)
			return hasDup;
		
		Table    table = col.getTable();
		Iterator colItor = table.getColumns().iterator();
		
		while(colItor.hasNext()) {
			Column aCol = (Column) colItor.next();
			String aColName = aCol.getName();
			if (aColName != null && aColName.equalsIgnoreCase(colName)) {
				if (!aCol.equals(col)) {
					m_elements.add(aCol);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Searches every table of the owning schema, ignoring case, and collects all matches except
	 * the target itself.
	 */
	private boolean findDuplicateName(Table theTable) {
		
		boolean hasDup = false;
		
		Schema schema = theTable.getSchema();
		
		String theTableName = theTable.getName();
		
		Iterator  tableItor = schema.getTables().iterator();
		
		// The schema is read and its iterator created before this test, so the table needs a
		// schema even when its name is null.
		if (theTableName == null)
			return hasDup;
		
		while(tableItor.hasNext()) {
			Table table = (Table) tableItor.next();
			String aName = table.getName();
			if (aName != null && aName.equalsIgnoreCase(theTableName)) {
				if (!table.equals(theTable)) {
					m_elements.add(table);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}

	/**
	 * Searches only the constraints of the same base table, ignoring case, and a missing base
	 * table or name yields false. All constraint subtypes share this list, so a check constraint
	 * and a unique constraint both named "C1" clash.
	 */
	private boolean findDuplicateName(TableConstraint constraint) {
		
		boolean hasDup = false;
		
		String constraintName = constraint.getName();
		
		BaseTable table = constraint.getBaseTable();
		
		if (table == null)
			return hasDup;
		
		if (constraintName == null)
			return hasDup;
		
		Iterator  tableItor = table.getConstraints().iterator();
		
		while(tableItor.hasNext()) {
			Constraint aConstraint = (Constraint) tableItor.next();
			String aConstraintName = aConstraint.getName();
			if (aConstraintName != null && aConstraintName.equalsIgnoreCase(constraintName)) {
				if (!aConstraint.equals(constraint)) {
					m_elements.add(aConstraint);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	/**
	 * Searches every index of the index's own schema, ignoring case, so two indexes on different
	 * tables of one schema still clash. A missing schema or name yields false.
	 */
	boolean findDuplicateName(Index index) {
		
		boolean hasDup = false;
		
		String indexName = index.getName();
		
		Schema schema = index.getSchema();
		
		if (schema == null)
			return hasDup;
		
		if (indexName == null)
			return hasDup;
		
		Iterator  indexItor = schema.getIndices().iterator();
		
		while(indexItor.hasNext()) {
			Index anIndex = (Index) indexItor.next();
			String anIndexName = anIndex.getName();
			if (anIndexName != null && anIndexName.equalsIgnoreCase(indexName)) {
				if (!anIndex.equals(index)) {
					m_elements.add(anIndex);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}

	/**
	 * Follows the same pattern for triggers, over the trigger's own schema; a missing schema or
	 * name yields false.
	 */
	boolean findDuplicateName(Trigger trigger) {
		
		boolean hasDup = false;
		
		String triggerName = trigger.getName();
		
		Schema schema = trigger.getSchema();
		
		if (schema == null)
			return hasDup;
		
		if (triggerName == null)
			return hasDup;
		
		Iterator  triggerItor = schema.getTriggers().iterator();
		
		while(triggerItor.hasNext()) {
			Trigger aTrigger = (Trigger) triggerItor.next();
			String aTriggerName = aTrigger.getName();
			if (aTriggerName != null && aTriggerName.equalsIgnoreCase(triggerName)) {
				if (!aTrigger.equals(trigger)) {
					m_elements.add(aTrigger);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Routines are compared by name alone across the schema, ignoring case. Two routines with the
	 * same name but different parameters are therefore reported as duplicates.
	 */
	boolean findDuplicateName(Routine routine) {
		
		boolean hasDup = false;
		
		String routineName = routine.getName();
		
		Schema schema = routine.getSchema();
		
		if (schema == null)
			return hasDup;
		
		if (routineName == null)
			return hasDup;
		
		Iterator  routineItor = schema.getRoutines().iterator();
		
		while(routineItor.hasNext()) {
			Routine aRoutine = (Routine) routineItor.next();
			String aRoutineName = aRoutine.getName();
			if (aRoutineName != null && aRoutineName.equalsIgnoreCase(routineName)) {
				if (!aRoutine.equals(routine)) {
					m_elements.add(aRoutine);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Sequences share one case-insensitive name space per schema, and a missing schema or name
	 * yields false.
	 */
	boolean findDuplicateName(Sequence seq) {
		
		boolean hasDup = false;
		
		String seqName = seq.getName();
		
		Schema schema = seq.getSchema();
		
		if (schema == null)
			return hasDup;
		
		if (seqName == null)
			return hasDup;
		
		Iterator  seqItor = schema.getSequences().iterator();
		
		while(seqItor.hasNext()) {
			Sequence aSeq = (Sequence) seqItor.next();
			String aSeqName = aSeq.getName();
			if (aSeqName != null && aSeqName.equalsIgnoreCase(seqName)) {
				if (!aSeq.equals(seq)) {
					m_elements.add(aSeq);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}

	/**
	 * Applies the same schema-wide, case-insensitive check to user-defined types.
	 */
	boolean findDuplicateName(UserDefinedType udt) {
		
		boolean hasDup = false;
		
		String udtName = udt.getName();
		
		Schema schema = udt.getSchema();
		
		if (schema == null)
			return hasDup;
		
		if (udtName == null)
			return hasDup;
		
		Iterator  udtItor = schema.getUserDefinedTypes().iterator();
		
		while(udtItor.hasNext()) {
			UserDefinedType aUDT = (UserDefinedType) udtItor.next();
			String aUDTName = aUDT.getName();
			if (aUDTName != null && aUDTName.equalsIgnoreCase(udtName)) {
				if (!aUDT.equals(udt)) {
					m_elements.add(aUDT);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Compares tablespaces across the owning database's tablespace list, ignoring case. A missing
	 * database or name yields false.
	 */
	boolean findDuplicateName(LUWTableSpace tbspace) {
		
		boolean hasDup = false;
		
		String tbspaceName = tbspace.getName();
		
		LUWDatabase db = tbspace.getDatabase();
		
		if (db == null)
			return hasDup;
		
		if (tbspaceName == null)
			return hasDup;
		
		Iterator  tbspaceItor = db.getTablespaces().iterator();
		
		while(tbspaceItor.hasNext()) {
			LUWTableSpace aTbspace = (LUWTableSpace) tbspaceItor.next();
			String aTbspaceName = aTbspace.getName();
			if (aTbspaceName != null && aTbspaceName.equalsIgnoreCase(tbspaceName)) {
				if (!aTbspace.equals(tbspace)) {
					m_elements.add(aTbspace);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}
	
	/**
	 * Applies the same database-wide check to buffer pools, read from the database's buffer pool
	 * list.
	 */
	boolean findDuplicateName(LUWBufferPool bpool) {
		
		boolean hasDup = false;
		
		String bpoolName = bpool.getName();
		
		LUWDatabase db = bpool.getDatabase();
		
		if (db == null)
			return hasDup;
		
		if (bpoolName == null)
			return hasDup;
		
		Iterator  bpoolItor = db.getBufferpools().iterator();
		
		while(bpoolItor.hasNext()) {
			LUWBufferPool aBPool = (LUWBufferPool) bpoolItor.next();
			String aBPoolName = aBPool.getName();
			if (aBPoolName != null && aBPoolName.equalsIgnoreCase(bpoolName)) {
				if (!aBPool.equals(bpool)) {
					m_elements.add(aBPool);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
	}

	/**
	 * Applies the same database-wide check to partition groups, read from the database's groups
	 * list.
	 */
	boolean findDuplicateName(LUWPartitionGroup partGrp) {
		
		boolean hasDup = false;
		
		String partitionGrpName = partGrp.getName();
		
		LUWDatabase db = partGrp.getDatabase();
		
		if (db == null)
			return hasDup;
		
		if (partitionGrpName == null)
			return hasDup;
		
		Iterator  partitionGrpItor = db.getGroups().iterator();
		
		while(partitionGrpItor.hasNext()) {
			LUWPartitionGroup aPartitionGrp = (LUWPartitionGroup) partitionGrpItor.next();
			String aPartitionGrpName = aPartitionGrp.getName();
			if (aPartitionGrpName != null && aPartitionGrpName.equalsIgnoreCase(partitionGrpName)) {
				if (!aPartitionGrp.equals(partGrp)) {
					m_elements.add(aPartitionGrp);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
			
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
