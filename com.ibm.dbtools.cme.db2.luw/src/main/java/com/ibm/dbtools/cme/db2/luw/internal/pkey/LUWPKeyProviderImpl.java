/*
 * Builds persistent keys for objects in a DB2 LUW catalog model, rebuilds keys from their stored
 * string form, and finds the database that owns a given object. The provider holds one builder for
 * its whole life and creates a new finder on each request; both are visitors whose type-specific
 * visit methods write a single result field that the entry method resets, reads and returns.
 * Building from an object dispatches on its type to a key factory, while building from a string
 * uses a type tag to pick the factory and attaches the result to a parent key the caller has
 * already resolved. The finder walks owner links such as column, table, schema and database,
 * re-entering itself at each step until a visit stores a database. isSupported limits the provider
 * to objects from the LUW model package and to shared SQL or DB2 objects whose containment root is
 * an LUWDatabase.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Mask;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Period;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Permission;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2XMLSchema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPoolSizeException;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleArrayDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCondition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleDistinctType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleRowDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.PLSQLPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteDataSet;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteServer;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2MaskPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2MultidimensionalIndexPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PackagePKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PeriodPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PermissionPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2XMLSchemaPKey;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelVisitorImpl;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.internal.pkey.AbstractPKeyProvider;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.PKeyBuilder;
import com.ibm.dbtools.sql.internal.pkey.PKeyFinder;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLAttributeDefinitionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLAuthorizationIdPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIdentitySpecifierPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexMemberPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLParameterPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLQueryExpressionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLRoleAuthorizationPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLRoutineResultTable;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSearchConditionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSourcePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStatementPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLValueExpressionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Provider for DB2 LUW PKey.
 */
public final class LUWPKeyProviderImpl extends AbstractPKeyProvider {

	/**
	 * Shared by every instance and resolved once at class load, so the plugin must already be
	 * started before this class is first used.
	 */
	private final static ContainmentService containmentService = CMESqlPlugin.getDefault().getContainmentService();

	/**
	 * One builder per provider; it keeps per-call state in fields, so concurrent build calls on
	 * the same provider would overwrite each other's result.
	 */
	private PKeyBuilder pkeyBuilder = null;

	/**
	 * Creates the builder once, so getPKeyBuilder hands every caller the same instance along with
	 * its per-call fields.
	 */
	public LUWPKeyProviderImpl() {
		super();
		pkeyBuilder = new LUWPKeyBuilderImpl();
	}

	/**
	 * A null object returns false. The EPackage comparison is an identity check, so an object
	 * qualifies on this first test only when its class comes from the LUW model package singleton.
	 */
	public boolean isSupported(EObject obj) {
		if (obj != null) {
			if (obj.eClass().getEPackage() == LUWPackage.eINSTANCE) {
				return true;
			}
			// Objects from shared packages (generic SQL or DB2 classes) are accepted only when
			// they sit inside an LUW database tree, so a generic Column under another database's
			// root is left to another provider.
			ContainmentService cs = CMESqlPlugin.getDefault().getContainmentService();
			// If the root element is null or belongs to another database type, instanceof yields
			// false and the object is rejected.
			return (cs.getRootElement(obj) instanceof LUWDatabase);
		}
		return false;
	}

	/**
	 * Returns the shared builder rather than a new one, so two builds on this provider share the
	 * fields that hold the name, the parent data and the result.
	 */
	protected PKeyBuilder getPKeyBuilder() {
		return pkeyBuilder;
	}

	/**
	 * Unlike the builder, a new finder is made on each call, so each caller gets its own
	 * db2database field.
	 */
	protected PKeyFinder getRootFinder() {
		return new LUWDatabaseFinderImpl();
	}

	/**
	 * Turns model objects into keys and parses key strings back into keys. The visitor dispatch
	 * picks the visit method for the object's type, and each visit stores its result in pkeyid.
	 */
	private class LUWPKeyBuilderImpl extends LUWModelVisitorImpl implements PKeyBuilder {

		/**
		 * name, parentPKey and parentFeature are written only by pkeyHelper and read by the
		 * constraint visits right after it, so they keep whatever the last helper call left in
		 * them.
		 */
		private String name;
		private PKey parentPKey;
		private EReference parentFeature;
		/**
		 * The result slot for the current build; every visit that produces a key assigns it, and
		 * build returns it after dispatch.
		 */
		PKey pkeyid;

		/**
		 * pkeyid is reset first so that a type with an empty visit (Dependency, or anything
		 * reaching visitDefault) yields null instead of the key from the previous call.
		 */
		public PKey build(EObject obj) {
			pkeyid = null;
			// The second argument is the visitor's data parameter, which none of the visit methods
			// here read.
			visit(obj, null);
			return pkeyid;
		}

		/**
		 * Rebuilds a child key from its string form under an already-resolved parent key. The type
		 * tag chooses the factory; a missing or unrecognised tag returns null. The tags here must
		 * match the tags the matching key classes write, or stored keys can no longer be resolved.
		 */
		public PKey build(PKey parentKey, String id) {
			// A null tag ends the lookup before the attributes are parsed, so an id with no
			// recognisable type costs only one parse.
			String type = PKeyImpl.parseType(id);
			if (type == null) {
				return null;
			}
			// The parsed attributes go unchanged to the chosen factory, which alone decides how
			// many values it expects and what each one means.
			String[] attributes = PKeyImpl.parseAttributes(id);
			// Each tag is compared with String.equals, which is case-sensitive and exact, and the
			// first match in this chain wins; a tag with different case or extra characters falls
			// through to the final null.
			if ("D".equals(type)) {
				return SQLDatabasePKey.factory(parentKey, attributes);
			} else if ("S".equals(type)) {
				return SQLSchemaPKey.factory(parentKey, attributes);
			} else if ("T".equals(type)) {
				return SQLTablePKey.factory(parentKey, attributes);
			} else if ("V".equals(type)) {
				return SQLViewPKey.factory(parentKey, attributes);
			} else if ("C".equals(type)) {
				return SQLColumnPKey.factory(parentKey, attributes);
			} else if ("TYP".equals(type)) {
				// The generic data type tag is distinct from the cursor type tag below, so cursor
				// types written with CURSOR_UDT come back as LUW cursor keys rather than generic
				// type keys.
				return SQLDataTypePKey.factory(parentKey, attributes);
			} else if ("CURSOR_UDT".equals(type)) {
				return LUWCursorDataTypePKey.factory(parentKey, attributes);
			} else if ("DUDT".equals(type)) {
				return SQLDistinctUserDefinedTypePKey.factory(parentKey, attributes);
			} else if ("SUDT".equals(type)) {
				return SQLStructuredUserDefinedTypePKey.factory(parentKey, attributes);
			} else if ("IX".equals(type)) {
				return SQLIndexPKey.factory(parentKey, attributes);
			} else if ("IDXMEMB".equals(type)) {
				return SQLIndexMemberPKey.factory(parentKey, attributes);
			} else if ("PKEY".equals(type)) {
				// Primary keys are the only constraint read back through an LUW-specific key
				// class; unique, check and foreign keys use the shared SQL classes, matching what
				// the constraint visits below build.
				return LUWPrimaryKeyPKey.factory(parentKey, attributes);
			} else if ("UNIQ".equals(type)) {
				return SQLUniqueConstraintPKey.factory(parentKey, attributes);
			} else if ("CHECK".equals(type)) {
				return SQLCheckConstraintPKey.factory(parentKey, attributes);
			} else if ("FK".equals(type)) {
				return SQLForeignKeyPKey.factory(parentKey, attributes);
			} else if ("TRIG".equals(type)) {
				return SQLTriggerPKey.factory(parentKey, attributes);
			} else if ("IDSPEC".equals(type)) {
				return SQLIdentitySpecifierPKey.factory(parentKey, attributes);
			} else if ("PRIV".equals(type)) {
				return SQLPrivilegePKey.factory(parentKey, attributes);
			} else if ("ROLEAUTH".equals(type)) {
				return SQLRoleAuthorizationPKey.factory(parentKey, attributes);
			} else if ("AUTHID".equals(type)) {
				return SQLAuthorizationIdPKey.factory(parentKey, attributes);
			} else if ("RTRESTAB".equals(type)) {
				return SQLRoutineResultTable.factory(parentKey, attributes);
			} else if ("SRCHCOND".equals(type)) {
				return SQLSearchConditionPKey.factory(parentKey, attributes);
			} else if ("SEQ".equals(type)) {
				return SQLSequencePKey.factory(parentKey, attributes);
			} else if ("SRC".equals(type)) {
				return SQLSourcePKey.factory(parentKey, attributes);
			} else if ("STMT".equals(type)) {
				return SQLStatementPKey.factory(parentKey, attributes);
			} else if ("VALEXPR".equals(type)) {
				return SQLValueExpressionPKey.factory(parentKey, attributes);
			} else if ("QRYEXPR".equals(type)) {
				return SQLQueryExpressionPKey.factory(parentKey, attributes);
			} else if ("METH".equals(type)) {
				return SQLMethodPKey.factory(parentKey, attributes);
			} else if ("ROUT".equals(type)) {
				return SQLRoutinePKey.factory(parentKey, attributes);
			} else if ("PROC".equals(type)) {
				return SQLProcedurePKey.factory(parentKey, attributes);
			} else if ("UDF".equals(type)) {
				return SQLUserDefinedFunctionPKey.factory(parentKey, attributes);
			} else if ("PARAM".equals(type)) {
				return SQLParameterPKey.factory(parentKey, attributes);
			} else if ("ATTRDEF".equals(type)) {
				return SQLAttributeDefinitionPKey.factory(parentKey, attributes);
			} else if ("DB2MDIDX".equals(type)) {
				// The DB2 tags cover aliases, packages, XML schemas and multidimensional indexes,
				// which the object-side visits below build with the same key classes.
				return DB2MultidimensionalIndexPKey.factory(parentKey, attributes);
			} else if ("DB2ALIAS".equals(type)) {
				return DB2AliasPKey.factory(parentKey, attributes);
			} else if ("DB2PKG".equals(type)) {
				return DB2PackagePKey.factory(parentKey, attributes);
			} else if ("DB2XS".equals(type)) {
				return DB2XMLSchemaPKey.factory(parentKey, attributes);
			} else if ("LUWBP".equals(type)) {
				return LUWBufferPoolPKey.factory(parentKey, attributes);
			} else if ("LUWBPSE".equals(type)) {
				return LuwBufferPoolSizeExceptionPKey.factory(parentKey, attributes);
			} else if ("LUWPGRP".equals(type)) {
				// Both LUWPGRP and LUWPG lead to the partition group factory, so a stored key
				// carrying either tag resolves to a partition group key.
				return LUWPartitionGroupPKey.factory(parentKey, attributes);
			} else if ("LUWPG".equals(type)) {
				return LUWPartitionGroupPKey.factory(parentKey, attributes);
			} else if ("LUWPTN".equals(type)) {
				return LUWDatabasePartitionPKey.factory(parentKey, attributes);
			} else if ("LUWPTNKEY".equals(type)) {
				return LUWPartitionKeyPKey.factory(parentKey, attributes);
			} else if ("LUWDPTN".equals(type)) {
				return LUWDataPartitionPKey.factory(parentKey, attributes);
			} else if ("LUWDPTNKEY".equals(type)) {
				// Table partitioning (LUWDPTN, LUWDPTNKEY) and database partitioning (LUWPTN,
				// LUWPTNKEY) use separate tags and separate key classes.
				return LUWDataPartitionKeyPKey.factory(parentKey, attributes);
			} else if ("LUWREMSVR".equals(type)) {
				return RemoteServerPKey.factory(parentKey, attributes);
			} else if ("LUWREMDS".equals(type)) {
				return RemoteDataSetPKey.factory(parentKey, attributes);
			} else if ("LUWPTNELE".equals(type)) {
				return LUWPartitionElementPKey.factory(parentKey, attributes);
			} else if ("LUWPTNEXP".equals(type)) {
				return LUWPartitionExpressionPKey.factory(parentKey, attributes);
			} else if ("LUWSTOGRP".equals(type)) {
				return LUWStorageGroupPKey.factory(parentKey, attributes);
			} else if ("LUWTBSP".equals(type)) {
				return LUWTableSpacePKey.factory(parentKey, attributes);
			} else if ("LUWTSCONT".equals(type)) {
				return LUWDatabaseContainerPKey.factory(parentKey, attributes);
			} else if ("LUWOPT".equals(type)) {
				// Option, wrapper, server and user mapping tags rebuild the federation objects
				// that the visits for those types produce.
				return LUWOptionPKey.factory(parentKey, attributes);
			} else if ("LUWWRAP".equals(type)) {
				return LUWWrapperPKey.factory(parentKey, attributes);
			} else if ("LUWSERV".equals(type)) {
				return LUWServerPKey.factory(parentKey, attributes);
			} else if ("LUWUMAP".equals(type)) {
				return LUWUserMappingPKey.factory(parentKey, attributes);
			} else if ("LUWMQT".equals(type)) {
				return LUWMaterializedQueryTablePKey.factory(parentKey, attributes);
			} else if ("LUWMOD".equals(type)) {
				// Module members each have their own tag, so a module procedure (LUWMODPROC) and a
				// schema-level procedure (PROC) never resolve to the same key class.
				return LUWModulePKey.factory(parentKey, attributes);
			} else if ("LUWMODCOND".equals(type)) {
				return LUWModuleConditionPKey.factory(parentKey, attributes);
			} else if ("LUWMODDTYPE".equals(type)) {
				return LUWModuleDistinctTypePKey.factory(parentKey, attributes);
			} else if ("LUWMODATYPE".equals(type)) {
				return LUWModuleArrayDataTypePKey.factory(parentKey, attributes);
			} else if ("LUWMODRTYPE".equals(type)) {
				return LUWModuleRowDataTypePKey.factory(parentKey, attributes);
			} else if ("LUWMODCTYPE".equals(type)) {
				return LUWModuleCursorDataTypePKey.factory(parentKey, attributes);
			} else if ("LUWMODVAR".equals(type)) {
				return LUWModuleVariablePKey.factory(parentKey, attributes);
			} else if ("LUWMODFUNC".equals(type)) {
				return LUWModuleFunctionPKey.factory(parentKey, attributes);
			} else if ("LUWMODPROC".equals(type)) {
				return LUWModuleProcedurePKey.factory(parentKey, attributes);
			} else if ("LUWGLOBVAR".equals(type)) {
				return LUWGlobalVariablePKey.factory(parentKey, attributes);
			} else if ("LUWPLSQLPKG".equals(type)) {
				return LUWPLSQLPackagePKey.factory(parentKey, attributes);
			} else if ("DB2PERIOD".equals(type)) {
				return DB2PeriodPKey.factory(parentKey, attributes);
			} else if ("DB2MASK".equals(type)) {
				return DB2MaskPKey.factory(parentKey, attributes);
			} else if ("DB2PERM".equals(type)) {
				return DB2PermissionPKey.factory(parentKey, attributes);
			}
			// An unknown tag returns null just as a missing tag does, so a caller cannot tell an
			// unparsable id from a tag this provider does not know.
			return null;
		}

		/**
		 * Fills in the name, parent key and containment feature of the node;
		 * returns true when both the parent key and the feature were found.
		 */
		private boolean pkeyHelper(EObject node) {
			// On a null node the fields are not touched, so they keep the values from the previous
			// helper call while the caller receives false.
			if (node == null) {
				return false;
			}

			// The cast assumes the containment service reports an EReference for this node; any
			// other feature type throws ClassCastException.
			parentFeature = (EReference) containmentService.getContainmentFeature(node);

			// The parent's key is built through identify, which may recurse into this same builder
			// for the container. That is why the result of this visit is written to pkeyid only
			// after this helper returns.
			parentPKey = identify(containmentService.getContainer(node));

			// Every node passed here must be an SQLObject, or the cast fails.
			name = ((SQLObject) node).getName();

			// Both values must be present for true; the name is not checked, so a nameless
			// constraint with a known parent and feature still returns true.
			return (parentPKey != null && parentFeature != null);
		}

		/**
		 * The factory receives the node itself and works out the rest of the key from it, unlike
		 * the constraint visits, which pass a parent key and name computed in pkeyHelper.
		 */
		public void visit(AttributeDefinition node, Object obj) {
			pkeyid = SQLAttributeDefinitionPKey.factory(node);
		}

		/**
		 * The return value is ignored here, so the key is built even when the parent key is null;
		 * only the primary key visit below checks it.
		 */
		public void visit(CheckConstraint node, Object data) {
			pkeyHelper(node);
			// The key is the parent's key plus the constraint's name, so two check constraints
			// with the same name under one parent give keys that cannot be told apart.
			pkeyid = SQLCheckConstraintPKey.factory(parentPKey, name);
		}

		public void visit(ForeignKey node, Object data) {
			pkeyHelper(node);
			// Foreign keys follow the same parent-plus-name scheme as check constraints and use
			// the FK tag when read back.
			pkeyid = SQLForeignKeyPKey.factory(parentPKey, name);
		}

		public void visit(PrimaryKey node, Object data) {
			// A primary key gets a key only when both the parent key and the containment feature
			// were found; otherwise pkeyid stays null.
			if (pkeyHelper(node)) {
				pkeyid = LUWPrimaryKeyPKey.factory(parentPKey, name);
			}
		}

		public void visit(UniqueConstraint node, Object data) {
			pkeyHelper(node);
			// Unique constraints are built the same way, but a primary key gets its own LUW key
			// class, so the two do not share a tag even though both are uniqueness constraints.
			pkeyid = SQLUniqueConstraintPKey.factory(parentPKey, name);
		}

		public void visit(DB2Alias node, Object data) {
			pkeyid = DB2AliasPKey.factory(node);
		}

		/**
		 * DB2 indexes use the generic SQL index key (tag IX), while multidimensional indexes below
		 * use their own DB2 key class and tag.
		 */
		public void visit(DB2Index node, Object data) {
			pkeyid = SQLIndexPKey.factory(node);
		}

		public void visit(DB2MultidimensionalIndex node, Object data) {
			pkeyid = DB2MultidimensionalIndexPKey.factory(node);
		}

		public void visit(DB2Method node, Object data) {
			// DB2 methods are keyed with the generic SQL method key and read back with the METH
			// tag.
			pkeyid = SQLMethodPKey.factory(node);
		}
		
		public void visit(LUWCursorDataType node, Object data) {
			// Cursor types have their own LUW key class, separate from the distinct, structured
			// and generic data type keys below.
			pkeyid = LUWCursorDataTypePKey.factory(node);
		}
		
		public void visit(StructuredUserDefinedType node, Object data) {
			pkeyid = SQLStructuredUserDefinedTypePKey.factory(node);
		}

		public void visit(DistinctUserDefinedType node, Object data) {
			pkeyid = SQLDistinctUserDefinedTypePKey.factory(node);
		}

		public void visit(DataType node, Object data) {
			// Generic data types are keyed from the node alone; on the finder side the same type
			// can be traced only when a column owns it.
			pkeyid = SQLDataTypePKey.factory(node);
		}

		public void visit(Parameter node, Object data) {
			pkeyid = SQLParameterPKey.factory(node);
		}

		public void visit(DB2Procedure node, Object data) {
			// DB2 procedures and federated procedures both produce the generic procedure key, read
			// back with the PROC tag.
			pkeyid = SQLProcedurePKey.factory(node);
		}

		public void visit(DB2Schema node, Object data) {
			pkeyid = SQLSchemaPKey.factory(node);
		}

		public void visit(Sequence node, Object data) {
			pkeyid = SQLSequencePKey.factory(node);
		}

		public void visit(DB2Trigger node, Object data) {
			// Triggers go through factory2 rather than factory, unlike every other visit here.
			pkeyid = SQLTriggerPKey.factory2(node);
		}

		public void visit(DB2UserDefinedFunction node, Object data) {
			pkeyid = SQLUserDefinedFunctionPKey.factory(node);
		}

		public void visit(LUWBufferPool node, Object data) {
			pkeyid = LUWBufferPoolPKey.factory(node);
		}

		public void visit(LUWBufferPoolSizeException node, Object data) {
			pkeyid = LuwBufferPoolSizeExceptionPKey.factory(node);
		}

		public void visit(LUWDatabase node, Object data) {
			// The database key is read back with tag D; the finder returns the database object
			// itself for the same type.
			pkeyid = SQLDatabasePKey.factory(node);
		}

		public void visit(LUWDatabaseContainer node, Object data) {
			pkeyid = LUWDatabaseContainerPKey.factory(node);
		}

		public void visit(LUWDatabasePartition node, Object data) {
			// Database partitions get their own key class, while the finder reaches their database
			// through the buffer pool.
			pkeyid = LUWDatabasePartitionPKey.factory(node);
		}

		public void visit(LUWMaterializedQueryTable node, Object data) {
			pkeyid = LUWMaterializedQueryTablePKey.factory(node);
		}

		public void visit(LUWPartitionGroup node, Object data) {
			pkeyid = LUWPartitionGroupPKey.factory(node);
		}

		public void visit(LUWPartitionKey node, Object data) {
			// Distribution partition keys and data partition keys below use different key classes,
			// matching the LUWPTNKEY and LUWDPTNKEY tags.
			pkeyid = LUWPartitionKeyPKey.factory(node);
		}

		public void visit(LUWStorageGroup node, Object data) {
			pkeyid = LUWStorageGroupPKey.factory(node);
		}

		public void visit(LUWDataPartitionKey node, Object data) {
			pkeyid = LUWDataPartitionKeyPKey.factory(node);
		}

		public void visit(LUWPartitionElement node, Object data) {
			pkeyid = LUWPartitionElementPKey.factory(node);
		}

		public void visit(LUWPartitionExpression node, Object data) {
			pkeyid = LUWPartitionExpressionPKey.factory(node);
		}

		public void visit(LUWDataPartition node, Object data) {
			pkeyid = LUWDataPartitionPKey.factory(node);
		}

		public void visit(LUWTable node, Object data) {
			// Tables use the generic SQL table key, the same class the nickname visit uses.
			pkeyid = SQLTablePKey.factory(node);
		}

		public void visit(LUWTableSpace node, Object data) {
			pkeyid = LUWTableSpacePKey.factory(node);
		}

		public void visit(ViewTable node, Object data) {
			// Views get a separate key class from tables and are read back with tag V.
			pkeyid = SQLViewPKey.factory(node);
		}

		public void visit(Column node, Object data) {
			// Columns are keyed with the generic column class; each column key is built
			// independently of the table visit.
			pkeyid = SQLColumnPKey.factory(node);
		}

		/**
		 * Dependencies get no key, so build returns null for them.
		 */
		public void visit(Dependency node, Object data) {
		}

		public void visit(DB2IdentitySpecifier node, Object data) {
			// DB2 identity specifiers are keyed with the generic identity specifier class under
			// the IDSPEC tag.
			pkeyid = SQLIdentitySpecifierPKey.factory(node);
		}

		public void visit(IndexMember node, Object data) {
			// Index members get their own key, so the members of an index can be matched one by
			// one.
			pkeyid = SQLIndexMemberPKey.factory(node);
		}

		/**
		 * Types with no visit method of their own fall through here and produce no key.
		 */
		public void visitDefault(EObject node, Object data) {
		}

		public void visit(RoutineResultTable node, Object data) {
			// Routine result tables produce a key here, although the finder resolves no database
			// for them.
			pkeyid = SQLRoutineResultTable.factory(node);
		}

		public void visit(SearchCondition node, Object data) {
			// Search conditions, query and value expressions, sources and statements each have a
			// key class here, and the finder leaves all of them without a database.
			pkeyid = SQLSearchConditionPKey.factory(node);
		}

		public void visit(QueryExpression node, Object data) {
			pkeyid = SQLQueryExpressionPKey.factory(node);
		}

		public void visit(ValueExpression node, Object data) {
			pkeyid = SQLValueExpressionPKey.factory(node);
		}

		public void visit(Source node, Object data) {
			pkeyid = SQLSourcePKey.factory(node);
		}

		public void visit(SQLStatement node, Object data) {
			pkeyid = SQLStatementPKey.factory(node);
		}

		public void visit(Privilege node, Object data) {
			// Privileges, role authorizations and authorization ids each get their own key; only
			// authorization ids resolve to a database in the finder.
			pkeyid = SQLPrivilegePKey.factory(node);
		}

		public void visit(RoleAuthorization node, Object data) {
			pkeyid = SQLRoleAuthorizationPKey.factory(node);
		}

		public void visit(AuthorizationIdentifier node, Object data) {
			pkeyid = SQLAuthorizationIdPKey.factory(node);
		}
		
		public void visit(DB2Package node, Object data) {
			// DB2 packages use a DB2 key class and are read back with DB2PKG, while PL/SQL
			// packages use a separate LUW class.
			pkeyid = DB2PackagePKey.factory(node);
		}
		
		public void visit(LUWWrapper node, Object data) {
			// Wrappers, servers and user mappings each have their own LUW key class; the finder
			// links them as user mapping, then server, then wrapper, then database.
			pkeyid = LUWWrapperPKey.factory(node);
		}
		public void visit(LUWServer node, Object data) {
			pkeyid = LUWServerPKey.factory(node);
		}
		
		public void visit(LUWUserMapping node, Object data) {
			pkeyid = LUWUserMappingPKey.factory(node);
		}
		
		/**
		 * Nicknames share the table key type, so a nickname and a table with the same name in the
		 * same schema yield keys of the same kind.
		 */
		public void visit(LUWNickname node, Object data) {
			pkeyid = SQLTablePKey.factory(node);
		}
		
		/**
		 * Federated procedures share the ordinary procedure key type.
		 */
		public void visit(FederatedProcedure node, Object data) {
			pkeyid = SQLProcedurePKey.factory(node);
		}
		
		public void visit(LUWOption node, Object data) {
			// Options get their own key class; the finder traces them through whatever object
			// contains them.
			pkeyid = LUWOptionPKey.factory(node);
		}
		
		public void visit(RemoteServer node, Object data) {
			// Remote servers and remote data sets have separate key classes, read back with
			// LUWREMSVR and LUWREMDS.
			pkeyid = RemoteServerPKey.factory(node);
		}

		public void visit(RemoteDataSet node, Object data) {
			pkeyid = RemoteDataSetPKey.factory(node);
		}
		
		public void visit(DB2XMLSchema node, Object data) {
			// XML schemas use a DB2 key class and are traced through their schema in the finder.
			pkeyid = DB2XMLSchemaPKey.factory(node);
		}
		
		public void visit(LUWGlobalVariable node, Object data) {
			// Schema-level global variables use LUWGlobalVariablePKey, while module variables
			// below use LUWModuleVariablePKey, so the same variable name inside and outside a
			// module yields different key types.
			pkeyid = LUWGlobalVariablePKey.factory(node);
		}
		
		public void visit(LUWModule node, Object data) {
			// The module key is separate from the keys of its members; each member visit below
			// builds its own key type.
			pkeyid = LUWModulePKey.factory(node);
		}
		
		public void visit(LUWModuleCondition condition, Object data) {
			pkeyid = LUWModuleConditionPKey.factory(condition);
		}

		public void visit(LUWModuleGlobalVariable modulevar, Object data) {
			// Module global variables are keyed with the module variable class, read back with the
			// LUWMODVAR tag.
			pkeyid = LUWModuleVariablePKey.factory(modulevar);
		}

		public void visit(LUWModuleProcedure proc, Object data) {
			pkeyid = LUWModuleProcedurePKey.factory(proc);
		}

		public void visit(LUWModuleFunction func, Object data) {
			pkeyid = LUWModuleFunctionPKey.factory(func);
		}
		
		public void visit(LUWModuleDistinctType type, Object data) {
			// Each module type kind (distinct, array, row, cursor) has its own key class and tag,
			// so a type's kind is fixed in its key.
			pkeyid = LUWModuleDistinctTypePKey.factory(type);
		}

		public void visit(LUWModuleArrayDataType type, Object data) {
			pkeyid = LUWModuleArrayDataTypePKey.factory(type);
		}

		public void visit(LUWModuleRowDataType type, Object data) {
			pkeyid = LUWModuleRowDataTypePKey.factory(type);
		}

		public void visit(LUWModuleCursorDataType type, Object data) {
			pkeyid = LUWModuleCursorDataTypePKey.factory(type);
		}
		public void visit(PLSQLPackage node, Object data) {
		    // PL/SQL packages are keyed with an LUW class, separate from DB2 packages.
		    pkeyid = LUWPLSQLPackagePKey.factory(node);
		}

		public void visit(DB2Period period, Object data) {
		    // Periods, masks and permissions use DB2 key classes, matching the DB2PERIOD, DB2MASK
		    // and DB2PERM tags.
		    pkeyid = DB2PeriodPKey.factory(period);
		}
		public void visit(DB2Mask mask, Object data) {
		    pkeyid = DB2MaskPKey.factory(mask);
		}
		
		public void visit(DB2Permission perm, Object data) {
		    pkeyid = DB2PermissionPKey.factory(perm);
		}
	}

	/**
	 * Walks up from any supported object to its owning Database, used as the root when keys are
	 * resolved. Most visits re-enter find on an owning object (schema, table, module, buffer pool
	 * and so on) until a visit sets db2database directly.
	 */
	private class LUWDatabaseFinderImpl extends LUWModelVisitorImpl implements PKeyFinder {

		/**
		 * Shared result slot; each find, nested or not, resets it, and terminal visits such as the
		 * schema or database ones assign it.
		 */
		Database db2database;

		/**
		 * Each nested find clears db2database before it visits, so the final value is whatever the
		 * innermost visit set. A null owner along the chain, or a type with an empty visit, leaves
		 * the result null.
		 */
		public EObject find(EObject obj) {
			db2database = null;
			visit(obj, null);
			return db2database;
		}

		public void visit(AttributeDefinition node, Object obj) {
			// Attribute definitions use a helper that returns the database directly instead of
			// re-entering find.
			db2database = NestedSQLPkey.getDatabase(node);
		}

		public void visit(DB2Alias alias, Object data) {
			// Aliases are traced through their schema; for example, alias to schema to
			// schema.getDatabase() takes two finds.
			find(alias.getSchema());
		}

		public void visit(DB2Index index, Object data) {
			find(index.getSchema());
		}

		public void visit(DB2Method method, Object data) {
			find(method.getSchema());
		}

		public void visit(Parameter node, Object data) {
			db2database = NestedSQLPkey.getDatabase(node);
		}

		public void visit(DB2Procedure procedure, Object data) {
			// Procedures, sequences, triggers and user-defined functions all go through their
			// schema, which is one of the few visits that stores a database directly.
			find(procedure.getSchema());
		}

		public void visit(DB2Schema schema, Object data) {
			// A schema is a terminal step; the chain ends here even if getDatabase returns null.
			db2database = schema.getDatabase();
		}

		public void visit(Sequence sequence, Object data) {
			find(sequence.getSchema());
		}

		public void visit(DB2Trigger trigger, Object data) {
			find(trigger.getSchema());
		}

		public void visit(DB2UserDefinedFunction udf, Object data) {
			find(udf.getSchema());
		}

		public void visit(LUWBufferPool bufferPool, Object data) {
			// Buffer pools are terminal too, which lets table spaces, partitions and size
			// exceptions end their chains here.
			db2database = bufferPool.getDatabase();
		}

		public void visit(LUWBufferPoolSizeException sizeException, Object data) {
			// A size exception takes two steps: exception to buffer pool, then buffer pool to
			// database.
			find(sizeException.getBufferPool());
		}

		public void visit(LUWDatabase node, Object data) {
			// The database returns itself, so a find that reaches an LUWDatabase, directly or
			// through a wrapper, returns that object.
			db2database = node;
		}

		public void visit(LUWDatabaseContainer dbContainer, Object data) {
			// A container takes three steps: container to table space, table space to buffer pool,
			// buffer pool to database; a missing link at any step leaves null.
			find(dbContainer.getTableSpace());
		}

		/**
		 * A partition is traced through its buffer pool rather than through a direct database
		 * link.
		 */
		public void visit(LUWDatabasePartition partition, Object data) {
			find(partition.getBufferPool());
		}

		public void visit(LUWMaterializedQueryTable mqt, Object data) {
			find(mqt.getSchema());
		}

		public void visit(LUWPartitionGroup partitionGroup, Object data) {
			// A group's own database link is tried first, and only a null result falls back to the
			// buffer pools.
			db2database = partitionGroup.getDatabase();
			if (db2database == null) {
				List<LUWBufferPool> bufferPools = partitionGroup.getBufferPool();
				// When the group has no database of its own, the first buffer pool is used to
				// reach it. An empty or null list leaves the result null.
				if ((bufferPools != null) && (bufferPools.size() > 0)) {
					find(bufferPools.get(0));
				}
			}
		}

		public void visit(LUWPartitionKey partitionKey, Object data) {
			// A partition key goes through its table, so it resolves as partition key, table,
			// schema, database.
			find(partitionKey.getTable());
		}

		public void visit(LUWDataPartitionKey dataPartitionKey, Object data) {
			find(dataPartitionKey.getTable());
		}

		public void visit(LUWDataPartition node, Object data) {
			// Data partitions and storage groups use the helper's direct lookup rather than a
			// chain of finds.
			db2database = NestedSQLPkey.getDatabase(node);
		}

		public void visit(LUWStorageGroup node, Object data) {
			db2database = NestedSQLPkey.getDatabase(node);
		}

		public void visit(LUWTable table, Object data) {
			// Tables go through their schema; for example, a column becomes find(table), then
			// find(schema), then the schema's database.
			find(table.getSchema());
		}

		/**
		 * Table spaces reach the database through their buffer pool, so a table space with no
		 * buffer pool resolves to null.
		 */
		public void visit(LUWTableSpace tablespace, Object data) {
			find(tablespace.getBufferPool());
		}

		public void visit(ViewTable view, Object data) {
			find(view.getSchema());
		}

		public void visit(Column col, Object data) {
			// For example, find(column) clears the field and calls find(table), which clears it
			// and calls find(schema); the schema visit stores its database, and because no outer
			// frame writes it again, the outer find returns that value.
			find(col.getTable());
		}

		/**
		 * Types without a visit of their own end here with the result still null.
		 */
		public void visitDefault(EObject node, Object data) {
		}

		/**
		 * Routine result tables, search conditions, expressions, sources, privileges and role
		 * authorizations resolve to no database here, so find returns null for them.
		 */
		public void visit(RoutineResultTable node, Object data) {
		}

		public void visit(SearchCondition node, Object data) {
		}

		public void visit(LUWCursorDataType cursorUDT, Object data) {
			// Cursor, structured and distinct user-defined types are all traced through their
			// schema.
			find(cursorUDT.getSchema());
		}
		
		public void visit(StructuredUserDefinedType structuredUDT, Object data) {
			find(structuredUDT.getSchema());
		}

		public void visit(DistinctUserDefinedType distinctUDT, Object data) {
			find(distinctUDT.getSchema());
		}

		public void visit(DataType datatype, Object data) {
			// only data types owned by a column can be traced to a database
			EObject container = datatype.eContainer();
			if (container instanceof Column){
				// The column found here goes through the Column visit, so the chain continues to
				// table, schema and database.
				find(container);
			}
			else {
				// A data type that is not owned by a column makes find throw instead of returning
				// null, so callers must be ready for this exception.
				throw new UnsupportedOperationException();
			}
		}

		public void visit(CheckConstraint check, Object data) {
			// Check constraints and the other constraint kinds below go through their EMF
			// container, which is then dispatched by its own type.
			find(check.eContainer());
		}

		public void visit(ForeignKey fkey, Object data) {
			find(fkey.eContainer());
		}

		public void visit(DB2IdentitySpecifier identitySpecifier, Object data) {
			// Identity specifiers are traced through their container, in the same way as
			// constraints.
			find(identitySpecifier.eContainer());
		}

		public void visit(IndexMember node, Object data) {
			// Index members are traced through their container, so the result depends on how that
			// container's type resolves.
			find(node.eContainer());
		}

		public void visit(PrimaryKey primaryKey, Object data) {
			find(primaryKey.eContainer());
		}

		public void visit(QueryExpression node, Object data) {
		}

		public void visit(ValueExpression node, Object data) {
		}

		public void visit(Source node, Object data) {
		}

		public void visit(UniqueConstraint unique, Object data) {
			// Unique constraints are traced through their container, like check and foreign key
			// constraints.
			find(unique.eContainer());
		}

		public void visit(Privilege node, Object data) {
		}

		public void visit(RoleAuthorization node, Object data) {
		}

		public void visit(AuthorizationIdentifier authid, Object data) {
			// Authorization ids are terminal and read the database straight from the object.
			db2database = authid.getDatabase();	
		}
		
		public void visit(DB2Package pkg, Object data) {
			find(pkg.getSchema());
		}

		public void visit(LUWWrapper wrapper, Object data) {
			// A wrapper passes its database into find instead of assigning it, so the LUWDatabase
			// visit stores it.
			find(wrapper.getLUWDatabase());	
		}

		public void visit(LUWServer server, Object data) {
			// A server is traced through its wrapper, adding one step before the database.
			find(server.getWrapper());	
		}
		public void visit(LUWUserMapping userMapping, Object data) {
			// User mappings use their EMF container; when that container is a server, the chain is
			// server, wrapper, database.
			find(userMapping.eContainer());	
		}
		public void visit(LUWNickname nickname, Object data) {
			// Nicknames and federated procedures are traced through their schema, like local
			// tables and procedures.
			find(nickname.getSchema());	
		}
		public void visit(FederatedProcedure procedure, Object data) {
			find(procedure.getSchema());	
		}

		public void visit(LUWOption option, Object data) {
			// Options are traced through their container, so the result depends on which object
			// holds the option.
			find(option.eContainer());	
		}
		public void visit(RemoteServer remoteServer, Object data) {
			// A remote server takes three steps: its LUW server, the wrapper, then the database.
			find(remoteServer.getLUWServer());	
		}
		public void visit(RemoteDataSet remoteDataSet, Object data) {
			List<LUWNickname> nicknames = remoteDataSet.getNickname();
			// A remote data set is traced only through its first nickname. With no nicknames the
			// result stays null.
			if ((nicknames != null) && (!nicknames.isEmpty())) {
				find(nicknames.get(0));
			}	
		}
		public void visit(DB2XMLSchema xmlSchema, Object data) {
			// XML schemas and global variables are traced through their schema.
			find(xmlSchema.getSchema());	
		}
		
		public void visit(LUWGlobalVariable globvar, Object data) {
			find(globvar.getSchema());	
		}

		public void visit(LUWModule module, Object data) {
			// A module is traced through its owning schema; every module member below goes through
			// the module first.
			find(module.getOwningSchema());	
		}
		
		public void visit(LUWModuleCondition condition, Object data) {
			// A module condition takes three steps: module, owning schema, then the schema's
			// database.
			find(condition.getModule());	
		}

		public void visit(LUWModuleGlobalVariable modulevar, Object data) {
			find(modulevar.getModule());	
		}

		public void visit(LUWModuleProcedure proc, Object data) {
			find(proc.getModule());	
		}

		public void visit(LUWModuleFunction func, Object data) {
			find(func.getModule());	
		}
		
		public void visit(LUWModuleDistinctType type, Object data) {
			find(type.getModule());	
		}

		public void visit(LUWModuleArrayDataType type, Object data) {
			find(type.getModule());	
		}

		public void visit(LUWModuleRowDataType type, Object data) {
			find(type.getModule());	
		}

		public void visit(LUWModuleCursorDataType type, Object data) {
			find(type.getModule());	
		}
		
		public void visit(PLSQLPackage node, Object data) {
			// PL/SQL packages are traced through their owning schema, like modules.
			find(node.getOwningSchema());
		}

		public void visit(DB2Period period, Object data) {
			// Periods go through their table, then the table's schema and database.
			find(period.getTable());
		}
		
		public void visit(DB2Mask mask, Object data) {
			// Masks and permissions are traced through their schema directly.
			find(mask.getSchema());
		}
		public void visit(DB2Permission perm, Object data) {
			find(perm.getSchema());
		}
	}

	/**
	 * Returns the fixed notice text. No state is read or changed.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 \u00a9 Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
