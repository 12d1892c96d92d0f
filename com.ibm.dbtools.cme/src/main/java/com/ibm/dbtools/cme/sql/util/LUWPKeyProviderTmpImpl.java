/*
 * Supplies PKeys for DB2 LUW model objects to the shared AbstractPKeyProvider machinery.
 * isSupported accepts an object whose class belongs to the LUW package or whose containment root
 * is an LUWDatabase. The provider hands out two visitors over the LUW model: LUWPKeyBuilderImpl,
 * which stores in m_pkeyid the key built by the PKey class that matches the node's type, and
 * LUWDatabaseFinderImpl, which stores in m_database the Database that owns the node. Both are
 * non-static inner classes with per-call state, and a fresh instance is returned each time one is
 * requested. Building a constraint key calls back into the outer provider's identify for the
 * parent, so keys are built recursively up the containment chain.
 */
package com.ibm.dbtools.cme.sql.util;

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
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2MultidimensionalIndexPKey;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelVisitorImpl;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWDataPartitionKeyPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWDataPartitionPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWDatabaseContainerPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWDatabasePartitionPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPKeyProviderImpl;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionElementPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionKeyPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpaceAlternatePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.pkey.AbstractPKeyProvider;
import com.ibm.dbtools.cme.sql.internal.pkey.PKeyBuilder;
import com.ibm.dbtools.cme.sql.internal.pkey.PKeyFinder;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLAttributeDefinitionPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLIdentitySpecifierPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLIndexMemberPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLParameterPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLQueryExpressionPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLRoutineResultTable;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLSearchConditionPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLSourcePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLStatementPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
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

public class LUWPKeyProviderTmpImpl extends AbstractPKeyProvider {
  
  
  /**
   * Resolved once, when the class is initialised, from the plugin singleton, so the plugin must be
   * available before this class is first used; all builder instances share this one service.
   */
  private static final ContainmentService s_containmentService = CMESqlPlugin.getDefault().getContainmentService();

  // @see com.ibm.dbtools.cme.sql.pkey.PKeyProvider#isSupported(org.eclipse.emf.ecore.EObject)
  public boolean 
  isSupported(EObject p_obj) {
    // A null object is never supported.
    if (p_obj == null) 
      return false;

    // Fast path: the EPackage is compared by identity with the LUW package singleton, so
    // LUW-specific classes are accepted without looking at containment.
    if (p_obj.eClass().getEPackage() == LUWPackage.eINSTANCE) 
      return true;
    // Other objects, such as plain SQL model columns or constraints, are accepted only when their
    // containment root is an LUW database; for example, a column inside a table of an LUWDatabase
    // passes here although its class is not from the LUW package.
    EObject root = CMESqlPlugin.getDefault().getContainmentService().getRootElement(p_obj);
    if (root instanceof LUWDatabase)
      return true;
    return false;
  }

  // @see com.ibm.dbtools.cme.sql.internal.pkey.AbstractPKeyProvider#getPKeyBuilder()
  protected PKeyBuilder
  getPKeyBuilder() {
    // A new builder per call keeps keys from leaking between builds, because nodes handled by
    // visitDefault or the Dependency overload never assign m_pkeyid, and a reused builder would
    // return the previous key.
    return new LUWPKeyBuilderImpl();
  }
  

  // @see com.ibm.dbtools.cme.sql.internal.pkey.AbstractPKeyProvider#getRootFinder()
  protected PKeyFinder 
  getRootFinder() {
    // A new finder per call; find also clears m_database itself before visiting.
    return new LUWDatabaseFinderImpl();
  }
  
  /**
   * Static method to get the copyright string.
   * 
   * @return the copyright string
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  }

  
  
  
 /**
  * Non-static so that pkeyHelper can call the outer provider's identify to build the parent's key.
  * Each typed visit overload assigns the result to m_pkeyid, mostly through a static factory on
  * the matching PKey class.
  */
 private class LUWPKeyBuilderImpl extends LUWModelVisitorImpl implements PKeyBuilder {
    /**
     * Scratch values filled by pkeyHelper and read right after it by the constraint overloads;
     * they keep their last values between calls.
     */
    private String    name;
    private PKey      parentPKey;
    private EReference parentFeature;
    /**
     * The key produced by the last visit; stays null when no overload assigns it.
     */
    PKey m_pkeyid;
    
    public PKey
    build(EObject p_obj) {
      // The node is passed as EObject, and the base visitor hands it to the typed overload below;
      // the data argument is unused here.
      visit(p_obj, null);
      // Null when the node's type has no overload that assigns a key, such as a Dependency, on a
      // fresh builder.
      return m_pkeyid;
    }
    
    /**
     * Fills name, parent key and containment feature for the node.
     * 
     * @return whether both the parent key and the containment feature were found
     */
    private boolean
    pkeyHelper(EObject node) {
      // On null the scratch fields keep whatever an earlier call left in them.
      if (node == null)
        return false;
      // The containment feature is cast to EReference, so the service must return a reference
      // feature, or a ClassCastException follows.
      parentFeature = (EReference) LUWPKeyProviderTmpImpl.s_containmentService.getContainmentFeature(node);
      // Identifying the container through the outer provider builds the parent's key first, so
      // constraint keys rest on the keys of their table and everything above it.
      parentPKey = LUWPKeyProviderTmpImpl.this.identify(LUWPKeyProviderTmpImpl.s_containmentService.getContainer(node));
      // The node must be an SQLObject; the name may be null without affecting the return value.
      name = ((SQLObject)node).getName();
      // Only a missing parent key or containment feature makes this false; the name is not
      // checked.
      if (  (parentPKey == null)
        || (parentFeature == null) )
        return false;
      else 
        return true;
    }

    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseAttributeDefinition(org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition)
    public void 
    visit(AttributeDefinition p_node, Object p_obj) {
      m_pkeyid = SQLAttributeDefinitionPKey.factory(p_node);
    }
    
    // @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseCheckConstraint(org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint)
    public void 
    visit(CheckConstraint p_node, Object p_data) {
      // The helper's result is not checked, so the key is built from whatever name, parent key and
      // feature it left, nulls included.
      pkeyHelper(p_node);
      m_pkeyid = new SQLCheckConstraintPKey(name, parentPKey, parentFeature);
    }

    // @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseForeignKey(org.eclipse.datatools.modelbase.sql.constraints.ForeignKey)
    public void 
    visit(ForeignKey p_node, Object p_data) {
      // As for check constraints, the key is built even when the helper found no parent key or
      // feature.
      pkeyHelper(p_node);
      m_pkeyid = new SQLForeignKeyPKey(name, parentPKey, parentFeature);
    }

    // @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#casePrimaryKey(org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey)
    public void 
    visit(PrimaryKey p_node, Object p_data) {
      // Only here is the helper's result used: without a parent key and feature, m_pkeyid keeps
      // its previous value, which is null on a fresh builder.
      if (pkeyHelper(p_node))
        m_pkeyid = new SQLPrimaryKeyPKey(name, parentPKey, parentFeature);
    }

    // @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseUniqueConstraint(org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint)
    public void 
    visit(UniqueConstraint p_node, Object p_data) {
      // Built unconditionally, like check constraints and foreign keys.
      pkeyHelper(p_node);
      m_pkeyid = new SQLUniqueConstraintPKey(name, parentPKey, parentFeature);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseAlias(org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias)
    public void 
    visit(DB2Alias p_node, Object p_data) {
      // Aliases, indexes, routines, schemas and the LUW objects below need no scratch fields: each
      // key comes from one factory call on the node.
      m_pkeyid = DB2AliasPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIndex(org.eclipse.datatools.enablement.ibm.db2.model.DB2Index)
    public void 
    visit(DB2Index p_node, Object p_data) {
      m_pkeyid = SQLIndexPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseMultidimensionalIndex(org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex)
    public void 
    visit(DB2MultidimensionalIndex p_node, Object p_data) {
      // Multidimensional indexes have their own key class, while plain DB2 indexes use the generic
      // SQL index key.
      m_pkeyid = DB2MultidimensionalIndexPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseMethod(org.eclipse.datatools.enablement.ibm.db2.model.DB2Method)
    public void 
    visit(DB2Method p_node, Object p_data) {
      m_pkeyid = SQLMethodPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseStructuredUserDefinedType(org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType)
    public void 
    visit(StructuredUserDefinedType p_node, Object p_data) {
      m_pkeyid = SQLStructuredUserDefinedTypePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseParameter(org.eclipse.datatools.modelbase.sql.routines.Parameter)
    public void 
    visit(Parameter p_node, Object p_data) {
      m_pkeyid = SQLParameterPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseProcedure(org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure)
    public void 
    visit(DB2Procedure p_node, Object p_data) {
      m_pkeyid = SQLProcedurePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseDB2Schema(org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema)
    public void 
    visit(DB2Schema p_node, Object p_data) {
      m_pkeyid = SQLSchemaPKey.factory(p_node);
    }

    public void 
    visit(Sequence p_node, Object p_data) {
      // Sequences use the generic SQL sequence key; there is no DB2-specific variant here.
      m_pkeyid = SQLSequencePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseTrigger(org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger)
    public void 
    visit(DB2Trigger p_node, Object p_data) {
      m_pkeyid = SQLTriggerPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseDB2UserDefinedFunction(org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction)
    public void 
    visit(DB2UserDefinedFunction p_node, Object p_data) {
      m_pkeyid = SQLUserDefinedFunctionPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseBufferPool(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool)
    public void 
    visit(LUWBufferPool p_node, Object p_data) {
      m_pkeyid = LUWBufferPoolPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabase(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase)
    public void 
    visit(LUWDatabase p_node, Object p_data) {
      // The database node itself gets a generic SQL database key, which is what the parent chain
      // of other keys ends in.
      m_pkeyid = SQLDatabasePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabaseContainer(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer)
    public void 
    visit(LUWDatabaseContainer p_node, Object p_data) {
      m_pkeyid = LUWDatabaseContainerPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabasePartition(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition)
    public void 
    visit(LUWDatabasePartition p_node, Object p_data) {
      m_pkeyid = LUWDatabasePartitionPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseMaterializedQueryTable(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable)
    public void 
    visit(LUWMaterializedQueryTable p_node, Object p_data) {
      m_pkeyid = LUWMaterializedQueryTablePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionGroup(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup)
    public void 
    visit(LUWPartitionGroup p_node, Object p_data) {
      m_pkeyid = LUWPartitionGroupPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionKey(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey)
    public void 
    visit(LUWPartitionKey p_node, Object p_data) {
      m_pkeyid = LUWPartitionKeyPKey.factory(p_node);
    }

    public void 
    visit(LUWDataPartitionKey p_node, Object p_data) {
      m_pkeyid = LUWDataPartitionKeyPKey.factory(p_node);
    }

    public void 
    visit(LUWPartitionElement p_node, Object p_data) {
      m_pkeyid = LUWPartitionElementPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionExpression(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression)
    public void 
    visit(LUWPartitionExpression p_node, Object p_data) {
      // Partition expressions are keyed by a separate, newly created LUWPKeyProviderImpl instead
      // of a factory, so their key depends on that provider's rules rather than this class's.
      m_pkeyid = new LUWPKeyProviderImpl().identify(p_node);
    }

    public void 
    visit(LUWDataPartition p_node, Object p_data) {
      m_pkeyid = LUWDataPartitionPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseTable(org.eclipse.datatools.modelbase.sql.tables.Table)
    public void 
    visit(LUWTable p_node, Object p_data) {
      m_pkeyid = SQLTablePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseTableSpace(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace)
    public void 
    visit(LUWTableSpace p_node, Object p_data) {
      // Table spaces are keyed by the alternate key class, while the finder resolves their
      // database through LUWTableSpacePKey.
      m_pkeyid = LUWTableSpaceAlternatePKey.factory(p_node);
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.tables.util.SQLTablesSwitch#VOID#caseViewTable(org.eclipse.datatools.modelbase.sql.tables.ViewTable)
     */
    public void 
    visit(ViewTable p_node, Object p_data) {
      // The view is cast to LUWView, so a ViewTable of any other kind throws ClassCastException.
      m_pkeyid = LUWViewPKey.factory((LUWView) p_node);
    }

    // @see org.eclipse.datatools.modelbase.sql.tables.util.SQLTablesSwitch#VOID#caseColumn(org.eclipse.datatools.modelbase.sql.tables.Column)
    public void 
    visit(Column p_node, Object p_data) {
      m_pkeyid = SQLColumnPKey.factory(p_node);
    }

    // @see org.eclipse.datatools.modelbase.sql.schema.util.SQLSchemaSwitch#VOID#caseDependency(org.eclipse.datatools.modelbase.sql.schema.Dependency)
    public void 
    visit(Dependency p_node, Object p_data) {
    }

    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseDistinctUserDefinedType(org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType)
    public void 
    visit(DistinctUserDefinedType p_node, Object p_obj) {
      // Distinct user-defined types and other data types share one key factory.
      m_pkeyid = SQLDataTypePKey.factory(p_node);
    }

    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseDataType(org.eclipse.datatools.modelbase.sql.datatypes.DataType)
    public void 
    visit(DataType p_node, Object p_data) {
      m_pkeyid = SQLDataTypePKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIdentitySpecifier(org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier)
    public void 
    visit(DB2IdentitySpecifier p_node, Object p_data) {
      m_pkeyid = SQLIdentitySpecifierPKey.factory(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIndexMember(org.eclipse.datatools.modelbase.sql.constraints.IndexMember)
    public void 
    visit(IndexMember p_node, Object p_data) {
      m_pkeyid = SQLIndexMemberPKey.factory(p_node);
    }

    // Unhandled node types leave the key unchanged.
    public void 
    visitDefault(EObject p_node, Object p_data) {
    }
    
    
    public void 
    visit(RoutineResultTable p_node, Object p_data) {
      // Routine result tables, search conditions, query expressions, sources and statements each
      // get a key here, although the finder sets no database for several of them.
      m_pkeyid = SQLRoutineResultTable.factory(p_node);
    }
    
    public void 
    visit(SearchCondition p_node, Object p_data) {
      m_pkeyid = SQLSearchConditionPKey.factory(p_node);
    }
    
    public void 
    visit(QueryExpression p_node, Object p_data) {
      m_pkeyid = SQLQueryExpressionPKey.factory(p_node);
    }
    
    public void 
    visit(Source p_node, Object p_data) {
      m_pkeyid = SQLSourcePKey.factory(p_node);
    }
    
    public void 
    visit(SQLStatement p_node, Object p_data) {
      m_pkeyid =  SQLStatementPKey.factory(p_node);
    }
    
    
  }

  /**
   * Finds the Database that owns a node. Most overloads ask the matching PKey class's getDatabase;
   * some climb to the container and visit again, and several leave the result null.
   */
  private class LUWDatabaseFinderImpl extends LUWModelVisitorImpl implements PKeyFinder {
    Database      m_database;
    
    public EObject 
	  find(EObject p_obj) {
      // Cleared first so that a node whose overload sets nothing returns null instead of the
      // previous find's database.
      m_database = null;
      // The base visitor picks the typed overload; the data argument is passed down unchanged by
      // the climbing overloads.
      this.visit(p_obj, null);
      return m_database;
    }
    
    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseAttributeDefinition(org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition)
    public void 
    visit(AttributeDefinition p_node, Object p_obj) {
      m_database = SQLAttributeDefinitionPKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseAlias(org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias)
    public void 
    visit(DB2Alias p_node, Object p_data) {
      m_database = DB2AliasPKey.getDatabase(p_node);
    }
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIndex(org.eclipse.datatools.enablement.ibm.db2.model.DB2Index)
    public void 
    visit(DB2Index p_node, Object p_data) {
      m_database = SQLIndexPKey.getDatabase(p_node);
    }
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseMethod(org.eclipse.datatools.enablement.ibm.db2.model.DB2Method)
    public void 
    visit(DB2Method p_node, Object p_data) {
      m_database = SQLMethodPKey.getDatabase(p_node);
    }
    
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseParameter(org.eclipse.datatools.modelbase.sql.routines.Parameter)
    public void 
    visit(Parameter p_node, Object p_data) {
      m_database = SQLParameterPKey.getDatabase(p_node);
    }
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseProcedure(org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure)
    public void 
    visit(DB2Procedure p_node, Object p_data) {
      m_database = SQLProcedurePKey.getDatabase(p_node);
    }
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseDB2Schema(org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema)
    public void 
    visit(DB2Schema p_node, Object p_data) {
      m_database = SQLSchemaPKey.getDatabase(p_node);
    }
    
    public void 
    visit(Sequence p_node, Object p_data) {
      m_database = SQLSequencePKey.getDatabase(p_node);
    }
    
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseTrigger(org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger)
    public void 
    visit(DB2Trigger p_node, Object p_data) {
      m_database = SQLTriggerPKey.getDatabase(p_node);
    }
    // @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseDB2UserDefinedFunction(org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction)
    public void 
    visit(DB2UserDefinedFunction p_node, Object p_data) {
      m_database = SQLUserDefinedFunctionPKey.getDatabase(p_node);
    }
    
    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseBufferPool(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool)
    public void 
    visit(LUWBufferPool p_node, Object p_data) {
      m_database = LUWBufferPoolPKey.getDatabase(p_node);
    }
    
    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabase(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase)
    public void 
    visit(LUWDatabase p_node, Object p_data) {
      // A database node is its own owner.
      m_database = p_node;
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabaseContainer(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer)
    public void 
    visit(LUWDatabaseContainer p_node, Object p_data) {
      m_database = LUWDatabaseContainerPKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseDatabasePartition(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition)
    public void 
    visit(LUWDatabasePartition p_node, Object p_data) {
      m_database = LUWDatabasePartitionPKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseMaterializedQueryTable(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable)
    public void 
    visit(LUWMaterializedQueryTable p_node, Object p_data) {
      m_database = LUWMaterializedQueryTablePKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionGroup(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup)
    public void 
    visit(LUWPartitionGroup p_node, Object p_data) {
      m_database = LUWPartitionGroupPKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionKey(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey)
    public void 
    visit(LUWPartitionKey p_node, Object p_data) {
      m_database = LUWPartitionKeyPKey.getDatabase(p_node);
    }

    public void 
    visit(LUWDataPartitionKey p_node, Object p_data) {
      m_database = LUWDataPartitionKeyPKey.getDatabase(p_node);
    }

    
    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionElement(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement)
    public void 
    visit(LUWPartitionElement p_node, Object p_data) {
      // Partition elements have no lookup of their own: the container is visited in its place, so
      // the result is whatever that container's overload finds, climbing further if it too is an
      // element or an expression.
      visit((EObject)p_node.getContainer(), p_data);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#casePartitionExpression(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression)
    public void 
    visit(LUWPartitionExpression p_node, Object p_data) {
      // Same climb as for partition elements.
      visit((EObject)p_node.getContainer(), p_data);
    }

    public void 
    visit(LUWDataPartition p_node, Object p_data) {
      m_database = LUWDataPartitionPKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseTable(org.eclipse.datatools.modelbase.sql.tables.Table)
    public void 
    visit(LUWTable p_node, Object p_data) {
      m_database = SQLTablePKey.getDatabase(p_node);
    }

    // @see com.ibm.db.models.db2.luw.util.LUWSwitch#VOID#caseTableSpace(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace)
    public void 
    visit(LUWTableSpace p_node, Object p_data) {
      m_database = LUWTableSpacePKey.getDatabase(p_node);
    }

    /**
     * Filter view to extract database.
     * 
     * @param p_node the view, expected to be an LUWView
     * @param p_data unused
     */
    public void 
    visit(ViewTable p_node, Object p_data) {
      // Cast to LUWView, as in the builder; another ViewTable kind throws ClassCastException.
      m_database = LUWViewPKey.getDatabase((LUWView)p_node);
    }
    // @see org.eclipse.datatools.modelbase.sql.tables.util.SQLTablesSwitch#VOID#caseColumn(org.eclipse.datatools.modelbase.sql.tables.Column)
    public void 
    visit(Column p_node, Object p_data) {
      m_database = SQLColumnPKey.getDatabase(p_node);
    }

    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseDistinctUserDefinedType(org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType)
    public void 
    visit(DistinctUserDefinedType p_node, Object p_obj) {
      m_database = SQLDataTypePKey.getDatabase(p_node);
    }
    // @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseDataType(org.eclipse.datatools.modelbase.sql.datatypes.DataType)
    public void 
    visit(DataType p_node, Object p_data) {
      // A data type is resolved only through an owning column: for example, a column's type yields
      // that column's database.
      EObject p = p_node.eContainer();
      if (p instanceof Column) {
        Column col = (Column) p;
        m_database = SQLColumnPKey.getDatabase(col);
      } else throw new UnsupportedOperationException();      
    }
  
    
    public void 
    visitDefault(EObject p_node, Object p_data) {
      // Unhandled types are printed to standard output, and m_database stays null, so find returns
      // null for them.
      System.out.println("find ignoring :" + p_node);
    }

    /**
     * Routine result tables, search conditions, query expressions and sources, like primary and
     * unique constraints below, set nothing, so find returns null for them.
     */
    public void 
    visit(RoutineResultTable p_node, Object p_data) {

    }

    public void 
    visit(SearchCondition p_node, Object p_data) {

    }
    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch#VOID#caseStructuredUserDefinedType(org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType)
     */
    public void 
    visit(StructuredUserDefinedType p_node, Object p_data) {
      m_database = SQLStructuredUserDefinedTypePKey.getDatabase(p_node);
    }
    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseCheckConstraint(org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint)
     */
    public void 
    visit(CheckConstraint p_node, Object p_data) {
      m_database = SQLCheckConstraintPKey.getDatabase(p_node);
    }
    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseForeignKey(org.eclipse.datatools.modelbase.sql.constraints.ForeignKey)
     */
    public void 
    visit(ForeignKey p_node, Object p_data) {
      m_database = SQLForeignKeyPKey.getDatabase(p_node);
    }
    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#casePrimaryKey(org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey)
     */
    public void 
    visit(PrimaryKey p_node, Object p_data) {

    }
    /* (non-Javadoc)
     * @see org.eclipse.datatools.modelbase.sql.constraints.util.SQLConstraintsSwitch#VOID#caseUniqueConstraint(org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint)
     */
    public void 
    visit(UniqueConstraint p_node, Object p_data) {

    }

    public void 
    visit(QueryExpression p_node, Object p_data) {

    }

    public void 
    visit(Source p_node, Object p_data) {

    }
    /* (non-Javadoc)
     * @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIdentitySpecifier(org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier)
     */
    public void 
    visit(DB2IdentitySpecifier p_node, Object p_data) {
      m_database = SQLIdentitySpecifierPKey.getDatabase(p_node);
    }
    /* (non-Javadoc)
     * @see com.ibm.db.models.db2.util.DB2Switch#VOID#caseIndexMember(org.eclipse.datatools.modelbase.sql.constraints.IndexMember)
     */
    public void 
    visit(IndexMember p_node, Object p_data) {
      m_database = SQLIndexMemberPKey.getDatabase(p_node);
    }

    public void 
    visit(DB2MultidimensionalIndex p_node, Object p_data) {
      // Reached directly through the index's schema rather than a PKey helper; an index with no
      // schema throws NullPointerException.
      m_database = p_node.getSchema().getDatabase();
    }
    public void 
    visit(SQLStatement p_node, Object p_data) {
      // Statements climb to their container, like partition elements, so the owning object's
      // database is returned.
      visit((EObject)p_node.getContainer(), p_data);
    }

  }
  
  
}
