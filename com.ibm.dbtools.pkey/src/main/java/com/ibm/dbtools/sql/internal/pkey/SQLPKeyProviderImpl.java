/*
 * Builds persistent keys (PKey) for SQL model objects and finds the Database that owns a given
 * object. getPKeyBuilder and getRootFinder return a new inner visitor on each call, so their
 * result fields are not shared between instances. The builder stores its result in a field set by
 * the visit overload that matches the node, and the finder walks upward through owners by calling
 * find recursively until a Database is reached. Most builder visits hand the node to a
 * type-specific factory. The four constraint types instead build their key from the parent's key
 * and their own name through pkeyHelper.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public final class SQLPKeyProviderImpl extends AbstractPKeyProvider {

	/**
	 * Looked up once when the class loads and shared by every builder; pkeyHelper uses it to get a
	 * node's container and containing feature.
	 */
	private static final ContainmentService containmentService = Activator.getDefault().getContainmentService();

	protected PKeyBuilder getPKeyBuilder() {
		return new SQLPKeyBuilderImpl();
	}

	protected PKeyFinder getRootFinder() {
		return new SQLDatabaseFinderImpl();
	}

	/**
	 * Any non-null object is accepted here; a node type with no matching visit is not rejected, it
	 * just yields a null key from build.
	 */
	public boolean isSupported(EObject obj) {
		if (obj != null) {
			return true;
		}
		return false;
	}
	
	
	//=====================
	// INNER CLASS SQLPKeyBuilderImpl
	//=====================
	private class SQLPKeyBuilderImpl extends SQLModelVisitorImpl
													   implements PKeyBuilder {

		/**
		 * Scratch state for one visit; pkeyHelper fills name, parentPKey and parentFeature, which
		 * the constraint visits then read.
		 */
		private String name;
		private PKey parentPKey;
		private EReference parentFeature;
		private PKey key;

		/**
		 * Returns whatever the matching visit stored in key. If the node's type has no
		 * handler, null is returned, because key is reset here.
		 */
		public PKey build(EObject eobj) {
			key = null;
			visit(eobj, null);
			return key;
		}

		/**
		 * The type tag is the text before the first '(' in the string, so "D(...)" gives "D" and
		 * the whole string goes to the database factory. Any other tag gives null. A string with
		 * no '(' makes indexOf return -1, and substring then throws.
		 */
		public PKey build(PKey pkey, String nested) {
			String type = nested.substring(0, nested.indexOf('('));
			if ("D".equals(type)) {
				return SQLDatabasePKey.factory(nested);
			}
			return null;
		}


		//
		// helper
		//
		private boolean pkeyHelper(EObject node) {
			// On null the fields keep whatever an earlier call left in them.
			if (node == null) {
				return false;
			}
			// The casts assume the containment feature is an EReference and the node is an
			// SQLObject; anything else throws ClassCastException.
			parentFeature = (EReference) containmentService.getContainmentFeature(node);
			parentPKey = identify(containmentService.getContainer(node));
			name = ((SQLObject) node).getName();
			// True only when both the parent key and the containing feature were resolved; name
			// may still be null.
			return (parentPKey != null) && (parentFeature != null);
		}

		/**
		 * Unhandled node types leave key as the null that build set.
		 */
		public void visitDefault(EObject p_obj, Object data) {
		// Make sure to catch all unknowns
		}

		public void visit(Method method, Object data) {
			key = SQLMethodPKey.factory(method);
		}

		public void visit(Procedure procedure, Object data) {
			key = SQLProcedurePKey.factory(procedure);
		}

		public void visit(Sequence sequence, Object data){
			key = SQLSequencePKey.factory(sequence);
		}
		
		public void visit(Trigger trigger, Object data) {
			// Triggers go through factory2, not factory.
			key = SQLTriggerPKey.factory2(trigger);
		}

		public void visit(UserDefinedFunction udf, Object data) {
			key = SQLUserDefinedFunctionPKey.factory(udf);
		}
		
		
		public void visit(AttributeDefinition attributeDef, Object data) {
			key = SQLAttributeDefinitionPKey.factory(attributeDef);
		}
		
		public void visit(CheckConstraint check, Object data) {
			// The helper's result is not checked here, so parentPKey may be null when it is passed
			// to the factory.
			pkeyHelper(check);
			key = SQLCheckConstraintPKey.factory(parentPKey, name);
		}


		public void visit(ForeignKey fkey, Object data) {
			pkeyHelper(fkey);
			key = SQLForeignKeyPKey.factory(parentPKey, name);
		}


		public void visit(PrimaryKey primaryKey, Object data) {
			// Unlike the other constraints, a primary key is built only when the parent could be
			// resolved. Otherwise key stays null.
			if (pkeyHelper(primaryKey))
				key = SQLPrimaryKeyPKey.factory(parentPKey, name);
		}


		public void visit(UniqueConstraint unique, Object data) {
			pkeyHelper(unique);
			key = SQLUniqueConstraintPKey.factory(parentPKey, name);
		}


		public void visit(StructuredUserDefinedType structuredUDT, Object data) {
			key = SQLStructuredUserDefinedTypePKey.factory(structuredUDT);
		}


		public void visit(DistinctUserDefinedType distinctUDT, Object data) {
			key = SQLDistinctUserDefinedTypePKey.factory(distinctUDT);
		}


		public void visit(DataType datatype, Object data) {
			key = SQLDataTypePKey.factory(datatype);
		}


		public void visit(Parameter parameter, Object data) {
			key = SQLParameterPKey.factory(parameter);
		}


		public void visit(Schema schema, Object data) {
			key = SQLSchemaPKey.factory(schema);
		}
		
		public void visit(Column column, Object data) {
			key = SQLColumnPKey.factory(column);
		}


		public void visit(IdentitySpecifier identitySpecifier, Object data) {
			key = SQLIdentitySpecifierPKey.factory(identitySpecifier);
		}

		
		public void visit(IndexMember indexMember, Object data) {
			// Index members are given no key.
			key = null;
		}

		public void visit(RoutineResultTable routineResultTable, Object data) {
			key = SQLRoutineResultTable.factory(routineResultTable);
		}


		public void visit(SearchCondition searchCondition, Object data) {
			key = SQLSearchConditionPKey.factory(searchCondition);
		}

		
		public void visit(QueryExpression queryExpression, Object data) {
			key = SQLQueryExpressionPKey.factory(queryExpression);
		}
		
		
		public void visit(Source source, Object data) {
			key = SQLSourcePKey.factory(source);
		}

		
		public void visit(Database db, Object data) {
			key = SQLDatabasePKey.factory(db);
		}


		public void visit(Index index, Object data) {
			key = SQLIndexPKey.factory(index);
		}


		public void visit(Routine routine, Object data) {
			key = SQLRoutinePKey.factory(routine);
		}


		public void visit(Table table, Object data) {
			key = SQLTablePKey.factory(table);
		}


		public void visit(ViewTable view, Object data) {
			key = SQLViewPKey.factory(view);
		}
	}

	//
	//=====================
	// INNER CLASS SQLDatabaseFinderImpl
	//=====================
	//
	private class SQLDatabaseFinderImpl extends SQLModelVisitorImpl implements
			PKeyFinder {

		private Database database;

		/**
		 * Each nested find resets and then sets the same database field, and this outermost call
		 * returns that field. For example, a Column calls find(table), Table calls find(schema),
		 * and Schema sets database from schema.getDatabase(); every level then returns that value.
		 */
		public EObject find(EObject eobj) {
			database = null;
			visit(eobj, null);
			return database;
		}

		/**
		 * Unhandled types leave database null.
		 */
		public void visitDefault(EObject p_obj, Object data) {
		// Make sure to catch all unknowns
		}

		public void visit(Method method, Object data) {
			// Schema-owned objects resolve through their schema, which then supplies its database.
			find(method.getSchema());
		}

		public void visit(Procedure procedure, Object data) {
			find(procedure.getSchema());
		}

		public void visit(Sequence p_node, Object data) {
			find(p_node.getSchema());
		}
		
		public void visit(Trigger trigger, Object data) {
			find(trigger.getSchema());
		}

		public void visit(UserDefinedFunction udf, Object data) {
			find(udf.getSchema());
		}
		

		public void visit(AttributeDefinition attributeDef, Object data) {
			// Nested objects such as attributes, parameters, result tables, conditions, query
			// expressions and sources are resolved by NestedSQLPkey rather than by walking
			// containers here.
			database = NestedSQLPkey.getDatabase(attributeDef);
		}

		public void visit(CheckConstraint check, Object data) {
			// Constraints resolve through their container, which is then visited in turn.
			find(check.eContainer());
		}


		public void visit(ForeignKey fkey, Object data) {
			find(fkey.eContainer());
		}


		public void visit(Index index, Object data) {
			find(index.getSchema());
		}


		public void visit(PrimaryKey primaryKey, Object data) {
			find(primaryKey.eContainer());
		}


		public void visit(UniqueConstraint unique, Object data) {
			find(unique.eContainer());
		}


		public void visit(StructuredUserDefinedType structuredUDT, Object data) {
			find(structuredUDT.getSchema());
		}

		public void visit(DistinctUserDefinedType distinctUDT, Object data) {
			find(distinctUDT.getSchema());
		}
		
		
		public void visit(DataType datatype, Object data) {
			EObject node = datatype.eContainer();
			// Only a data type owned by a column can be resolved; any other owner, such as a
			// parameter, throws UnsupportedOperationException.
			if (node instanceof Column) {
				find(node);			
			} else {
				throw new UnsupportedOperationException();
			}
		}


		public void visit(Parameter parameter, Object data) {
			database = NestedSQLPkey.getDatabase(parameter);
		}


		public void visit(Schema schema, Object data) {
			database = schema.getDatabase();
		}



		public void visit(Column column, Object data) {
			find(column.getTable());
		}		
		
		
		public void visit(IdentitySpecifier identitySpecifier, Object data) {
			find(identitySpecifier.eContainer());
		}


		public void visit(IndexMember indexMember, Object data) {
			// Resolves through the owning index.
			find(indexMember.eContainer());
		}

		public void visit(RoutineResultTable routineResultTable, Object data) {
			database = NestedSQLPkey.getDatabase(routineResultTable);
		}

		public void visit(SearchCondition searchCondition, Object data) {
			database = NestedSQLPkey.getDatabase(searchCondition);
		}

		
		public void visit(QueryExpression queryExpression, Object data) {
			database = NestedSQLPkey.getDatabase(queryExpression);
		}		


		public void visit(Source source, Object data) {
			database = NestedSQLPkey.getDatabase(source);
		}
		

		public void visit(Database db, Object data) {
			// A Database is its own root and ends the recursion.
			database = db;
		}


		public void visit(Routine routine, Object data) {
			find(routine.getSchema());
		}


		public void visit(Table table, Object data) {
			find(table.getSchema());
		}


		public void visit(ViewTable view, Object data) {
			find(view.getSchema());
		}
	}
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-L29 \ufffd Copyright Acme Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
}
