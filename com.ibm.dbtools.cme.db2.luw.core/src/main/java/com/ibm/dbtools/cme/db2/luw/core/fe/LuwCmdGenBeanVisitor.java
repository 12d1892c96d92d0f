/*
 * Turns the results of a model compare into change commands for a database schema. process walks a
 * list of CompareItemWrapper items, each pairing a left object (read for drops) with a right
 * object (read for creates), and passes the chosen object and its wrapper to visit. visit screens
 * out system schemas and hands the node to super.visit. The type-specific visit methods below read
 * the wrapper's drop, create, alter, rename and comment flags and append commands through
 * addCommand into m_ChangeList. When every item is handled, process copies that list into the
 * caller's list, and m_MatchMap lets commands and visits find the wrapper of a related object by
 * its PKey.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2IndexType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWAlterPartitionGroupCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWDropPartitionGroupCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLTransferOwnershipCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterBufferpoolCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnDefaultValueCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnDropExpressionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnGenerateExpressionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnGenerateExpressionCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnGenerationType;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnIdentityAttributes;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterFederatedProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterFunctionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterNicknameCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterSequenceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterServerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTablespaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterUserMappingCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterViewCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterWrapperCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnAliasCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnColumnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnDistinctUserDefinedTypeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnNicknameCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnPackageCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnSUDTCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnSchemaCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnServerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnTableConstraintCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnTableSpaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnTriggerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnUserDefinedFunctionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnWrapperCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateAliasCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateBufferpoolCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateConstraintCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDistinctUserDefinedTypeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateFederatedProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateForeignKeyCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateFunctionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateMQTCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateMethodCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateNicknameCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreatePartitionGroupCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateSchemaCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateSequenceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateServerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateStructuredUserDefinedTypeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTablespaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTriggerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateUserMappingCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateViewCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateWrapperCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropAliasCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropBufferpoolCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropConstraintCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropConstraintCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropFederatedProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropFunctionCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropNicknameCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropProcedureCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropSchemaCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropSequenceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropServerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTablespaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTriggerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTypeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropUserMappingCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropViewCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropWrapperCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwGrantOnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRevokeFromCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSpecifyMethodCommand;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;
import com.ibm.dbtools.cme.util.exception.Debug;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPoolSizeException;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.MaintenanceType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteDataSet;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteServer;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.db2.internal.util.DB2ModelPrimitives;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering.LuwCCDependencyVisitor;
import com.ibm.dbtools.cme.db2.luw.core.util.GenSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelVisitorImpl;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.sql.internal.util.SchemaFilter;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Group;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.accesscontrol.User;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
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
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The constructor is protected, so instances come from subclasses. They may override the public
 * factory methods getCreateTableCommand, getAlterTableCommand, getCreateIndexCommand and
 * getLuwReOrgChgCommand, the isAllowedAlterOnDecreaseLength hook, or addCommand to change which
 * commands are built.
 */
public class LuwCmdGenBeanVisitor extends LUWModelVisitorImpl {
	
	/**
	 * Of these schema names, SYSIBM is the one compared in this class: against index schema names
	 * in isSystemGenerated and against grantor and grantee names in the Privilege visit. The rest
	 * are exposed as public constants.
	 */
	public static final String SYSCAT = "SYSCAT"; //$NON-NLS-1$
	public static final String SYSSTAT = "SYSSTAT"; //$NON-NLS-1$
	public static final String SYSIBM = "SYSIBM"; //$NON-NLS-1$
	public static final String SYSIBMADM = "SYSIBMADM"; //$NON-NLS-1$
	public static final String SYSFUN = "SYSFUN"; //$NON-NLS-1$
	public static final String SYSTOOLS = "SYSTOOLS"; //$NON-NLS-1$
	
	public static final String SYSPROC = "SYSPROC"; //$NON-NLS-1$
	public static final String SQLJ = "SQLJ"; //$NON-NLS-1$

	/**
	 * IBMDEFAULTBP is the bufferpool name for which the bufferpool visit emits no drop, create or
	 * alter command. The three table space names beside it are public constants not compared in
	 * this class.
	 */
	public static final String IBMDEFAULTBP = "IBMDEFAULTBP"; //$NON-NLS-1$
	public static final String TEMPSPACE1 = "TEMPSPACE1"; //$NON-NLS-1$
	public static final String SYSCATSPACE = "SYSCATSPACE"; //$NON-NLS-1$
	public static final String USERSPACE1 = "USERSPACE1"; //$NON-NLS-1$
	
	// Database versions
	public static final String version95 = "V9.5";  //$NON-NLS-1$
	
	/**
	 * 
	 * @return The active provider for PKeys. The PKeys will precisely identify any object in a UDB schema
	 */
	  protected PKeyProvider getPKeyProvider() {
        // Both getPKeyProvider overloads return Activator's provider. Some lookups in this class
        // use CMEDemoPlugin's provider instead, namely the materialized query table create and the
        // unique, primary key and check constraint drops.
        return Activator.getPKeyProvider();
    }


	/**
	 * Provide access to the schema PKeyProvider
	 * @return The active provider for PKeys. The PKeys will precisely identify any object in a UDB schema
	 */
	  protected PKeyProvider getPKeyProvider(EObject obj) {
		// The argument is not consulted, so every object gets the same provider as the no-argument
		// form.
		return Activator.getPKeyProvider();
    }

	/**
	 * Holds the commands collected by the current process call and is replaced by a new list at
	 * the start of each call. It stays null until the first call, so visit methods that add
	 * commands need process to have run first.
	 */
	private ChangeList m_ChangeList;
	
	/**
	 * Maps PKeys to CompareItemWrapper entries and is set by process. It is passed to most command
	 * constructors and read directly by the constraint and privilege visits to fetch the wrapper
	 * of a base table or a privilege's parent.
	 */
	protected PKeyMap m_MatchMap;
	
	/**
	 * The target Database 
	 */
	protected final Database m_db;

	/**
	 * Options that control how the change list is generated
	 */
	protected ForwardEngineeringOptions m_options;
	
	/**
	 * Constructor that takes in some params for use in code generation.
	 * @param db the target database
	 * @param options options that control how the change list is generated
	 */
	protected LuwCmdGenBeanVisitor(Database db, ForwardEngineeringOptions options) {
		super();
		// m_db supplies the version string checked in the Privilege visit and the database for
		// dependency sorting. m_options supplies the undo flag used there and the implicit schema
		// name for sorting.
		m_db = db;
		m_options = options;
	}
	
    /**
     * Same as the four-argument form with no filter: each item with a non-null side is visited,
     * screened only by the system-schema filter in visit(EObject).
     */
    public void process(List p_ml, PKeyMap p_MatchMap, ChangeList p_cl) {
		process(p_ml, p_MatchMap, p_cl, null);
	}
	
	/**
	 * Every element of p_ml must be a CompareItemWrapper because of the cast below. An empty list
	 * leaves p_cl unchanged, and m_MatchMap is still replaced by p_MatchMap.
	 */
	public void process(List p_ml, PKeyMap p_MatchMap, ChangeList p_cl, ModelFilter p_filter) {
		
		// Commands gather here rather than in p_cl directly, so nothing reaches the caller's list
		// until the whole input is processed.
		m_ChangeList = new ChangeList();
		m_MatchMap = p_MatchMap;
		
		java.util.Iterator iterator = p_ml.iterator();

		while (iterator.hasNext()) {

			CompareItemWrapper citem = (CompareItemWrapper) iterator.next();
			// The right side is preferred. For a pure drop the right side is null, so the left
			// object is visited. Either way the whole wrapper goes along as the data argument, so
			// each visit can reach both sides.
			EObject item = citem.getRight();
			if (item == null) {
				item = citem.getLeft();
			}

			// Wrappers with neither side set are skipped without any command.
			if (item != null) {
				// A filter that excludes the object skips the wrapper entirely. continue only ends
				// this iteration, so later items are still processed.
				if (p_filter != null) {
					if (p_filter.isIncluded(item)) {
						visit(item, citem);
					} else {
						continue;
					}
				} else {
					visit(item, citem);
				}
			}
		}

		// Commands are appended after whatever p_cl already holds, in the order the visits
		// produced them; no dependency sorting is applied on this path.
		p_cl.addAll(m_ChangeList);
		
	}

	/**
	 * Reorders m_ChangeList by dependencies. A LuwCCDependencyVisitor visits every collected
	 * command to fill a DependencyStructure, then a ChangeListCommandDependencyWalker walks it to
	 * build the ordered list, which replaces m_ChangeList. It must run after the commands are
	 * collected.
	 */
	private void sortCommands2() {
		// Constructed only for its side effects.
		new ViewDependencies(m_db, m_options.getImplicitSchemaName(), DB2DDLParserPlugin.getDefault().getUseCascadeDMLParsingCapability());
		// The structure is built over the current list, so it has to exist before the visitor loop
		// fills it and before the walker reads it.
		DependencyStructure ccDeps = new DependencyStructure(m_ChangeList);
		
		ChangeCommandVisitor ccv = new LuwCCDependencyVisitor(ccDeps, null, m_db, m_options.getImplicitSchemaName());
		
		for (Iterator iter = m_ChangeList.iterator(); iter.hasNext();) {
			ChangeCommand cc = (ChangeCommand) iter.next();
			cc.accept(ccv, null);
		}
		
		ChangeListCommandDependencyWalker walker = new ChangeListCommandDependencyWalker(ccDeps);
		walker.walk();
		ChangeList orderdCL = walker.getChangeList();
		
		// Make sure we did not lose any commands during the sort.
		Debug.assertion("Missing commands after sorting", orderdCL.size() == m_ChangeList.size());
		m_ChangeList = orderdCL;
	}

	/**
	 * Filters out the internal system schemas
	 */
	private static final ModelFilter s_filter = mkFilter();
	/**
	 * Runs once during class initialization, so the plugin default must already exist then. The
	 * cast requires the plugin's system schema filter to be a SchemaFilter.
	 */
	private static SchemaFilter mkFilter() {
	    return (SchemaFilter) CMEDemoPlugin.getDefault().getSystemSchemaFilter();
	}
	
	@Override
	public void visit(EObject p_node, Object p_obj) {
	    // Every node, including those from process, passes this system-schema filter before
	    // dispatch, so objects in excluded schemas yield no commands even when process got no
	    // filter of its own.
	    if (s_filter.isIncluded(p_node)) {
	        super.visit(p_node, p_obj);
	    }
	}

	public void visit(SQLObject p_Basic, Object p_data) {
		// Catch-all for SQLObject types with no more specific overload here; it reports through
		// Debug.fail and adds no command.
		Debug.fail("LuwOptChangeListProvider.CommandGenVisitor should never come here." );
	}
	

	private boolean isNotNamed(String p_name, SQLObject p_obj) {
		// Case-sensitive comparison against the object's name; p_name must not be null. An object
		// with a null name counts as not named. Example: p_name "IBMDEFAULTBP" against
		// "ibmdefaultbp" returns true.
		return !p_name.equals(p_obj.getName());
	}
	
	
	public void visit(LUWBufferPool p_Bufferpool, Object p_Data) {
		// Each flag is tested separately, so a wrapper flagged both drop and create yields a drop
		// of the left pool followed by a create of the right one. A pool named IBMDEFAULTBP gets
		// no command on any branch.
		CompareItemWrapper wrapper = (CompareItemWrapper) p_Data;

		if (wrapper.isDrop()) {
			LUWBufferPool bp = (LUWBufferPool) wrapper.getLeft();
			if (isNotNamed(IBMDEFAULTBP, bp)) {
				addCommand(new LuwDropBufferpoolCommand(bp));
			}
		}
		if (wrapper.isCreate()) {
			LUWBufferPool bp = (LUWBufferPool) wrapper.getRight();
			if (isNotNamed(IBMDEFAULTBP, bp)) {
				addCommand(new LuwCreateBufferpoolCommand(bp));
			}
		}
		if (wrapper.isAlter()) {
			// The name check reads the right side, but the alter command receives the whole
			// wrapper so it can compare both sides.
			LUWBufferPool bp = (LUWBufferPool) wrapper.getRight();
			if (isNotNamed(IBMDEFAULTBP, bp)) {
				addCommand(new LuwAlterBufferpoolCommand(wrapper));
			}
		}
	}

	public void visit(LUWTable p_Table, Object p_data) {
		// A null wrapper ends the visit, since every branch below needs it.
		if (p_data == null) {
			return;
		}

		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// Order of emission is drop, create, rename, alter, comment; flags are independent, so one
		// wrapper can produce several commands.
		if (wrapper.isDrop()) {
			addCommand(new LuwDropTableCommand((LUWTable) wrapper.getLeft()));
		}

		// The phantom check is applied to p_Table, the visited object, which is the right side
		// whenever one exists. A table judged phantom by DB2ModelPrimitives gets no create
		// command.
		if (wrapper.isCreate() && !DB2ModelPrimitives.isPhantomTable(p_Table)) {
			addCommand(getCreateTableCommand(wrapper));
		}

		if (wrapper.isRename()) {
			addCommand(new LuwRenameTableCommand(m_MatchMap, wrapper));
		}

		if (wrapper.isAlter()) {
			addCommand(getAlterTableCommand(wrapper));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableCommand(m_MatchMap, wrapper));
		}
	}
	
	/**
	 * Factory hook for the create command; it requires a right side that is an LUWTable.
	 */
	public ChangeCommand getCreateTableCommand(CompareItemWrapper wrapper) {
		return new LuwCreateTableCommand((LUWTable) wrapper.getRight());
	}
	
	/**
	 * Factory hook for the alter command, which gets the match map and the whole wrapper.
	 */
	public ChangeCommand getAlterTableCommand(CompareItemWrapper wrapper) {
		return new LuwAlterTableCommand(m_MatchMap, wrapper);
	}


	public void visit(LUWTableSpace p_Tablespace, Object p_data) {

		// Table space commands are emitted for any name. The default and SYS-prefixed name
		// screening in isTableSpaceNameOK applies only to privileges on table spaces.
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			addCommand(new LuwDropTablespaceCommand((LUWTableSpace) wrapper.getLeft()));
		}

		if (wrapper.isCreate()) {
			addCommand(new LuwCreateTablespaceCommand((LUWTableSpace) wrapper.getRight()));
		}

		if (wrapper.isAlter()) {
			addCommand(new LuwAlterTablespaceCommand(wrapper, m_MatchMap));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableSpaceCommand(m_MatchMap, wrapper));
		}
	}

	// Table space names starting with SYS
	private static final Pattern			SYSSPACE			= Pattern.compile("^SYS"); //$NON-NLS-1$

	private boolean isTableSpaceNameOK(LUWTableSpace p_tbsp) {
		// Returns true only when the name differs from both default names supplied by
		// LuwCmdOptModelVisitor and does not start with SYS. The anchored pattern with find()
		// tests just the prefix, so "SYSCATSPACE" fails while "MYSYS" passes.
		if (isNotNamed(LuwCmdOptModelVisitor.getDefaultTemptableSpace(), p_tbsp)
				&& !SYSSPACE.matcher(p_tbsp.getName()).find()
				&& isNotNamed(LuwCmdOptModelVisitor
						.getDefaultUserSpace(), p_tbsp)) {
			return true;
		}
		return false;
	}

	/**
	 * Partition keys, data partition keys, partition expressions and partition elements add no
	 * commands of their own.
	 */
	public void visit(LUWPartitionKey p_key, Object p_data) {
	}

	public void visit(LUWDataPartitionKey p_key, Object p_data) {
	}

	public void visit(LUWPartitionExpression p_key, Object p_data) {
	}
	
	public void visit(LUWPartitionElement p_key, Object p_data) {
	}
	
	/**
	 * Helper method to return true if the index was created by system.
	 * 
	 * @param index
	 * @return true if the index is missing, has no schema or belongs to SYSIBM
	 */
	public static boolean isSystemGenerated(DB2Index index) {
		// Starts true, so a null index or one without a schema counts as system generated and the
		// index visit skips it. Otherwise only a schema named exactly SYSIBM, compared
		// case-sensitively, qualifies.
		boolean isSysIBM = true;
		
		if((index != null) && (index.getSchema() != null)) {
			isSysIBM = SYSIBM.equals(index.getSchema().getName());
		}
		return isSysIBM;
	}
	

	public void visit(DB2Index p_Index, Object p_data) {
		if (p_data == null) {
			return;
		}

		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// Only user indexes get commands; the system check uses p_Index, the visited object.
		if (!isSystemGenerated(p_Index)) {
			
			// Dimension indexes get neither drop nor create. The type is read from the side being
			// dropped or created, not from p_Index. Rename and comment carry no type check.
			if(wrapper.isDrop() && (wrapper.getLeft() != null) && (((DB2Index)wrapper.getLeft()).getIndexType().getValue() != DB2IndexType.DIMENSION)){
				addCommand(new LuwDropIndexCommand((DB2Index)wrapper.getLeft()));
			}
	
			if(wrapper.isCreate() && wrapper.getRight() != null && (((DB2Index)wrapper.getRight()).getIndexType().getValue() != DB2IndexType.DIMENSION)) {
			
				addCommand(getCreateIndexCommand(wrapper));
			}
			
			if(wrapper.isRename()) {
				addCommand(new LuwRenameIndexCommand(m_MatchMap, wrapper));
			}
	
			if (wrapper.isComment()) {
				addCommand(new LuwCommentOnIndexCommand(m_MatchMap, wrapper));
			}
		}
	}
	
	/**
	 * Factory hook; the right side must be a DB2Index.
	 */
	public ChangeCommand getCreateIndexCommand(CompareItemWrapper wrapper) {
		return new LuwCreateIndexCommand((DB2Index)wrapper.getRight());	
	}


	/**
	 * Multidimensional indexes add no commands here.
	 */
	public void visit(DB2MultidimensionalIndex p_node, Object p_data) {
	}

	public void visit(DB2Trigger p_Trigger, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			addCommand(new LuwDropTriggerCommand((DB2Trigger) wrapper.getLeft()));
		}

		// A create is emitted only when DB2ModelPrimitives.isOperative holds for the visited
		// trigger. A trigger failing that check can still be dropped but is not created.
		if (wrapper.isCreate() && DB2ModelPrimitives.isOperative(p_Trigger)) {
			addCommand(new LuwCreateTriggerCommand((DB2Trigger) wrapper.getRight()));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTriggerCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(ViewTable p_View, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			addCommand(new LuwDropViewCommand((LUWView) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateViewCommand((LUWView) wrapper.getRight()));
		}
		// The alter path runs only for a pure alter. A wrapper also flagged drop or create has
		// already received its drop or create above.
		if (!wrapper.isDrop() && !wrapper.isCreate() && wrapper.isAlter()){
			// When the wrapper reports isPropertiesMatched, the view is dropped and recreated
			// without comparing its parts.
			if(wrapper.isPropertiesMatched()){
				addCommand(new LuwDropViewCommand((LUWView) wrapper.getLeft()));
				addCommand(new LuwCreateViewCommand((LUWView) wrapper.getRight()));
			}else{
				LUWView viewLeft =  (LUWView)wrapper.getLeft();
				LUWView viewRight = (LUWView)wrapper.getRight();
				
				// Schemas are compared by PKey rather than by object identity, so schema objects
				// from the two models that identify the same schema count as equal.
				PKeyProvider provider = getPKeyProvider();		
				PKey schemaLeftPkey = provider.identify(viewLeft.getSchema());
				PKey schemaRightPkey = provider.identify(viewRight.getSchema());
				
				// a changed check option, query or schema needs drop and re-create
				if ((viewLeft.getCheckType()!=viewRight.getCheckType()) || (!viewLeft.getQueryExpression().getSQL().equals(viewRight.getQueryExpression().getSQL())) || (!schemaLeftPkey.equals(schemaRightPkey))){
					addCommand(new LuwDropViewCommand((LUWView) wrapper.getLeft()));
					addCommand(new LuwCreateViewCommand((LUWView) wrapper.getRight()));
				}
				// A change in isOptimizeQuery is handled by an alter. It is tested on its own, so
				// a view that was just dropped and recreated can also get this alter.
				if (viewLeft.isOptimizeQuery()!=viewRight.isOptimizeQuery()){
					addCommand(new LuwAlterViewCommand(wrapper));
				}
			}
		}

		if (wrapper.isComment()) {
			// Views use the table comment command.
			addCommand(new LuwCommentOnTableCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(Sequence p_Sequence, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			addCommand(new LuwDropSequenceCommand((Sequence) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateSequenceCommand((Sequence) wrapper.getRight()));
		}
		// The alter is emitted only for a pure alter, so a sequence that is also dropped or
		// created gets no alter.
		if (wrapper.isAlter() && !wrapper.isDrop() && !wrapper.isCreate()) {
			addCommand(new LuwAlterSequenceCommand(wrapper, m_MatchMap));
		}
	}


	public void visit(DB2Alias p_Alias, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// Aliases have no alter handling; only drop, create and comment are emitted.
		if (wrapper.isDrop()) {
			addCommand(new LuwDropAliasCommand((DB2Alias) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateAliasCommand((DB2Alias) wrapper.getRight()));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnAliasCommand(m_MatchMap, wrapper));
		}
		
	}

	public void visit(Column p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;

		// Only columns that are not dropped are compared, and both sides must be LUWColumn because
		// of the casts.
		if (ciw.isAlter() && !ciw.isDrop()) {
			LUWColumn left = (LUWColumn)ciw.getLeft();
			LUWColumn right  = (LUWColumn)ciw.getRight();
			
			// Columns of views, or columns without a table, skip every attribute comparison; only
			// the comment branch at the end still applies.
			if (right.getTable()!=null && !(right.getTable() instanceof ViewTable)) {
				// A length alter is considered only when both types are character strings and the
				// length grows, e.g. VARCHAR(10) to VARCHAR(20). A shrink such as 20 to 10, or
				// even an equal length, passes only if isAllowedAlterOnDecreaseLength returns
				// true.
				if ((left.getDataType() instanceof CharacterStringDataType) && (right.getDataType() instanceof CharacterStringDataType) &&
					(( ((CharacterStringDataType)left.getDataType() ).getLength() < (( (CharacterStringDataType)right.getDataType() ).getLength()) ||
					   isAllowedAlterOnDecreaseLength()
					))) {
					// Only parents that are LUWTable get the command; other table kinds emit
					// nothing for a length change.
					if (right.getTable() instanceof LUWTable) {
						LUWTable table = (LUWTable)right.getTable();
						ChangeCommand alterColumnLengthCmd = new LuwAlterColumnLengthCommand(m_MatchMap, ciw);

						// Nicknames get the bare alter with no REORG.
						if (table instanceof LUWNickname) {
							addCommand(alterColumnLengthCmd);
						} else {
							// tables get a REORG after the length change
							String tblReOrgCmd = "REORG TABLE " + //$NON-NLS-1$
							ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." +  //$NON-NLS-1$
							ModelPrimitives.delimitedIdentifier(table.getName());

							// Built through the overridable factory, so subclasses can change the
							// REORG command used here.
							LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);

							// The composite receives the alter first and the REORG second, and is
							// added as a single command.
							CompositeChangeCommand compCC = new LuwAlterColumnLengthCompositeChangeCommand();
							compCC.addChangeCommand(alterColumnLengthCmd);
							compCC.addChangeCommand(reorgCmd);

							addCommand(compCC);
						}
					}
				}
				// Defaults compare with null and empty text treated as equal, so a change from no
				// default to "" emits nothing.
				if (!equalNull_Empty(left.getDefaultValue(),right.getDefaultValue())) {
					addCommand(new LuwAlterColumnDefaultValueCommand(m_MatchMap, ciw));
				}
				// An identity specifier present on the left but absent on the right emits a column
				// alter. Changed identity attributes are handled by the DB2IdentitySpecifier
				// visit.
				if (left.getIdentitySpecifier()!=null && right.getIdentitySpecifier()==null) {
					addCommand(new LuwAlterColumnCommand(m_MatchMap, ciw));
				}
				// Generation types are compared by name and only when both sides have one.
				if (left.getGenerationType()!=null && right.getGenerationType()!=null && !left.getGenerationType().getName().equals(right.getGenerationType().getName())) {
					addCommand(new LuwAlterColumnGenerationType(ciw));
				}
				// Expressions are first compared by reference. Two distinct objects with identical
				// SQL, e.g. both "C1*2", reach the else-if and emit nothing.
				if (left!=null && right!=null && left.getGenerateExpression()!=right.getGenerateExpression()) {
					if (right.getGenerateExpression()==null) {
						// The expression was removed on the right, so only a drop-expression
						// command is emitted.
						addCommand(new LuwAlterColumnDropExpressionCommand(ciw));
					}	else if (left.getGenerateExpression()==null || (
							(left.getGenerateExpression()!=null && right.getGenerateExpression()!=null) && 
							(left.getGenerateExpression().getSQL()!=null && right.getGenerateExpression().getSQL()!=null) &&
							!left.getGenerateExpression().getSQL().equals(right.getGenerateExpression().getSQL()))) {
						
						// New or changed expression. If the left had one, a drop-expression
						// command goes first. Then a composite forces set-integrity pending,
						// alters the expression and runs set integrity. Example: "C1*2" to "C1*3"
						// gives drop expression, then that three-step composite.
						PKeyProvider provider = getPKeyProvider();
						Table table = right.getTable();
						if (table!=null) {
							// The cast requires Activator's provider to identify tables with an
							// SQLTablePKey.
							SQLTablePKey tablePkey = (SQLTablePKey)provider.identify(table);
							LuwAlterColumnGenerateExpressionCompositeChangeCommand compCmd = new LuwAlterColumnGenerateExpressionCompositeChangeCommand();
							LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(GenSetIntegrityCommand.getForceSetIntegrityPendingCommand(tablePkey),tablePkey);
							compCmd.addChangeCommand(setIntegrityCommand);
							compCmd.addChangeCommand(new LuwAlterColumnGenerateExpressionCommand(ciw));
							setIntegrityCommand = new LuwSetIntegrityCommand(GenSetIntegrityCommand.getSetIntegrityCommand(tablePkey),tablePkey);
							compCmd.addChangeCommand(setIntegrityCommand);
							if (left.getGenerateExpression()!=null) {
								addCommand(new LuwAlterColumnDropExpressionCommand(ciw));
							}	
							addCommand(compCmd);
						}
					}
				}
			}

		}
		// The comment branch applies to every column, including view columns and dropped ones.
		if (ciw.isComment()) {
			addCommand(new LuwCommentOnColumnCommand(m_MatchMap, ciw));
		}
	}

	/**
	 * Decide whether the alter on decreased length of table, like VARCHAR, DECIMAL, should be allowed.
	 * @return true acceptable; false otherwise.
	 */
	public boolean isAllowedAlterOnDecreaseLength() {
		// Returns false here, so only growing character lengths are altered unless a subclass
		// overrides this.
		return false;
	}

	private static boolean equalNull_Empty(String p_s1, String p_s2) {
		// Treats null and "" as equal and otherwise uses String.equals. Examples: (null, null) is
		// true via ==, (null, "") is true, ("", null) is true, (null, "0") is false, ("a", "a") is
		// true.
		if (p_s1 == p_s2) {
			return true;
		}
		if (p_s1 == null) {
			if (p_s2.length() == 0) {
				return true;
			}
			return false;
		}
		if (p_s2 == null) {
			if (p_s1.length() == 0) {
				return true;
			}
			return false;
		}
		return p_s1.equals(p_s2);
	}
	
	public void visit(LUWDatabase p_database, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			LUWDatabase db = (LUWDatabase) wrapper.getLeft();
			// drop the database only if a name has been given
			if (db.getName() != null) {
				addCommand(new LuwDropDatabaseCommand(db));
			}
		}
		// Create has no name check and passes the right side as is.
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateDatabaseCommand((LUWDatabase) wrapper.getRight()));
		}
	}

	/**
	 * Dependencies add no commands.
	 */
	public void visit(Dependency p_node, Object p_data) {
	}
	
	protected void addCommand(ChangeCommand p_command) {
		// Single point where all visits append. Subclasses can override it to intercept or screen
		// commands.
		m_ChangeList.add(p_command);
	}

	public void visit(DB2Method p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// A new method first gets a specify command built from p_node.
		if (ciw.isCreate()){
			addCommand(new LuwSpecifyMethodCommand(p_node));
		}
		// A body command follows for create or alter only when the method has a source or an
		// external name. A new method with neither gets just the specify command; no drop is
		// handled here.
		if ((ciw.isAlter() || ciw.isCreate()) && (p_node.getSource()!=null || p_node.getExternalName()!=null)) {
            addCommand(new LuwCreateMethodCommand(p_node));
		} 
	}

    public void visit(StructuredUserDefinedType p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
    	 // The drop goes through the generic type drop using the left side. The create is built
    	 // from p_node, the visited object.
    	 if(ciw.isDrop()){
    		 addCommand(new LuwDropTypeCommand((UserDefinedType)ciw.getLeft()));
        }
        if (ciw.isCreate()){
        	addCommand(new LuwCreateStructuredUserDefinedTypeCommand(p_node));
        } 
        if (ciw.isComment()){
        	addCommand(new LuwCommentOnSUDTCommand(m_MatchMap, ciw));
        } 
    }

    public void visit(DistinctUserDefinedType p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// Same pattern as structured types: a generic type drop from the left side, then a create
		// built from p_node, then a comment.
		if(ciw.isDrop()){
   		 addCommand(new LuwDropTypeCommand((UserDefinedType)ciw.getLeft()));
        }
        if (ciw.isCreate()){
        	addCommand(new LuwCreateDistinctUserDefinedTypeCommand(p_node));
        }     
        if (ciw.isComment()){
        	addCommand(new LuwCommentOnDistinctUserDefinedTypeCommand(m_MatchMap, ciw));
        } 
    }

    /**
     * Attribute definitions and parameters add no commands of their own.
     */
    public void visit(AttributeDefinition p_node, Object p_data) {
    }

    public void visit(Parameter p_node, Object p_data) {
    }

    public void visit(DB2Procedure p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		DB2Procedure leftNode = (DB2Procedure)ciw.getLeft();
		// A drop requires a left procedure. The assertion checks this before the drop command is
		// built from leftNode.
		Debug.assertion("Source is Null when isDrop() is true", !ciw.isDrop() || leftNode != null); //$NON-NLS-1$
		if(ciw.isDrop()){
      		 addCommand(new LuwDropProcedureCommand(leftNode));
        }
		if (ciw.isCreate()){
	    	addCommand(new LuwCreateProcedureCommand(ciw));
		}
		if (ciw.isAlter()){
	    	addCommand(new LuwAlterProcedureCommand(ciw, m_MatchMap));
		}
        if (ciw.isComment()){
        	addCommand(new LuwCommentOnProcedureCommand(m_MatchMap, ciw));
        } 
	}

	public void visit(DB2Schema p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		// Both sides are read before the flags are tested. For a pure create or pure drop one of
		// them is null, so only the matching branch may use it.
		DB2Schema dl = (DB2Schema)wrapper.getLeft();
		DB2Schema dr = (DB2Schema)wrapper.getRight();
		if (wrapper.isDrop())  {
			addCommand(new LuwDropSchemaCommand(dl));
		}
		if (wrapper.isCreate())  {
			addCommand(new LuwCreateSchemaCommand(dr));
		}
		
		if (wrapper.isAlter()) {
			// transfer ownership of the schema when the right side has an
			// owner that differs from the left side's owner (or the left
			// side has none)
			AuthorizationIdentifier lOwner = dl.getOwner();
			AuthorizationIdentifier rOwner = dr.getOwner();
			// Owners are compared by name. A transfer is emitted when the owner changed or one was
			// added on the right; an owner present only on the left emits nothing.
			if ((lOwner != null && rOwner != null && !lOwner.getName().equals(rOwner.getName())) ||  (lOwner == null && rOwner != null)) {
					addCommand(new LUWSQLTransferOwnershipCommand(dr, 15));
			}
		}
		
        if (wrapper.isComment()) {
			addCommand(new LuwCommentOnSchemaCommand(m_MatchMap, wrapper));
		}
	}
	 public void visit(DB2UserDefinedFunction p_node, Object p_data) {
			CompareItemWrapper ciw = (CompareItemWrapper)p_data;
			// Same flag order as procedures: drop from the left side, create and alter from the
			// wrapper, then comment.
			if (ciw.isDrop()){
				addCommand(new LuwDropFunctionCommand((DB2UserDefinedFunction)ciw.getLeft()));
			}
	        if (ciw.isCreate()){
	        	addCommand(new LuwCreateFunctionCommand(ciw));
	        }
			if (ciw.isAlter()){
		    	addCommand(new LuwAlterFunctionCommand(ciw, m_MatchMap));
			}
	        if (ciw.isComment()){
	        	addCommand(new LuwCommentOnUserDefinedFunctionCommand(m_MatchMap, ciw));
	        }
	    }
	/**
	 * Database containers and database partitions add no commands.
	 */
	public void visit(LUWDatabaseContainer p_node, Object p_data) {
	}

	public void visit(LUWDatabasePartition p_node, Object p_data) {
	}

	public void visit(LUWMaterializedQueryTable p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		// A materialized query table is dropped through the generic table drop command.
		if (wrapper.isDrop()) {
			addCommand(new LuwDropTableCommand((Table) wrapper.getLeft()));
		}

		if (wrapper.isCreate()) {
			// This lookup uses CMEDemoPlugin's provider. The cast requires it to identify the
			// table with an LUWMaterializedQueryTablePKey.
			PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
	   	    Table table = (Table)wrapper.getRight();
	   	    if (table!=null) {				   	    
	   	    	LUWMaterializedQueryTablePKey tablePkey = (LUWMaterializedQueryTablePKey)provider.identify(table);
	   	    	// The composite holds the table create first and a set-integrity command second.
	   	    	// The set-integrity command differs by maintenance type.
	   	    	LuwCreateMQTCompositeChangeCommand compCmd = new LuwCreateMQTCompositeChangeCommand();
	   	   	    compCmd.addChangeCommand(new LuwCreateTableCommand(table));

				// The maintenance type is read reflectively from p_node through the
				// DB2ModelPackage feature. USER_LITERAL gets the unchecked set-integrity command;
				// any other value gets the normal one.
				if (((MaintenanceType) p_node.eGet(DB2ModelPackage.eINSTANCE.getDB2MaterializedQueryTable_MaintainedBy())) == MaintenanceType.USER_LITERAL) {
					LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(GenSetIntegrityCommand.getSetIntegrityCommandUnchecked(tablePkey),tablePkey);
					compCmd.addChangeCommand(setIntegrityCommand);
				} else {
					LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(GenSetIntegrityCommand.getSetIntegrityCommand(tablePkey),tablePkey);
					compCmd.addChangeCommand(setIntegrityCommand);
				}
		   	    addCommand(compCmd);
	   	    }
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(LUWPartitionGroup p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isDrop()) {
			// The drop receives the left side uncast; create uses p_node and alter uses the whole
			// wrapper.
			addCommand(new LUWDropPartitionGroupCommand(wrapper.getLeft()));
		}

		if (wrapper.isCreate()) {
			addCommand(new LuwCreatePartitionGroupCommand(p_node));
		}
		
		if (wrapper.isAlter()) {
			addCommand(new LUWAlterPartitionGroupCommand(wrapper));
		}
		
		
	}

	/**
	 * Data partitions and data types add no commands.
	 */
	public void visit(LUWDataPartition p_node, Object p_data) {
	}

	public void visit(DataType p_node, Object p_data) {
	}

	public void visit(DB2IdentitySpecifier p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		EObject parent = p_node.eContainer();

		// Only a pure alter of an identity specifier held directly by a column emits a command.
		// Specifiers with any other container are ignored.
		if (ciw.isAlter() && !ciw.isCreate() && parent instanceof Column) {
			addCommand(new LuwAlterColumnIdentityAttributes(ciw));
		}
	}
	
	/**
	 * Index members and routine result tables add no commands.
	 */
	public void visit(IndexMember p_node, Object p_data) {
	}

	public void visit(RoutineResultTable p_node, Object p_data) {
	}
	
	  /**
	    * Helper method to create a composite change command (drop constraint, then REORG of its table)
	    * @param cmd the constraint being visited
	    * @param c the constraint to drop
	    */
		protected CompositeChangeCommand makeDropConstraintCompositeCmd(TableConstraint cmd, TableConstraint c) {
			  // The REORG target comes from c's base table, the constraint being dropped; the cmd
			  // argument is not read. Schema and table names each pass through
			  // ModelPrimitives.delimitedIdentifier and are joined by a dot.
			  String tblReOrgCmd = "REORG TABLE " +  //$NON-NLS-1$
					  ModelPrimitives.delimitedIdentifier(c.getBaseTable().getSchema().getName()) + "." +  //$NON-NLS-1$
					  ModelPrimitives.delimitedIdentifier(c.getBaseTable().getName());
			  
			 // Built through the overridable factory, as in the column length change.
			 LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
		  
			 // The composite holds the constraint drop first and the REORG second.
			 CompositeChangeCommand compCC = new LuwDropConstraintCompositeChangeCommand();
			 compCC.addChangeCommand(new LuwDropConstraintCommand(c));
			 compCC.addChangeCommand(reorgCmd);
		  
		     return compCC;
		}


	public void visit(UniqueConstraint p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			// Looks up the wrapper of the constraint's base table by PKey in the match map; a
			// table with no entry yields null.
			CompareItemWrapper tblWrapper = (CompareItemWrapper)m_MatchMap.get(CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_node.getBaseTable()));
			// Read as (table wrapper present and dropped) or (constraint neither created nor
			// altered). A plain drop is emitted when the table itself goes, or when the constraint
			// is only dropped. A drop paired with a create or alter on a surviving table uses the
			// drop-plus-REORG composite.
			if ((tblWrapper != null) && tblWrapper.isDrop() ||  (!wrapper.isCreate() && !wrapper.isAlter())) {
				addCommand(new LuwDropConstraintCommand((TableConstraint) wrapper.getLeft()));
			} else {
				addCommand(makeDropConstraintCompositeCmd(p_node, (TableConstraint)wrapper.getLeft()));
			}
		}
		if (wrapper.isCreate()) {
			// The create is built from p_node, the visited object, which is the right side
			// whenever one exists.
			addCommand(new LuwCreateConstraintCommand(p_node));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableConstraintCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(PrimaryKey p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			// Same rule as unique constraints: a plain drop when the table is dropped or the key
			// is only dropped, otherwise the composite with REORG.
			CompareItemWrapper tblWrapper = (CompareItemWrapper)m_MatchMap.get(CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_node.getBaseTable()));
			if ((tblWrapper != null) && tblWrapper.isDrop() || (!wrapper.isCreate() && !wrapper.isAlter())) {
				addCommand(new LuwDropConstraintCommand((TableConstraint) wrapper.getLeft()));
			} else {
				addCommand(makeDropConstraintCompositeCmd(p_node, (TableConstraint)wrapper.getLeft()));
			}							
		}
        
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateConstraintCommand(p_node));
		}
				
		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableConstraintCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(ForeignKey p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			// Foreign keys always use the plain drop, with no table lookup and no REORG.
			addCommand(new LuwDropConstraintCommand((ForeignKey) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateForeignKeyCommand((ForeignKey) wrapper.getRight()));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableConstraintCommand(m_MatchMap, wrapper));
		}
	}

	public void visit(CheckConstraint p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			CompareItemWrapper tblWrapper = (CompareItemWrapper)m_MatchMap.get(CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_node.getBaseTable()));
			// Same rule as unique constraints and primary keys, applied to check constraints.
			if ((tblWrapper != null) && tblWrapper.isDrop() || (!wrapper.isCreate() && !wrapper.isAlter())) {
				addCommand(new LuwDropConstraintCommand((CheckConstraint) wrapper.getLeft()));
			} else {
				addCommand(makeDropConstraintCompositeCmd(p_node, (CheckConstraint)wrapper.getLeft()));
			}	
		}

		if (wrapper.isCreate()) {
			// Unlike the unique and primary key visits, the create uses the wrapper's right side
			// rather than p_node.
			addCommand(new LuwCreateConstraintCommand((CheckConstraint) wrapper.getRight()));
		}

		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableConstraintCommand(m_MatchMap, wrapper));
		}
	}

	/**
	 * Search conditions, query expressions, value expressions, sources and statements add no
	 * commands.
	 */
	public void visit(SearchCondition p_node, Object p_data) {
	}

	public void visit(QueryExpression p_node, Object p_data) {
	}

	public void visit(ValueExpression p_node, Object p_data) {
	}

	public void visit(Source p_node, Object p_data) {
	}

	public void visit(SQLStatement p_node, Object p_data) {
	}
    
	public static String copyright() {
		// Returns a fixed notice string and reads no instance state.
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. " +  //$NON-NLS-1$
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +  //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	

	public void visit(org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		
		EObject target = p_node.getObject();
		
		// The privilege is skipped when either the grantor or the grantee is named SYSIBM,
		// compared without regard to case.
		if ( (p_node.getGrantor()!=null && SYSIBM.equalsIgnoreCase(p_node.getGrantor().getName())) || 
		     (p_node.getGrantee()!=null && SYSIBM.equalsIgnoreCase(p_node.getGrantee().getName()))) 
		   return; //we are not interested in grants/revocations to SYSIBM, as we cannot GRANT to them and cannot create user SYSIBM in the database.

		// Privileges on table spaces with a default or SYS-prefixed name are skipped; see
		// isTableSpaceNameOK.
		if (target instanceof LUWTableSpace && !isTableSpaceNameOK((LUWTableSpace)target)) {
			return;
		}

		if (ciw.isCreate()) {
			addCommand(new LuwGrantOnCommand(m_MatchMap, ciw));
		}
		if (ciw.isDrop()) {
			// The wrapper of the privilege's parent is found by the parent PKey of this wrapper's
			// PKey. It is null when the match map has no entry.
			CompareItemWrapper authidWrapper = (CompareItemWrapper)m_MatchMap.get(ciw.pkey().getParentPKey());
			// The extra revoke applies only to CREATE_EXTERNAL_ROUTINE whose parent wrapper is
			// also dropped, on a database whose version string equals "V9.5" exactly.
			if ("CREATE_EXTERNAL_ROUTINE".equals(p_node.getAction()) && authidWrapper != null && authidWrapper.isDrop() && (m_db.getVersion().equals(version95))) { //$NON-NLS-1$
				AuthorizationIdentifier ai = p_node.getGrantee(); 
				EList<Privilege> el = ai.getReceivedPrivilege(); 
				boolean existsDBADM = false;
				boolean existsCREATE_NOT_FENCED_ROUTINE = false;
				// Scans every privilege the grantee receives, noting whether DBADM and
				// CREATE_NOT_FENCED_ROUTINE appear; action names are compared case-sensitively
				// here.
				for (Object o:el) {
					Privilege p = (Privilege)o;
					String privAction = p.getAction();
					if (!existsDBADM && "DBADM".equals(privAction)) {//$NON-NLS-1$
						existsDBADM = true;
					}
					if (!existsCREATE_NOT_FENCED_ROUTINE && "CREATE_NOT_FENCED_ROUTINE".equals(privAction)) { //$NON-NLS-1$
						existsCREATE_NOT_FENCED_ROUTINE = true;
					}
				}
				// CREATE_NOT_FENCED_ROUTINE is revoked ahead of the main revoke only when the
				// grantee holds DBADM but no separate CREATE_NOT_FENCED_ROUTINE entry.
				if (existsDBADM && !existsCREATE_NOT_FENCED_ROUTINE) {
					addCommand(new LuwRevokeFromCommand(m_MatchMap, ciw,"CREATE_NOT_FENCED_ROUTINE")); //$NON-NLS-1$
				}
			}		

			// The main revoke is emitted for every dropped privilege that passed the SYSIBM and
			// table space checks.
			addCommand(new LuwRevokeFromCommand(m_MatchMap, ciw));
			
			// when undoing a CONTROL grant, also revoke the privileges it implies
			// that the grantee does not hold separately
			if (m_options.isUndo() && "CONTROL".equalsIgnoreCase(p_node.getAction())) {
				// Non-table targets return null, so no implied revokes follow.
				String[] actionsToRevoke = getGrantControlActions(target);
				if (actionsToRevoke!=null) {
					AuthorizationIdentifier ai = p_node.getGrantee(); 
					EList el = ai.getReceivedPrivilege(); 

					// Each implied action is revoked unless the grantee also holds it, compared
					// without regard to case. Example: CONTROL on a table whose grantee holds
					// SELECT and INSERT yields revokes for ALTER, DELETE, INDEX, REFERENCES and
					// UPDATE.
					for (String s:actionsToRevoke) {
						boolean revokeIt = true;
						for (Object o:el) {
							// Entries of the grantee's list that are not Privilege objects are
							// passed over.
							if (!(o instanceof Privilege)) {
								continue;
							}
							Privilege p = (Privilege)o;	
							String privAction = p.getAction();
							if (s.equalsIgnoreCase(privAction)) {
								revokeIt = false;
								break;
							}
						}
						if (revokeIt) {
							addCommand(new LuwRevokeFromCommand(m_MatchMap, ciw, s));
						}
					}
				}

			}
		}
	}

	private String[] getGrantControlActions(EObject target) {
		String[] returnValue = (String[])null;
		// ViewTable is tested first, so a view gets the four-action list even if it also matches
		// Table. A new array is built on each call, and any other target yields null.
		if (target instanceof ViewTable) {
			returnValue = new String[] {"DELETE","INSERT", "SELECT", "UPDATE"};//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		} else if (target instanceof Table) {
			returnValue = new String[] {"ALTER", "DELETE","INSERT", "INDEX", "REFERENCES", "SELECT", "UPDATE"};//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$//$NON-NLS-7$
		}
		return returnValue;
	}

	/**
	 * Role authorizations add no commands.
	 */
	public void visit(org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization p_node, Object p_data) {
		
	}

	public void visit(org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		// No command is added for any combination of flags.
		if(wrapper.isDrop() && !(p_node instanceof User)){
			boolean isGroup =  p_node instanceof Group;
		}	
	}

	public void visit(DB2Package p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		// Packages get only comment commands.
		if (ciw.isComment()) {
			addCommand(new LuwCommentOnPackageCommand(m_MatchMap, ciw));
		}
	}

	/**
	 * Bufferpool size exceptions add no commands.
	 */
	public void visit(LUWBufferPoolSizeException p_node, Object p_data) {
	}

	public void visit(LUWWrapper p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// The order here is drop, alter, create, comment, unlike most visits above, where create
		// comes before alter.
		if (ciw.isDrop()){
			addCommand(new LuwDropWrapperCommand((LUWWrapper)ciw.getLeft()));
		}
		if (ciw.isAlter()){
			addCommand(new LuwAlterWrapperCommand(ciw, m_MatchMap));
		}			
        if (ciw.isCreate()){
			addCommand(new LuwCreateWrapperCommand(p_node));
		} 
        if (ciw.isComment()) {
			addCommand(new LuwCommentOnWrapperCommand(m_MatchMap, ciw));
        }
	}

	public void visit(LUWServer p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// Servers follow the same drop, alter, create, comment order as wrappers.
		if (ciw.isDrop()){
			addCommand(new LuwDropServerCommand((LUWServer)ciw.getLeft()));
		}
		if (ciw.isAlter()){
			addCommand(new LuwAlterServerCommand(ciw, m_MatchMap));
		}	
        if (ciw.isCreate()){
			addCommand(new LuwCreateServerCommand(p_node));
		} 
        if (ciw.isComment()){
			addCommand(new LuwCommentOnServerCommand(m_MatchMap, ciw));
        }
	}

	public void visit(LUWUserMapping p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// User mappings follow the drop, alter, create order and have no comment handling.
		if (ciw.isDrop()){
			addCommand(new LuwDropUserMappingCommand((LUWUserMapping)ciw.getLeft()));
		}
		if (ciw.isAlter()){
			addCommand(new LuwAlterUserMappingCommand(ciw, m_MatchMap));
		}
		if (ciw.isCreate()){
			addCommand(new LuwCreateUserMappingCommand(p_node));
		}
	}

	public void visit(LUWNickname p_node, Object p_data) {
		// A nickname lacking a name, schema or server yields no commands at all, not even a drop.
		// The check reads p_node, which is the right side whenever one exists.
		if( (p_node.getName()==null) || (p_node.getSchema()==null) || (p_node.getServer()==null) ) 
			return;
		
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		if (ciw.isDrop()){
			// The drop receives the wrapper and match map rather than the left object.
			addCommand(new LuwDropNicknameCommand(ciw, m_MatchMap));
		}
		if (ciw.isAlter()){
			addCommand(new LuwAlterNicknameCommand(ciw, m_MatchMap));
		}
		if (ciw.isCreate()){
			addCommand(new LuwCreateNicknameCommand(p_node));
		}
		if (ciw.isComment()) {
			addCommand(new LuwCommentOnNicknameCommand(m_MatchMap, ciw));
        }
	}

	public void visit(FederatedProcedure p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper)p_data;
		// Drop and alter receive the wrapper and match map, and create receives the wrapper.
		if(ciw.isDrop()){
			addCommand(new LuwDropFederatedProcedureCommand(ciw, m_MatchMap));
		}
		if (ciw.isAlter()){
			addCommand(new LuwAlterFederatedProcedureCommand(ciw, m_MatchMap));
		}
		if (ciw.isCreate()){
			addCommand(new LuwCreateFederatedProcedureCommand((CompareItemWrapper)p_data));
		}
		if (ciw.isComment()) {
			// Federated procedures reuse the procedure comment command.
			addCommand(new LuwCommentOnProcedureCommand(m_MatchMap, ciw));
        }
	}

	/**
	 * Options, remote servers and remote data sets add no commands.
	 */
	public void visit(LUWOption p_node, Object p_data) {
	}

	public void visit(RemoteServer p_node, Object p_data) {
	}

	public void visit(RemoteDataSet p_node, Object p_data) {
	}
	
	/**
	 * Factory for REORG commands. Both the column length change and the constraint drop composite
	 * build their REORG through it, so an override affects both.
	 */
	public LuwReOrgChgCommand getLuwReOrgChgCommand(String command) {
		return new LuwReOrgChgCommand(command);
	}
	
}
