/*
 * Routes an SQL model object to a typed visit overload by testing its EMF metaclass against the
 * SQL model packages, so that a subclass can act on that one kind. visit(EObject, Object) is the
 * single entry point: it reads the node's EClass and package, runs an ordered chain of checks
 * where the first match wins, then casts the node and calls the matching overload with the
 * caller's data object unchanged. Typed overloads throw unless a subclass overrides them.
 * visitDefault, used for null and unmatched nodes, does nothing. The class holds no fields, so one
 * instance can serve any number of walks.
 */
package com.ibm.dbtools.cme.sql.internal;

import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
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

/**
 * An adapter class for visitors of specific SQL model objects.  
 * 
 *
 */
public abstract class SQLModelVisitorImpl implements SQLModelVisitor {

	/**
	 * @see SQLModelVisitor#visit(EObject, Object)
	 */
	public void visit(EObject p_node, Object p_obj) {
		
		// A null node is handed to visitDefault rather than dereferenced, so overrides of
		// visitDefault must accept null.
		if ( p_node == null ) {
			visitDefault(p_node,p_obj);
			return;
		}
			
		EClass metaclass = p_node.eClass();
		
		// The package is needed only for the constraint and distinct-type branches, which test
		// package membership and exact metaclass instead of isSuperTypeOf.
		EPackage metapkg = metaclass.getEPackage();
		
		
		// Subtype checks come first and in this order: a Column, RoutineResultTable or ViewTable
		// may also be a Table, so the more specific visit must be tried before the Table branch
		// takes it.
		if(SQLTablesPackage.eINSTANCE.getColumn().isSuperTypeOf(metaclass)) {
			// The cast chooses the overload at compile time, and the subclass's override of that
			// overload then runs by normal dynamic dispatch, so each branch must cast to exactly
			// the type whose overload it means to call.
			visit((Column)p_node, p_obj);
		} else if(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable().isSuperTypeOf(metaclass)) {
			visit((RoutineResultTable)p_node, p_obj);
		} else if(SQLTablesPackage.eINSTANCE.getViewTable().isSuperTypeOf(metaclass)) {
			visit((ViewTable)p_node, p_obj);
		} else if(SQLTablesPackage.eINSTANCE.getTable().isSuperTypeOf(metaclass)) {
			visit((Table)p_node, p_obj);
		} else if(SQLSchemaPackage.eINSTANCE.getSchema().isSuperTypeOf(metaclass)) {
			visit((Schema)p_node, p_obj);
		} 
		// This includes SQLConstraintsPackage.eINSTANCE.getUniqueConstraint()
		else if(metapkg == SQLConstraintsPackage.eINSTANCE && !(p_node instanceof Index || p_node instanceof IndexMember)) {
			// With exact matching a PrimaryKey metaclass is not equal to UniqueConstraint, so it
			// goes to its own overload below, not to the unique-constraint visit.
			if(metaclass == SQLConstraintsPackage.eINSTANCE.getUniqueConstraint()) {
				visit((UniqueConstraint)p_node, p_obj);
			} else if(metaclass == SQLConstraintsPackage.eINSTANCE.getCheckConstraint()) {
				visit((CheckConstraint)p_node, p_obj);
			} else if(metaclass == SQLConstraintsPackage.eINSTANCE.getPrimaryKey()) {
				visit((PrimaryKey)p_node, p_obj);
			} else if(metaclass == SQLConstraintsPackage.eINSTANCE.getForeignKey()) {
				visit((ForeignKey)p_node, p_obj);
			}
		} else if(metapkg == SQLDataTypesPackage.eINSTANCE && metaclass == SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType()) {
			if(metaclass == SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType()) {
				visit((DistinctUserDefinedType)p_node, p_obj);
			}
		} else if(SQLRoutinesPackage.eINSTANCE.getMethod().isSuperTypeOf(metaclass)) {
			visit((Method)p_node, p_obj);
		} else if(SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction().isSuperTypeOf(metaclass)) {
				visit((UserDefinedFunction)p_node, p_obj);
		} else if(metaclass == SQLRoutinesPackage.eINSTANCE.getParameter()) {
			visit((Parameter)p_node, p_obj);
		} else if(SQLRoutinesPackage.eINSTANCE.getSource().isSuperTypeOf(metaclass)) {
			visit((Source)p_node, p_obj);
		} else if(SQLExpressionsPackage.eINSTANCE.getSearchCondition().isSuperTypeOf(metaclass)) {
			visit((SearchCondition)p_node, p_obj);
		} else if(SQLExpressionsPackage.eINSTANCE.getQueryExpression().isSuperTypeOf(metaclass)) {
			visit((QueryExpression)p_node, p_obj);
		} else if(SQLConstraintsPackage.eINSTANCE.getIndex().isSuperTypeOf(metaclass)) {
			visit((Index)p_node, p_obj);
		} else if(SQLConstraintsPackage.eINSTANCE.getIndexMember().isSuperTypeOf(metaclass)) {
			visit((IndexMember)p_node, p_obj);
		} else if(SQLSchemaPackage.eINSTANCE.getIdentitySpecifier().isSuperTypeOf(metaclass)) {
			visit((IdentitySpecifier)p_node, p_obj);
		} else if(SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType().isSuperTypeOf(metaclass)) {
			visit((StructuredUserDefinedType)p_node, p_obj);			
		} else if(SQLDataTypesPackage.eINSTANCE.getDataType().isSuperTypeOf(metaclass)) {
			visit((DataType)p_node, p_obj);
		} else if(SQLDataTypesPackage.eINSTANCE.getAttributeDefinition().isSuperTypeOf(metaclass)) {
			visit((AttributeDefinition)p_node, p_obj);
		} else if(SQLRoutinesPackage.eINSTANCE.getProcedure().isSuperTypeOf(metaclass)) {
			// Procedure metaclasses reach their overload here once the Method, function, source,
			// type and attribute checks have all failed.
			visit((Procedure)p_node, p_obj);
		} else if(SQLTablesPackage.eINSTANCE.getTrigger().isSuperTypeOf(metaclass)) {
			visit((Trigger)p_node, p_obj);
		} else if(SQLSchemaPackage.eINSTANCE.getSequence().isSuperTypeOf(metaclass)) {
			visit((Sequence)p_node, p_obj);
		} else if(SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(metaclass)) {
			visit((Database)p_node, p_obj);
		} else {
			visitDefault(p_node, p_obj);
		}
	
	}

	
	
	
	
	/**
	 * Each typed visit throws by default, so a subclass must override every visit that the
	 * dispatcher can reach for the nodes it walks; unsupported kinds fail loudly instead of being
	 * skipped.
	 */
	public void visit(AttributeDefinition p_def, Object p_data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reached from the dispatcher only when the metaclass is exactly CheckConstraint.
	 */
	public void visit(CheckConstraint p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(Column p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Database p_db, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(DataType p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Like CheckConstraint, reached only for the exact ForeignKey metaclass inside the constraints
	 * package.
	 */
	public void visit(ForeignKey p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(IdentitySpecifier p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Index p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(IndexMember p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(Method p_method, Object p_data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only nodes whose metaclass equals Parameter reach this overload through the dispatcher.
	 */
	public void visit(Parameter p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(QueryExpression p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * A PrimaryKey gets here rather than to the UniqueConstraint visit, because the dispatcher
	 * compares metaclasses exactly.
	 */
	public void visit(PrimaryKey p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Routine, Procedure, Sequence and Trigger are never chosen by the dispatcher above, so these
	 * overloads are reached only by direct calls.
	 */
	public void visit(Routine p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(Procedure p_procedure, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(RoutineResultTable p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Schema p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(SearchCondition p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(Sequence p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Source p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}

	public void visit(StructuredUserDefinedType p_node, Object p_data) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Reached only for the exact DistinctUserDefinedType metaclass. Subclasses of it are routed by
	 * the later checks in the dispatcher.
	 */
	public void visit(DistinctUserDefinedType p_node, Object p_data) {
		throw new UnsupportedOperationException();		
	}
	
	public void visit(ViewTable p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Catches every Table kind not already taken by the Column, RoutineResultTable or ViewTable
	 * branches.
	 */
	public void visit(Table p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(Trigger p_trigger, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Reached only when the metaclass equals UniqueConstraint itself, never for its subclasses.
	 */
	public void visit(UniqueConstraint p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	public void visit(UserDefinedFunction p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns without effect; this is the only non-throwing fallback.
	 */
	public void visitDefault(EObject p_node, Object p_data) {
		// Do nothing, the default behaviour is to ignore the visitation
	}
	
	
	/**
	 * Returns a fixed notice string and takes no part in visiting.
	 */
	public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
	

}
