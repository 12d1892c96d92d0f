/*
 * Supplies the abstract provider base with two visitors over the SQL model: a key builder and a
 * root finder. build dispatches on the node's type and stores a PKey, made either by that type's
 * factory or, for constraints, from the container's key, the containment feature and the name.
 * find dispatches the same way to locate the Database holding the node. Each clears its result
 * field before one visit call and returns it afterward, so types without a handler come back as
 * null. isSupported accepts any non-null object.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.SQLModelVisitorImpl;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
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

/**
 * PKey provider for the SQL model.
 * 
 */

public final class SQLPKeyProviderImpl extends AbstractPKeyProvider {

	/**
	 * Read once, when this class is initialized, from the plugin's default instance, and shared by
	 * every builder created afterward.
	 */
	private static final ContainmentService s_containmentService = CMESqlPlugin.getDefault().getContainmentService();

	/**
	 * A new builder on each call, so the scratch fields a constraint visit fills and then reads
	 * belong to that builder alone.
	 */
	protected PKeyBuilder getPKeyBuilder() {
		return new SQLPKeyBuilderImpl();
	}

	/**
	 * The finder's result is a Database, which serves as the root the base class works from.
	 */
	protected PKeyFinder getRootFinder() {
		return new SQLDatabaseFinderImpl();
	}

	/**
	 * Constraint visits rely on pkeyHelper filling name, parentPKey and parentFeature just before
	 * they read them. Every other handled type delegates to a per-type factory.
	 */
	private class SQLPKeyBuilderImpl extends SQLModelVisitorImpl implements PKeyBuilder {

		/**
		 * Name of the node last passed to pkeyHelper.
		 */
		private String name;

		/**
		 * Key of that node's container, built recursively through identify.
		 */
		private PKey parentPKey;

		/**
		 * Containment feature linking the container to that node.
		 */
		private EReference parentFeature;

		/**
		 * Result slot for the current build. It is read by build after visit returns.
		 */
		PKey m_pkeyid;

		/**
		 * m_pkeyid is cleared first, so a node that reaches visitDefault gives null.
		 */
		public PKey build(EObject p_obj) {
			m_pkeyid = null;
			this.visit(p_obj, null);
			return m_pkeyid;
		}

		/**
		 * Fills the three scratch fields for a constraint and returns true only when both the
		 * parent key and the feature were found. A null node returns false before any field is
		 * touched.
		 */
		private boolean pkeyHelper(EObject node) {
			if (node == null) {
				return false;
			}
			// The containment feature is cast to EReference, so it must be a reference and not an
			// attribute.
			parentFeature = (EReference) s_containmentService.getContainmentFeature(node);
			// identify runs the whole builder again on the container. A key for a check constraint
			// therefore first builds its table's key, which in turn builds its schema's key, and
			// so on up the chain.
			parentPKey = identify(s_containmentService.getContainer(node));

			// The node must be an SQLObject for the name cast to succeed.
			name = ((SQLObject) node).getName();
			if (parentPKey != null && parentFeature != null)
				return true;
			else
				return false;
		}

		public void visit(Method p_method, Object p_data) {

			m_pkeyid = SQLMethodPKey.factory(p_method);
		}

		public void visit(Procedure p_procedure, Object p_data) {
			m_pkeyid = SQLProcedurePKey.factory(p_procedure);
		}

		public void visit(Sequence p_node, Object p_data) {
			m_pkeyid = SQLSequencePKey.factory(p_node);
		}

		public void visit(Trigger p_trigger, Object p_data) {
			m_pkeyid = SQLTriggerPKey.factory(p_trigger);
		}

		public void visit(UserDefinedFunction p_node, Object p_data) {
			m_pkeyid = SQLUserDefinedFunctionPKey.factory(p_node);
		}

		public void visit(AttributeDefinition p_node, Object p_obj) {
			m_pkeyid = SQLAttributeDefinitionPKey.factory(p_node);
		}

		public void visit(CheckConstraint p_node, Object p_data) {
			// The result of pkeyHelper is not checked here, so the key takes whatever the helper
			// left in the fields.
			pkeyHelper(p_node);
			m_pkeyid = new SQLCheckConstraintPKey(name, parentPKey, parentFeature);
		}

		public void visit(ForeignKey p_node, Object p_data) {
			pkeyHelper(p_node);
			m_pkeyid = new SQLForeignKeyPKey(name, parentPKey, parentFeature);
		}

		public void visit(PrimaryKey p_node, Object p_data) {
			// Only here is the helper result checked. When it is false, m_pkeyid is not assigned
			// and stays null.
			if (pkeyHelper(p_node)) {
				m_pkeyid = new SQLPrimaryKeyPKey(name, parentPKey, parentFeature);

			}
		}

		public void visit(UniqueConstraint p_node, Object p_data) {
			pkeyHelper(p_node);
			m_pkeyid = new SQLUniqueConstraintPKey(name, parentPKey, parentFeature);
		}

		public void visit(StructuredUserDefinedType p_node, Object p_data) {
			m_pkeyid = SQLStructuredUserDefinedTypePKey.factory(p_node);
		}

		public void visit(DistinctUserDefinedType p_node, Object p_data) {
			// Distinct types are keyed through the general data type factory, not through the
			// structured type one.
			m_pkeyid = SQLDataTypePKey.factory(p_node);
		}

		public void visit(Parameter p_node, Object p_data) {
			m_pkeyid = SQLParameterPKey.factory(p_node);
		}

		public void visit(Schema p_node, Object p_data) {
			m_pkeyid = SQLSchemaPKey.factory(p_node);		}

		public void visit(Column p_node, Object p_data) {
			m_pkeyid = SQLColumnPKey.factory(p_node);		}

		public void visit(DataType p_node, Object p_data) {
			m_pkeyid = SQLDataTypePKey.factory(p_node);		}

		public void visit(IdentitySpecifier p_node, Object p_data) {
			m_pkeyid = SQLIdentitySpecifierPKey.factory(p_node);		}

		/**
		 * Index members are given no key of their own. The field is set to null explicitly rather
		 * than left to visitDefault.
		 */
		public void visit(IndexMember p_node, Object p_data) {
			m_pkeyid = null;
		}

		/**
		 * Unhandled types set no result, so build returns null for them.
		 */
		public void visitDefault(EObject p_node, Object p_data) {
		}

		public void visit(RoutineResultTable p_node, Object p_data) {
			m_pkeyid = SQLRoutineResultTable.factory(p_node);		}

		public void visit(SearchCondition p_node, Object p_data) {
			m_pkeyid = SQLSearchConditionPKey.factory(p_node);		}

		public void visit(QueryExpression p_node, Object p_data) {
			m_pkeyid = SQLQueryExpressionPKey.factory(p_node);		}

		public void visit(Source p_node, Object p_data) {
			m_pkeyid = SQLSourcePKey.factory(p_node);		}

		public void visit(Database p_db, Object p_data) {
			m_pkeyid = SQLDatabasePKey.factory(p_db);
		}

		public void visit(Index p_node, Object p_data) {
			m_pkeyid = SQLIndexPKey.factory(p_node);
			
		}

		public void visit(Routine p_node, Object p_data) {
			m_pkeyid = SQLRoutinePKey.factory(p_node);
			
		}

		public void visit(Table p_node, Object p_data) {
			m_pkeyid = SQLTablePKey.factory(p_node);
			
		}

		public void visit(ViewTable p_node, Object p_data) {
			m_pkeyid = SQLViewPKey.factory(p_node);
		}
	}

	/**
	 * Mirrors the builder's dispatch but resolves each node to its owning Database, mostly through
	 * the static getDatabase helpers of the matching key classes.
	 */
	private class SQLDatabaseFinderImpl extends SQLModelVisitorImpl implements PKeyFinder {
		/**
		 * Result slot for the current find, read after visit returns.
		 */
		Database m_database;

		/**
		 * The field is cleared before dispatch, so unhandled types fall through visitDefault and
		 * give null.
		 */
		public EObject find(EObject p_obj) {
			m_database = null;
			this.visit(p_obj, null);
			return m_database;
		}

		public void visit(Method p_method, Object p_data) {

			m_database = SQLMethodPKey.getDatabase(p_method);
		}

		public void visit(Procedure p_procedure, Object p_data) {
			m_database = SQLProcedurePKey.getDatabase(p_procedure);
		}

		public void visit(Sequence p_node, Object p_data) {
			m_database = SQLSequencePKey.getDatabase(p_node);
		}

		public void visit(Trigger p_trigger, Object p_data) {
			m_database = SQLTriggerPKey.getDatabase(p_trigger);
		}

		public void visit(UserDefinedFunction p_node, Object p_data) {
			m_database = SQLUserDefinedFunctionPKey.getDatabase(p_node);
		}

		public void visit(AttributeDefinition p_node, Object p_obj) {
			m_database = SQLAttributeDefinitionPKey.getDatabase(p_node);
		}

		public void visit(Index p_node, Object p_data) {
			m_database = SQLIndexPKey.getDatabase(p_node);
		}

		public void visit(Parameter p_node, Object p_data) {
			m_database = SQLParameterPKey.getDatabase(p_node);
		}

		public void visit(Schema p_node, Object p_data) {
			m_database = SQLSchemaPKey.getDatabase(p_node);
		}

		public void visit(Column p_node, Object p_data) {
			m_database = SQLColumnPKey.getDatabase(p_node);
			
		}

		/**
		 * Only data types held by a column are supported.
		 */
		public void visit(DataType p_node, Object p_data) {
			// Uses the EMF container directly rather than the containment service. For example, a
			// data type held by a column resolves to that column's database, while one held by
			// anything else throws.
			EObject p = p_node.eContainer();
			if(p instanceof Column){
				Column col = (Column)p;
				m_database = SQLColumnPKey.getDatabase(col);
			}
			else
				throw new UnsupportedOperationException();
		}

		public void visitDefault(EObject p_node, Object p_data) {
		}

		public void visit(RoutineResultTable p_node, Object p_data) {
			m_database = SQLRoutineResultTable.getDatabase(p_node);		}

		public void visit(SearchCondition p_node, Object p_data) {
			m_database = SQLSearchConditionPKey.getDatabase(p_node);		}

		public void visit(StructuredUserDefinedType p_node, Object p_data) {
			m_database = SQLStructuredUserDefinedTypePKey.getDatabase(p_node);
		}

		public void visit(CheckConstraint p_node, Object p_data) {
			m_database = SQLCheckConstraintPKey.getDatabase(p_node);
		}

		public void visit(Database p_db, Object p_data) {
			// A database is its own root.
			m_database = p_db;
		}

		public void visit(ForeignKey p_node, Object p_data) {
			m_database = SQLForeignKeyPKey.getDatabase(p_node);
		}

		public void visit(IdentitySpecifier p_node, Object p_data) {
			m_database = SQLIdentitySpecifierPKey.getDatabase(p_node);
		}

		/**
		 * The nested find clears m_database and then visits the owning Index, so the member ends
		 * up with the index's database. A member with no container goes through find with null.
		 */
		public void visit(IndexMember p_node, Object p_data) {
			// Resolves through the owning index.
			find(p_node.eContainer());
		}

		public void visit(PrimaryKey p_node, Object p_data) {
			m_database = SQLPrimaryKeyPKey.getDatabase(p_node);
		}

		public void visit(QueryExpression p_node, Object p_data) {
			m_database = SQLQueryExpressionPKey.getDatabase(p_node);
		}

		public void visit(Routine p_node, Object p_data) {
			m_database = SQLRoutinePKey.getDatabase(p_node);
		}

		public void visit(Source p_node, Object p_data) {
			m_database = SQLSourcePKey.getDatabase(p_node);
		}

		public void visit(Table p_node, Object p_data) {
			m_database = SQLTablePKey.getDatabase(p_node);
		}

		public void visit(UniqueConstraint p_node, Object p_data) {
			m_database = SQLUniqueConstraintPKey.getDatabase(p_node);
		}

		public void visit(ViewTable p_node, Object p_data) {
			m_database = SQLViewPKey.getDatabase(p_node);
		}
	}

	/**
	 * Only null is rejected. Any other object counts as supported, even a type the builder has no
	 * handler for, in which case build returns null.
	 */
	public boolean isSupported(EObject p_obj) {
		if (p_obj == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a fixed notice string. No other code in this file reads it.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
