/*
 * Declares a visitor over the LUW database model, with one visit overload per node type. Each
 * overload takes the node and an extra data object whose meaning is left to the implementation.
 * The interface extends SQLModelVisitor, and LUWAutoPopulate in this package gives a body to every
 * overload declared here. The overloads differ only in parameter type, so Java chooses which one
 * runs from the argument's compile-time type, not the node's runtime class. A caller holding a
 * node as EObject therefore reaches visit(EObject) unless it casts first.
 */
package com.ibm.dbtools.cme.db2.luw;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * Visitor design pattern for LUW database objects
 *  
 */
public interface LUWModelVisitor extends SQLModelVisitor {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$

	/**
	 * Catch-all for arguments whose static type is only EObject. The overloads below are chosen
	 * instead whenever the declared type is more specific.
	 */
	public void visit(EObject p_object, Object p_data);
	public void visit(SQLStatement p_object, Object p_data);
	public void visit(LUWDatabase p_node, Object p_data);
	/**
	 * LUWTable, ViewTable and the materialized query table have separate overloads, so an
	 * implementation can treat each kind of table differently.
	 */
	public void visit(LUWTable p_node, Object p_data);
	public void visit(ViewTable p_node, Object p_data);
	public void visit(LUWMaterializedQueryTable p_node, Object p_data);
	public void visit(LUWPartitionGroup p_node, Object p_data);
	/**
	 * Storage-related nodes: tablespaces here and buffer pools below are the ones that receive
	 * forced defaults in LUWAutoPopulate.
	 */
	public void visit(LUWTableSpace p_node, Object p_data);
	public void visit(LUWDatabaseContainer p_node, Object p_data);
	public void visit(LUWPartitionKey p_node, Object p_data);
	public void visit(LUWDataPartitionKey p_node, Object p_data);
	public void visit(LUWPartitionExpression p_node, Object p_data);
	public void visit(LUWPartitionElement p_node, Object p_data);
	public void visit(LUWDatabasePartition p_node, Object p_data);
	public void visit(LUWDataPartition p_node, Object p_data);
	public void visit(LUWBufferPool p_node, Object p_data);
	public void visit(DB2Schema p_node, Object p_data);
	public void visit(DB2Trigger p_node, Object p_data);
	public void visit(StructuredUserDefinedType p_node, Object p_data);
	/**
	 * The ordinary and multidimensional index overloads are declared separately, so a
	 * multidimensional index can be handled apart when its static type is known.
	 */
	public void visit(DB2Index p_node, Object p_data);
	public void visit(DB2MultidimensionalIndex p_node, Object p_data);
	public void visit(DB2Procedure p_node, Object p_data);
	public void visit(DB2UserDefinedFunction p_node, Object p_data);
	public void visit(DB2Method p_node, Object p_data);
	public void visit(DB2Alias p_node, Object p_data);
	public void visit(Parameter p_node, Object p_data);
	/**
	 * Takes the general Column type, so an implementation that needs LUW-specific column fields
	 * must test and cast, as LUWAutoPopulate does.
	 */
	public void visit(Column p_node, Object p_data);
	/**
	 * LUWAutoPopulate links these overloads: visiting a sequence creates an identity specifier and
	 * passes it to the identity overload.
	 */
	public void visit(Sequence p_node, Object p_data);
	public void visit(PrimaryKey p_node, Object p_data);
	public void visit(UniqueConstraint p_node, Object p_data);
	public void visit(SearchCondition p_node, Object p_data);
	public void visit(QueryExpression p_node, Object p_data);
	public void visit(Source p_node, Object p_data);
	public void visit(RoutineResultTable p_node, Object p_data);
	public void visit(AttributeDefinition p_node, Object p_data);
	public void visit(DB2IdentitySpecifier p_node, Object p_data);
	/**
	 * DataType is the general type here, and implementations narrow it themselves, for example by
	 * checking for PredefinedDataType.
	 */
	public void visit(DataType p_node, Object p_data);
	public void visit(DistinctUserDefinedType p_node, Object p_data);
	public void visit(Dependency p_node, Object p_data);
}
