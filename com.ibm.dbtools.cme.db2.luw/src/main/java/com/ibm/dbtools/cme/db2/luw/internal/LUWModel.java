package com.ibm.dbtools.cme.db2.luw.internal;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;

/**
 * Useful constants for dealing with EClasses applicable to model controlled by CME.
 */
public interface LUWModel {
	/** The Database EClass */
	public static final EClass DATABASE__ECLASS = SQLSchemaPackage.eINSTANCE.getDatabase();
	/** The Schema EClass */
	public static final EClass SCHEMA__ECLASS = SQLSchemaPackage.eINSTANCE.getSchema();
	/** The Table EClass */
	public static final EClass TABLE__ECLASS = SQLTablesPackage.eINSTANCE.getPersistentTable();
	/** The View EClass */
	public static final EClass VIEW__ECLASS = SQLTablesPackage.eINSTANCE.getViewTable();
	/** The Trigger EClass */
	public static final EClass TRIGGER__ECLASS = SQLTablesPackage.eINSTANCE.getTrigger();
	/** The Index EClass */
	public static final EClass INDEX__ECLASS = SQLConstraintsPackage.eINSTANCE.getIndex();
	/** The Procedure EClass */
	public static final EClass PROCEDURE__ECLASS = SQLRoutinesPackage.eINSTANCE.getProcedure();
	/** The User Defined Function EClass */
	public static final EClass UDF__ECLASS = SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction();
	/** The Method EClass */
	public static final EClass METHOD__ECLASS = SQLRoutinesPackage.eINSTANCE.getMethod();
	/** The Sequence EClass */
	public static final EClass SEQUENCE__ECLASS = SQLSchemaPackage.eINSTANCE.getSequence();
	/** The Alias EClass */
	public static final EClass ALIAS__ECLASS = DB2ModelPackage.eINSTANCE.getDB2Alias();
	/** The Materialized Query Table EClass */
	public static final EClass MQT__ECLASS = LUWPackage.eINSTANCE.getLUWMaterializedQueryTable();
	/** The Parameter EClass */
	public static final EClass PARAMETER__ECLASS = SQLRoutinesPackage.eINSTANCE.getParameter();
	/** The Partition Group EClass */
	public static final EClass PARTITION_GROUP__ECLASS = LUWPackage.eINSTANCE.getLUWPartitionGroup();
	/** The Table Space EClass */
	public static final EClass TABLE_SPACE__ECLASS = LUWPackage.eINSTANCE.getLUWTableSpace();
	/** The Database Container EClass */
	public static final EClass DATABASE_CONTAINER__ECLASS =  LUWPackage.eINSTANCE.getLUWDatabaseContainer();
	/** The Partition Key EClass */
	public static final EClass PARTITION_KEY__ECLASS = LUWPackage.eINSTANCE.getLUWPartitionKey();
	/** The DB Partition EClass */
	public static final EClass DATABASE_PARTITION__ECLASS = LUWPackage.eINSTANCE.getLUWDatabasePartition();
	/** The Buffer Pool EClass */
	public static final EClass BUFFER_POOL__ECLASS = LUWPackage.eINSTANCE.getLUWBufferPool();
	
	/** Column EClass */
	public static final EClass COLUMN__ECLASS = SQLTablesPackage.eINSTANCE.getColumn();

	/** All eClasses known to CME, in processing order */
	public static final EClass[] types = new EClass[] { DATABASE__ECLASS, SCHEMA__ECLASS, PARTITION_GROUP__ECLASS, TABLE_SPACE__ECLASS, DATABASE_PARTITION__ECLASS, PARTITION_KEY__ECLASS, BUFFER_POOL__ECLASS, TABLE__ECLASS, DATABASE_CONTAINER__ECLASS, VIEW__ECLASS, TRIGGER__ECLASS, INDEX__ECLASS, PROCEDURE__ECLASS, UDF__ECLASS, PARAMETER__ECLASS, METHOD__ECLASS, SEQUENCE__ECLASS, MQT__ECLASS, ALIAS__ECLASS };
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor 5724-L29 (C) Copyright Sample Vendor Inc. 2005. All Rights Reserved. " +//$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";//$NON-NLS-1$

}
