/*
 * Describes the DB2 LUW catalog model to generic SQLModelHelper code: which EMF classes make up
 * the model, which classes may sit beneath each one, and how to create any of them. Each EClass is
 * read once from its package singleton into an instance field, and those fields feed both the flat
 * object list and the parent-to-children map. Callers use the shared INSTANCE, listing types with
 * getModelObjects, walking downward with getChildren and building objects with create.
 */
package com.ibm.dbtools.cme.db2.luw.internal;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.sql.SQLModelHelper;

import java.util.HashMap;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModelHelper implements SQLModelHelper {

	/**
	 * Each constant is the metaclass held by an EMF package singleton, so every EMF caller sees
	 * the same object, and the HashMap below can match keys by identity.
	 */
	public final EClass DATABASE = LUWPackage.eINSTANCE.getLUWDatabase();

	public final EClass SCHEMA = DB2ModelPackage.eINSTANCE.getDB2Schema();

	public final EClass TABLE = LUWPackage.eINSTANCE.getLUWTable();

	public final EClass VIEW = LUWPackage.eINSTANCE.getLUWView();

	public final EClass TRIGGER = DB2ModelPackage.eINSTANCE.getDB2Trigger();

	public final EClass INDEX = DB2ModelPackage.eINSTANCE.getDB2Index();

	public final EClass PROCEDURE = DB2ModelPackage.eINSTANCE.getDB2Procedure();

	public final EClass UDF = DB2ModelPackage.eINSTANCE.getDB2UserDefinedFunction();

	public final EClass METHOD = DB2ModelPackage.eINSTANCE.getDB2Method();

	public final EClass SEQUENCE = SQLSchemaPackage.eINSTANCE.getSequence();

	public final EClass ALIAS = DB2ModelPackage.eINSTANCE.getDB2Alias();

	public final EClass MQT = LUWPackage.eINSTANCE.getLUWMaterializedQueryTable();

	public final EClass PARAMETER = SQLRoutinesPackage.eINSTANCE.getParameter();

	public final EClass PARTITION_GROUP = LUWPackage.eINSTANCE.getLUWPartitionGroup();

	public final EClass TABLE_SPACE = LUWPackage.eINSTANCE.getLUWTableSpace();

	public final EClass DATABASE_CONTAINER = LUWPackage.eINSTANCE.getLUWDatabaseContainer();

	public final EClass PARTITION_KEY = LUWPackage.eINSTANCE.getLUWPartitionKey();

	public final EClass DATABASE_PARTITION = LUWPackage.eINSTANCE.getLUWDatabasePartition();

	public final EClass BUFFER_POOL = LUWPackage.eINSTANCE.getLUWBufferPool();

	public final EClass COLUMN = LUWPackage.eINSTANCE.getLUWColumn();

	public final EClass UNIQUE_CONSTRAINT = SQLConstraintsPackage.eINSTANCE.getUniqueConstraint();

	public final EClass CHECK_CONSTRAINT = SQLConstraintsPackage.eINSTANCE.getCheckConstraint();

	public final EClass PRIMARY_KEY = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();

	public final EClass FOREIGN_KEY = SQLConstraintsPackage.eINSTANCE.getForeignKey();

	public final EClass DEPENDENCY = SQLSchemaPackage.eINSTANCE.getDependency();

	public final EClass DISTINCT_TYPE = SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType();

	public final EClass IDENTITY_SPECIFIER = DB2ModelPackage.eINSTANCE.getDB2IdentitySpecifier();

	public final EClass DATA_TYPE = SQLDataTypesPackage.eINSTANCE.getDataType();

	public final EClass INDEX_MEMBER = SQLConstraintsPackage.eINSTANCE.getIndexMember();

	public final EClass ROUTINE_RESULT_TABLE = SQLRoutinesPackage.eINSTANCE.getRoutineResultTable();

	public final EClass SEARCH_CONDITION = SQLExpressionsPackage.eINSTANCE.getSearchCondition();

	public final EClass QUERY_EXPRESSION = SQLExpressionsPackage.eINSTANCE.getQueryExpression();

	public final EClass VALUE_EXPRESSION = SQLExpressionsPackage.eINSTANCE.getValueExpression();

	public final EClass ROUTINE_SOURCE = SQLRoutinesPackage.eINSTANCE.getSource();

	/**
	 * Holds the metaclasses declared above in declaration order, 34 entries, which
	 * getNumberOfObjects reports. It must stay after the fields it names, because instance field
	 * initializers run top to bottom and would otherwise store nulls.
	 */
	protected final EClass[] s_LUW_MODEL_OBJECTS = { DATABASE, SCHEMA, TABLE, VIEW, TRIGGER, INDEX, PROCEDURE, UDF, METHOD, SEQUENCE, ALIAS, MQT, PARAMETER, PARTITION_GROUP, TABLE_SPACE, DATABASE_CONTAINER, PARTITION_KEY, DATABASE_PARTITION, BUFFER_POOL, COLUMN, UNIQUE_CONSTRAINT, CHECK_CONSTRAINT, PRIMARY_KEY,
			FOREIGN_KEY, DEPENDENCY, DISTINCT_TYPE, IDENTITY_SPECIFIER, DATA_TYPE, INDEX_MEMBER, ROUTINE_RESULT_TABLE, SEARCH_CONDITION, QUERY_EXPRESSION, VALUE_EXPRESSION, ROUTINE_SOURCE };

	private static final EClass[] s_EMPTY_ITERATOR = {};

	/**
	 * Static, yet filled by the instance initializer below, so it stays empty until an instance is
	 * built. Keys mapped to null are leaf types, and getChildren turns them into an empty array.
	 */
	public static HashMap<EClass, EClass[]> s_CHILD_MAP = new HashMap<EClass, EClass[]>();

	{
		// The tree runs DATABASE to SCHEMA to TABLE to COLUMN to DATA_TYPE. SEQUENCE, BUFFER_POOL
		// and PARTITION_GROUP are not listed as a child of any key, so a walk starting at DATABASE
		// never reaches them.
		s_CHILD_MAP.put(DATABASE, new EClass[] { SCHEMA });
		s_CHILD_MAP.put(SCHEMA, new EClass[] { TABLE, VIEW, ALIAS, INDEX, PROCEDURE, METHOD, UDF });
		s_CHILD_MAP.put(TABLE, new EClass[] { COLUMN, TRIGGER });
		s_CHILD_MAP.put(VIEW, new EClass[] { QUERY_EXPRESSION });
		s_CHILD_MAP.put(TRIGGER, null);
		s_CHILD_MAP.put(INDEX, new EClass[] { INDEX_MEMBER });
		s_CHILD_MAP.put(PROCEDURE, new EClass[] { PARAMETER });
		s_CHILD_MAP.put(UDF, new EClass[] { PARAMETER });
		s_CHILD_MAP.put(METHOD, new EClass[] { PARAMETER });
		s_CHILD_MAP.put(SEQUENCE, new EClass[] { IDENTITY_SPECIFIER });
		s_CHILD_MAP.put(ALIAS, null);
		s_CHILD_MAP.put(MQT, null);
		s_CHILD_MAP.put(PARAMETER, new EClass[] { DATA_TYPE });
		s_CHILD_MAP.put(PARTITION_GROUP, null);
		s_CHILD_MAP.put(TABLE_SPACE, null);
		s_CHILD_MAP.put(DATABASE_CONTAINER, null);
		s_CHILD_MAP.put(PARTITION_KEY, null);
		s_CHILD_MAP.put(DATABASE_PARTITION, null);
		s_CHILD_MAP.put(BUFFER_POOL, new EClass[] { TABLE_SPACE });
		s_CHILD_MAP.put(COLUMN, new EClass[] { DATA_TYPE, VALUE_EXPRESSION });
		s_CHILD_MAP.put(UNIQUE_CONSTRAINT, null);
		s_CHILD_MAP.put(CHECK_CONSTRAINT, null);
		s_CHILD_MAP.put(PRIMARY_KEY, null);
		s_CHILD_MAP.put(FOREIGN_KEY, null);
		s_CHILD_MAP.put(DEPENDENCY, null);
		s_CHILD_MAP.put(DISTINCT_TYPE, null);
		s_CHILD_MAP.put(IDENTITY_SPECIFIER, null);
		s_CHILD_MAP.put(DATA_TYPE, null);
		s_CHILD_MAP.put(INDEX_MEMBER, null);
		s_CHILD_MAP.put(ROUTINE_RESULT_TABLE, null);
		s_CHILD_MAP.put(SEARCH_CONDITION, null);
		s_CHILD_MAP.put(QUERY_EXPRESSION, null);
		s_CHILD_MAP.put(VALUE_EXPRESSION, null);
		s_CHILD_MAP.put(ROUTINE_SOURCE, null);
	}

	/**
	 * Private, so the shared INSTANCE is the only instance built here and the child map is filled
	 * once.
	 */
	private LUWModelHelper() {
	};

	/**
	 * Uses the factory of the EClass's own package, so one call handles LUW, DB2 and generic SQL
	 * metaclasses alike.
	 */
	public EObject create(EClass p_klass) {
		return p_klass.getEPackage().getEFactoryInstance().create(p_klass);
	}

	/**
	 * A null entry and an unknown key both yield the shared empty array. For example, TRIGGER
	 * gives {} and TABLE gives {COLUMN, TRIGGER}. The map's own array is returned, so a caller
	 * that writes into it changes the map.
	 */
	public EClass[] getChildren(EClass p_parent) {
		EClass[] children = s_CHILD_MAP.get(p_parent);
		return children != null ? children : s_EMPTY_ITERATOR;
	}

	/**
	 * Returns the field itself rather than a copy, so callers share this helper's array.
	 */
	public EClass[] getModelObjects() {
		return s_LUW_MODEL_OBJECTS;
	}

	public int getNumberOfObjects() {
		return s_LUW_MODEL_OBJECTS.length;
	}

	/**
	 * Must stay below s_CHILD_MAP. Static fields initialize in textual order, and constructing
	 * this instance runs the initializer that writes into that map.
	 */
	public static final LUWModelHelper INSTANCE = new LUWModelHelper();

	/**
	 * Returns fixed licence text; the trailing marker tells Eclipse string externalization to skip
	 * the literal.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
