/*
 * Builds the list of source and target table pairs whose data is to be copied, from
 * deployment-script change nodes that carry a data-migration mark and a source schema. A node that
 * names a source table gives one pair. It is looked up in a live source connection by schema and
 * table name and matched against the target database by the node's own schema and object name. A
 * node with only a source schema pairs every base table in that schema with the same-named base
 * table of the target schema. Two maps shared across all nodes keep each source table and schema
 * from being used twice. The finished list is cached on first call.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;

public class OAECopyDataHelperImpl implements CopyDataHelper{
	
	/**
	 * Target database model searched for the target tables and schemas; fixed at construction.
	 */
	private Database m_targetDB;
	/**
	 * Nodes scanned in list order, so an earlier node claims a source table before any later node
	 * can.
	 */
	private List<DeploymentScriptDocumentNode> m_changeObjNodes;
	/**
	 * Cached result of getSourceTargetTablePair; stays null until the first call.
	 */
	private ArrayList<Table[]> m_sourceTargetPairs;
	
	
	public OAECopyDataHelperImpl(List<DeploymentScriptDocumentNode> p_changedObjNodes, Database p_targetDB){
		m_changeObjNodes = p_changedObjNodes;
		m_targetDB = p_targetDB;
	}	

	/**
	 * Returns the base table named by the node's source schema and table in its source
	 * connection's database. It returns null when the connection is unknown or not connected, or
	 * when the key resolves to something other than a base table, such as a view.
	 */
	private Table getSourceTable(DeploymentScriptChangedObjectsNode p_chgNode){

		String sourceTablename = p_chgNode.getSourceTableName();
		String sourceTableSchema = p_chgNode.getSourceSchemaName();
		SQLTablePKey tblPkey = SQLTablePKey.factory(sourceTableSchema, sourceTablename);
		Database sourceDB = getSourceDB(p_chgNode.getSourceConnectionName());
		if(sourceDB != null){
 			EObject eObj = tblPkey.find(sourceDB);
 			if(eObj != null && (eObj instanceof BaseTable)){
 				return (Table)eObj;
 			}
 		}
		return null;
	}
	
	private Database getSourceDB(String sourceConnectionName){
		// An unknown connection name yields null with no message; only a known but disconnected
		// profile shows the dialog.
		ConnectionInfo connInfo = ConnectionService.getConnectionInfo(sourceConnectionName);
 		if (connInfo != null) {
 			if(connInfo.getConnectionProfile().getConnectionState() == IConnectionProfile.CONNECTED_STATE){
 				// Only a connected profile has a usable shared database model.
 				Database db = connInfo.getSharedDatabase();
 				return db;
 			}
 			else{
 				MessageDialog.openInformation(
 							null,
 							IAManager.OAECopyDataHelperImpl_CommandGenerationStatus,
 							IAManager.OAECopyDataHelperImpl_TheConnection + sourceConnectionName +IAManager.OAECopyDataHelperImpl_NeedsToBeInConnectedState);
 			}
 		}
 		return null;
	}
	
	/**
	 * Looks up the target table of the change node in the target database.
	 */
	private Table getTargetTable(DeploymentScriptChangedObjectsNode p_chgNode){
		
		String targetTablename = p_chgNode.getObjName();
		String targetTableSchema = p_chgNode.getSchemaName();
		
		SQLTablePKey tblPkey = SQLTablePKey.factory(targetTableSchema, targetTablename);
		
		EObject eObj = tblPkey.find(m_targetDB);
 		if(eObj != null && (eObj instanceof BaseTable)){
 			return (Table)eObj;
 		}
		return null;
	}

	/*
	 * This function returns a list of source and target table pairs for which the copy data has to be performed
	 */
	public ArrayList<Table[]> getSourceTargetTablePair(){
		if(m_sourceTargetPairs != null){
			return m_sourceTargetPairs;//already calculated
		}
 		Map<Table, Boolean> visited_target_tbls = new HashMap<Table, Boolean>(); 
		Map<Schema,Boolean> visited_target_schemas = new HashMap<Schema, Boolean>();
 		ArrayList<Table[]> srcTargetTablePairs = new ArrayList<Table[]>();
 		
 		if(m_changeObjNodes != null){
 			 int size = m_changeObjNodes.size();  
 			
 			 for (int idx=0; idx<size; idx++) { 
 				 // The list is typed to the base node class, so each element must be a
 				 // DeploymentScriptChangedObjectsNode or the cast throws.
 				 DeploymentScriptChangedObjectsNode chgNode = (DeploymentScriptChangedObjectsNode)m_changeObjNodes.get(idx);
 				 if(chgNode.getDataMigrationDecoration()  /*data migration specified by the user*/ && isSourceSchemaSpecified(chgNode)){
 					
 					 if(isSourceTableNameSpecified(chgNode)){
	 					 Table sourceTable = getSourceTable(chgNode);
	 					 Table targetTable = getTargetTable(chgNode);
	 					 if(sourceTable != null && targetTable != null){//Make sure that the source table exists in the connection  &&  make sure, target has not already been taken care of.
	 						 // The visited map is keyed by the source table, not the target, and a
	 						 // schema pass fills the same map. So a source table already paired by
	 						 // an earlier node, by name or by schema, is skipped here.
	 						 if (visited_target_tbls.get(sourceTable)==null){
	 							 Table srcTargetTblPair[] = new Table[2];
	 							 srcTargetTblPair[0] = sourceTable;
	 							 srcTargetTblPair[1] = targetTable;
	 							 srcTargetTablePairs.add(srcTargetTblPair);
	 							 visited_target_tbls.put(sourceTable, Boolean.TRUE);
	 						 }
	 					 }
 					 }
 					 else {
 						//just the schema was specified. Pair each base table of the source schema
 						// with the base table of the same name in the target schema
 						List<Table[]> pairs = getCopyDataPairsForDependentObjects(chgNode, visited_target_schemas, visited_target_tbls);
 						srcTargetTablePairs.addAll(pairs);
 					 }
 				 }
 			 }
 		}
 	m_sourceTargetPairs = srcTargetTablePairs;
		return m_sourceTargetPairs;
	}
	
	/**
	 * 
	 * @param sourceTable - find the dependent tables of this source table
	 * @param p_chgNode - This is the node that contains the copy data specification
	 */
	private ArrayList<Table> getDependentTables(Table sourceTable, DeploymentScriptChangedObjectsNode p_chgNode){
		ArrayList<Table> dependentTables = new ArrayList<Table>();
		if(sourceTable instanceof BaseTable){
			Iterator it = ((BaseTable)sourceTable).getForeignKeys().iterator();
			while(it.hasNext()){
	    		ForeignKey fkey = (ForeignKey)it.next();
	    		dependentTables.add(fkey.getUniqueConstraint().getBaseTable());
	    	}
			return dependentTables;
		}
		return dependentTables;
 	}
	
	/**
	 * Pairs each not-yet-visited base table of the node's source schema with the first base table
	 * of the same exact name in the target schema, taken from the node's object name. Example:
	 * source schema S holds A, B and view V, and target holds A and C. The only pair is (A, A): B
	 * has no match and V is not a base table. Each schema is processed at most once.
	 */
	private List<Table[]> getCopyDataPairsForDependentObjects(DeploymentScriptChangedObjectsNode p_chgNode, Map<Schema,Boolean> visitedSchemas, Map<Table, Boolean> visitedTables){
		List<Table[]> copyPairs = new ArrayList<Table[]>();
		String schemaName = p_chgNode.getSourceSchemaName();
		Database sourceDB = getSourceDB(p_chgNode.getSourceConnectionName());
		SQLSchemaPKey srcSchemaPkey = SQLSchemaPKey.factory(schemaName);
		Schema schemaEObj = (Schema)srcSchemaPkey.find(sourceDB);
		if(schemaEObj != null && visitedSchemas.get(schemaEObj) == null){
			//process the schema, but only once
			visitedSchemas.put(schemaEObj, Boolean.TRUE);
			String targetSchemaName = p_chgNode.getObjName();
			SQLSchemaPKey trgSchemaPkey = SQLSchemaPKey.factory(targetSchemaName);
			Schema schemaEObjInTrg = (Schema)trgSchemaPkey.find(m_targetDB);
			/*
			 * We want to process this source schema and find all tables that are under it.
			 * For each table, find the corresponding table in the target with same name
			 */
			for (Iterator it = schemaEObj.getTables().iterator(); it.hasNext();) {
				Table srcTable = (Table) it.next();
				// A table paired earlier, by a table-level node or another schema pass, is not
				// paired again.
				if(visitedTables.containsKey(srcTable)){
					continue; //skip copy data, table already processed
				}
				if(srcTable instanceof BaseTable && schemaEObjInTrg != null){
					for (Iterator it1 = schemaEObjInTrg.getTables().iterator(); it1.hasNext();) {
						Table trgTable = (Table) it1.next();
						if((trgTable instanceof BaseTable) && srcTable.getName().equals(trgTable.getName())){
							// Only matched tables are marked visited, so an unmatched one stays
							// free for a later table-level node.
							visitedTables.put(srcTable, Boolean.TRUE);
							copyPairs.add(new Table[]{srcTable,trgTable});
							break;
						}
					}
				}
			}
			return copyPairs;
		}
		return copyPairs;
	}

 	private boolean isSourceTableNameSpecified(DeploymentScriptChangedObjectsNode chgNode){
 		// A null, empty or whitespace-only name counts as not specified.
 		if(chgNode.getSourceTableName() != null && !chgNode.getSourceTableName().trim().equals("")){
 			return true;
 		}
 		return false;
 	}
 	
 	private boolean isSourceSchemaSpecified(DeploymentScriptChangedObjectsNode chgNode){
 		if(chgNode.getSourceSchemaName() != null && !chgNode.getSourceSchemaName().trim().equals("")){
 			return true;
 		}
 		return false;
 	}
 	
 	/**
 	 * Keys the table by its schema's name and its own name; the table must belong to a schema.
 	 */
 	public SQLTablePKey getSQLTablePkey(Table object) {
		return  SQLTablePKey.factory(object.getSchema().getName(), object.getName());
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 "
				+ "© Copyright Acme Software 2005, 2010. All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with Acme Software.";
	}
}
