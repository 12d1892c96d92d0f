/*
 * Refines the drop, create, alter and rename flags on CompareItemWrapper objects, each pairing a
 * left (existing) and right (target) version of one database object. process() sorts the walker's
 * wrappers by precedence and hands each to a type-specific visit overload. That overload turns
 * changes these rules treat as not alterable into drop and create pairs, clears alters that change
 * nothing, and pushes force bits onto dependents such as columns, indexes, foreign keys, views,
 * tablespaces and grants. Every lookup goes through getWrapper and the walker's map, so process
 * must run before any visit. Flags set on one wrapper are seen by every wrapper visited after it,
 * and view dependencies are built lazily once per visitor.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterRules;
import com.ibm.dbtools.cme.util.Operations;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IndexType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.model.DataCaptureType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedParameter;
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
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteDataSet;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteServer;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.compare.EClassIterator;
import com.ibm.dbtools.cme.compare.WrapperModelWalker;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelVisitorImpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * Every public visit overload receives the model node and, as p_data, the wrapper that pairs its
 * two versions. The overloads work by changing flags and force bits on that wrapper and on the
 * wrappers of related objects. Several of them call visit again on another wrapper through
 * forceDropCreate or revisitIfRecreateChanged, so one call can cascade through many objects.
 */
public class LuwCmdOptModelVisitor extends LUWModelVisitorImpl {

	/**
	 * Long string type names that visit(DataType) checks. When an altered type node and its left
	 * version both carry one of these names, that method returns before the length rules, leaving
	 * the column and table flags as they were.
	 */
	public static String LONG_VARCHAR="LONG VARCHAR"; //$NON-NLS-1$
	public static String LONG_VARGRAPHIC="LONG VARGRAPHIC"; //$NON-NLS-1$
	
	/**
	 * Ceiling on the per-table alter counter. visit(LUWTable) uses it to decide whether a dropped
	 * column can still be handled by altering the table rather than dropping and recreating it.
	 */
	private static final int MAX_ALTERS = 3;
	private static final LuwAlterRules ALTER_RULES = LuwAlterRules.INSTANCE;

	/**
	 * Both overloads return the plug-in's shared key provider, and the object argument of the
	 * second one does not change the result. Keys identified through either one are therefore
	 * built by the same provider and serve equally as wrapper-map keys.
	 */
	protected PKeyProvider getPKeyProvider() {
		return Activator.getPKeyProvider();
	}

	protected PKeyProvider getPKeyProvider(EObject obj) {
		return Activator.getPKeyProvider();
	}

	/**
	 * Decides which schemas' tables take part in dependency collection. setupDependencyTableList
	 * skips a table whose schema this filter does not include, together with everything reachable
	 * only through that table.
	 */
	protected ModelFilter m_schemaFilter = CMEDemoPlugin.getDefault().getSystemSchemaFilter();
	/**
	 * Supplies the catalog objects impacted by a table. setupDependencyTableList follows these
	 * recursively to widen the set of tables whose view dependencies are analysed.
	 */
	protected DatabaseImpactProvider m_impactProvider = DataToolsPlugin.getDefault()
			.getDatabaseImpactProvider();
	/**
	 * Reset to false at the start of every visit(LUWTable). It is set only when an alter-only
	 * wrapper with columns on the left and none on the right is turned into a drop; the drop
	 * branch then clears the drop flag of each left column's wrapper.
	 */
	private boolean doNotDropColumn;

    /**
     * Each default-name getter reads the parser plug-in's preferences on every call, so a changed
     * preference applies to the next visit. visit(LUWTableSpace) compares tablespace names against
     * the user, temporary and catalog defaults, so those spaces are never dropped or created on
     * their own.
     */
    public static String getDefaultUserSpace() {
        return DB2DDLParserPlugin.getDefault().getPluginPreferences().getString("parser.default.table.space"); //$NON-NLS-1$
    }

    public static String getDefaultTemptableSpace() {
        return DB2DDLParserPlugin.getDefault().getPluginPreferences().getString("parser.default.temp.table.space"); //$NON-NLS-1$
    }

    public static String getDefaultSyscatTableSapce() {
        return DB2DDLParserPlugin.getDefault().getPluginPreferences().getString("parser.default.sys.table.space"); //$NON-NLS-1$
    }
    
    /**
     * visit(LUWBufferPool) compares a pool's name with this value. When an alter carries an
     * implicit drop, only the default pool is kept as an implicitly created object; any other pool
     * is turned into a create.
     */
    public static String getDefaultBufferPool() {        
        return DB2DDLParserPlugin.getDefault().getPluginPreferences().getString("parser.default.buffer.pool"); //$NON-NLS-1$
    }
    

    
	/**
	 * Drops the references to the impact provider, schema filter, options, walker, database and
	 * dependency cache. m_options is set only by the constructor and most visits read it, so the
	 * visitor cannot do further processing after this call.
	 */
	public void dispose() {
		m_impactProvider = null;
		m_schemaFilter = null;
		m_options = null;
		m_walker = null;
		m_database = null;
		m_dependencies = null;
	}

	/*
	 * Ensures we've set ourselves up to properly analyze dependencies between
	 * objects and return the resulting dependency object
	 */
	public ViewDependencies getDependcies() {
		// The first call builds the cache. When a walker has been set, it is built from the
		// walker's wrappers and every collected table is analysed up front. Otherwise it is an
		// empty ViewDependencies over m_database with the options' implicit schema. Later calls
		// return the same object until dispose clears it.
		if (m_dependencies == null) {
			if (m_walker != null) {
				Collection values = m_walker.getWrapperMap().values();
				if (values != null) {
					CompareItemWrapper[] wrappers = (CompareItemWrapper[]) values.toArray(new CompareItemWrapper[values.size()]);
					setupDependencies(wrappers);
				}
			}
			if (m_dependencies == null) {
				m_dependencies = new ViewDependencies(m_database, m_options.getImplicitSchemaName());
			}
		}
		return m_dependencies;
	}

	/**
	 * Lazily created dependency graph between tables and the views or routines built on them.
	 * recreateDependentViews walks it whenever a table or alias is dropped and recreated.
	 */
	private ViewDependencies m_dependencies;

	/*
	 * Setup association between Table and View/Method and vice-versa.
	 */
	protected void setupDependencies(CompareItemWrapper[] p_wrappers) {
		// Runs only while no dependency object exists, so a second call does nothing. Tables are
		// gathered from the left side of each wrapper, the versions being dropped or altered.
		// getDependcies is then called once per collected table, and its result is not kept here.
		if (m_dependencies == null) {
			m_dependencies = new ViewDependencies(m_database, m_options.getImplicitSchemaName());
			if (m_database != null && p_wrappers != null && p_wrappers.length > 0) {
				ArrayList<Table> tables = new ArrayList<Table>();
				for (CompareItemWrapper wrapper : p_wrappers) {
					// A wrapper for an object that exists only on the target has a null left side.
					// setupDependencyTableList ignores null and non-table objects, so such
					// wrappers add nothing.
					EObject eobject = wrapper.getLeft();
					setupDependencyTableList(tables, eobject);
				}
				if (tables.size() > 0) {
					for (Iterator it = tables.iterator(); it.hasNext();) {
						Table tbl = (Table) it.next();
						m_dependencies.getDependcies(tbl);
					}
				}
			}
		}
	}

	/*
	 * Collects the given table and, recursively, the tables impacted by it
	 */
	protected void setupDependencyTableList(ArrayList<Table> tables, Object eobject) {
		// Adds the table only when its schema passes the filter and it is not already in the list,
		// then recurses into the catalog objects the impact provider reports for it. The contains
		// check ends the recursion on cycles: if table A impacts B and B impacts A, the second
		// visit to A finds it in the list and stops. Objects that are not tables are neither added
		// nor followed.
		if (eobject != null) {
			if (eobject instanceof Table) {
				Table table = (Table) eobject;
				Schema schema = table.getSchema();
				if (m_schemaFilter.isIncluded(schema) && !tables.contains(table)) {
					tables.add(table);
					if (table instanceof ICatalogObject) {
						ICatalogObject[] catalogObjects = m_impactProvider.getImpacted((ICatalogObject) table);
						if (catalogObjects != null && catalogObjects.length > 0) {
							for (ICatalogObject catalogObj : catalogObjects) {
								setupDependencyTableList(tables, catalogObj);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A unique constraint is never altered in place. A rename becomes drop plus create, and an
	 * alter also gets drop and create set while its alter flag stays as it is. Whenever the
	 * constraint drops or creates, the foreign keys that reference it are updated through
	 * propagateUniqueConstToForeignKeys. For an alter-only wrapper the propagation runs twice; the
	 * second pass only sets flags that are already set.
	 */
	public void visit(UniqueConstraint p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isRename()){
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		if(wrapper.isDrop())
			propagateUniqueConstToForeignKeys(p_node, wrapper);

		if (wrapper.isAlter()) {
			wrapper.setDrop(true);
			wrapper.setCreate(true);
			propagateUniqueConstToForeignKeys(p_node, wrapper);
		}
		if(wrapper.isCreate())
			propagateUniqueConstToForeignKeys(p_node, wrapper);

		setCommentOn(((CompareItemWrapper) p_data), p_node);
	}

	protected ImpactedObjectAdapter getImpactedObjectAdapter() {
		return m_options.getImpactedObjectAdapter();
	}

	/**
	 * Supplies the undo and partial-undo modes, hints, the rename helper, the impacted-object
	 * adapter, the implicit schema name and the optional database connection that the rules below
	 * depend on.
	 */
	protected ForwardEngineeringOptions m_options;

	/**
	 * The model searched by getDependentForeignKey and used to build the view dependencies.
	 */
	protected Database m_database;
	/**
	 * Set by process. getWrapper dereferences it without a null check, so no visit or helper that
	 * looks up other wrappers may run before process has been called.
	 */
	private WrapperModelWalker m_walker;

	protected LuwCmdOptModelVisitor(Database db, ForwardEngineeringOptions options) {
		m_database = db;
		m_options = options;
	}

	/**
	 * Walk the model for objects to process
	 * 
	 * @param p_walker
	 *            the walker whose wrappers are processed
	 */
	public void process(WrapperModelWalker p_walker) {
		// The walker's wrappers are copied to an array, sorted and visited once each. A visit that
		// needs a wrapper processed again does it itself through forceDropCreate or
		// revisitIfRecreateChanged. A null walker leaves nothing to process.
		m_walker = p_walker;
		if(m_walker != null) {
			Collection values = m_walker.getWrapperMap().values();
			if (values != null) {
				CompareItemWrapper[] wrappers = (CompareItemWrapper[]) values.toArray(new CompareItemWrapper[values.size()]);
				Arrays.sort(wrappers, new Comparator<CompareItemWrapper>(){
	
					@Override
					public int compare(CompareItemWrapper object1, CompareItemWrapper object2) {
						// Ascending precedence: a wrapper with precedence 10 is visited before one
						// with 30, since 10 - 30 = -20 is negative. Flags that earlier objects
						// push onto later ones are therefore in place when the later ones are
						// visited.
						return object1.getPrecedence() - object2.getPrecedence();
					}});
				for (CompareItemWrapper citem : wrappers) {
					// The left object picks the visit overload when there is one, because it is
					// the version being dropped or altered. A target-only object is visited
					// through its right side.
					EObject item = citem.getLeft();
					if (item == null) {
						item = citem.getRight();
					}
					if (item != null) {
						visit(item, citem);
					}
				}
			}
		}
	}

	/**
	 * Accepts either a wrapper or a PKey; any other argument, null included, looks up a null key.
	 * When the direct lookup fails and hints are enabled, the key is treated as the target of a
	 * rename. Three fallbacks are then tried in order: the rename source of the key itself, the
	 * key moved under the rename source of its parent, and asking the walker to walk hints for the
	 * key before looking it up again.
	 */
	protected CompareItemWrapper getWrapper(Object p_key) {
		PKey pkey = null;
		if (p_key instanceof CompareItemWrapper)
			pkey = ((CompareItemWrapper) p_key).pkey();
		else if (p_key instanceof PKey)
			pkey = (PKey) p_key;
		CompareItemWrapper wrapper = (CompareItemWrapper) m_walker.getWrapperMap().get(pkey);
		if (wrapper == null && pkey != null && m_options.isHints()) {
			//This is a rename, test for the original key
			PKey original = m_options.getRenameHelper().getSource(pkey);
			wrapper = (CompareItemWrapper) m_walker.getWrapperMap().get(original);
			if (wrapper == null){
				// this is a rename and a move for the enclosing container
				if (pkey instanceof NestedSQLPkey){
					// Example: a column key under table T2, whose table was renamed from T1, finds
					// no wrapper directly. Reparenting it onto T1's key looks it up under the
					// table's old name instead.
					NestedSQLPkey nestedKey = (NestedSQLPkey)pkey;
					PKey parentPKey = nestedKey.getParentPKey();
					if (parentPKey != null){
						// test the source before the rename
						PKey originalParent = m_options.getRenameHelper().getSource(parentPKey);
						if (originalParent != null){
							PKey testPKey = nestedKey.reparent(originalParent);
							wrapper = (CompareItemWrapper) m_walker.getWrapperMap().get(testPKey);
						}
					}
				}
				if (wrapper == null && m_options.isHints()){
					m_walker.walkHints( pkey );
					wrapper = (CompareItemWrapper) m_walker.getWrapperMap().get(pkey);
				}
			}		}
		return wrapper;
	}

	/**
	 * Walks the dependency tree depth first. Every dependent that is a derived table, such as a
	 * view, is forced to drop and create through forceDropCreate, and the wrappers of its columns
	 * get implicit drop and create bits. setForced replaces any force bits those column wrappers
	 * already had. The recursion continues below every dependent, derived or not, so a view built
	 * on a view built on the table is rebuilt too.
	 */
	private void recreateDependentViews(ViewDependencies.Dependency dep) {
		PKeyProvider provider = getPKeyProvider();
		for (Iterator i = dep.getDependantObjects().iterator(); i.hasNext();) {
			ViewDependencies.Dependency nestedDep = (ViewDependencies.Dependency) i.next();
			CompareItemWrapper nestedWrapper = getWrapper(provider.identify(nestedDep.getTable()));
			Table nestedTable = (Table) nestedWrapper.getLeft();
			if (nestedTable instanceof DerivedTable) {
				forceDropCreate(nestedWrapper);
				for (Iterator j = nestedWrapper.getChildren().iterator(); j.hasNext();) {
					EObject o = (EObject) j.next();
					CompareItemWrapper w = getWrapper(provider.identify(o));
					if (o instanceof Column && w != null) {
						w.setForced(CompareItemWrapper.FORCE_IMPLICIT_DROP | CompareItemWrapper.FORCE_IMPLICIT_CREATE);
						
					}
				}
			}
			recreateDependentViews(nestedDep);
		}
	}

	protected void tableDropCreate(CompareItemWrapper tableWrapper, boolean isRename) {
		tableDropCreate(tableWrapper, isRename, null);
		
	}
	/**
	 * Turns the table into a drop and create and forces its children to follow. Columns and
	 * identity specifiers get implicit bits, indexes get implicit bits when system generated and
	 * explicit ones otherwise, and other children such as constraints get explicit bits. With
	 * isRename, the table keeps its own flags and its columns and indexes are left alone, while
	 * other children except the primary key are still forced. A null wrapper is ignored.
	 */
	protected void tableDropCreate(CompareItemWrapper tableWrapper, boolean isRename, Set recursionProtection) {
		if (tableWrapper != null) {
			// The target version decides the nickname checks below. For a table that exists only
			// on the left this is null, and no child is treated as belonging to a nickname.
			EObject table = tableWrapper.getRight();
			PKeyProvider provider = getPKeyProvider();
			for (Iterator iter = tableWrapper.getChildren().iterator(); iter.hasNext();) {
				EObject child = (EObject) iter.next();
				CompareItemWrapper childWrap = getWrapper(provider.identify(child));
				if (childWrap != null){
					if (child instanceof Column) {
						if (!isRename){
							// A column that is dropping on its own is not recreated, but every
							// column gets the implicit drop. A column that exists on both sides
							// therefore goes down and comes back with the table.
							if (!childWrap.isDrop())
								childWrap.addForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
							childWrap.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
	
							// The identity specifier follows its column and loses its alter flag,
							// leaving drop and create as its only actions.
							CompareItemWrapper idsWrapper = getWrapper(provider.identify(((Column)child).getIdentitySpecifier()));
							if( idsWrapper != null )
							{
								idsWrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP | CompareItemWrapper.FORCE_IMPLICIT_CREATE);
								idsWrapper.setAlter(false);
							}
						}
					}
					else if (child instanceof DB2Index) {
						if (!(table instanceof LUWNickname) && !isRename) {
							DB2Index index = (DB2Index) child;
							// The create flag is read before any force bit is added here, so the
							// drop decision uses the wrapper's state on entry. Example: a
							// user-defined index on both sides gets explicit create and explicit
							// drop. An index only on the target, already creating, gets the
							// explicit create but no drop.
							boolean isCreate = childWrap.isCreate();
	
							if (!childWrap.isDrop()) {
								if (isSystemGenerated(index))
									childWrap.addForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
								else if (childWrap.getRight() != null)
									childWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
							}
	
							if (!isCreate) {
								if (isSystemGenerated(index))
									childWrap.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
								else
									childWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
							}
						}
					}
					else if (!(isRename && child instanceof PrimaryKey)&&
							!(table instanceof LUWNickname)){
							// Other children follow the same rule: not already dropping means
							// create is forced, and not already creating means drop is forced. The
							// primary key is left out for a rename, and children of a nickname are
							// not forced at all.
							boolean isCreate = childWrap.isCreate();
							
							if (!childWrap.isDrop())
								childWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
	
							if (!isCreate)
								childWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
	
					}
					// Every foreign key that references the primary key follows the same create
					// and drop rule, since these keys depend on the key being dropped and
					// recreated.
					if (child instanceof PrimaryKey &&
							!(table instanceof LUWNickname)) {
						PrimaryKey primaryKey = (PrimaryKey) child;
		
						for (Iterator i = primaryKey.getForeignKey().iterator(); i.hasNext();) {
							ForeignKey foreignKey = (ForeignKey) i.next();
							CompareItemWrapper childFKWrapper = getWrapper(provider.identify(foreignKey));
							if (childFKWrapper != null) {
								boolean isCreate = childFKWrapper.isCreate();
		
								if (!childFKWrapper.isDrop())
									childFKWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
		
								if (!isCreate)
									childFKWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
							}
							// Unless interleaved data preservation is on, each child table with an
							// enforced foreign key to this key is recreated recursively.
							// recursionProtection starts with this table and collects each child
							// before the recursive call. A cycle such as A referencing B and B
							// referencing A therefore stops when A is met again.
							if (!m_options.isInterleavedDataPreservation()){					
							Table childTable = (Table)foreignKey.eContainer();
							CompareItemWrapper childTableWrapper = getWrapper(provider.identify(childTable));
							if (recursionProtection == null){
								recursionProtection = new HashSet();
								recursionProtection.add(tableWrapper);
							}
							if (childTableWrapper != null && !recursionProtection.contains(childTableWrapper)){
								recursionProtection.add(childTableWrapper);
								if (!isRename && foreignKey.isEnforced()){
									tableDropCreate(childTableWrapper, false, recursionProtection);
								}
							}
							}
						}
					}
				}
			}
			// Views built on the table, and objects the impacted-object adapter reports, are
			// rebuilt in the full-recreation form because no column list is passed.
			dropCreateDependentViewsAndImpactedObjects(tableWrapper);
			// Grants on the target table have to be issued again after it is recreated, so each
			// privilege wrapper found gets an explicit create.
			if (tableWrapper.getRight() != null) {
				for (Object o : ((Table)tableWrapper.getRight()).getPrivileges()) {
					if (o instanceof Privilege) {
						Privilege p = (Privilege)o;
						CompareItemWrapper privWrapper = getWrapper(provider.identify(p));
						if (privWrapper != null) {
							privWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
						}
					}
				}
			}
			
			// A rename keeps its flags. Otherwise drop is set exactly when a left version exists
			// and create exactly when a right version exists, and alter and rename are cleared. A
			// table present on both sides thus ends up as a drop and create pair.
			if (!isRename){
				tableWrapper.setDrop(tableWrapper.getLeft() != null);
				tableWrapper.setCreate(tableWrapper.getRight() != null);
				tableWrapper.setAlter(false);
				tableWrapper.setrename(false);
			}
			// The alter is set alongside the drop, not instead of it. visit(LUWTable) applies a
			// similar rule to tables that were not recreated.
			if (tableWrapper.isDrop() && tableWrapper.getLeft() instanceof LUWTable && 
					((LUWTable)tableWrapper.getLeft()).isRestrictOnDrop()){
				//need to remove the Restrict On State only
				tableWrapper.setAlter(true);
			}
		}
	}
	
	/**
	 * Rebuilds what hangs off an alias that is being dropped and created. Views depending on the
	 * left alias are recreated. Objects reported by the impacted-object adapter get explicit
	 * create and drop bits for the sides they exist on. Grants on the target alias are forced to
	 * be issued again.
	 */
	protected void aliasDropCreate(CompareItemWrapper aliasWrapper, Set recursionProtection) {
		if (aliasWrapper != null) {
			PKeyProvider provider = getPKeyProvider();
            if (aliasWrapper.getLeft() instanceof DB2Alias) {
                // The alias is looked up in the dependency graph as a table, so the same
                // view-recreation walk serves tables and aliases.
                ViewDependencies.Dependency dep = getDependcies().getDependcies((Table) aliasWrapper.getLeft());
                recreateDependentViews(dep);
            }
			ImpactedObjectAdapter ioa = m_options.getImpactedObjectAdapter();
			if ( ioa != null ) {
				List<EObject> impactedObjects = ioa.getImpactedObjects(aliasWrapper.getLeft());
				if ( impactedObjects != null ) {
					for (EObject anImpactedObject : impactedObjects ) {
						CompareItemWrapper impactedWrapper = getWrapper(provider.identify(anImpactedObject));
						if (impactedWrapper != null)
						{
							if (impactedWrapper.getRight() != null)
								impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
							if (impactedWrapper.getLeft() != null)
								impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
						}
					}
				}
			}

			if (aliasWrapper.getRight() != null) {
				for (Object o : ((Table)aliasWrapper.getRight()).getPrivileges()) {
					if (o instanceof Privilege) {
						Privilege p = (Privilege)o;
						CompareItemWrapper privWrapper = getWrapper(provider.identify(p));
						if (privWrapper != null) {
							privWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
						}
					}
				}
			}		
		}
	}

	public void dropCreateDependentViewsAndImpactedObjects(CompareItemWrapper tableWrapper) {
	    dropCreateDependentViewsAndImpactedObjects(tableWrapper, null);
    }
	
	/**
	 * With a null column list, this is the full-recreation form: dependent views are rebuilt and
	 * every impacted object is handed to revisitIfRecreateChanged, which also re-runs its rules.
	 * With a list of column wrappers, impacted objects are instead forced to drop and create
	 * directly. In that case aliases are never touched, and foreign keys are touched only when
	 * bDropFK is set.
	 */
	public void dropCreateDependentViewsAndImpactedObjects(CompareItemWrapper tableWrapper, ArrayList<CompareItemWrapper> p_ColWrapList) {
		if (tableWrapper.getLeft() instanceof Table ) {
			ViewDependencies.Dependency dep = getDependcies().getDependcies((Table) tableWrapper.getLeft());
			recreateDependentViews(dep);
		}

		PKeyProvider provider = getPKeyProvider();

		boolean b_tableDropAndRecreate = p_ColWrapList == null;
		boolean bDropFK = false;

		// bDropFK is set only when a listed wrapper still has a right-side column of a base table
		// and that column's key equals the key of a member of the table's primary key. The inner
		// loop stops at the first such member.
		if(p_ColWrapList != null) { // true if not a table drop and recreate.
			for (CompareItemWrapper colWrapper : p_ColWrapList) {
                if(colWrapper != null && colWrapper.getRight() != null)
                {
                    Column col = (Column)colWrapper.getRight();
                    PKey colPkey = provider.identify(col);
                    if(col.getTable() instanceof BaseTable)
                    {
                        BaseTable table = (BaseTable)col.getTable();
                        PrimaryKey pk = table.getPrimaryKey();
                        if( pk != null)
                        {
                            for( Object member : pk.getMembers() )
                            {
                                Column memCol = (Column)member;
                                PKey memColPkey = provider.identify(memCol);
                                if( colPkey.equals( memColPkey ))
                                {
                                    bDropFK = true;                                    
                                    break;
                                }
                            }
                        }
                    }
                }
            }
		}

		// Example of the column form: when column C of T is dropped, a view V reported as impacted
		// by T gets explicit drop and create. An alias on T keeps its flags, and an impacted
		// foreign key is left alone unless bDropFK was set.
		ImpactedObjectAdapter ioa = m_options.getImpactedObjectAdapter();
		if ( ioa != null ) {
			List<EObject> impactedObjects = ioa.getImpactedObjects(tableWrapper.getLeft());
			if ( impactedObjects != null ) {
				for (EObject anImpactedObject : impactedObjects ) {
					CompareItemWrapper impactedWrapper = getWrapper(provider.identify(anImpactedObject));
					if (impactedWrapper != null)
					{
						if( b_tableDropAndRecreate == false ) {
							if( (anImpactedObject instanceof DB2Alias) || ((anImpactedObject instanceof ForeignKey) && !bDropFK )) {
							}
							else {
								if (impactedWrapper.getRight() != null)
									impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
								if (impactedWrapper.getLeft() != null)
									impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
							}
						}
						else {
							revisitIfRecreateChanged( impactedWrapper ); 
						}
					}
				}
			}
		}
	}

	/**
	 * Adds an explicit create when a target exists but the wrapper is not creating, and an
	 * explicit drop when a left exists but the wrapper is not dropping. Only if something was
	 * added is the object visited again, using its left version when present, so its own rules run
	 * for the new state. For example, a table then forces its children. A wrapper already dropping
	 * and creating on the sides it has is not visited again.
	 */
	protected void revisitIfRecreateChanged(CompareItemWrapper impactedCIW) {
		boolean propagate = false;
		EObject left = impactedCIW.getLeft();
		EObject right = impactedCIW.getRight();
		if ( right != null && ! impactedCIW.isCreate() ) {
			impactedCIW.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
			propagate = true;
		}
		if ( left != null && ! impactedCIW.isDrop() ) {
			impactedCIW.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
			propagate = true;
		}
		if ( propagate ) {
			// reanalyze
			EObject object = left != null ? left : right;
			visit(object, impactedCIW);
		}
	}


	/**
	 * Each foreign key that references the key gets force bits that depend on the parent wrapper.
	 * When the parent drops, a foreign key that is not itself dropping gets an explicit create.
	 * When the parent creates, a foreign key that was not creating gets an explicit drop. The
	 * foreign key's create flag is read before the first bit is added, and a null key does
	 * nothing.
	 */
	protected void propagatePrimaryKeyToForeignKeys(PrimaryKey p_primaryKey, CompareItemWrapper p_parentWrapper) {
		PKeyProvider provider = getPKeyProvider();

		if( p_primaryKey != null )
		{
			for (Iterator i = p_primaryKey.getForeignKey().iterator(); i.hasNext();) {
				ForeignKey foreignKey = (ForeignKey) i.next();
				CompareItemWrapper childFKWrapper = getWrapper(provider.identify(foreignKey));
				if (childFKWrapper != null) {
					boolean isCreate = childFKWrapper.isCreate();

					if (p_parentWrapper.isDrop() && !childFKWrapper.isDrop())
						childFKWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);

					if (p_parentWrapper.isCreate() && !isCreate)
						childFKWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
				}
			}
		}
	}

	/**
	 * A changed container reaches its tablespace only when that tablespace is database managed.
	 * The tablespace is taken from the left container when dropping and from the right one
	 * otherwise. If its wrapper has both versions, it is marked as an alter with properties not
	 * matched, so visit(LUWTableSpace) treats it as a real change instead of clearing it as a
	 * no-op.
	 */
	public void visit(LUWDatabaseContainer p_container, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if( wrapper.isDrop() || wrapper.isCreate() || wrapper.isAlter() )
		{
			LUWTableSpace tbs = null;

			if( wrapper.isDrop() )
			{
				tbs = ((LUWDatabaseContainer)wrapper.getLeft()).getTableSpace();
			}
			else
			{
				tbs = ((LUWDatabaseContainer)wrapper.getRight()).getTableSpace();
			}	
//			If container is managed by database system and no alter is necessary,
//			other than propertiesMatched(the true state of alter as it 
//			appears to requiring an update of size), then issue an alter statement for tablespace.
//			In all other cases, the tablespace should already be dropped and recreated if necessary.
			
	        if( tbs != null && tbs.getManagementType().getValue() == ManagementType.DATABASE_MANAGED)
	        {
				PKey tbsPKey = getPKeyProvider(tbs).identify(tbs);
				CompareItemWrapper parentWrap = getWrapper(tbsPKey);
				
				if( parentWrap.getRight() != null && 
						parentWrap.getLeft() != null ) {
						parentWrap.setAlter(true);
						parentWrap.setPropertiesMatched(false);
				}
	        }
		}
	}


	/**
	 * An alias is never altered in place. Outside undo, it is dropped and recreated unless its
	 * aliased table has no wrapper or is being dropped without being recreated. In undo or partial
	 * undo the right version decides: the alias is recreated when its table is dropped and
	 * recreated, altered, or left untouched. In every other case the alias only loses its alter
	 * flag.
	 */
	public void visit(DB2Alias p_node, Object p_data){
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isAlter() || wrapper.isRename()) {
			wrapper.setAlter(false);

			PKeyProvider provider = getPKeyProvider();

			CompareItemWrapper tableWrapper = null;

			if (!(m_options.isUndo() || m_options.getisPartialUndo())){
				tableWrapper = getWrapper(provider.identify(((DB2Alias)wrapper.getLeft()).getAliasedTable()));				

				// Example: if table T is only being dropped, an alias on T gets neither drop nor
				// create here. If T is dropped and recreated, the alias is too, together with its
				// dependent views and grants.
				if ( tableWrapper == null || (tableWrapper.isDrop() && !tableWrapper.isCreate())) {
				} else {
					wrapper.setDrop(true);
					wrapper.setCreate(true);

					aliasDropCreate(wrapper, null);
				} 	
			} else {
				tableWrapper = getWrapper(provider.identify(((DB2Alias)wrapper.getRight()).getAliasedTable()));				

				if ( tableWrapper != null && (tableWrapper.isDrop() && tableWrapper.isCreate()  || tableWrapper.isAlter() || 
						!(tableWrapper.isDrop()|| tableWrapper.isCreate()|| tableWrapper.isAlter() ))) 
				{
					wrapper.setDrop(true);
					wrapper.setCreate(true);

					aliasDropCreate(wrapper, null);
				} 	

			}

		}
		// A target alias that no longer points at any table is not created.
		if (wrapper.isCreate()){
			if (((DB2Alias)wrapper.getRight()).getAliasedTable() == null)
				wrapper.setCreate(false);
		}
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Cached statement for the catalog lookup in isSystemGenerated. It is kept across calls and
	 * re-prepared when the options hand out a different connection.
	 */
	private PreparedStatement m_isIndexStatement;
	
	/**
	 * Returns null when there is no connection. The cached statement is reused only while it
	 * belongs to the current connection; otherwise the old one is closed and a new one is
	 * prepared, with the index schema and name as parameters. A failure is logged and the cache
	 * cleared, so callers fall back to the model's answer.
	 */
	private PreparedStatement getIsIndexStatement() {
		if (m_options == null || m_options.getConnection() == null)
			return null;
		try {
			if (m_isIndexStatement == null || m_isIndexStatement.getConnection() != m_options.getConnection()) {
				if (m_isIndexStatement != null)
					m_isIndexStatement.close();
				m_isIndexStatement = m_options.getConnection().prepareStatement("SELECT USER_DEFINED FROM SYSCAT.INDEXES WHERE INDSCHEMA= ? AND INDNAME =?"); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			CMEDemoPlugin.log(e);
			m_isIndexStatement = null;
		}

		return m_isIndexStatement;
	}
	

	/**
	 * Starts from LuwCmdGenBeanVisitor's model-based answer and lets the catalog override it when
	 * a connection and the statement are available. A USER_DEFINED value of 1 means user defined,
	 * giving false; any other value means system generated. No matching row, or an SQL error,
	 * keeps the model's answer. Each call runs the query again, and visit(DB2Index) may call this
	 * several times for one index.
	 */
	private boolean isSystemGenerated(DB2Index index) {
		boolean returnValue = LuwCmdGenBeanVisitor.isSystemGenerated(index);
		if (index != null && index.getSchema() != null && m_options != null && m_options.getConnection() != null) {
			PreparedStatement stmt = getIsIndexStatement();
			if (stmt != null) {
				try {
					stmt.setString(1, index.getSchema().getName());
					stmt.setString(2, index.getName());
					ResultSet resultSet = stmt.executeQuery();
					if (resultSet.next()) {
						boolean isUserDefined = 1 == resultSet.getInt(1);
						returnValue = !isUserDefined;
					}
				} catch (SQLException e) {
					CMEDemoPlugin.log(e);
				}
			}
		}
		return returnValue;
	}
	public void visit(DB2Index p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// An unforced wrapper whose two sides match exactly needs no action, so only the comment
		// rule at the end applies.
		if (wrapper.isForced(CompareItemWrapper.UNFORCED) && wrapper.isExactMatch()){
			//ignore this index
		}else{
			// An alter that reports matching properties is kept only if the included-member count,
			// the member count or the schema name differs. Member changes with equal counts reach
			// the index through visit(IndexMember), which can set it to drop and create.
			if (wrapper.isAlter() && wrapper.isPropertiesMatched()){
				// Keep the alter only if the members or the schema of the index changed
				boolean bAlter = false;

				DB2Index oldIndex = (DB2Index)wrapper.getLeft();
				DB2Index newIndex = (DB2Index)wrapper.getRight();

				if (oldIndex.getIncludedMembers().size() != newIndex.getIncludedMembers().size() )
					bAlter = true;

				if( oldIndex.getMembers().size() != newIndex.getMembers().size() )
					bAlter = true;

				if( (oldIndex.getSchema() != null) && (newIndex.getSchema() != null) ){
					if( ! oldIndex.getSchema().getName().equals( newIndex.getSchema().getName() ))
						bAlter = true;
				}

				if( bAlter == false ) {
					// If alter is not needed, clear the alter bit.
					wrapper.setAlter(false);
				}
			}
			
			// Indexes are not altered in place: an alter always includes a drop of the left
			// version. An index on a nickname that is itself dropping gets no drop of its own.
			// Otherwise a system-generated index is dropped implicitly and a user index
			// explicitly. For a user index, its impacted objects are also forced to drop and,
			// where they exist on the target, to be created again.
			if(wrapper.isDrop() || wrapper.isAlter()){
				EObject node = wrapper.getLeft();

				// Drop the index; a system generated one is only forced to drop
				wrapper.setDrop(true);
				DB2Index leftIndex = (DB2Index)node;
				Table indexTable = leftIndex.getTable();

				PKeyProvider provider = getPKeyProvider();
				CompareItemWrapper tableWrapper = getWrapper(provider.identify(indexTable));
				if (indexTable instanceof LUWNickname &&
						tableWrapper != null && tableWrapper.isDrop() ) {
					wrapper.setDrop(false);
				} else {
				    
					if (isSystemGenerated(p_node) )
						wrapper.setForced(wrapper.getForced() | CompareItemWrapper.FORCE_IMPLICIT_DROP);
					else
						forceImpactedObjects(wrapper, CompareItemWrapper.FORCE_EXPLICIT_DROP);
				}
			}
			
			boolean bRecreate = false;
			if (wrapper.isCreate() || wrapper.isAlter()){
				DB2Index newIndex = (DB2Index)wrapper.getRight();
				// A new index whose name equals the table's primary key or one of its unique
				// constraints is treated as the index behind that constraint. That constraint is
				// dropped, if it existed, and created again through dropAndCreatePrimaryKey.
				if (wrapper.isCreate()){
					if ( isSystemGenerated(p_node)) 
						wrapper.setForced(wrapper.getForced() | CompareItemWrapper.FORCE_IMPLICIT_CREATE);

					Table tbl = newIndex.getTable();
					if (tbl instanceof BaseTable){
						PrimaryKey prikey = ((BaseTable)tbl).getPrimaryKey();
						// check if it's system generated primary
						// only system generated if it uses the same name
						if (prikey != null && prikey.getName().equals(newIndex.getName())){
							// drop and recreate the primary key
							dropAndCreatePrimaryKey(prikey);
						}	
						List<UniqueConstraint> unqConsts = ((BaseTable)tbl).getUniqueConstraints();
						for (UniqueConstraint unqConst : unqConsts) {
							// only system generated if it uses the same name
							if (unqConst.getName().equals(newIndex.getName())){
								dropAndCreatePrimaryKey(unqConst);
							}
						}
					}
				}

				// Collects the index's columns, and those of them that belong to the primary key,
				// then all primary key columns of the table in table order.
				Column col = null;
				BasicEList pkMembers = new BasicEList();
				BasicEList tablePkCols = new BasicEList();
				BasicEList indexCols = new BasicEList();
				boolean isPrimaryKey = false;

				EList members = newIndex.getMembers();
				for (Iterator memberIter = members.iterator();memberIter.hasNext();) {
					IndexMember member = (IndexMember) memberIter.next();
					if (newIndex.getMembers().contains(member)) {
						col = member.getColumn();
						indexCols.add(col);
						if (col.isPartOfPrimaryKey()) {
							pkMembers.add(col);
						}						
					}
				}

				EList columns = newIndex.getTable().getColumns();
				for (Iterator columnIter = columns.iterator(); 
				columnIter.hasNext();) {
					Column tabCol = (Column) columnIter.next();
					if (tabCol.isPartOfPrimaryKey()) {
						tablePkCols.add(tabCol);
					}
				}
				
				// The index is taken as the primary key index when it has as many columns as the
				// table's key and its key columns appear in the same order. Example: key (A, B)
				// and index (A, B) match. Index (B, A) fails on the first pair. Index (A, C)
				// passes A but runs out of key members at B and fails.
				if( indexCols.size() == tablePkCols.size() ) {

					Iterator indIter = pkMembers.iterator();
					for (Iterator tabIter = tablePkCols.iterator(); tabIter.hasNext();) {
						Column tabCol = (Column) tabIter.next();
						if (indIter.hasNext() && tabCol.equals(indIter.next())) {
							isPrimaryKey = true;
						}
						else {
							isPrimaryKey = false;
							break;
						}
					}

					// A system-generated primary key index is neither created nor altered by
					// itself. Any other index whose shape matched but which was altered is
					// recreated, and so is every index whose column count differs from the key's.
					if( isPrimaryKey && isSystemGenerated(p_node) ) {
						wrapper.setCreate(false);
						wrapper.setAlter(false);
					}
					else if( wrapper.isAlter() ) {
						bRecreate = true;
					}
				}
				else {
					bRecreate = true;
				}
				
				// A recreated index keeps create set and gets implicit or explicit create bits,
				// like the drop above. Its grants are forced to be issued again.
				if( bRecreate ) {
					wrapper.setCreate(true);

					if ( isSystemGenerated(p_node) )
						wrapper.setForced(wrapper.getForced() | CompareItemWrapper.FORCE_IMPLICIT_CREATE);
					else
						forceImpactedObjects(wrapper, CompareItemWrapper.FORCE_EXPLICIT_CREATE);

					if (wrapper.getRight() != null) {
						PKeyProvider provider = getPKeyProvider();

						for (Object o : ((DB2Index)wrapper.getRight()).getPrivileges()) {
							if (o instanceof Privilege) {
								Privilege p = (Privilege)o;
								CompareItemWrapper privWrapper = getWrapper(provider.identify(p));
								if (privWrapper != null) {
									privWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
								}
							}
						}
					}				
				}
			}
		}
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Works for any unique constraint, primary key included. The drop is set only when a left
	 * version exists. The create is always set, except on a nickname that is itself being created.
	 * A constraint without a wrapper is ignored.
	 */
	private void dropAndCreatePrimaryKey(UniqueConstraint uniqConst) {
		PKeyProvider provider = getPKeyProvider();
		CompareItemWrapper wrapper = getWrapper(provider.identify(uniqConst));
		if (wrapper != null) {
			if (wrapper.getLeft() != null)
				wrapper.setDrop(true);
			
			BaseTable baseTable = uniqConst.getBaseTable();
			CompareItemWrapper tableWrapper = getWrapper(provider.identify(baseTable));
			if (baseTable instanceof LUWNickname &&
					tableWrapper != null && tableWrapper.isCreate() ) {
				wrapper.setCreate(false);
			} else {
				wrapper.setCreate(true);				
			}
		}
	}

	protected void forceImpactedObjects(CompareItemWrapper p_wrapper, int p_force) {
		ImpactedObjectAdapter ioa = m_options.getImpactedObjectAdapter();
		if ( ioa != null ) {
			List<EObject> impactedObjects = ioa.getImpactedObjects(p_wrapper.getLeft());
			if ( impactedObjects != null ) {
				for (EObject anImpactedObject : impactedObjects ) {
					CompareItemWrapper impactedWrapper = getWrapper(getPKeyProvider().identify(anImpactedObject));
					if (impactedWrapper != null)
					{
						if ( (p_force & CompareItemWrapper.FORCE_EXPLICIT_CREATE) == CompareItemWrapper.FORCE_EXPLICIT_CREATE && impactedWrapper.getRight() != null)
							impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
						if ( (p_force & CompareItemWrapper.FORCE_EXPLICIT_DROP) == CompareItemWrapper.FORCE_EXPLICIT_DROP && impactedWrapper.getLeft() != null)
						{
							impactedWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
							if ( impactedWrapper.getRight() != null ) {
								impactedWrapper.setCreate(true);
								if (anImpactedObject instanceof UniqueConstraint )
									propagateUniqueConstToForeignKeys((UniqueConstraint)anImpactedObject, impactedWrapper);		
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the model's foreign keys of the constraint when it lists any. Otherwise it scans
	 * every LUWTable of every schema in m_database for foreign keys whose referenced constraint
	 * has the same name, on a table with the same name and schema name. This finds references held
	 * by another copy of the model. A constraint without a base table yields an empty list.
	 */
	private EList getDependentForeignKey(UniqueConstraint p_uniqueConst) {

		BasicEList list = new BasicEList();
		if( p_uniqueConst.getForeignKey() != null && p_uniqueConst.getForeignKey().size() != 0) {
			list.addAll(p_uniqueConst.getForeignKey());
		}
		else {

			String constName = p_uniqueConst.getName();

			BaseTable baseTbl = p_uniqueConst.getBaseTable();
			if( baseTbl != null ) {

				List schemas = m_database.getSchemas();
				for (Object s : schemas) {
					List tables = ((Schema)s).getTables();
					for (Object t : tables) {
						if(t instanceof LUWTable) {
							List fKeys = ((LUWTable)t).getForeignKeys();
							for( Object fKey : fKeys ) {
								UniqueConstraint uniqConst = ((ForeignKey)fKey).getUniqueConstraint();
								if( uniqConst != null ) {
									BaseTable tbl = uniqConst.getBaseTable();
									if( tbl != null ) {
										if( uniqConst.getName().equals(constName) &&
												tbl.getName().equals(baseTbl.getName() ) &&
												tbl.getSchema().getName().equals( baseTbl.getSchema().getName() ) ) {

											list.add( (ForeignKey) fKey );
										}
									}
								}
							}
						}
					}
				}
				return list;
			}
		}
		return list;
	}

	/**
	 * Uses the plain drop and create flags rather than force bits. A referencing key with a left
	 * version is set to drop when the parent drops, and one with a target version is set to create
	 * when the parent creates. Example: a unique constraint being dropped and created turns a
	 * foreign key present on both sides into a drop and create pair.
	 */
	private void propagateUniqueConstToForeignKeys(UniqueConstraint p_uniqueConst, CompareItemWrapper p_parentWrapper) {
		PKeyProvider provider = getPKeyProvider();

		if( p_uniqueConst != null )
		{
			EList fKeys = getDependentForeignKey(p_uniqueConst);

			for( Object fKey : fKeys ) {
				ForeignKey foreignKey = (ForeignKey)fKey;
				CompareItemWrapper childFKWrapper = getWrapper(provider.identify(foreignKey));
				if (childFKWrapper != null) {
					boolean isCreate = childFKWrapper.isCreate();

					if (p_parentWrapper.isDrop() && !childFKWrapper.isDrop() && 
							childFKWrapper.getLeft() != null )
						childFKWrapper.setDrop(true);

					if (p_parentWrapper.isCreate() && !isCreate && 
							childFKWrapper.getRight() != null )
						childFKWrapper.setCreate(true);
				}
			}
		}
	}

	/**
	 * Multidimensional indexes only get the comment rule here.
	 */
	public void visit(DB2MultidimensionalIndex p_node, Object p_data) {

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}


	/**
	 * Only a dropping method is adjusted. A parameter of a distinct or structured type that is
	 * itself dropping makes the method's drop implicit. A return type of such a type that is not
	 * dropping adds an implicit create.
	 */
	public void visit(DB2Method p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isDrop()) {
			PKeyProvider provider = getPKeyProvider();

			for (Iterator it = p_node.getParameters().iterator(); it.hasNext();) {
				Parameter parm = (Parameter) it.next();
				if (parm != null){
					DataType type = parm.getDataType();

					if ((type instanceof DistinctUserDefinedType || type instanceof StructuredUserDefinedType)) {
						CompareItemWrapper dataTypeWrap = getWrapper(provider.identify(type));
						if (dataTypeWrap != null && dataTypeWrap.isDrop()) {
							wrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
						}
					}
				}
			}

			if (p_node.getReturnScalar() != null) {
				DataType type = p_node.getReturnScalar().getDataType();
				if (!(type instanceof DistinctUserDefinedType || type instanceof StructuredUserDefinedType))
					return;

				CompareItemWrapper dataTypeWrap = getWrapper(provider.identify(type));
				if (dataTypeWrap != null && !dataTypeWrap.isDrop())
					wrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
			}
		}
	}

	/**
	 * An alter of a structured type with matching properties, or a rename, becomes drop plus
	 * create; other alters stay as they are.
	 */
	public void visit(StructuredUserDefinedType p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if ((ciw.isAlter() && ciw.isPropertiesMatched()) || ciw.isRename()) {
			ciw.setDrop(true);
			ciw.setCreate(true);
			ciw.setAlter(false);
		}

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * A distinct type is rebuilt only for a rename, and its alters are left as they are.
	 */
	public void visit(DistinctUserDefinedType p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isRename()) {
			ciw.setDrop(true);
			ciw.setCreate(true);
			ciw.setAlter(false);
		}

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Attribute definitions leave their wrappers unchanged.
	 */
	public void visit(AttributeDefinition p_node, Object p_data) {
	}

	/**
	 * Decides between altering and recreating a buffer pool, after first turning a rename into
	 * drop plus create. Unforced pools with matching properties go through the partition-group and
	 * size-exception comparison; all others go through the page-size and size comparison. Finally,
	 * a dropping pool forces the tablespaces that use it to be recreated, and their tables with
	 * them.
	 */
	public void visit(LUWBufferPool p_node, Object p_data) {

		PKeyProvider provider = getPKeyProvider();
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isRename()){
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}

		ArrayList dropNodes = new ArrayList();

		if (wrapper.isForced(CompareItemWrapper.UNFORCED) && wrapper.isPropertiesMatched()) {
			boolean alter = wrapper.isAlter();
			boolean drop = wrapper.isDrop();
			boolean create = wrapper.isCreate();

			// Matching properties alone never justify an alter here. Only the partition-group and
			// size-exception checks below can set it again.
			if (wrapper.isAlter() && wrapper.isPropertiesMatched())
				alter = false;

			LUWBufferPool left = (LUWBufferPool) wrapper.getLeft();
			LUWBufferPool right = (LUWBufferPool) wrapper.getRight();

			if (left != null && right != null) {
				Set lnames = new HashSet();
				Set rnames = new HashSet();

				List lpg = left.getPartitionGroup();
				List rpg = right.getPartitionGroup();
				if (lpg != null) {
					for (Object pgobj : lpg) {
						lnames.add(((LUWPartitionGroup) pgobj).getName());
					}
				}

				if (rpg != null) {
					for (Object pgobj : rpg) {
						rnames.add(((LUWPartitionGroup) pgobj).getName());
					}
				}
				// Any group on the left that is missing on the right forces a recreate. Exactly
				// one extra group on the right is an alter; more than one is a recreate. Example:
				// left {G1} and right {G1, G2} alters; right {G1, G2, G3} or right {G2} recreates.
				if (!rnames.containsAll(lnames)) {
					drop = true;
				} else if (!lnames.containsAll(rnames)) {

					// We have 1 more partition group on the right, we can
					// alter
					if (rnames.size() - lnames.size() == 1) {
						alter = true;
					} else {
						drop = true;
					}
				}
				List lsx = left.getSizeException();
				List rsx = right.getSizeException();

				// Size exceptions are flattened into a map from partition number to size. When two
				// exceptions name the same partition, the later one wins.
				Map<Integer, Integer> l_sxmap = new HashMap<Integer, Integer>();
				Map<Integer, Integer> r_sxmap = new HashMap<Integer, Integer>();

				if (lsx != null) {
					for (Object sxobj : lsx) {
						LUWBufferPoolSizeException sx = (LUWBufferPoolSizeException) sxobj;
						Integer size = new Integer(sx.getSize());

						for (Object ptobj : sx.getPartitions()) {
							LUWDatabasePartition pt = (LUWDatabasePartition) ptobj;
							l_sxmap.put(new Integer(pt.getNumber()), size);
						}
					}
				}
				if (rsx != null) {
					for (Object sxobj : rsx) {
						LUWBufferPoolSizeException sx = (LUWBufferPoolSizeException) sxobj;
						Integer size = new Integer(sx.getSize());

						for (Object ptobj : sx.getPartitions()) {
							LUWDatabasePartition pt = (LUWDatabasePartition) ptobj;
							r_sxmap.put(new Integer(pt.getNumber()), size);
						}
					}
				}

				Set<Integer> lPartitions = l_sxmap.keySet();
				Set<Integer> rPartitions = r_sxmap.keySet();

				// The right side must cover every partition of the left and add at most one, and
				// at most one partition may have a new or changed size. Example: left {0: 1000}
				// against right {0: 1000, 1: 2000} is one change and alters. Right {0: 1500, 1:
				// 2000} is two changes and recreates.
				if (rPartitions.containsAll(lPartitions) && rPartitions.size() - lPartitions.size() <= 1) {
					short newSizeExceptionCount = 0;
					for ( Integer rPartition : rPartitions) {
						Integer rSize = r_sxmap.get(rPartition);
						Integer lSize = l_sxmap.get(rPartition);

						// Same sizes
						if (lSize != null && lSize.equals(rSize)) {
							continue;
						}
						newSizeExceptionCount++;

						// only 1 sX alter can be done at a time.
						if (newSizeExceptionCount > 1) {
							drop = true;
							break;
						}

						alter = true;
					}
				} else {
					// There is some other BP Size X over there
					drop = true;
				}

				// Alter survives only when the wrapper neither creates nor drops, and a drop
				// always brings a create, so the pool comes back after being removed.
				wrapper.setAlter((!create && !drop) ? alter : false);
				wrapper.setCreate(create ? create : drop);
				wrapper.setDrop(drop);
			}

		} else {
			// if we get here and there's a drop, we shouldn't be dealing with
			// any children
			if (wrapper.isDrop()) {
				// When dropping through this path, each child tablespace wrapper is forced to an
				// explicit drop.
				wrapper.setDrop(true);
				EObject node = wrapper.getLeft();
				for (EClassIterator iter = new EClassIterator(wrapper.getChildren(), LUWPackage.eINSTANCE.getLUWTableSpace()); iter.hasNext();) {
					CompareItemWrapper childWrap = (CompareItemWrapper) iter.next();
					childWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
				}
			}

			EObject node = wrapper.getRight();
			if (wrapper.isAlter()) {
				Debug.assertion("There can't be an ALTER without a target", node != null); //$NON-NLS-1$
				// An alter that also carries an implicit drop keeps the default pool as an
				// implicit create without an alter. Any other pool is turned into a create.
				if (wrapper.isForced(CompareItemWrapper.FORCE_IMPLICIT_DROP)) {
					// Only can alter bufferpool if it's the default pool, that
					// way we alter the default rather than creating a new one
					if (getDefaultBufferPool().equals(((LUWBufferPool) node).getName())) {
						wrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
						wrapper.setAlter(false);
					} else {
						wrapper.setCreate(true);
					}
				}
			}
			boolean alter = wrapper.isAlter();
			boolean drop = wrapper.isDrop();
			boolean create = wrapper.isCreate();
			if (alter) {
				if (wrapper.isPropertiesMatched()) {
					alter = false;
				} else {
					LUWBufferPool left = (LUWBufferPool) wrapper.getLeft();
					LUWBufferPool right = (LUWBufferPool) wrapper.getRight();

					// A change of create type or page size needs a recreate. Otherwise a size
					// change and a block-settings change each count once, and two counted changes
					// also mean a recreate. Example: size 1000 to 2000 together with block size 32
					// to 64 counts two and recreates; a size change alone counts one and alters.
					if (left.getCreateType() != right.getCreateType() || left.getPageSize() != right.getPageSize()) {
						drop = true;
					} else {
						int counter = 0;
						if (left.getSize() != right.getSize())
							counter++;

						if (left.getNumBlockPages() != right.getNumBlockPages() || left.getBlockSize() != right.getBlockSize())
							counter++;

						if (counter > 1)
							drop = true;
					}
				}
			}
			wrapper.setAlter((!create && !drop) ? alter : false);
			wrapper.setCreate(create ? create : drop);
			wrapper.setDrop(drop);
		}
		// Tablespaces of the left pool that are not already dropping are checked against their
		// target version. One whose target still points at a pool of this name, or any of them
		// when the pool was renamed, is forced to drop and be created again. One whose target has
		// no pool is forced to drop only. The map keyed by tablespace name keeps each tablespace
		// once before its tables are recreated.
		if (wrapper.isDrop()) {
			LUWBufferPool left = (LUWBufferPool) wrapper.getLeft();
			LUWBufferPool right = (LUWBufferPool) wrapper.getRight();
			// map used only as a means to prevent adding duplicate objects
			HashMap tbspWrappers = new HashMap();
			if (left != null) {
				for (Iterator iLeft = left.getTableSpaces().iterator(); iLeft.hasNext();) {
					SQLObject leftTblsp = (SQLObject) iLeft.next();
					if (leftTblsp instanceof LUWTableSpace) {
						PKey ltPKey = provider.identify(leftTblsp);
						CompareItemWrapper tblspWrapper = getWrapper(ltPKey);
						if (tblspWrapper != null) {
							if (!tblspWrapper.isDrop()) {
								// If tablespace is not dropped/recreated, go into
								// get the table wrappers
								EObject rightTblsp = tblspWrapper.getRight();
								if (rightTblsp != null) {
									if (((rightTblsp instanceof LUWTableSpace) && 
											((LUWTableSpace) (rightTblsp)).getBufferPool() != null && ((LUWTableSpace) (rightTblsp)).getBufferPool().getName().equals(left.getName())) ||
											wrapper.isRename()) {
										// The bufferpool is dropped, so the tablespace
										// using it is dropped and recreated after the
										// bufferpool is recreated

										tblspWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
										if (!tblspWrapper.isCreate()){
											tblspWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
										}
										tbspWrappers.put(leftTblsp.getName(), tblspWrapper);
									} else {
										if (rightTblsp instanceof LUWTableSpace && ((LUWTableSpace) (rightTblsp)).getBufferPool() == null) {
											tblspWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
											tbspWrappers.put(leftTblsp.getName(), tblspWrapper);
										}
									}

								}
							}
						}
					}
				}
			}
			for (Object tbspWrapper : tbspWrappers.values()) {
				if (tbspWrapper instanceof CompareItemWrapper) {
					handleDropAndCreateTBSP((CompareItemWrapper)tbspWrapper,provider);
				}
			}

		}

	}
	/**
	 * Recreates every target table of the tablespace that is not already dropping. A tablespace
	 * with no target version has nothing to recreate.
	 */
	private void handleDropAndCreateTBSP(CompareItemWrapper tbspWrapper,
			PKeyProvider provider) {
		LUWTableSpace right = (LUWTableSpace) tbspWrapper.getRight();
		if (right != null) {
			for (Iterator iRight = right.getTables().iterator(); iRight.hasNext();) {
				Table rightTbl = (Table) iRight.next();
				PKey rtPKey = provider.identify(rightTbl);
				CompareItemWrapper tblWrapper = getWrapper(rtPKey);
				if (tblWrapper != null && !tblWrapper.isDrop()) {
					tableDropCreate(tblWrapper, false);
				}
			}
		}
	}

	/**
	 * A database object is never altered. A side whose database has no name counts as absent, so
	 * no drop or create is kept for it.
	 */
	public void visit(LUWDatabase p_node, Object p_data) {

		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		wrapper.setAlter(false);
		
		LUWDatabase db = (LUWDatabase)wrapper.getLeft();
		if( db != null && db.getName() == null ) {
			// No db object on the Left side, no need to do DROP op.
			wrapper.setDrop(false);
		}
		db = (LUWDatabase)wrapper.getRight();		
		if( db != null && db.getName() == null ) {
			// No db object on the Right side, no need to do CREATE op.
			wrapper.setCreate(false);
		}

	}

	public void visit(LUWTable p_node, Object p_data) {
		visit(p_node, p_data, false);
	}
	
	/**
	 * extendedAlter lets compression, data capture and dropped columns be handled with alters.
	 * Through the two-argument overload it is false, so those changes fall back to drop and
	 * create. The method ends by adjusting for the restrict-on-drop state and for LOB or index
	 * tablespaces removed from storage tables.
	 */
	public void visit(LUWTable p_node, Object p_data, boolean extendedAlter) {
		
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		doNotDropColumn = false;
		boolean debugMode = false;
		boolean foundXMLColumn = false;
		
		// An alter-only pair where one side has no columns is treated as a phantom. An empty left
		// makes it a create and the method returns. An empty right makes it a drop, with
		// doNotDropColumn set so the left columns do not drop on their own. Two empty sides are
		// logged and processing continues; two non-empty sides change nothing here.
		if (wrapper.isAlter() && !wrapper.isDrop() && !wrapper.isCreate()) {
			Table left = (Table)wrapper.getLeft();
			Table right = (Table)wrapper.getRight();
			
			if (left.getColumns().size() == 0 && right.getColumns().size() == 0) {
				
				CMEDemoPlugin.log("I didn't expect to get 2 phantom tables"); //$NON-NLS-1$
				
			} else if (left.getColumns().size() > 0 && right.getColumns().size() > 0) {
				
			} else {
				if (left.getColumns().size() == 0) 
					wrapper.setCreate(true);
				else
					wrapper.setDrop(true);
				
				wrapper.setAlter(false);
				if (right.getColumns().size() != 0)
					return;
				else
					doNotDropColumn = true;
			}
		}
		
		PKeyProvider provider = getPKeyProvider();
		// A dropping table takes its indexes with it, so each index wrapper gets an implicit drop.
		if (wrapper.isDrop()) {
			Table left = (Table) wrapper.getLeft();
			for (Object o : left.getIndex()) {
				if (o instanceof Index) {
					Index index = (Index) o;
					CompareItemWrapper indexWrapper = getWrapper(provider.identify(index));
					if (indexWrapper != null) {
						indexWrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
					}
				}
			}
			if (doNotDropColumn && wrapper.getLeft() != null) {
				int leftColSize, leftIndex;
				leftColSize = ((Table)wrapper.getLeft()).getColumns().size();
				leftIndex = 0;
				while (leftIndex < leftColSize) {
					Column leftColumn = leftIndex < leftColSize ? (Column)left.getColumns().get(leftIndex) 
							: null;
					CompareItemWrapper leftWrapper = getWrapper(provider.identify(leftColumn));
					if (leftWrapper != null){
						leftWrapper.setDrop(false);
					}
					leftIndex++;
				}
				
			}
			
		} else {
			// skipDrop starts true when the table-level properties match, meaning the table may be
			// kept. skipAlter starts true, meaning no alter is needed. Each check below can turn
			// either of them off, and a table with no target cannot be kept.
			if (wrapper.getLeft() != null) {
				boolean skipDrop = wrapper.isPropertiesMatched();
				boolean skipAlter = true;
				int rightColSize, leftColSize, leftIndex,rightIndex;
				boolean columnReorder = false;
				LUWTable left = (LUWTable)wrapper.getLeft();
				LUWTable right = (LUWTable)wrapper.getRight();
				
				if (right == null)
					skipDrop = false;
				else {
						// With extendedAlter, a change of row or value compression or of data
						// capture is handled by an alter and counted on the wrapper's alter
						// counter.
						if (extendedAlter && !skipDrop &&(left.isRowCompression() != right.isRowCompression() || 
								left.isValueCompression() != right.isValueCompression() || !left.getDataCapture().equals(right.getDataCapture()))) {
							skipDrop = true;
							skipAlter = false;	  //OK for alter to check for extended info
							wrapper.incrementAlters();
						}

				}
				if (right != null && !skipDrop && left.isRestrictOnDrop() != right.isRestrictOnDrop()){
					skipDrop = true;
					skipAlter=false;
					wrapper.incrementAlters();
				}
				// moving a table to another schema requires a drop/create
				if (right != null && wrapper.isRename() && !left.getSchema().getName().equals(right.getSchema().getName())) {
					skipDrop = false;
					// The rename flag is cleared because the recreate replaces it.
					wrapper.setrename(false);
				}
						
				if (skipDrop) {
					rightColSize = right.getColumns().size();
					leftColSize = left.getColumns().size();
					rightIndex = 0;
					leftIndex = 0;
					ArrayList<CompareItemWrapper> droppedList = new ArrayList<CompareItemWrapper>();
					
					if (debugMode)
						System.out.println("==== Table '"+((Table)wrapper.getLeft()).getName()+"' ===="); //$NON-NLS-1$ //$NON-NLS-2$
					
					// Walks both column lists with two cursors. A left-only column paired with a
					// right-only column, before any reorder, is a replacement. A left-only column
					// is a drop, a right-only column is an add, and two shared columns with
					// different names mean the order changed. Example with extendedAlter false:
					// left (A, B, C) against right (A, C, D) matches A, treats B as a drop and so
					// recreates, matches C, then adds D.
					while (leftIndex < leftColSize || rightIndex < rightColSize) {
						Column rightColumn = rightIndex < rightColSize ? (Column)right.getColumns().get(rightIndex) 
								: null;
						Column leftColumn = leftIndex < leftColSize ? (Column)left.getColumns().get(leftIndex) 
								: null; 
						
						CompareItemWrapper leftWrapper = getWrapper(provider.identify(leftColumn));
						CompareItemWrapper rightWrapper = getWrapper(provider.identify(rightColumn));
						
						if (leftWrapper != null && leftWrapper.getRight() == null && !columnReorder &&
								rightWrapper != null && rightWrapper.getLeft() == null) {
							if (debugMode)
								System.out.print("[CMBO] "); //$NON-NLS-1$
							
							columnReorder = true;
							skipAlter = false; 
							skipDrop = false; 
							droppedList.add(leftWrapper);
							leftIndex++;
							rightIndex++;
						} else if (leftWrapper != null && leftWrapper.getRight() == null) {
							if (debugMode)
								System.out.print("[DROP] "); //$NON-NLS-1$
							
							// A dropped column can still be handled by an alter while the
							// alter limit is not reached, the table is not renamed and
							// data capture is off; XML columns are remembered here.
							if (!columnReorder && skipDrop && extendedAlter && 
									wrapper.getNumberOfAlters() < MAX_ALTERS && !wrapper.isRename() &&
									right.getDataCapture().getValue() == DataCaptureType.NONE) {
								if (wrapper.getNumberOfAlters() <= MAX_ALTERS)
									wrapper.incrementAlters();
								else {
									skipDrop = false;
									skipAlter = false;
								}
								
								// Every column of the visited table is scanned. Any XML-typed one
								// sets foundXMLColumn, which later forces a recreate once alters
								// have been counted.
								for(Iterator iter = p_node.getColumns().iterator(); iter.hasNext();){
									Column column = (Column)iter.next();
									SQLDataType type = column.getContainedType();
									if (type != null && SQLDataTypesPackage.eINSTANCE.getXMLDataType().
											isSuperTypeOf(type.eClass()))
										foundXMLColumn = true;
								}
								
							} else {
								skipDrop=false;
								skipAlter = false;
							}
							// A dropped column always gets an explicit drop and is listed, so its
							// dependent views and impacted objects are rebuilt after the walk.
							leftWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
							droppedList.add(leftWrapper);
							leftIndex++;
						} else if (!columnReorder && rightWrapper != null && rightWrapper.getLeft() == null) {
							if (debugMode)
								System.out.print("[ADD ] "); //$NON-NLS-1$
							
							//	If column is moved to the end of the table then
							// it will be like adding a column, a normal alter will suffice.
							// Only an existing column after it makes a reorder; columns added
							// after it are added at the end too.
							boolean existingFollows = false;
							// A later target column with no wrapper, or one that exists on the
							// left, counts as existing. Example: right (A, X, B), with X new and B
							// existing, is a reorder and recreates. Right (A, X, Y), with X and Y
							// both new, appends X, and Y is checked the same way on the next step.
							for (int i = rightIndex + 1; i < rightColSize && !existingFollows; i++) {
								CompareItemWrapper later = getWrapper(provider.identify((Column) right.getColumns().get(i)));
								existingFollows = later == null || later.getLeft() != null;
							}
							if (existingFollows) {
								columnReorder = true;
								skipDrop = false;
								skipAlter = false;
							} else if (rightColumn.getIdentitySpecifier() != null) {
								skipAlter = false;
								skipDrop = false;
							} else if (!(m_options.isUndo() || m_options.getisPartialUndo()) || !hasChildTables(p_node, p_data)) {
								rightWrapper.setForced(rightWrapper.getForced()& (~CompareItemWrapper.FORCE_IMPLICIT_CREATE));
							} else {
								skipAlter = false;
								skipDrop = false;
							}
							
							// Each add kept as an alter counts on the wrapper's counter, and the
							// table is recreated once incrementAlters returns more than 3.
							// Example: with no earlier alters, the fourth kept add returns 4 and
							// turns the table into a drop and create.
							if (skipDrop) {
								skipAlter = false;
								// too many alters, fall back to drop/create
								if (3 < wrapper.incrementAlters()) {
									skipDrop = false;
								}
							}
							

							rightIndex++;
							
						} else {
								// Two shared columns at the same position with different names
								// mean a reorder, which these rules apply only by recreating the
								// table.
								if (!columnReorder && rightColumn != null  &&  leftColumn != null  && !leftColumn.getName().equals(rightColumn.getName())) {
		    						if (debugMode)                                                          
		    							System.out.print("[RENM] "); //$NON-NLS-1$
		    						
									columnReorder = true;
									skipDrop = false;
									skipAlter = false;
							} else {
								if (debugMode)
									System.out.print("[    ] "); //$NON-NLS-1$
							}
							leftIndex++;
							rightIndex++;
						}
						if (debugMode) {
							System.out.print("Left: "+(leftColumn == null ?"<null>" : leftColumn.getName())); //$NON-NLS-1$ //$NON-NLS-2$
							System.out.print("  Right: "+(rightColumn == null ? "<null>" : rightColumn.getName())); //$NON-NLS-1$ //$NON-NLS-2$
							System.out.print("  Identify: "+(rightColumn == null || leftColumn == null ? "<null>" : Boolean.toString(provider.identify(rightColumn).equals(leftColumn)))); //$NON-NLS-1$ //$NON-NLS-2$
							System.out.print("  Rename: " +wrapper.isRename()); //$NON-NLS-1$
							System.out.println("  Names Equal: "+(rightColumn == null || leftColumn == null ? "<null>" : Boolean.toString(leftColumn.getName().equals(rightColumn.getName())))); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					
					// Dropped columns are passed as a list, so their dependents are handled in
					// column form rather than as a full recreation.
					if (droppedList.size()>0)
						dropCreateDependentViewsAndImpactedObjects(wrapper,droppedList);
				}
				
				if (debugMode) {					
					System.out.print("NUMBER ALTERS: "+wrapper.getNumberOfAlters());
					System.out.print(" Column Reorder: "+columnReorder);  //$NON-NLS-1$
					System.out.print(" Skip Drop: "+skipDrop); //$NON-NLS-1$
					System.out.println(" Skip Alter: "+skipAlter); //$NON-NLS-1$
				}
				// A table with an XML column is recreated rather than altered whenever any alter
				// was counted.
				if (wrapper.getNumberOfAlters() > 0 && foundXMLColumn) {
					if (debugMode) {
						System.out.println("Found XML Column in drop");
					}
					skipDrop = false;
					skipAlter = false;  
				}
				
				// Outcome: a keepable table with nothing to alter has its alter cleared. A table
				// that cannot be kept is recreated with all its dependents. A keepable table with
				// changes becomes an alter.
				if (skipDrop && skipAlter) {
					if (skipAlter) {
						wrapper.setAlter(false);
					}
				} else if (!skipDrop)
					tableDropCreate(wrapper, false);
				else
					wrapper.setAlter(true);
				
				// A renamed table that is kept still forces its non-column children, the views
				// built on it and its grants through the rename form of tableDropCreate, without
				// touching its own flags.
				if (skipDrop && wrapper.isRename())
					tableDropCreate(wrapper, true);
				
				foundXMLColumn = false;
			}

			setCommentOn(wrapper, p_node);
			
			// In partial undo, a rename whose two names are equal is cleared.
			if (wrapper.isRename() && m_options.getisPartialUndo()) {
				LUWTable l = (LUWTable)wrapper.getLeft();
				LUWTable r = (LUWTable)wrapper.getRight();
				if (l.getName().equals(r.getName()))
					wrapper.setrename(false);	
			}
		}

		// Start check for RestrictOnDrop status
		if (wrapper.getLeft() instanceof LUWTable) {
			// The restrict-on-drop check runs on every table visit, including tables that are
			// dropping, whichever branch was taken above.
			boolean leftHasRestrict = (((LUWTable)wrapper.getLeft()).isRestrictOnDrop());
			boolean rightHasRestrict = (wrapper.getRight() != null && ((LUWTable)wrapper.getRight()).isRestrictOnDrop());
			
			// If there is a drop on a table in a Restrict on Drop state,
			// or if the left is restricted and the right is not
			// or if the right is restricted and the left is not
			
			if ((leftHasRestrict && wrapper.isDrop()) ||
					(leftHasRestrict && !rightHasRestrict) ||
		            (rightHasRestrict && !leftHasRestrict && !wrapper.isDrop())){
				//need to change the Restrict On State
				wrapper.setAlter(true);
			}
		}
		
		// check storage tables' LOB and index spaces for changes, if necessary
        // drop/create the table to fix things
        if ((wrapper.getLeft() instanceof LUWStorageTable) && 
            (wrapper.getRight() instanceof LUWStorageTable)) {
                                
            LUWStorageTable left = (LUWStorageTable) wrapper.getLeft();
            LUWStorageTable right = (LUWStorageTable) wrapper.getRight();
            
            // check if an LOB or Index tablespace has been removed
            if ((right.getLOBDataTableSpace() == null && left.getLOBDataTableSpace() != null) ||
                (right.getIndexDataTableSpace() == null && left.getIndexDataTableSpace() != null)) {
                // must recreate table
                tableDropCreate(wrapper, false);
            }							
        }
	}
		/**
		 * Forces an explicit drop on each child column that has no target version. When there is
		 * at least one, the table's dependents are rebuilt in column form for those columns.
		 */
		public void handleDropColumns(CompareItemWrapper p_wrapper){
			boolean bDropColumn = false;
			PKeyProvider provider = getPKeyProvider();
			Iterator iter = p_wrapper.getChildren().iterator();
			ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
			while (iter.hasNext()) {
				EObject child = (EObject) iter.next();
				if (child instanceof Column) {
					CompareItemWrapper colWrap = getWrapper(provider.identify(child));
					if (colWrap != null && colWrap.getRight() == null) {
						colWrap.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
						bDropColumn = true;
						colWrapList.add(colWrap);
					}
				}
			}
			if (bDropColumn) {
				dropCreateDependentViewsAndImpactedObjects(p_wrapper, colWrapList);
			}
			
	}

	/**
	 * Sets the comment flag for a creating object with a non-empty description. It never clears
	 * the flag, so a flag set earlier stays set.
	 */
	private void setCommentOn(CompareItemWrapper ciw, SQLObject sqlObject) {
		if (ciw.isCreate() && sqlObject.getDescription() != null && !"".equals(sqlObject.getDescription())) {
			ciw.setComment(true);
		}

	}

	/**
	 * Decides what a tablespace change means. Renames become drop plus create, and lone drops or
	 * creates of default or SYS-prefixed spaces are cancelled. Matching-property alters survive
	 * only for a buffer-pool change, and forced or changed spaces are checked for management type
	 * and extent size. Tables are then recreated when the space drops, gains tables from elsewhere
	 * or changes partition group.
	 */
	public void visit(LUWTableSpace p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		PKeyProvider provider = getPKeyProvider(p_node);
		if (wrapper.isRename()){
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		// When exactly one of drop and create is set, a space named as a preference default, or
		// starting with SYS, has both cleared. The method then returns with no further rule
		// applied.
		if (wrapper.isDrop() && !wrapper.isCreate() || wrapper.isCreate() && !wrapper.isDrop()) {
			LUWTableSpace tbsp = (LUWTableSpace) wrapper.getLeft();
			if( tbsp == null )
				tbsp = (LUWTableSpace) wrapper.getRight();
			
			Debug.assertion("tbsp can't be null", tbsp != null); //$NON-NLS-1$
			if (getDefaultUserSpace().equals(tbsp.getName())
					|| getDefaultTemptableSpace().equals(tbsp.getName())
					|| getDefaultSyscatTableSapce().equals(tbsp.getName())
					|| tbsp.getName().startsWith("SYS")) //$NON-NLS-1$
			{
				wrapper.setDrop(false);
				wrapper.setCreate(false);
				return;
			}
		}

		if (wrapper.isAlter() && wrapper.isPropertiesMatched()) {
			boolean needAlter = false;
			// The keys of both buffer pools are compared: the alter is kept only when the pool changed.
			if (!provider.identify(((LUWTableSpace) wrapper.getRight()).getBufferPool()).equals(provider.identify(((LUWTableSpace) wrapper.getLeft()).getBufferPool()))) {
				needAlter = true;
			}
			wrapper.setAlter(needAlter);
		} 
		
		if (!wrapper.isForced(CompareItemWrapper.UNFORCED) || !wrapper.isPropertiesMatched()) {
			
			if (wrapper.isAlter()) {
				// A management-type change is not altered. The space is forced to drop and be
				// created again, and every table it held on the left is recreated.
				ManagementType leftMT = ((LUWTableSpace)wrapper.getLeft()).getManagementType();
				ManagementType rightMT = ((LUWTableSpace)wrapper.getRight()).getManagementType();
				if (leftMT != null && rightMT != null && !leftMT.equals(rightMT)) {
					wrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP | CompareItemWrapper.FORCE_EXPLICIT_CREATE);
					for (Object o : ((LUWTableSpace)wrapper.getLeft()).getTables()) {
						if (o instanceof Table) {
							Table table = (Table) o;
							CompareItemWrapper tableWrapper = getWrapper(getPKeyProvider().identify(table));
							tableDropCreate(tableWrapper, false);
						}
					}
					
				}
				// When the extent size differs, the alter is kept only if some other changeable
				// attribute also differs. Attributes are paired by position in the two classes'
				// attribute lists, and the label and extentSize are skipped. Example: a space that
				// differs only in extent size ends with no alter.
				if (((LUWTableSpace)wrapper.getLeft()).getExtentSize() != ((LUWTableSpace)wrapper.getRight()).getExtentSize()) {
					wrapper.setAlter(false);
					EObject left = wrapper.getLeft(); 
					EObject right = wrapper.getRight();
					Iterator itLHS = left.eClass().getEAllAttributes().iterator();
					Iterator itRHS = right.eClass().getEAllAttributes().iterator();
					
					while ( itRHS.hasNext() && itLHS.hasNext() ){
						EAttribute aLHS = (EAttribute)itLHS.next();
						EAttribute aRHS = (EAttribute)itRHS.next();
						if ( !IAManager.Label_String.equals(aLHS.getName()) && !aLHS.getName().equalsIgnoreCase("extentSize") && aRHS.isChangeable() ){
							Object vLHS = ModelPrimitives.getAttribute( left, aLHS );
							Object vRHS = ModelPrimitives.getAttribute( right, aRHS );
			
							if ( !ModelPrimitives.equalObjects( vLHS, vRHS ) ){
								wrapper.setAlter(true);
								break;
							}
						}
					}
				}
			}
			List dropColumnInfo = new ArrayList();
			// A dropped space takes all its children with it as implicit drops.
			if (wrapper.isDrop()) {
				 wrapper.getLeft();
				for (EClassIterator iter = new EClassIterator(wrapper.getChildren()); iter.hasNext();) {
					CompareItemWrapper childWrap = (CompareItemWrapper) iter.next();
					if (childWrap != null)
						childWrap.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
				}
			}

			if (wrapper.isCreate() || wrapper.isAlter()) {
				String tbsName = ((LUWTableSpace)wrapper.getRight()).getName();
				// A default space that is being dropped implicitly gets the implicit create as its
				// only force bit, because setForced replaces the others.
				if (wrapper.isForced(CompareItemWrapper.FORCE_IMPLICIT_DROP) && tbsName != null && 
						(tbsName.equals(getDefaultUserSpace()) || 
								tbsName.equals(getDefaultTemptableSpace()) ||
								tbsName.equals(getDefaultSyscatTableSapce())))
					wrapper.setForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
			}

		}
		
		if (!wrapper.isDrop()) {

			// For a space that is kept, each target table that is neither dropping nor creating,
			// and that the left space did not hold, is recreated. A renamed table is looked up by
			// its rename source so it is not taken for a newcomer.
			ArrayList tblsToRecreate = new ArrayList();
			LUWTableSpace left = (LUWTableSpace) wrapper.getLeft();
			LUWTableSpace right = (LUWTableSpace) wrapper.getRight();
			
			if (right != null) {
				for (Iterator iRight = right.getTables().iterator(); iRight.hasNext();) {
					Table rightTbl = (Table) iRight.next();
					PKey tblPKey = provider.identify(rightTbl);
					CompareItemWrapper tblWrapper = getWrapper(tblPKey);
					
					if( m_options != null ) { 
						RenameHelper rn = m_options.getRenameHelper();					
						if (rn != null && rn.containsTarget(tblPKey)) {
							tblPKey = rn.getSource(tblPKey);
						}
					}
					if (tblWrapper != null && !tblWrapper.isDrop() && !tblWrapper.isCreate()) {
						if (left == null || !isTableInList(tblPKey, left.getTables())) {
							tableDropCreate(tblWrapper, false);
						}
					}
				}
			}
			
			// drop and recreate parent if partition group is changed
			if (left != null) {
				Debug.assertion("This can't be a create", right != null); //$NON-NLS-1$

				LUWPartitionGroup lGroup = left.getGroup();
				LUWPartitionGroup rGroup = right.getGroup();


				PKey key = provider.identify(lGroup);
				if (key != null && !key.equals(rGroup)) {
					
					// if parent goes down, go ahead and drop and recreate child tables
					forceDropCreate(wrapper);
					
					for (Iterator i = left.getTables().iterator(); i.hasNext();) {
						Table table = (Table) i.next();
						CompareItemWrapper tableWrapper = getWrapper(provider.identify(table));
						if (tableWrapper != null && !tableWrapper.isDrop() && !tableWrapper.isCreate()) 
							tableDropCreate(tableWrapper, false);
					}
				}
			}

		} else {
			// When the space drops, every target table in it that is not already dropping is
			// recreated.
			LUWTableSpace right = (LUWTableSpace) wrapper.getRight();
			if (right != null) {
				for (Iterator iRight = right.getTables().iterator(); iRight.hasNext();) {
					Table rightTbl = (Table) iRight.next();
					PKey rtPKey = provider.identify(rightTbl);
					CompareItemWrapper tblWrapper = getWrapper(rtPKey);
					if (tblWrapper != null && !tblWrapper.isDrop()) {
						tableDropCreate(tblWrapper,false);
					}
				}
			}
		}

		setCommentOn(wrapper, p_node);
	}

	/**
	 * Linear search that compares the key against each element using the key's equals.
	 */
	protected boolean isTableInList(PKey p_tablePKey, List p_tables) {
		for (Iterator iter = p_tables.iterator(); iter.hasNext();) {
			if (p_tablePKey.equals(iter.next()))
				return true;
		}
		return false;
	}

	
	/**
	 * A view is rebuilt for a rename and loses an alter that changes no property. When dropped and
	 * created, it takes its dependents and grants along through tableDropCreate. An alter that
	 * survives without drop or create forces its grants to be issued again.
	 */
	public void visit(ViewTable p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isRename()){
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		if (wrapper.isAlter() && wrapper.isPropertiesMatched()) {
			wrapper.setAlter(false);
		}
		if (wrapper.isDrop() && wrapper.isCreate()){
			tableDropCreate(wrapper, false);
		}
		
		// need to grant the privileges again
		
		if (!wrapper.isDrop() && !wrapper.isCreate() && wrapper.isAlter()) {
			if (wrapper.getRight() != null) {
				PKeyProvider provider = getPKeyProvider();

				for (Object o : ((ViewTable)wrapper.getRight()).getPrivileges()) {
					if (o instanceof Privilege) {
						Privilege p = (Privilege)o;
						CompareItemWrapper privWrapper = getWrapper(provider.identify(p));
						if (privWrapper != null) {
							privWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
						}
					}
				}
			}
		}
		

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Rules for a column. The first applies to a created column; the rest apply only when the
	 * column exists on both sides. A change these rules treat as not alterable recreates the whole
	 * table, and the method returns as soon as that is decided.
	 */
	public void visit(Column p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		PKeyProvider provider = getPKeyProvider();


		Column left = (Column) wrapper.getLeft();
		Column right = (Column) wrapper.getRight();

		// The table wrapper is found through the parent part of the column's key.
		CompareItemWrapper tableWrapper = getWrapper(wrapper.pkey().getParentPKey());
		
		// drop and recreate parent if column is NOT NULL without default
		if (wrapper.isCreate() && (!p_node.isNullable() && (p_node.getDefaultValue() == null))) {
			tableDropCreate(tableWrapper, false);
			return;
		}
		
		
		if (left != null && right != null) {
			
			if (left instanceof LUWColumn && right instanceof LUWColumn) {
				LUWColumn luwLeft = (LUWColumn)left;
				LUWColumn luwRight = (LUWColumn)right;

				// A change to LOB compaction or logging, or a nullable column becoming NOT NULL,
				// recreates the table.
				if (luwLeft.isLobCompacted() != luwRight.isLobCompacted() ||
						luwLeft.isLobLogged() != luwRight.isLobLogged() ||
						(luwLeft.isNullable() && !luwRight.isNullable())) {
					tableDropCreate(tableWrapper, false);
					return;
				}
				
				// Generation expressions are compared by reference first and then by SQL text.
				// Adding or removing one, or changing its text, turns the column into an alter
				// unless it is already dropping or creating.
				if(luwLeft != null && luwRight != null && luwLeft.getGenerateExpression() != luwRight.getGenerateExpression()) {
					if (luwRight.getGenerateExpression() == null ||
							luwLeft.getGenerateExpression() == null ||
							(luwLeft.getGenerateExpression() != null && luwRight.getGenerateExpression() != null &&
							luwLeft.getGenerateExpression().getSQL() != null && luwRight.getGenerateExpression().getSQL() != null &&
							!luwLeft.getGenerateExpression().getSQL().equals(luwRight.getGenerateExpression().getSQL()))) {
						if (!wrapper.isCreate() && !wrapper.isDrop())
							wrapper.setAlter(true);
					}	
				}	
			}
			// Any other nullability change, including NOT NULL to nullable, also recreates the
			// table.
			if (left.isNullable() != right.isNullable()) {
				tableDropCreate(tableWrapper, false);
				return;
			}
//			propagate a change in a default column value
			if (!equalNull_Empty(left.getDefaultValue(),right.getDefaultValue())) {
				// A changed default rebuilds the table's dependent views and impacted objects as
				// in a full recreation; null and empty defaults count as equal.
				dropCreateDependentViewsAndImpactedObjects(tableWrapper);	
			}
			
//			if an identity becomes non-existent, or goes from non-existent to existent
//			then the table should be dropped and recreated
			if (left.getIdentitySpecifier() != right.getIdentitySpecifier()) {
				if (isIdentityCausingDestructiveAlter(left, right)) {
					tableDropCreate(tableWrapper,false);
					return;
				}
			}

			// A column of a view or other derived table is never altered by itself.
			if (wrapper.isAlter() && tableWrapper.getLeft() instanceof DerivedTable) {
				wrapper.setAlter(false);
			}
			
			setCommentOn((CompareItemWrapper) p_data, p_node);

		}
	}


	/**
	 * An altered parameter normally recreates its routine: the parameter gets implicit drop and
	 * create bits, and the parent is forced through forceDropCreate, which visits it again. The
	 * exception is a federated parameter whose data type class changed while its parent is not
	 * both dropping and creating; then the parent is altered instead.
	 */
	public void visit(Parameter p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isAlter()) {
			CompareItemWrapper parentWrapper = getWrapper(wrapper.pkey().getParentPKey());
			Debug.assertion("Parent wrapper is not in the MatchMap", parentWrapper != null); //$NON-NLS-1$
			Parameter leftParam = (Parameter) wrapper.getLeft();
			Parameter rightParam = (Parameter) wrapper.getRight();

			boolean bDropCreate = true;
			if (leftParam instanceof FederatedParameter && 
					leftParam.getDataType().eClass() != rightParam.getDataType().eClass() &&
					(!parentWrapper.isDrop() || !parentWrapper.isCreate())) {
				wrapper.setAlter(false);
				parentWrapper.setAlter(true);
				bDropCreate = false;
			}
//			Drop and recreate the parent when a parameter changes
			if (bDropCreate) {
				wrapper.setForced(CompareItemWrapper.FORCE_IMPLICIT_DROP | CompareItemWrapper.FORCE_IMPLICIT_CREATE);
				wrapper.setAlter(false);
				forceDropCreate(parentWrapper);
				parentWrapper.setAlter(false);
			}
		}

	}

	/**
	 * A rename is recreated and an alter without property differences is cleared. For an
	 * alter-only procedure, a schema change recreates it. For a non-SQL procedure, changes of
	 * external name, thread safety or fencing are counted and may be altered, unless one of them
	 * was removed on the target, which recreates.
	 */
	public void visit(DB2Procedure p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}
		
		// adjust alter to false if no differences
		if (ciw.isPropertiesMatched() && ciw.isAlter())
    		ciw.setAlter(false);
		
		if (ciw.isAlter() && !ciw.isDrop() && !ciw.isCreate()) {
			boolean bOnlyForAlter = false;
			boolean bDropCreate = false;

			DB2Procedure left = (DB2Procedure) ciw.getLeft();
			DB2Procedure right = (DB2Procedure) ciw.getRight();
			int count = 0;
			if (left != null && right != null) {
//				can't change schema without a drop/create
				if (!left.getSchema().getName().
						equals(right.getSchema().getName())){
					bDropCreate = true;
				}
				// sql routines don't have the extra definition fields
				if (!left.getLanguage().equals("SQL") ) { //$NON-NLS-1$
					if (left.getExternalName() != right.getExternalName()){
						bOnlyForAlter = true;
						count++;
					}
					if (left.getThreadsafe() != right.getThreadsafe()) {
						bOnlyForAlter = true;
						count++;
					}
					if (left.getFenced() != right.getFenced()) {
						bOnlyForAlter = true;
						count++;
					}
				}
				// an external attribute removed on the target needs a drop/create
				if (count > 0 &&
						((left.getExternalName() != null && right.getExternalName() == null) ||
						(left.getThreadsafe() != null && right.getThreadsafe() == null) ||
						(left.getFenced() != null && right.getFenced() == null)))
				{
					bOnlyForAlter = false;
					bDropCreate = true;
				}
				// An alter-only procedure with no counted change but different properties is
				// recreated, and one with nothing counted loses its alter. Example: an SQL
				// procedure whose properties differ counts nothing and is recreated; an external
				// one whose fencing changed counts one and stays an alter.
				if (count == 0 && !ciw.isPropertiesMatched())
					bDropCreate = true;
					
			}
			if (bDropCreate) {
				ciw.setAlter(false);
				ciw.setDrop(true);
				ciw.setCreate(true);
			} else if (!bOnlyForAlter) {
				ciw.setAlter(false);
			}
		}
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * A schema rename becomes drop plus create.
	 */
	public void visit(DB2Schema p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * A rename becomes drop plus create. An alter with matching properties is always cleared, and
	 * the sequence is recreated, with its grants, when the data type name differs. An alter with
	 * differing properties is kept only when the trimmed names differ.
	 */
	public void visit(Sequence p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}
		if (ciw.isAlter() && ciw.isPropertiesMatched()) {
			Sequence lhs = (Sequence)ciw.getLeft();
			Sequence rhs = (Sequence)ciw.getRight();
			
			if(lhs != null && rhs != null) {
				DataType ldt = lhs.getDataType();
				DataType rdt = rhs.getDataType();
				if (!ldt.getName().equals(rdt.getName())) {
					ciw.setDrop(true);
					ciw.setCreate(true);
					PKeyProvider provider = getPKeyProvider();
					for (Object o : rhs.getPrivileges()) {
						if (o instanceof Privilege) {
							Privilege p = (Privilege)o;
							CompareItemWrapper privWrapper = getWrapper(provider.identify(p));
							if (privWrapper != null) {
								privWrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_CREATE);
							}
						}
					}
				}
			}
			ciw.setAlter(false);
		} else if (ciw.isAlter() && !ciw.isPropertiesMatched()) {
			Sequence oldSeq = (Sequence)ciw.getLeft();
			Sequence newSeq = (Sequence)ciw.getRight();
			
			if (oldSeq.getName().trim().equals(newSeq.getName().trim()))
				ciw.setAlter(false);
		}
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Triggers are never altered: any alter or rename becomes drop plus create.
	 */
	public void visit(DB2Trigger p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isAlter() || ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * An alter with matching properties and no rename is cleared, and the method returns at once.
	 * An alter of an SQL-language function, or any rename, becomes drop plus create. Since &&
	 * binds tighter than ||, a rename recreates whatever the language.
	 */
	public void visit(DB2UserDefinedFunction p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isPropertiesMatched() && wrapper.isAlter() && !wrapper.isRename()) {
			wrapper.setAlter(false);
			return;
		}
		else if ((wrapper.isAlter()) && (p_node.getLanguage().equalsIgnoreCase("SQL")) || wrapper.isRename()) { //$NON-NLS-1$
			wrapper.setAlter(false);
			wrapper.setCreate(true);
			wrapper.setDrop(true);
		}

		// A dropping function is dropped explicitly when a parameter's user-defined type is
		// dropping. It gets an implicit create when its user-defined return type is not dropping.
		if (wrapper.isDrop()) {
			PKeyProvider provider = getPKeyProvider();

			for (Iterator it = p_node.getParameters().iterator(); it.hasNext();) {
				Parameter parm = (Parameter) it.next();
				if (parm != null){
					DataType type = parm.getDataType();
					if ((type instanceof DistinctUserDefinedType || type instanceof StructuredUserDefinedType)) {
						CompareItemWrapper dataTypeWrap = getWrapper(provider.identify(type));
						if (dataTypeWrap != null && dataTypeWrap.isDrop()) {
							wrapper.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP);
						}
					}
				}
			}

			if (p_node.getReturnScalar() != null) {
				DataType type = p_node.getReturnScalar().getDataType();
				if (type instanceof DistinctUserDefinedType || type instanceof StructuredUserDefinedType) {
					CompareItemWrapper dataTypeWrap = getWrapper(provider.identify(type));
					if (dataTypeWrap != null && !dataTypeWrap.isDrop())
						wrapper.addForced(CompareItemWrapper.FORCE_IMPLICIT_CREATE);
				}
			}
		}
		
		
//		drop/create the dependent objects
		
		if (wrapper.isCreate() && wrapper.isDrop()) {
			// When the function is recreated, each impacted table is recreated; a table without a
			// wrapper is skipped inside tableDropCreate. Every impacted wrapper found is then
			// re-checked by revisitIfRecreateChanged.
			if (m_options.getImpactedObjectAdapter() != null) {
				for (EObject eo : m_options.getImpactedObjectAdapter().getImpactedObjects(p_node)) {
					CompareItemWrapper impactedCIW = getWrapper(getPKeyProvider().identify(eo));
					if (eo instanceof Table) {
						Table table = (Table)eo;
						tableDropCreate(impactedCIW,false);
					}
					if (impactedCIW != null) {
						revisitIfRecreateChanged(impactedCIW);
					}
					
				}
			}
		}
		
		
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}


	public void visit(LUWDatabasePartition p_node, Object p_data) {
	}

	public void visit(LUWMaterializedQueryTable p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * Collects the partition numbers of a group as Integer values, so two groups can be compared
	 * as sets.
	 */
	private Set createPartitionSet(LUWPartitionGroup g) {
		Set result = new HashSet();
		Iterator i = g.getPartitions().iterator();
		while (i.hasNext()) {
			result.add(
					new Integer(((LUWDatabasePartition)i.next()).getNumber()));
		}
		return result;
	}

	/**
	 * A rename becomes drop plus create. An alter is kept when the groups have different partition
	 * counts, or when both number sets still hold entries after
	 * Operations.removeDuplicatesFromBoth has run on them. In those cases the method returns
	 * before the comment rule; otherwise the alter is cleared.
	 */
	public void visit(LUWPartitionGroup p_node, Object p_data) {

		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		
		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		}

		if (ciw.isAlter()) {
			LUWPartitionGroup l = (LUWPartitionGroup)ciw.getLeft();
			EList lPartitions = l.getPartitions();
			LUWPartitionGroup r = (LUWPartitionGroup)ciw.getRight();
			EList rPartitions = r.getPartitions();
			if (rPartitions.size() != lPartitions.size())
				return;

			Set lPartSet = createPartitionSet(l);
			Set rPartSet = createPartitionSet(r);
			Operations.removeDuplicatesFromBoth(lPartSet, rPartSet);

			if (lPartSet.size() != 0 && rPartSet.size() != 0)
				return;
			ciw.setAlter(false);
		}
		setCommentOn(ciw, p_node);
	}

	/**
	 * Any change to the distribution key recreates the table.
	 */
	public void visit(LUWPartitionKey p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		PKey tablePKey = getPKeyProvider().identify(p_node.getTable());
		CompareItemWrapper tableWrapper = getWrapper(tablePKey);
		if (ciw.isAlter() || ciw.isCreate() || ciw.isDrop()) {
			//This problem can only be corrected by dropping and recreating the table
				tableDropCreate(tableWrapper, false);
		}
	}
	
	/**
	 * An altered data partition key recreates its table.
	 */
	public void visit(LUWDataPartitionKey p_key, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		if (ciw.isAlter()) {
			PKey tablePKey = getPKeyProvider().identify(p_key.getTable());
			tableDropCreate(getWrapper(tablePKey), false);
		}
	}

	public void visit(LUWPartitionExpression p_node, Object p_data) {
	}

	public void visit(LUWPartitionElement p_node, Object p_data) {
	}

	public void visit(LUWDataPartition p_node, Object p_data) {
	}

	public void visit(Dependency p_node, Object p_data) {
	}

	/**
	 * Finds the wrapper of a renamed table through its rename source. Returns null without options
	 * or when the source is not a table key.
	 */
	protected CompareItemWrapper getOriginalTable(PKey pkey){
		CompareItemWrapper result = null;
		if( m_options!= null ) {
			PKey original = m_options.getRenameHelper().getSource(pkey);
			if (original instanceof SQLTablePKey){
				result = getWrapper(original);
			}
		}
		return result;
	}	
	
	/**
	 * Rules for the data type of a column that is not dropping. The table wrapper comes from the
	 * column's parent key, or from the table's rename source when that finds nothing. For an
	 * alter, varying character types may grow through an alter, while other predefined types
	 * recreate the table. A type created for an existing column whose table is kept also recreates
	 * the table.
	 */
	public void visit(DataType p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		 
		// If column is dropped, don't worry about data type changes.
		CompareItemWrapper colWrapper = getWrapper(wrapper.pkey().getParentPKey());
		
		if (colWrapper.isDrop())
			return;
		
		CompareItemWrapper tableWrapper = getWrapper(colWrapper.pkey().getParentPKey());

        if( tableWrapper == null ) {
            tableWrapper = getOriginalTable(colWrapper.pkey().getParentPKey());
        }

        if (tableWrapper.getLeft() instanceof Table) {
//			If an existing column's data type has been altered such
//				that it will alter on the database, then alter the column,
//				otherwise drop and recreate the table.
				if (wrapper.isAlter()) {
					if (p_node instanceof CharacterStringDataType) {
						
						CharacterStringDataType type = (CharacterStringDataType)p_node;
						//This is an extension to DB2 LUW that we can't alter
						if ((LONG_VARCHAR.equals(type.getName()) || LONG_VARGRAPHIC.equals(type.getName())) &&
								type.getName().equals(((DataType)wrapper.getLeft()).getName())) {
							return;
						}
					}
					if (p_node instanceof PredefinedDataType) {
						PredefinedDataType type = (PredefinedDataType)p_node;
//							character data types can be altered if their length increases,
//							all others will drop/recreate
						switch (type.getPrimitiveType().getValue()) {
						case PrimitiveType.CHARACTER_VARYING :
						case PrimitiveType.NATIONAL_CHARACTER_VARYING :
							CharacterStringDataType left = (CharacterStringDataType)wrapper.getLeft(); 
							CharacterStringDataType right = (CharacterStringDataType)wrapper.getRight();
							
							// Example: VARCHAR(20) to VARCHAR(40) alters the column. Going from 40
							// to 20, or keeping the same length, recreates the table.
							if (right.getLength() > left.getLength()) {
								colWrapper.setAlter(true);
								
							} else {
								colWrapper.setAlter(false);
								tableDropCreate(tableWrapper, false);
							}
							break;
							
						default :
							colWrapper.setAlter(false);
							tableDropCreate(tableWrapper, false);
							break;
						}
					}
				} else if (wrapper.isCreate() && !colWrapper.isCreate() && colWrapper.getRight() instanceof Column  && 
						tableWrapper != null && !tableWrapper.isCreate() && tableWrapper.getRight() instanceof Table) {
//						add/recreate the table to sync existing datatype w/DB
						Table right = (Table)tableWrapper.getRight();
							colWrapper.setAlter(false);
							tableDropCreate(tableWrapper, false);
				}
		}
	}
	
	/**
	 * Reports that a shorter length is not applied through an alter, matching the varying
	 * character rule in visit(DataType).
	 */
	public boolean isAllowedAlterOnDecreaseLength() {
		return false;
	}
	
	/**
	 * Since && binds tighter than ||, an alter, or a drop without a create, marks the containing
	 * object as altered unless that object is dropping.
	 */
	public void visit(DB2IdentitySpecifier p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		
		if (wrapper.isAlter() || wrapper.isDrop() && !wrapper.isCreate()) {
			EObject parent = p_node.eContainer();
			PKey parentPKey = getPKeyProvider(parent).identify(parent);
			CompareItemWrapper parentWrapper = getWrapper(parentPKey);
			Debug.assertion("Parent Match not Found", parentWrapper != null);
			if (!parentWrapper.isDrop())
				parentWrapper.setAlter(true);
		}
	}

	/**
	 * An altered member recreates its index. A member added or removed in a dimension index
	 * recreates the whole table.
	 */
	public void visit(IndexMember p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;

		if( wrapper.isAlter() ) {
			propagateIndexMemDiffToIndex(p_node, wrapper);
		}
		else if( wrapper.isCreate() || wrapper.isDrop() ) {

			if( p_node.eContainer() instanceof DB2Index ) {

				if( ((DB2Index)p_node.eContainer()).getIndexType().getValue() == DB2IndexType.DIMENSION ) {
					propagateIndexMemDiffToTable(p_node, wrapper);
				}
			}
		}
	}

	/**
	 * The index is taken from the target, or from the left when it is only dropping, and its table
	 * is recreated.
	 */
	private void propagateIndexMemDiffToTable(IndexMember p_indexMember, CompareItemWrapper wrapper) {

		PKeyProvider provider = getPKeyProvider();

		if( p_indexMember != null )
		{
			EObject parent = p_indexMember.eContainer();
			PKey parentPKey = provider.identify(parent);
			CompareItemWrapper indexWrapper = getWrapper(parentPKey);
			if( indexWrapper != null ) {

				DB2Index index = (DB2Index)indexWrapper.getRight();
				if( index == null ) {
					// if drop only, no RHS, so use LHS for obtaining the table obj.
					index = (DB2Index)indexWrapper.getLeft();
				}
				if( index != null && index.getTable() != null ) {

					PKey tablePKey = provider.identify(index.getTable());
					CompareItemWrapper tblWrapper = getWrapper(tablePKey);

					if(tblWrapper != null )
					{					
						tableDropCreate(tblWrapper, false);
					}
				}
			}
		}
	}

	/**
	 * Applies only to a user-defined index that is not on a nickname. The index is dropped and
	 * recreated when every member has a column and every such column is still in the target table;
	 * otherwise it is only dropped. Example: an index (A, B) whose column B is no longer in the
	 * table is dropped and not created again.
	 */
	private void propagateIndexMemDiffToIndex(IndexMember p_indexMember, CompareItemWrapper wrapper) {

		PKeyProvider provider = getPKeyProvider();

		if( p_indexMember != null )
		{
			EObject parent = p_indexMember.eContainer();
			final PKey parentPKey = provider.identify(parent);
			final CompareItemWrapper indexWrapper = getWrapper(parentPKey);
			if( indexWrapper != null ) {
				final DB2Index index = (DB2Index)indexWrapper.getRight();
				final Table table= index.getTable();
				if (!isSystemGenerated(index) && !(table instanceof LUWNickname)){
					List members = index.getMembers();
					boolean bContainValidMembers = true;
					boolean bColumnExistsInTable = true;
					if( members != null && members.size() > 0  ) {

						for( Iterator iter = members.iterator(); iter.hasNext() && bContainValidMembers; ) {

							IndexMember member = (IndexMember)iter.next();
							if( member.getColumn() == null ) {
								// This index has a bogus member, this can occur when a column from the index has been dropped.
								bContainValidMembers = false;
								continue;
							} else {
								if (!table.getColumns().contains(member.getColumn())){
									bColumnExistsInTable=false;
								}
								
							}
						}
					}

					if( bContainValidMembers && bColumnExistsInTable) {
						// Regular Index, Drop and Create
						indexWrapper.setDrop(true);
						indexWrapper.setCreate(true);
					}
					else {
						// Index has invalid members, so drop only
						indexWrapper.setDrop(true);
						indexWrapper.setCreate(false);
					}
				}
			}
		}
	}
		
	public void visit(RoutineResultTable p_node, Object p_data) {
		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	/**
	 * A rename becomes drop plus create, and a dropping key passes the drop to its foreign keys.
	 * An alter that changes the member count or the name recreates the key, or only drops it when
	 * the target has no members; the foreign keys are then updated. A key created on a nickname
	 * that is itself being created is not created separately.
	 */
	public void visit(PrimaryKey p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		if (wrapper.isRename()) {
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		if(wrapper.isDrop())
			propagateUniqueConstToForeignKeys(p_node, wrapper);

		if (wrapper.isAlter())
		{
			PrimaryKey oldPrimKey = (PrimaryKey) wrapper.getLeft();
			PrimaryKey newPrimKey = (PrimaryKey) wrapper.getRight();
			PKeyProvider provider = getPKeyProvider(oldPrimKey);

			EList<Column> oldMembers = oldPrimKey.getMembers();
			EList<Column> newMembers = newPrimKey.getMembers();

// if the name or the members have changed for the primary key change to drop/create
// otherwise leave the alter for the little change in DB2			
			if (oldMembers.size() != newMembers.size() ||
					!oldPrimKey.getName().equals(newPrimKey.getName()))
				{
					if (newMembers.size() == 0){
						wrapper.setAlter(false);
						wrapper.setCreate(false);
						wrapper.setDrop(true);
					} else {
						wrapper.setDrop(true);
						wrapper.setCreate(true);
					}
				}
			propagateUniqueConstToForeignKeys(p_node, wrapper);
		}
		if (wrapper.isCreate()) {
			PrimaryKey pk = (PrimaryKey) wrapper.getRight();
			BaseTable baseTable = pk.getBaseTable();
			PKeyProvider provider = getPKeyProvider();
			CompareItemWrapper tableWrapper = getWrapper(provider.identify(baseTable));
			if (baseTable instanceof LUWNickname &&
					tableWrapper != null && tableWrapper.isCreate() ) {
				wrapper.setCreate(false);
			} 
			
		}		

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}

	
	/**
	 * An altered foreign key whose table is not dropping, and whose referenced table has a primary
	 * key, is recreated. It is only dropped when the target lost all its members. A key that
	 * references nothing at all, with no referenced members, unique constraint or unique index,
	 * has all flags and forces cleared.
	 */
	public void visit(ForeignKey p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;

		EObject leftFK = wrapper.getLeft();
		EObject rightFK = wrapper.getRight();

		if (wrapper.isRename()) {
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		
		if (wrapper.isAlter()){
			EObject parent = p_node.eContainer();
			PKeyProvider provider = getPKeyProvider(parent);
			PKey parentPKey = provider.identify(parent);
			CompareItemWrapper parentWrapper = getWrapper(parentPKey);
			Debug.assertion("Parent Match not Found", parentWrapper != null);
			if (!parentWrapper.isDrop()&& isPrimaryKeyValid((ForeignKey)rightFK)){
				boolean bDropOnly = false;

				EList<Column> leftMembers = ((ForeignKey)leftFK).getMembers();
				EList<Column> rightMembers = ((ForeignKey)rightFK).getMembers();
				EList<Column> leftRefMembers = ((ForeignKey)leftFK).getReferencedMembers();
				EList<Column> rightRefMembers = ((ForeignKey)rightFK).getReferencedMembers();

				if (leftMembers.size() > rightMembers.size() || leftRefMembers.size() > rightRefMembers.size()) {
					if (rightMembers.size() == 0) {
						// If the foreign key is no longer there,
						// then just drop it
						bDropOnly = true;
					}
				}

				if(bDropOnly) {
					wrapper.setAlter(false);
					wrapper.setCreate(false);
					wrapper.setDrop(true);
				} else {
					forceDropCreate(wrapper);
				}

			}
		}
		if (p_node.getReferencedMembers().size() == 0 && p_node.getUniqueConstraint() == null &&
				p_node.getUniqueIndex() == null
		) {
			wrapper.setCreate(false);
			wrapper.setDrop(false);
			wrapper.setAlter(false);
			wrapper.setForced(CompareItemWrapper.UNFORCED);
		}
			
			setCommentOn((CompareItemWrapper) p_data, p_node);
		}

		/**
		 * True only when the referenced table has a primary key; the cast expects the referenced
		 * table to be an LUWTable.
		 */
		private boolean isPrimaryKeyValid(ForeignKey p_rightFKey){
			LUWTable table = (LUWTable)getReferenceTable(p_rightFKey);

			if (table != null && table.getPrimaryKey() != null ) { 
				return true;
			} 
			return false;
		}
		
		/**
		 * The referenced table comes from the unique constraint, else from the unique index, else
		 * from the first referenced column. It is null when none of these is set.
		 */
		private Table getReferenceTable(ForeignKey p_fkey){

			Object o = null;
			
			if (p_fkey != null){
				if (p_fkey.getUniqueConstraint() != null) {
					o = p_fkey.getUniqueConstraint().getBaseTable();
				} else if (p_fkey.getUniqueIndex() != null){
					o = p_fkey.getUniqueIndex().getTable();
				} else if (p_fkey.getReferencedMembers().size()>0){
					o = ((Column) p_fkey.getReferencedMembers().get(0)).getTable();
				}
			}
			return (Table)o;
		}

		/**
		 * Check conditions are compared by their trimmed SQL text. A difference marks properties
		 * as unmatched and sets drop and create. Example: "A > 0 " and "A > 0" are equal after
		 * trimming.
		 */
		public void visit(CheckConstraint p_node, Object p_data) {
			CompareItemWrapper ciw = (CompareItemWrapper)p_data; 
			
			if( ciw.getLeft() != null && ciw.getRight() != null ) {
				String ltConstraintCondition = getSearchCondition((CheckConstraint)ciw.getLeft());
				String rtConstraintCondition = getSearchCondition((CheckConstraint)ciw.getRight());
				if( !ltConstraintCondition.equals( rtConstraintCondition ) ) {					
					ciw.setPropertiesMatched(false);
					ciw.setDrop(true);
					ciw.setCreate(true);
				} 
			}
			if (ciw.isRename()) {
				ciw.setAlter(false);
				ciw.setDrop(true);
				ciw.setCreate(true);
			}
			setCommentOn((CompareItemWrapper) p_data, p_node);
		}
		
		/**
		 * A missing condition or SQL text yields the empty string, so the comparison never works
		 * on null.
		 */
		private static String getSearchCondition(CheckConstraint cc) {
			String result = null;
			SearchCondition sc = cc.getSearchCondition();
			if (sc != null)	{
				result = sc.getSQL();
			}
			if (result != null)
				return result.trim();
			else 
				return ""; //$NON-NLS-1$
		}
		
		public void visit(SearchCondition p_node, Object p_data) {
		}
		
		/**
		 * An altered query expression, routine source or SQL statement recreates the object that
		 * contains it; the next two visits follow the same rule.
		 */
		public void visit(QueryExpression p_node, Object p_data) {
			CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		
			if (ciw.isAlter()){
				dropCreateParent(p_node);
			}
		}
		
		public void visit(ValueExpression p_node, Object p_data) {
			}
		
		public void visit(Source p_node, Object p_data) {
			CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		
			if (ciw.isAlter()){
				dropCreateParent(p_node);
			}

			
		}
		
		public void visit(SQLStatement p_node, Object p_data) {
			CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		
			if (ciw.isAlter()){
				dropCreateParent(p_node);
			}
		}
		
		/**
		 * The container is looked up by its own key; when it has no wrapper, nothing happens.
		 */
		private void dropCreateParent(EObject p_node){
			PKeyProvider provider = getPKeyProvider();
			CompareItemWrapper parentWrapper = getWrapper(provider.identify(p_node.eContainer()));
			if (parentWrapper != null) {
				forceDropCreate(parentWrapper);
			}
		}
		
		/**
		 * This routine forces the wrapper to perform a drop and create and then process
		 * 
		 * @param p_wrapper a CompareItemWrapper that will be processed
		 */
		private void forceDropCreate(CompareItemWrapper p_wrapper){
			// Forces create when a target exists and drop when a left version exists, then visits
			// the left object again so its type rules run with the forced state.
			int forces = 0;
			if (p_wrapper.getRight() != null)
				forces |= CompareItemWrapper.FORCE_EXPLICIT_CREATE;

			if (p_wrapper.getLeft() != null)
				forces |= CompareItemWrapper.FORCE_EXPLICIT_DROP;
					
			p_wrapper.addForced(forces);
			visit(p_wrapper.getLeft(), (Object)p_wrapper);		
		}

		public static String copyright() {
			return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
		}

		/**
		 * A privilege whose object is unset has all flags cleared. A dropping privilege on
		 * anything other than the database becomes an implicit drop when its object is dropping or
		 * implicitly dropped. An altered privilege is recreated through forceDropCreate.
		 */
		public void visit(Privilege p_node, Object p_data) {
			
			CompareItemWrapper ciw = (CompareItemWrapper)p_data;
			
			EObject targetObject = p_node.getObject();
			
			if( targetObject == null ) {
				ciw.setAlter(false);
				ciw.setDrop(false);
				ciw.setCreate(false);
				return;
			}

		/*
		 * Handle case where the underlying object has either been
		 * dropped or has been dropped/created
		 */
		
		if( ciw.isDrop() ) {
			if( !(targetObject instanceof Database) ) {
				
				CompareItemWrapper subectWrapper = getWrapper(getPKeyProvider().identify(targetObject));
				if( subectWrapper != null && (subectWrapper.isDrop() || subectWrapper.isForced(CompareItemWrapper.FORCE_IMPLICIT_DROP)) ) {
					
					ciw.addForced(CompareItemWrapper.FORCE_IMPLICIT_DROP);
				}
			}
		}
		else if( ciw.isAlter() ) {
			forceDropCreate(ciw);
		}
	}

	public void visit(RoleAuthorization p_node, Object p_data) {
	}

	public void visit(AuthorizationIdentifier p_node, Object p_data) {
	}

	public void visit(LUWBufferPoolSizeException p_node, Object p_data) {
	}
	
	/**
	 * Consider the rules for the different identity values.
	 * @param p_lhs LHS column (Current Database Values)
	 * @param p_rhs RHS column (Values for Drop/Recreate)
	 * @return true if the identity property will change during the transformation so we need a drop and recreate instead.
	 */
	protected boolean isIdentityCausingDestructiveAlter(Column p_lhs, Column p_rhs) {
		// Get the identity descriptors
		IdentitySpecifier lhs = p_lhs.getIdentitySpecifier();
		IdentitySpecifier rhs = p_rhs.getIdentitySpecifier();
		
		// Example: start values 1 and 100, or a start value only on the right, make the change
		// destructive; equal start values do not, whatever else differs. Removing the identity is
		// destructive only when the left column's generation type is set and differs from the
		// right's.
		if (lhs == null && rhs == null)
			return false;
		if (lhs == null && rhs != null)
			return true;
		if (lhs != null && rhs == null) {
			// Identity no longer exists.
			if (p_lhs instanceof LUWColumn && p_rhs instanceof LUWColumn) {
				LUWColumn luwLeft = (LUWColumn)p_lhs;
				LUWColumn luwRight = (LUWColumn)p_rhs;
				if (luwLeft.getGenerationType() != null && ! luwLeft.getGenerationType().equals(luwRight.getGenerationType()))
					return true;
			}		
		} else {
			// IdentityLUW
			BigInteger lhsSV = lhs.getStartValue();
			BigInteger rhsSV = rhs.getStartValue();
	
			if (lhsSV != null) {
				if (!lhsSV.equals(rhsSV))
					return true;
			} else {
				if (rhsSV != null)
					return true;
			}
		}
		
		return false;
	}

	public void visit(DB2Package p_node, Object p_data) {

		setCommentOn((CompareItemWrapper) p_data, p_node);
	}
	
	/**
	 * Treats null and the empty string as equal. Example: (null, "") and ("", "") are equal, while
	 * (null, "0") is not.
	 */
	public boolean equalNull_Empty(String first, String second) {
		if(first == second) {
			return true;
		}
		
		if(first == null) {
			if(second.length()== 0) {
				return true;
			}
    	    else {
			    return false;
    	    } 
		}
		if(second == null) {
			if(first.length()== 0) {
				return true;
			}
    	    else {
			    return false;
    	    } 
		}
		return (first.equals(second));
	}
	
	/**
	 * Compares option lists as multisets by name and value, ignoring order. Each left option
	 * removes one equal option from a copy of the right list, and the lists match when the copy
	 * ends up empty. Different sizes never match, and two empty lists always do. Example: left
	 * ((A,1),(A,1)) against right ((A,1),(B,2)) leaves (B,2), so they do not match.
	 */
	public boolean optionsMatched(EList<LUWOption> leftOptions, EList<LUWOption> rightOptions) {

		boolean matched = false;

		Iterator leftIterator = leftOptions.iterator();
		if (leftOptions.size() == rightOptions.size()) {

			if( leftOptions.size() == 0 ) {
				return true;
			}

			List rightOptionsClone = new ArrayList();
			rightOptionsClone.addAll(rightOptions);
			int leftLength = leftOptions.size();

			while (leftIterator.hasNext()) {
				
				LUWOption leftOption = (LUWOption) leftIterator.next();
				Iterator rightIterator = rightOptionsClone.iterator();
				boolean bFound = false;

				while (rightIterator.hasNext() && bFound == false) {
					
					LUWOption rightOption = (LUWOption) rightIterator.next();

					if (leftOption.getName().equals(rightOption.getName()) &&
							leftOption.getValue().equals(rightOption.getValue())) {
						rightOptionsClone.remove(rightOption);
						bFound = true;
						// Leaving the loop right after the removal keeps the iterator from being
						// advanced over the changed list.
						break;
					}
				}
			}

			if (rightOptionsClone.size() == 0) {
				matched = true;			
			}
		}
		return matched;
	}
	
	/**
	 * A renamed wrapper is recreated, and its servers with it. An alter with matching properties
	 * is cleared when the options match. An alter with different properties is recreated, servers
	 * included, when the name or library changed, and kept otherwise.
	 */
	public void visit(LUWWrapper p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
			handleFededratedWrapperDropCreate(ciw);
		}
		
		if (ciw.isAlter()) {

			if( ciw.isPropertiesMatched() ) {
				LUWWrapper left = (LUWWrapper) ciw.getLeft();
				LUWWrapper right = (LUWWrapper) ciw.getRight();
						
				if (left != null && right !=null) {					
					EList leftOptions = left.getOptions();
					EList rightOptions = right.getOptions();

					if(leftOptions != null && rightOptions != null && 
							leftOptions.size() == rightOptions.size()) {
						
						if (optionsMatched(left.getOptions(), right.getOptions())) {
							ciw.setAlter(false);
						}
					}
				}	
			}
			else {
				LUWWrapper left = (LUWWrapper) ciw.getLeft();
				LUWWrapper right = (LUWWrapper) ciw.getRight();
				
				if(left!=null && right!=null && 
						(!left.getName().equals(right.getName()) || !left.getLibrary().equals(right.getLibrary()))) {
					ciw.setAlter(false);
					ciw.setDrop(true);
					ciw.setCreate(true);	
					handleFededratedWrapperDropCreate(ciw);
				}
			
			}
		}
	}

	/**
	 * A renamed server is recreated along with its dependents. An alter with matching properties
	 * is cleared only when the options match and the server type, version and wrapper name agree.
	 * When type or version is null on either side, a null counts as equal only to another null.
	 */
	public void visit(LUWServer p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if( ciw.isRename() ) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
			handleFederatedServerDropCreate(ciw);
		}
		
		if (ciw.isAlter() && ciw.isPropertiesMatched()) {

			LUWServer left = (LUWServer) ciw.getLeft();
			LUWServer right = (LUWServer) ciw.getRight();

			if (left != null && right !=null) {
				EList leftOptions = left.getOptions();
				EList rightOptions = right.getOptions();

				if(leftOptions != null && rightOptions != null && 
						leftOptions.size() == rightOptions.size()) {					
					if (optionsMatched(left.getOptions(), right.getOptions() )) {

						if (left.getServerType() != null && right.getServerType() != null && 
								left.getServerVersion() != null && right.getServerVersion() != null) {
							
							if (left.getServerType().equals(right.getServerType()) &&
									left.getServerVersion().equals(right.getServerVersion()) &&
									left.getWrapper().getName().equals( right.getWrapper().getName())) {
								ciw.setAlter(false);
							}
						}
						else {
							boolean bMatch = true;

							if( left.getServerType() != null && right.getServerType() != null ) {
								if(!left.getServerType().equals(right.getServerType())) {
									bMatch = false;
								}
							}
							else {
								if( left.getServerType() != right.getServerType()  ) {
									bMatch = false;
								}
							}

							if( left.getServerVersion() != null && right.getServerVersion() != null ) {
								if(!left.getServerVersion().equals(right.getServerVersion())) {
									bMatch = false;
								}
							}
							else {
								if( left.getServerVersion() != right.getServerVersion() ) {
									bMatch = false;
								}
							}
							
							if( !left.getWrapper().getName().equals( right.getWrapper().getName() ) ) {
								bMatch = false;
							}
							
							if( bMatch ) {
								ciw.setAlter(false);
							}
						}
					}	
				}
			}
		}	
	}

	/**
	 * For an altered mapping with matching options, matching properties turn it into drop plus
	 * create. When the properties differ, a changed name with the same local authorization id
	 * clears the alter, and a changed authorization id or server name recreates it. Mappings whose
	 * options differ keep their alter.
	 */
	public void visit(LUWUserMapping p_node, Object p_data) {

		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isAlter()) {
			
			boolean bOptionMatch = false;
			LUWUserMapping left = (LUWUserMapping) ciw.getLeft();
			LUWUserMapping right = (LUWUserMapping) ciw.getRight();
			
			if (left != null && right !=null) {
				
				EList leftOptions = left.getOptions();
				EList rightOptions = right.getOptions();
				
				if(leftOptions != null && rightOptions != null && 
						leftOptions.size() == rightOptions.size()) {						
					if (optionsMatched(left.getOptions(), right.getOptions() )) {
						bOptionMatch = true;
					}
				}
			}
			if( bOptionMatch && ciw.isPropertiesMatched() ) {
				ciw.setAlter(false);
				ciw.setDrop(true);
				ciw.setCreate(true);		
			}
			else if( bOptionMatch && !ciw.isPropertiesMatched() ) {
				/*
				 * The name of the UserMapping objectis the same on LHS and RHS,
				 * but the local auth id and or server name(s)are different, so
				 * need to either Alter or Drop/Create it.
				 * 
				 * For SQL ALTER USER MAPPING, cannot specify the server name,
				 * (local-authid currently can't be changed either with ALTER)
				 * so if left serverName is NOT the same as the right serverName
				 * then we should Drop/Create (with the specified options on the
				 * right side). Not good enough to only decide on null-ness of 
				 * the left Server name
				 */
				
				//AuthID the same, User Mapping name differs
				if (left.getLocalAuthId() != null && left.getLocalAuthId().equals(right.getLocalAuthId()) &&
						((left.getName() != null && !left.getName().equals(right.getName())) ||
								(left.getName() == null && right.getName() != null))) {
					ciw.setAlter(false);
				}
				//AuthID or server name differ
				else if( (left.getLocalAuthId() != null && !left.getLocalAuthId().equals(right.getLocalAuthId())) ||
						(left.getServer() != null && left.getServer().getName() != null &&
								right.getServer() != null && !left.getServer().getName().equals(right.getServer().getName())) ) {
					ciw.setAlter(false);
					ciw.setDrop(true);
					ciw.setCreate(true);
				}
			}
		}
		/*
		 * Suppress the Master User Mapping creation
		 * command that LUW generates and we parse.  
		 */
		if (ciw.isCreate()) {
			LUWUserMapping right = (LUWUserMapping)ciw.getRight();
			if (right.getLocalAuthId() == null)
				ciw.setCreate(false);
		}
		/*
		 * Suppress the Master User Mapping drop
		 * command that LUW generates and we parse.  
		 */
		if (ciw.isDrop()) {
			LUWUserMapping left = (LUWUserMapping)ciw.getLeft();
			if (left.getLocalAuthId() == null) 
				ciw.setDrop(false);
		}
	}

	/**
	 * A rename becomes drop plus create. An alter with matching properties and options is
	 * recreated when the left server is kept and both sides have a server. If the two index lists
	 * differ in size, it is instead neither dropped nor created. Without servers, it just loses
	 * the alter. A nickname that ends up dropping and creating takes its children, dependents and
	 * grants along through tableDropCreate.
	 */
	public void visit(LUWNickname p_node, Object p_data) {

		PKeyProvider provider = getPKeyProvider();

		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isRename()){
			wrapper.setAlter(false);
			wrapper.setDrop(true);
			wrapper.setCreate(true);
		}
		if (wrapper.isAlter() && wrapper.isPropertiesMatched()) {
			
			LUWNickname left = (LUWNickname)wrapper.getLeft();
			LUWNickname right = (LUWNickname)wrapper.getRight();
			
			if( left != null && right != null) {
				EList leftOptions = left.getOptions();
				EList rightOptions = right.getOptions();
				
				if(leftOptions != null && rightOptions != null && 
						leftOptions.size() == rightOptions.size()) {					
					if( optionsMatched(left.getOptions(), right.getOptions() ) == true ) {
						
						if( left.getServer() != null && !getWrapper(provider.identify(left.getServer())).isDrop() &&
								right.getServer() != null ) {

							/*
							 * Allowed alterations are only on existing Nicknamed
							 * column names. Everything else requires drop/create.
							 */
							wrapper.setAlter(false);
							wrapper.setDrop(true);
							wrapper.setCreate(true);
							
							if( left.getIndex() != right.getIndex() ) {
								EList leftIndex = left.getIndex();
								EList rightIndex = right.getIndex();
								
								if( leftIndex.size() != rightIndex.size() ) {
									// Index Column Re-order
									wrapper.setDrop(false);
									wrapper.setCreate(false);
								}
							}
						}
						else {
							// Nicknames with no Servers
							wrapper.setAlter(false);
						}
					}	
				}
			}			
		}
		if (wrapper.isDrop() && wrapper.isCreate())
		{
			tableDropCreate(wrapper, false);	
			
		}
	}
	
	/**
	 * A rename becomes drop plus create. An alter-only procedure is recreated when its properties
	 * differ or its schema changed. Otherwise it stays an alter only when a parameter at the same
	 * position changed its data type class, with both lists of equal non-zero length; if none did,
	 * it loses the alter.
	 */
	public void visit(FederatedProcedure p_node, Object p_data) {
		CompareItemWrapper ciw = (CompareItemWrapper) p_data;

		if (ciw.isRename()) {
			ciw.setAlter(false);
			ciw.setDrop(true);
			ciw.setCreate(true);
		} else {
			if (ciw.isAlter() && !ciw.isDrop() && !ciw.isCreate()) {
				boolean bOnlyForAlter = false;
				boolean bDropCreate = false;

				if (!ciw.isPropertiesMatched()) {
					bDropCreate = true;
				}
				
				if( bDropCreate == false ) {
					FederatedProcedure left = (FederatedProcedure) ciw.getLeft();
					FederatedProcedure right = (FederatedProcedure) ciw.getRight();
					
					if (!left.getSchema().getName().
							equals(right.getSchema().getName())){
						bDropCreate = true;
					}
					
					if( bDropCreate == false ) {

						List oldParameters = left.getFederatedParameter();
						List newParameters = right.getFederatedParameter();
			
						if (left != null && right != null &&
								oldParameters != null && newParameters != null &&
								oldParameters.size() > 0 && newParameters.size() > 0 && 
								oldParameters.size() == newParameters.size()) {
							int i = 0;

							while (i < newParameters.size()) {
								FederatedParameter newParameter = (FederatedParameter) newParameters.get(i);
								FederatedParameter oldParameter = (FederatedParameter) oldParameters.get(i++);
								if (newParameter.getDataType().eClass() != oldParameter.getDataType().eClass()) {
									bOnlyForAlter = true;
								}
							}
						}
					}
				}
				if (bDropCreate) {
					ciw.setAlter(false);
					ciw.setDrop(true);
					ciw.setCreate(true);
				} else if (!bOnlyForAlter) {
					ciw.setAlter(false);
				}
			}
		}
	}
	
	/**
	 * An altered option alters its parent unless the parent is already dropping or creating.
	 */
	public void visit(LUWOption p_node, Object p_data) {

		CompareItemWrapper ciw = (CompareItemWrapper)p_data;

		CompareItemWrapper parentWrapper = getWrapper(ciw.pkey().getParentPKey());
		if (ciw.isAlter() && !parentWrapper.isDrop() && !parentWrapper.isCreate()) {
			parentWrapper.setAlter(true);
		}	
	}

	public void visit(RemoteServer p_node, Object p_data) {
	}

	public void visit(RemoteDataSet p_node, Object p_data) {
	}

	/**
	 * When a wrapper is recreated, each server under its left version that exists on both sides is
	 * recreated too, and passes that on to its own dependents.
	 */
	public void handleFededratedWrapperDropCreate(CompareItemWrapper ciw) {
		
		PKeyProvider provider = getPKeyProvider();

		if( ciw.isDrop() && ciw.isCreate() ) {
			EObject left = ciw.getLeft();
			EObject right = ciw.getRight();
			
			if( left != null && (left instanceof LUWWrapper) ) {
				
				Iterator iter = ((LUWWrapper)left).getServers().iterator();
				while( iter.hasNext() ) {
					
					Object server = iter.next();
					if( server instanceof LUWServer ) {
						
						CompareItemWrapper serverCiw = getWrapper(provider.identify((LUWServer)server));
						if( serverCiw != null && serverCiw.getLeft() != null && serverCiw.getRight() != null ) {
							
							serverCiw.setAlter(false);
							serverCiw.setDrop(true);
							serverCiw.setCreate(true);
							handleFederatedServerDropCreate( serverCiw );
						}
					}
				}
			}
		}		
	}

	/**
	 * When a server is recreated, its user mappings and nicknames present on both sides are
	 * recreated. So are the federated procedures that the dependency analyst reports as directly
	 * impacted by the left server.
	 */
	public void handleFederatedServerDropCreate(CompareItemWrapper ciw) {
		
		PKeyProvider provider = getPKeyProvider();

		if( ciw.isDrop() && ciw.isCreate() ) {
			EObject left = ciw.getLeft();
			EObject right = ciw.getRight();
			
			if( left != null && (left instanceof LUWServer) ) {
				
				/* 
				 * Handle dependent User Mapping objects
				 */
				Iterator umapIter = ((LUWServer)left).getUserMappings().iterator();
				while( umapIter.hasNext() ) {
					
					Object umap = umapIter.next();
					if( umap instanceof LUWUserMapping ) {
						
						CompareItemWrapper umapCiw = getWrapper(provider.identify((LUWUserMapping)umap));
						if( umapCiw != null && umapCiw.getLeft() != null && umapCiw.getRight() != null ) {
							umapCiw.setAlter(false);
							umapCiw.setDrop(true);
							umapCiw.setCreate(true);
						}
					}
				}
				
				/* 
				 * Handle dependent Nickname objects
				 */
				Iterator nicknameIter = ((LUWServer)left).getNicknames().iterator();
				while( nicknameIter.hasNext() ) {
					
					Object nickname = nicknameIter.next();
					if( nickname instanceof LUWNickname ) {
						
						CompareItemWrapper nickCiw = getWrapper(provider.identify((LUWNickname)nickname));
						if( nickCiw != null && nickCiw.getLeft() != null && nickCiw.getRight() != null ) {
							nickCiw.setAlter(false);
							nickCiw.setDrop(true);
							nickCiw.setCreate(true);
						}
					}
				}
				
				/*
				 * Now take care of relevant (procedure) impacted objects
				 */
				DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
				DependencyImpactDescription[] impacts = null;
				if( left instanceof ICatalogObject ) {
					if( left instanceof LUWServer ) {
						impacts = depImpInstance.getDirectImpacted((ICatalogObject)left,-1 );
					}
					if (impacts != null)
					{
						for (DependencyImpactDescription impact : impacts )
						{
							SQLObject dependent = (SQLObject)impact.getTarget();
							if(dependent instanceof FederatedProcedure ) {
								
								CompareItemWrapper fspCiw = getWrapper(provider.identify((FederatedProcedure)dependent));
								if( fspCiw != null && fspCiw.getLeft() != null && fspCiw.getRight() != null ) {
									fspCiw.setAlter(false);
									fspCiw.setDrop(true);
									fspCiw.setCreate(true);
								}
							}
						}
					}
				}
			}
		}		
	}

	/**
	 * True when the table's primary key is referenced by a foreign key, or when any unique
	 * constraint has dependent foreign keys. The second check may scan the whole database model
	 * through getDependentForeignKey.
	 */
	protected boolean hasChildTables(LUWTable p_node, Object p_data) {
		if (p_node != null ) {
			PrimaryKey primary = p_node.getPrimaryKey();
			if (primary != null) {
				EList foreign = primary.getForeignKey();
				if (foreign != null && foreign.size() > 0)
					return true;
			}
			List<UniqueConstraint> unqConsts = p_node.getUniqueConstraints();
			if (unqConsts != null) {
				for (UniqueConstraint unqConst : unqConsts) {
					EList fKeys = getDependentForeignKey(unqConst);
					if (fKeys != null && fKeys.size() > 0)
						return true;
				}
			}
		}
		return false;
	}
}
