/*
 * Builds a graph of required and dependant objects for the tables, views, aliases and materialized
 * query tables of one Database model, and computes each object's depth from that graph.
 * getDependcies(Table) is the entry point: it dispatches on the table's type, caches one
 * Dependency per table in m_dependencies, and uses m_lookingSet to guard the recursion. Building a
 * view or materialized-query-table node parses its SQL with processDMLParser and recursively
 * resolves every table it references, while an alias node resolves the table it names. Each link
 * is recorded in both directions, and depth is worked out lazily on the first getDepth call.
 */
package com.ibm.dbtools.cme.sql.util;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MaterializedQueryTable;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.datatools.modelbase.sql.query.QueryStatement;
import org.eclipse.datatools.modelbase.sql.query.TableInDatabase;
import org.eclipse.datatools.modelbase.sql.query.helper.StatementHelper;
import org.eclipse.datatools.modelbase.sql.query.util.SQLQuerySourceFormat;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;
import com.ibm.db.parsers.sql.query.db2.SQLQueryDB2ParserManager;
import org.eclipse.datatools.sqltools.parsers.sql.query.postparse.TableReferenceResolver;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * This class is to find view dependencies and their depth
 */
public class ViewDependencies {

	/**
	 * Node of the dependency graph; DependancyBase computes its depth on demand while the stored
	 * value equals DEPTH_UNKNOWN.
	 */
	public interface Dependency {
		public int DEPTH_UNKNOWN=-1;
		public int getDepth();
		public Collection getRequiredObjects();
		public Collection getDependantObjects();
		public void addRequired(Dependency r);
		public void addDependant(Dependency d);
		public Table getTable();
	};

	/**
	 * @return Copyright statement
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM " + "5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
				+ "ADP Schedule Contract with IBM Corp.";
	}

	/**
	 * Cache of one Dependency per Table, so repeated lookups and shared references resolve to the
	 * same node.
	 */
	private Map m_dependencies=new HashMap();
	/**
	 * Tables whose node is being built in the current call chain; reaching one again yields null,
	 * which breaks cycles such as two aliases naming each other.
	 */
	private HashSet m_lookingSet=new HashSet();
	private Database m_currentDB;
	/**
	 * When false, new view and alias nodes get a fixed depth of 1 instead of one computed from
	 * their requirements.
	 */
	private boolean m_checkDependcies;
	private String m_implicitSchema;

	public ViewDependencies(Database db,String implicitSchema) {
		this(db,implicitSchema,true);
	}
	public ViewDependencies(Database db,String implicitSchema,boolean checkDependcies) {
		m_implicitSchema=implicitSchema;
		m_currentDB = db;
		m_checkDependcies=checkDependcies;
	}

	
	public Database getDatabase() {
		return m_currentDB;
	}
	
	/**
	 * Returns null only when the table is already being resolved further up the recursion, and
	 * callers drop such a link. Any type not listed below counts as a base table with depth 0.
	 */
	public Dependency getDependcies(Table table) {
		Dependency dependency=null;
		if (m_lookingSet.contains(table)) return null;
		m_lookingSet.add(table);
		if (table instanceof ViewTable) {
			dependency= getDependcies((ViewTable)table);
		}else if (table instanceof DB2Alias) {
			dependency= getDependcies((DB2Alias)table);
		}else if (table instanceof DB2MaterializedQueryTable) {
			// Materialized query tables are parsed like views through the DerivedTable overload.
			dependency= getDependcies((DerivedTable)table);
		} else{
			
			if (!m_dependencies.containsKey(table)){
				DependancyBase dep= new DependancyBase(table);
				// Base tables require nothing, so their depth is pinned at 0 instead of the
				// constructor's default.
				dep.depth=0;
				m_dependencies.put(table, dep);
				dependency=dep;
			} else {
				dependency= (Dependency) m_dependencies.get(table);
			}
		}
		// Removed again so later, non-recursive lookups of the same table reach the cache instead
		// of getting null.
		m_lookingSet.remove(table);
		return dependency;
	}

	/**
	 * The node is cached only after its constructor has resolved all references, so a reference
	 * back to this view during construction is stopped by m_lookingSet rather than by the cache.
	 */
	private Dependency getDependcies(DerivedTable view) {
		if (!m_dependencies.containsKey(view)){
			DerivedTableDependency result=new DerivedTableDependency(view);			
			m_dependencies.put(view, result);
		}
		return (Dependency) m_dependencies.get(view);
	}
	
	private Dependency getDependcies(DB2Alias alias) {
		if (!m_dependencies.containsKey(alias)){
			DB2AliasDependency result=new DB2AliasDependency(alias);			
			m_dependencies.put(alias, result);
		}
		return (Dependency) m_dependencies.get(alias);
	}
	
	private class DependancyBase implements Dependency{
		private Collection m_requiredObjects=new ArrayList();
		private Collection m_dependantObjects=new ArrayList();
		private Table m_table;
		public Collection getRequiredObjects(){return m_requiredObjects;}
		public Collection getDependantObjects(){return m_dependantObjects;}
		protected int depth;
		DependancyBase(Table table){
			depth=(m_checkDependcies?Dependency.DEPTH_UNKNOWN:1);
			m_table=table;
		}
		public Table getTable(){
			return m_table;
		}
		/**
		 * The contains check means a table referenced twice by one view is linked only once.
		 */
		public void addRequired(Dependency req){
			if (!getRequiredObjects().contains(req))
				getRequiredObjects().add(req);
		}
		public void addDependant(Dependency dep){
			if (!getDependantObjects().contains(dep))
				getDependantObjects().add(dep);
		}
		/**
		 * Computes once and then caches. For example, with requirements of depth 0 and 2, depth
		 * goes from -1 to 2 and then to 3; with no requirements it becomes 0. Any other stored
		 * value is returned unchanged.
		 */
		public int getDepth(){
			if (Dependency.DEPTH_UNKNOWN==depth){
				for(Iterator i=getRequiredObjects().iterator(); i.hasNext(); )
				{
					int thisdepth=(((Dependency)i.next()).getDepth());
					if (depth<thisdepth)
						depth=thisdepth;
				}
				depth++;
			}
			return depth;
		}
	}
	
    /**
     * We need to look at the table references in the view
     * 
     */
	class DerivedTableDependency extends DependancyBase{		
		private DerivedTable derivedTable;
		private Collection requirements=new ArrayList();
		DerivedTableDependency(DerivedTable view){
			super(view);
			derivedTable=view;
			// The stored query text is reparsed so references resolve against m_currentDB, with
			// m_implicitSchema filling in unqualified names.
			String viewQuery=derivedTable.getQueryExpression().getSQL();
			try {				
			    SQLQueryParseResult queryResult = processDMLParser(viewQuery, m_implicitSchema);
			    QueryStatement resultObject=queryResult.getQueryStatement();
			    
			    // A statement that is not a select throws ClassCastException here, and the catch
			    // below handles it.
			    QuerySelectStatement selectStmt = (QuerySelectStatement)resultObject;			    
			    
			    // Tables referenced by the result columns and by the statement
			    List effectiveResultColumns = StatementHelper.getEffectiveResultColumns (selectStmt);
			    List derivedTables= StatementHelper.getDerivedDatabaseTables (effectiveResultColumns);
			    List tables = StatementHelper.getTablesForStatement(selectStmt);	
			    // Both lists go into one collection; a table found in both is still linked once,
			    // because addRequired and addDependant skip duplicates.
			    requirements.addAll(derivedTables);
			    requirements.addAll(tables);
				
				for(Iterator i=requirements.iterator(); i.hasNext(); )
				{
				    // Link each referenced table as a requirement of this view
					TableInDatabase requiredTable=(TableInDatabase) i.next();
					Table table=requiredTable.getDatabaseTable();
					if (table==view) return;
					// Recurses into the referenced object; a null result means it is already being
					// resolved higher up, so the link is skipped.
					Dependency dep=getDependcies(table);
					if(null==dep) continue;
					dep.addDependant(this);
					addRequired(dep);
					
				}
				
			}
			catch (Exception e){
				CMEDemoPlugin.log(e);
				// Any parse or cast failure is logged and the depth fixed at 50, which getDepth
				// returns unchanged because it is no longer DEPTH_UNKNOWN.
				depth=50;
			}
		}
		
	}
	
	class DB2AliasDependency extends DependancyBase{		
		private DB2Alias alias;
		DB2AliasDependency(DB2Alias db2Alias){
			super(db2Alias);
			alias=db2Alias;
			// An alias has exactly one requirement, the table it names, which may itself be a view
			// or another alias.
			Table table=alias.getAliasedTable();
			Dependency dep=getDependcies(table);
			if(null==dep) return;
			dep.addDependant(this);
			addRequired(dep);			 		
		}		
	}

    /**
     * This method processes a DML statement to the parser, and returns the parse result This does NOT require a
     * connection.
     * 
     * @param p_SQLString -
     *            the DML statement to process
     * @param p_schemaName -
     *            the implicit schema if no schema is provided in identifier references
     * @return SQLQueryParseResult - the parse results
     */
    public SQLQueryParseResult processDMLParser(String p_SQLString, String p_schemaName) throws SQLParserException, SQLParserInternalException {
        // Set up queryParser
        TableReferenceResolver resolver = new TableReferenceResolver(m_currentDB,p_schemaName);
        // Note that the TableReferenceResolver MUST be first in the list

    	List postParseProcessors=new ArrayList();
        postParseProcessors.add(0, resolver);
        // The shared DB2 parser manager is reconfigured on every call, so its post-parse resolver
        // always points at this object's database.
        SQLQueryParserManager queryParserManager = SQLQueryDB2ParserManager.getInstance();
        queryParserManager.configParser(SQLQuerySourceFormat.SQL_SOURCE_FORMAT_DEFAULT, postParseProcessors);
        SQLQueryParseResult parseResult = queryParserManager.parseQuery(p_SQLString);

        // Return the parse result
        return parseResult;
    }


}
