/*
 * Sends an EMF node to the overloaded visit method for its SQL model type by testing its metaclass
 * against each model package in a fixed order and calling the first match. The data argument
 * passes through unchanged, for subclass handlers to use. Subclasses override only the handlers
 * they need. A typed handler left as is throws, while a null node or one matching no branch goes
 * to visitDefault, which does nothing.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.SQLModelVisitor;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * This class provides a default implementation of the SQLModelVisitor interface.
 * It provides basic double-dispatch resolution by dispatching to the
 * appropriate typed <code>visit</code> method. All typed <code>visit</code>
 * methods throw <code>UnsupportedOperationException</code>.
 */
public abstract class SQLModelVisitorImpl implements SQLModelVisitor {

	/**
	 * Routes a node to the typed visit method that matches its EMF metaclass. A null node or a
	 * node with no matching type goes to visitDefault, so the typed methods never receive null
	 * from this entry point.
	 */
	public void visit(EObject p_node, Object data) {
		// eClass() cannot be called on null, so a null node is settled here before any type test.
		if (p_node == null) {
			visitDefault(p_node, data);
			return;
		}
		
		// isSuperTypeOf also holds when the two classes are the same, so each such branch matches
		// the named type itself as well as any subclass.
		EClass metaclass = p_node.eClass();
		// Only the constraints branch uses this. It is the package that defines the node's exact
		// class, so a subclass defined in another package does not enter that branch.
		EPackage metapkg = metaclass.getEPackage();
	
		// Order matters because each branch matches the named type and all of its subtypes. The
		// first match wins, so more specific types must be tested before their supertypes; for
		// example, ViewTable comes before Table.
		if (SQLTablesPackage.eINSTANCE.getColumn().isSuperTypeOf(metaclass)) {
			// Column is tested before every table type.
			visit((Column)p_node, data);
		} else if (SQLRoutinesPackage.eINSTANCE.getRoutineResultTable().isSuperTypeOf(metaclass)) {
			// RoutineResultTable is checked ahead of ViewTable and Table so that it is dispatched
			// as itself and not as a general table.
			visit((RoutineResultTable)p_node, data);
		} else if (SQLTablesPackage.eINSTANCE.getViewTable().isSuperTypeOf(metaclass)) {
			visit((ViewTable)p_node, data);
		} else if (SQLTablesPackage.eINSTANCE.getTable().isSuperTypeOf(metaclass)) {
			// ViewTable and RoutineResultTable nodes were taken by the branches above, so only
			// other Table kinds get this far.
			visit((Table)p_node, data);
		} else if (SQLSchemaPackage.eINSTANCE.getSchema().isSuperTypeOf(metaclass)) {
			visit((Schema)p_node, data);
		} else if (metapkg == SQLConstraintsPackage.eINSTANCE && !(p_node instanceof Index || p_node instanceof IndexMember)) {
			// These tests use exact equality, not isSuperTypeOf. A class in this package that
			// equals none of the four falls out of the branch with no handler called, not even
			// visitDefault.
			if (metaclass == SQLConstraintsPackage.eINSTANCE.getUniqueConstraint()) {
				visit((UniqueConstraint)p_node, data);
			} else if (metaclass == SQLConstraintsPackage.eINSTANCE.getCheckConstraint()) {
				visit((CheckConstraint)p_node, data);
			} else if (metaclass == SQLConstraintsPackage.eINSTANCE.getPrimaryKey()) {
				visit((PrimaryKey)p_node, data);
			} else if (metaclass == SQLConstraintsPackage.eINSTANCE.getForeignKey()) {
				visit((ForeignKey)p_node, data);
		}
		} else if (SQLRoutinesPackage.eINSTANCE.getMethod().isSuperTypeOf(metaclass)) {
			// Method is tested ahead of UserDefinedFunction, so a Method node is handled here and
			// not as a function.
			visit((Method)p_node, data);
		} else if (SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction().isSuperTypeOf(metaclass)) {
			visit((UserDefinedFunction)p_node, data);
		} else if (metaclass == SQLRoutinesPackage.eINSTANCE.getParameter()) {
			// Exact equality, so a subclass of Parameter skips this branch and goes on to the
			// later tests.
			visit((Parameter)p_node, data);
		} else if (SQLRoutinesPackage.eINSTANCE.getSource().isSuperTypeOf(metaclass)) {
			visit((Source)p_node, data);
		} else if (SQLExpressionsPackage.eINSTANCE.getSearchCondition().isSuperTypeOf(metaclass)) {
			visit((SearchCondition)p_node, data);
		} else if (SQLExpressionsPackage.eINSTANCE.getQueryExpression().isSuperTypeOf(metaclass)) {
			visit((QueryExpression)p_node, data);
		} else if (SQLConstraintsPackage.eINSTANCE.getIndex().isSuperTypeOf(metaclass)) {
			// Index nodes defined in any package reach this branch, because the constraints branch
			// above takes only the other classes of that package.
			visit((Index)p_node, data);
		} else if (SQLConstraintsPackage.eINSTANCE.getIndexMember().isSuperTypeOf(metaclass)) {
			visit((IndexMember)p_node, data);
		} else if (SQLSchemaPackage.eINSTANCE.getIdentitySpecifier().isSuperTypeOf(metaclass)) {
			visit((IdentitySpecifier)p_node, data);
		} else if (SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType().isSuperTypeOf(metaclass)) {
			// Both user-defined type kinds are tested before the general DataType branch, so each
			// reaches its own handler.
			visit((StructuredUserDefinedType)p_node, data);
		} else if (SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType().isSuperTypeOf(metaclass)) {
			visit((DistinctUserDefinedType)p_node, data);
		} else if (SQLDataTypesPackage.eINSTANCE.getDataType().isSuperTypeOf(metaclass)) {
			// Any other DataType, including predefined types, lands here.
			visit((DataType)p_node, data);
		} else if (SQLDataTypesPackage.eINSTANCE.getAttributeDefinition().isSuperTypeOf(metaclass)) {
			visit((AttributeDefinition)p_node, data);
		} else if (SQLRoutinesPackage.eINSTANCE.getProcedure().isSuperTypeOf(metaclass)) {
			visit((Procedure)p_node, data);
		} else if (SQLTablesPackage.eINSTANCE.getTrigger().isSuperTypeOf(metaclass)) {
			visit((Trigger)p_node, data);
		} else if (SQLSchemaPackage.eINSTANCE.getSequence().isSuperTypeOf(metaclass)) {
			visit((Sequence)p_node, data);
		} else if (SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(metaclass)) {
			// Database is the last type tested; any node that matches nothing gets the no-op
			// default.
			visit((Database)p_node, data);
		} else {
			visitDefault(p_node, data);
		}
	}
	
	
	/**
	 * Visit any object that is not handled
	 * @param p_node
	 * @param data
	 */
	public void visitDefault(EObject p_node, Object data) {
	// Default implementation is a no-op
	}	
	
	/**
	 * Every typed visit method throws UnsupportedOperationException until a subclass overrides it.
	 * A node whose handler has not been overridden therefore fails loudly rather than being
	 * skipped.
	 */
	public void visit(AttributeDefinition p_def, Object data) {
		throw new UnsupportedOperationException();
	}
	
	
	public void visit(CheckConstraint p_node, Object data) {
		throw new UnsupportedOperationException();
	}
	
	
	public void visit(Column p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	
	/**
	 * The dispatcher sends a Database here only after every other type test has failed.
	 */
	public void visit(Database p_db, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(ForeignKey p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(IdentitySpecifier p_node, Object data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Reached for any node whose class has Index as a supertype, wherever that class is defined.
	 */
	public void visit(Index p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(IndexMember p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(Method p_method, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(Parameter p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(QueryExpression p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(PrimaryKey p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	/**
	 * No dispatch branch names Routine. Procedure, Method and UserDefinedFunction nodes are routed
	 * to their own handlers instead.
	 */
	public void visit(Routine p_node, Object data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Procedure p_procedure, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(RoutineResultTable p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(Schema p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(SearchCondition p_node, Object data) {
		throw new UnsupportedOperationException();
	}

	public void visit(Sequence p_node, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(Source p_node, Object data) {
		throw new UnsupportedOperationException();
	}
	
	
	public void visit(StructuredUserDefinedType p_UDT, Object data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(DistinctUserDefinedType p_UDT, Object data) {
		throw new UnsupportedOperationException();
	}		
	
	/**
	 * Structured and distinct user-defined types never reach this handler through the dispatcher,
	 * because their own branches are tested first.
	 */
	public void visit(DataType p_UDT, Object data) {
		throw new UnsupportedOperationException();
	}

	
	public void visit(ViewTable p_view, Object data) {
		throw new UnsupportedOperationException();
	}
	

	/**
	 * Overriding this handler alone does not cover views or routine result tables, which the
	 * dispatcher sends to their own handlers.
	 */
	public void visit(Table p_table, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(Trigger p_trigger, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(UniqueConstraint p_ukey, Object data) {
		throw new UnsupportedOperationException();
	}


	public void visit(UserDefinedFunction p_udf, Object data) {
		throw new UnsupportedOperationException();
	}
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-L29 \ufffd Copyright Acme Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
	
	
}
