/*
 * Adds DB2 LUW object kinds to the common change-management services: aliases, packages,
 * materialized query tables, table spaces, buffer pools and partition groups, plus the federated
 * wrappers, servers, user mappings, nicknames and federated procedures. Most lookups build a
 * primary key (PKey) from an object's names and call find on a target Database. Some overrides ask
 * the superclass first and handle LUW types only when it returns null or false; others test LUW
 * types first and defer to the superclass for the rest. setObjectIntoDeploymentScriptNode and
 * findInDatabase share the fields of a deployment script node, and saveRenamePariNodeInfo writes
 * type tags that loadRenameInfoIntoRenameHelper reads back, so each pair must stay in step.
 */
package com.ibm.dbtools.cme.db2.luw.ui.util;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterUserMappingCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateServerCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateUserMappingCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.BufferPools;
import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.PartitionGroups;
import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.TableSpaces;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Aliases;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Constraints;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.FederatedStoredProcedures;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.LUWSchemas;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.MaterializedQueryTables;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Nicknames;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.RemoteServers;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.UserMappings;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Wrappers;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Groups;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Roles;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Users;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.UsersAndGroups;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import com.ibm.db.models.db2.ddl.luw.LuwAlterUserMappingStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateServerStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateUserMappingStatement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.RemoteUserIdentification;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PackagePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWServerPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWUserMappingPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWWrapperPKey;
import com.ibm.dbtools.cme.db2.luw.ui.Activator;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.jface.window.Window;

/**
 * LUW Services Class extends cme Common Services.
 */
public class LuwServices extends Services {
	
	/**
	 * Returns a constant legal notice string made by joining fixed literals; it reads no state and
	 * takes no input.
	 */
	public static String copyright()		
	{
		return "Licensed Materials - Property of IBM 5724-X85" +			
		"\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved." +			
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +			
		" GSA ADP Schedule Contract with IBM Corp.";	
	}

	/**
	 * Finds in p_target the object that matches p_obj by kind and name. The superclass is
	 * consulted first, and the LUW branches rebuild a primary key from p_obj's names and search
	 * p_target with it.
	 */
	public SQLObject getObject(Database p_target, Schema p_schema,
			Object p_obj) {
		String schemaName = null;
		
		// Only a null from the superclass lets the object reach the LUW branches, so any type the
		// superclass already resolves is never looked up again here.
		SQLObject returnValue = super.getObject(p_target, p_schema, p_obj);
		
		if (returnValue == null) {
			if (p_obj instanceof DB2Alias) {
				DB2Alias object = (DB2Alias) p_obj;
				Schema schema = object.getSchema();
				// With no schema from the caller and none on the alias, no key can be built, so
				// the result stays null.
				if (schema == null && p_schema == null) {
					returnValue = null;
				} else {
					// An explicit p_schema takes precedence over the alias's own schema. For
					// example, alias S1.A looked up with p_schema S2 searches p_target for S2.A.
					schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
					// The alias is searched with a table key built from the schema and alias
					// names, through SQLTablePKey.factory.
					SQLTablePKey tblPkey = SQLTablePKey.factory(schemaName, object.getName());
					returnValue = (SQLObject) tblPkey.find(p_target);
				}
			} else if (p_obj instanceof DB2Package) {
				// Packages use only their own schema and ignore p_schema; a package without a
				// schema gives null.
				returnValue = null;
				DB2Package object = (DB2Package) p_obj;
				String name = object.getName();
				Schema schema = object.getSchema();
				if (schema != null){
					schemaName = schema.getName();
					DB2PackagePKey pkey = DB2PackagePKey.factory(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_obj instanceof LUWMaterializedQueryTable) {
				// Materialized query tables follow the package rule: their own schema is required,
				// and without it the result is null.
				returnValue = null;
				String name = ((SQLObject) p_obj).getName();
				LUWMaterializedQueryTable object = (LUWMaterializedQueryTable) p_obj;
				Schema schema = object.getSchema();
				if (schema != null){
					schemaName = schema.getName();
					LUWMaterializedQueryTablePKey pkey = new LUWMaterializedQueryTablePKey(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_obj instanceof LUWTableSpace) {
				// Table spaces, buffer pools, partition groups and wrappers live at database
				// level, so their keys hold the object name alone.
				String name = ((SQLObject) p_obj).getName();
				LUWTableSpacePKey pkey = LUWTableSpacePKey.factory(name);
				returnValue = (SQLObject) pkey.find(p_target);
			} else if (p_obj instanceof LUWBufferPool) {
				String name = ((SQLObject) p_obj).getName();
				LUWBufferPoolPKey pkey = new LUWBufferPoolPKey(name);
				returnValue = (SQLObject) pkey.find(p_target);				
			} else if (p_obj instanceof LUWPartitionGroup) {
				String name = ((SQLObject) p_obj).getName();
				LUWPartitionGroupPKey pkey = new LUWPartitionGroupPKey(name);
				returnValue = (SQLObject) pkey.find(p_target);		
			} else if (p_obj instanceof LUWWrapper){
				String name = ((SQLObject) p_obj).getName();
				LUWWrapperPKey pkey = new LUWWrapperPKey(name);
				returnValue = (SQLObject) pkey.find(p_target);
			} else if (p_obj instanceof LUWServer){
				String name = ((SQLObject) p_obj).getName();
				// The server key comes from the factory that takes the server object, and that key
				// carries a parent wrapper key (see getParentPKey in saveRenamePariNodeInfo), so a
				// server is matched within its wrapper.
				LUWServerPKey pkey = LUWServerPKey.factory((LUWServer) p_obj);
				returnValue = (SQLObject) pkey.find(p_target);
			} else if (p_obj instanceof LUWUserMapping){
				// User mapping keys are also built from the whole object, so the mapping's owning
				// server takes part in the match.
				LUWUserMappingPKey pkey = LUWUserMappingPKey.factory((LUWUserMapping) p_obj);
				returnValue = (SQLObject) pkey.find(p_target);
			}
		}
		
		// Null when the superclass and every LUW branch fail, or when the key finds nothing in
		// p_target.
		return returnValue;
	}

	/**
	 * Walks up containment to find the owning database once the superclass has returned null.
	 * Schema-owned types go through getSchema().getDatabase(), database-level types through
	 * getDatabase(), and federated types through the wrapper's getLUWDatabase().
	 */
	public Database getDatabase(Object p_object) {
		Database database = super.getDatabase(p_object);
		
		if (database == null) {
			if (p_object instanceof DB2Alias){
				DB2Alias obj = (DB2Alias) p_object;
				// The schema must be set here, because getSchema() is dereferenced with no null
				// check; the package and MQT branches below rely on the same precondition.
				database = obj.getSchema().getDatabase();
			} else if (p_object instanceof DB2Package) {
				DB2Package obj = (DB2Package) p_object;
				database = obj.getSchema().getDatabase();
			} else if (p_object instanceof LUWMaterializedQueryTable) {
				LUWMaterializedQueryTable obj = (LUWMaterializedQueryTable) p_object;
				database = obj.getSchema().getDatabase();
			} else if (p_object instanceof LUWTableSpace) {
				LUWTableSpace obj = (LUWTableSpace) p_object;
				database = obj.getDatabase();
			} else if (p_object instanceof LUWBufferPool) {
				LUWBufferPool obj = (LUWBufferPool) p_object;
				database = obj.getDatabase();	
			} else if (p_object instanceof LUWPartitionGroup) {
				LUWPartitionGroup obj = (LUWPartitionGroup) p_object;
				database = obj.getDatabase();	
			} else if (p_object instanceof LUWWrapper) {
				LUWWrapper obj = (LUWWrapper) p_object;
				database = obj.getLUWDatabase();	
			} else if (p_object instanceof LUWServer) {
				LUWServer obj = (LUWServer) p_object;
				// A server reaches its database only through its wrapper, so the server must
				// already be attached to a wrapper.
				database = obj.getWrapper().getLUWDatabase();	
			} else if (p_object instanceof LUWUserMapping) {
				LUWUserMapping obj = (LUWUserMapping) p_object;
				// A user mapping needs the full chain of mapping, server, wrapper and database to
				// be linked before this is called.
				database = obj.getServer().getWrapper().getLUWDatabase();	
			}
		}
		return database;
	}

	/**
	 * Converts an integer object-type code into the matching EMF metaclass. The superclass runs
	 * first, and a code that neither side knows leaves the result null.
	 */
	public EClass fromDataBaseTypeToMetaClass(int p_dataObjType) {
		EClass metaClass = super.fromDataBaseTypeToMetaClass(p_dataObjType);
		
		if (metaClass == null) {
			switch (p_dataObjType) {
			
				case DataBaseObjectType.BUFFERPOOL:
					metaClass = LUWPackage.eINSTANCE.getLUWBufferPool();
					break;
				case DataBaseObjectType.TABLESPACE:
					metaClass = LUWPackage.eINSTANCE.getLUWTableSpace();
					break;
				case DataBaseObjectType.PARTITIONGRP:
					metaClass = LUWPackage.eINSTANCE.getLUWPartitionGroup();
					break;
				case DataBaseObjectType.PACKAGE:
					metaClass = DB2ModelPackage.eINSTANCE.getDB2Package();
					break;	
				case DataBaseObjectType.ALIAS:
					metaClass = DB2ModelPackage.eINSTANCE.getDB2Alias();
					break;
				case DataBaseObjectType.MQT:
					metaClass = LUWPackage.eINSTANCE.getLUWMaterializedQueryTable();
					break;	
				case DataBaseObjectType.WRAPPER:
					metaClass = LUWPackage.eINSTANCE.getLUWWrapper();
					break;		
				case DataBaseObjectType.SERVER:
					metaClass = LUWPackage.eINSTANCE.getLUWServer();
					break;		
				case DataBaseObjectType.USERMAPPING:
					metaClass = LUWPackage.eINSTANCE.getLUWUserMapping();
					break;
				case DataBaseObjectType.NICKNAME:
					// A nickname type code maps to the generic nickname metaclass in particular,
					// which fromMetaClassToDataBaseType maps back to NICKNAME.
					metaClass = LUWPackage.eINSTANCE.getLUWGenericNickname();
					break;					
				case DataBaseObjectType.FEDPROC:
					metaClass = LUWPackage.eINSTANCE.getFederatedProcedure();
					break;					
			}
		}
		return metaClass;
	}

	/**
	 * The inverse of fromDataBaseTypeToMetaClass. Metaclasses are compared by identity with the
	 * eINSTANCE singletons, and the LUW classes are tested before the superclass, so for example
	 * getLUWMaterializedQueryTable() gives MQT, and fromDataBaseTypeToMetaClass(MQT) returns that
	 * same class.
	 */
	public int fromMetaClassToDataBaseType(EClass metaClass) {
		int sourceType;
		
		if (metaClass == LUWPackage.eINSTANCE.getLUWMaterializedQueryTable())
			sourceType = DataBaseObjectType.MQT;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWTableSpace())
			sourceType = DataBaseObjectType.TABLESPACE;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWBufferPool())
			sourceType = DataBaseObjectType.BUFFERPOOL;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWPartitionGroup())
			sourceType = DataBaseObjectType.PARTITIONGRP;
		else if (metaClass == DB2ModelPackage.eINSTANCE.getDB2Alias())
			sourceType = DataBaseObjectType.ALIAS;
		else if (metaClass == DB2ModelPackage.eINSTANCE.getDB2Package())
			sourceType = DataBaseObjectType.PACKAGE;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWWrapper())
			sourceType = DataBaseObjectType.WRAPPER;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWServer())
			sourceType = DataBaseObjectType.SERVER;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWUserMapping())
			sourceType = DataBaseObjectType.USERMAPPING;
		else if (metaClass == LUWPackage.eINSTANCE.getLUWGenericNickname())
			sourceType = DataBaseObjectType.NICKNAME;
		else if (metaClass == LUWPackage.eINSTANCE.getFederatedProcedure())
			sourceType = DataBaseObjectType.FEDPROC;
		else
			sourceType = super.fromMetaClassToDataBaseType(metaClass);
		return sourceType;
	}
	
	
	/**
	 * Given a catalog object, finds the model object with the same key in p_database. Unlike
	 * getObject, the schema always comes from the object itself, aliases use DB2AliasPKey, and the
	 * schema is dereferenced with no null check, so schema-scoped objects must have one.
	 */
	public EObject convertToModelObject(ICatalogObject p_obj,Database p_database){
		String name = null;
		EObject convertedObj = super.convertToModelObject(p_obj, p_database);
		
		if (convertedObj == null){
			if (p_obj instanceof DB2Alias){
				String schemaName;
				name = ((SQLObject) p_obj).getName();
				schemaName = ((DB2Alias) p_obj).getSchema().getName();
				DB2AliasPKey pkey = new DB2AliasPKey(schemaName, name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof DB2Package) {
				String schemaName;
				name = ((SQLObject) p_obj).getName();
				schemaName = ((DB2Package) p_obj).getSchema().getName();
				DB2PackagePKey pkey = DB2PackagePKey.factory(schemaName, name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWMaterializedQueryTable) {
				String schemaName;
				name = ((SQLObject) p_obj).getName();
				schemaName = ((LUWMaterializedQueryTable) p_obj).getSchema().getName();
				LUWMaterializedQueryTablePKey pkey = new LUWMaterializedQueryTablePKey(schemaName, name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWTableSpace) {
				name = ((SQLObject) p_obj).getName();
				LUWTableSpacePKey pkey = LUWTableSpacePKey.factory(name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWBufferPool) {
				name = ((SQLObject) p_obj).getName();
				LUWBufferPoolPKey pkey = new LUWBufferPoolPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);				
			} else if (p_obj instanceof LUWPartitionGroup) {
				name = ((SQLObject) p_obj).getName();
				LUWPartitionGroupPKey pkey = new LUWPartitionGroupPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);		
			} else if (p_obj instanceof LUWWrapper){
				name = ((SQLObject) p_obj).getName();
				LUWWrapperPKey pkey = new LUWWrapperPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWServer){
				name = ((SQLObject) p_obj).getName();
				LUWServerPKey pkey = LUWServerPKey.factory((LUWServer) p_obj);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWUserMapping){
				name = ((SQLObject) p_obj).getName();
				// A user mapping key is made of its own name, its server's key and the EReference
				// that contains the mapping. The reference comes from the inherited containment
				// service, so p_obj must be contained in a model for that feature to exist.
				LUWServer server=((LUWUserMapping) p_obj).getServer();
				LUWServerPKey parentPkey = LUWServerPKey.factory(server);
				EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_obj);
				LUWUserMappingPKey pkey = new LUWUserMappingPKey(name, parentPkey, parentFeature);
				convertedObj = (SQLObject) pkey.find(p_database);
			}
		}
		return convertedObj;
	}
	
	
	/**
	 * Maps a model object to its counterpart in a live catalog database, the reverse of
	 * convertToModelObject. Schema-scoped kinds are resolved only when getSchemaFromObject returns
	 * a schema, and otherwise stay null.
	 */
	public SQLObject convertToCatalogObject(SQLObject p_obj,Database p_database){
		String name = null;
		Schema schema = null;		
		SQLObject convertedObj = super.convertToCatalogObject(p_obj, p_database);
		// Both conditions are needed: the superclass found nothing, and p_database really is a
		// catalog object. Otherwise the superclass result, possibly null, is returned unchanged.
		if (convertedObj == null && p_database instanceof ICatalogObject){
			if (p_obj != null){
				// The schema is read once up front; for the database-level kinds below it is
				// simply not used.
				schema = getSchemaFromObject(p_obj);
			}
			if (p_obj instanceof DB2Alias){
				String schemaName;
				if (schema != null) {
					name = p_obj.getName();
					schemaName = schema.getName();
					DB2AliasPKey pkey = new DB2AliasPKey(schemaName, name);
					convertedObj = (SQLObject) pkey.find(p_database);
				}
			} else if (p_obj instanceof DB2Package) {
				String schemaName;
				if (schema != null) {
					name = p_obj.getName();
					schemaName = schema.getName();
					DB2PackagePKey pkey = DB2PackagePKey.factory(schemaName, name);
					convertedObj = (SQLObject) pkey.find(p_database);
				}
			} else if (p_obj instanceof LUWMaterializedQueryTable) {
				String schemaName;
				if (schema != null) {
					name = p_obj.getName();
					schemaName = schema.getName();
					LUWMaterializedQueryTablePKey pkey = new LUWMaterializedQueryTablePKey(schemaName, name);
					convertedObj = (SQLObject) pkey.find(p_database);
				}
			} else if (p_obj instanceof LUWTableSpace) {
				name = p_obj.getName();
				LUWTableSpacePKey pkey = LUWTableSpacePKey.factory(name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWBufferPool) {
				name = p_obj.getName();
				LUWBufferPoolPKey pkey = new LUWBufferPoolPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);				
			} else if (p_obj instanceof LUWPartitionGroup) {
				name = p_obj.getName();
				LUWPartitionGroupPKey pkey = new LUWPartitionGroupPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);		
			} else if (p_obj instanceof LUWWrapper){
				name = p_obj.getName();
				LUWWrapperPKey pkey = new LUWWrapperPKey(name);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWServer){
				name = p_obj.getName();
				LUWServerPKey pkey = LUWServerPKey.factory((LUWServer) p_obj);
				convertedObj = (SQLObject) pkey.find(p_database);
			} else if (p_obj instanceof LUWUserMapping){
				name = p_obj.getName();
				LUWServer server=((LUWUserMapping) p_obj).getServer();
				LUWServerPKey parentPkey = LUWServerPKey.factory(server);
				// As in convertToModelObject, the mapping is keyed by its name, its parent
				// server's key and its containment feature.
				EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_obj);
				LUWUserMappingPKey pkey = new LUWUserMappingPKey(name, parentPkey, parentFeature);
				convertedObj = (SQLObject) pkey.find(p_database);
			}
		}
		return convertedObj;
		
	}
	
	
	/**
	 * Widens the superclass answer so that exactly these nine LUW and DB2 types count as
	 * supported. A true from the superclass is never turned to false.
	 */
	public boolean isSupportedType(Object p_obj) {
		boolean supported = super.isSupportedType(p_obj);
		if (!supported) {
			if (p_obj instanceof DB2Alias)
				supported = true;
			else if (p_obj instanceof DB2Package)
				supported = true;
			else if (p_obj instanceof LUWMaterializedQueryTable)
				supported = true;
			else if (p_obj instanceof LUWBufferPool)
				supported = true;
			else if (p_obj instanceof LUWTableSpace)
				supported = true;
			else if (p_obj instanceof LUWPartitionGroup)
				supported = true;
			else if (p_obj instanceof LUWWrapper)
				supported = true;
			else if (p_obj instanceof LUWServer)
				supported = true;
			else if (p_obj instanceof LUWUserMapping)
				supported = true;
		}
		return supported;
	}
	
	
	/**
	 * Builds the display name used for an object. p_obj is cast to SQLObject before any type test,
	 * so a non-SQLObject argument throws ClassCastException. Aliases and MQTs are schema-qualified
	 * when a schema exists: schema S1 and alias A give "S1.A", and with no schema just "A".
	 */
	public String getFullQualifierName(Object p_obj){
		String fqName;
		Schema schema = getSchemaFromObject((SQLObject)p_obj);
		
		if (p_obj instanceof DB2Alias){
			if (schema != null) {
				fqName = new StringBuilder(String.valueOf(schema.getName())).append(".").append(((DB2Alias) p_obj).getName()).toString();  //$NON-NLS-1$  
			}
			else {
				fqName =  ((DB2Alias) p_obj).getName();
			}
		} else if (p_obj instanceof DB2Package){
			fqName = ((DB2Package) p_obj).getName();
		} else if (p_obj instanceof DB2MaterializedQueryTable){
			if (schema != null) {
				fqName = new StringBuilder(String.valueOf(schema.getName())).append(".").append(((DB2MaterializedQueryTable) p_obj).getName()).toString();  //$NON-NLS-1$  
			}
			else {
				fqName =  ((DB2MaterializedQueryTable) p_obj).getName();
			}
		} else if (p_obj instanceof LUWTableSpace){
			fqName = ((LUWTableSpace)p_obj).getName();
		} else if (p_obj instanceof LUWBufferPool){
			fqName = ((LUWBufferPool)p_obj).getName();
		} else if (p_obj instanceof LUWPartitionGroup){
			fqName = ((LUWPartitionGroup)p_obj).getName();
		} else if (p_obj instanceof LUWWrapper){
			fqName = ((LUWWrapper)p_obj).getName();
		} else if (p_obj instanceof LUWServer){
			fqName = ((LUWServer)p_obj).getName();
		} else if (p_obj instanceof LUWUserMapping){
			// For user mappings the local authorization id is returned instead of the object name.
			fqName = ((LUWUserMapping)p_obj).getLocalAuthId();
		} else {
			fqName = super.getFullQualifierName(p_obj);
		}
		
		return fqName;
	}

	/**
	 * Maps a navigator flat folder to the type code of the objects it lists. LUW folders are
	 * tested first; for every other folder the superclass decides, so the initial -1 is always
	 * overwritten.
	 */
	public int getObjectTypeFromFlatFolder(FlatFolder folder){
		
		int returnType = -1;
		if (folder instanceof Aliases)
			returnType = DataBaseObjectType.ALIAS;
		else if (folder instanceof MaterializedQueryTables)
			returnType = DataBaseObjectType.MQT;
		else if (folder instanceof PartitionGroups)
			returnType = DataBaseObjectType.PARTITIONGRP;
		else if (folder instanceof BufferPools)
			returnType = DataBaseObjectType.BUFFERPOOL;
		else if (folder instanceof TableSpaces)
			returnType = DataBaseObjectType.TABLESPACE;
		else if (folder instanceof Constraints)
			returnType= DataBaseObjectType.CONSTRAINT;
		else if (folder instanceof FederatedStoredProcedures)
			returnType= DataBaseObjectType.FEDPROC;
		else if (folder instanceof Nicknames)
			returnType= DataBaseObjectType.NICKNAME;
		else if (folder instanceof RemoteServers)
			returnType= DataBaseObjectType.SERVER;
		else if (folder instanceof Wrappers)
			returnType= DataBaseObjectType.WRAPPER;
		else if (folder instanceof UserMappings)
			returnType= DataBaseObjectType.USERMAPPING;
		else
			returnType = super.getObjectTypeFromFlatFolder(folder);
		return returnType;
	}
	
	/**
	 * Only aliases, LUW materialized query tables and packages read their schema here; all other
	 * objects go to the superclass, which may return null.
	 */
	public Schema getSchemaFromObject(SQLObject obj){
		Schema returnValue;
		if (obj instanceof DB2Alias)
			returnValue = ((DB2Alias)obj).getSchema();
		else if (obj instanceof LUWMaterializedQueryTable)
			returnValue = ((LUWMaterializedQueryTable)obj).getSchema();
		else if (obj instanceof DB2Package)
			returnValue = ((DB2Package)obj).getSchema();		
		else {
			returnValue = super.getSchemaFromObject(obj);
		}
		return returnValue;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.util.Services#getSourceType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	public int getSourceType(SQLObject source) {
		
		// Classifies an object by its runtime type. The LUW checks run before the superclass, so
		// for these types the superclass is never consulted. Nicknames match through the
		// LUWNickname type, while the metaclass mapping uses the generic nickname class.
		int sourceType;
		
		if (source instanceof LUWPartitionGroup){
			sourceType = DataBaseObjectType.PARTITIONGRP;
		} else if (source instanceof LUWBufferPool) {
			sourceType = DataBaseObjectType.BUFFERPOOL;
		} else if (source instanceof LUWMaterializedQueryTable) {
			sourceType = DataBaseObjectType.MQT;
		} else if (source instanceof LUWTableSpace) {
			sourceType = DataBaseObjectType.TABLESPACE;
		} else if (source instanceof DB2Alias){
			sourceType = DataBaseObjectType.ALIAS;
		} else if (source instanceof DB2Package){
			sourceType = DataBaseObjectType.PACKAGE;
		} else if (source instanceof LUWWrapper) {
			sourceType = DataBaseObjectType.WRAPPER;
		} else if (source instanceof LUWServer) {
			sourceType = DataBaseObjectType.SERVER;
		} else if (source instanceof LUWUserMapping) {
			sourceType = DataBaseObjectType.USERMAPPING;	
		} else if (source instanceof LUWNickname){
			sourceType = DataBaseObjectType.NICKNAME;
		} else if (source instanceof FederatedProcedure){
			sourceType = DataBaseObjectType.FEDPROC;
		} else
			sourceType = super.getSourceType(source);
		
		return sourceType;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.util.Services#setObjectIntoDeploymentScriptNode(com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode, org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	public void setObjectIntoDeploymentScriptNode(
			DeploymentScriptChangedObjectsNode parent, SQLObject obj) {
		// Copies the names that findInDatabase later needs into a deployment script node.
		// Database-level objects store their name in both the schema and object fields.
		// Schema-scoped kinds whose schema is null leave the node untouched, with no type set.
		Schema schema = getSchemaFromObject(obj);
		if (obj instanceof LUWBufferPool) {
			parent.setSchemaName(((LUWBufferPool) obj).getName());
			parent.setObjName(((LUWBufferPool) obj).getName());
			parent.setObjtype(DataBaseObjectType.BUFFERPOOL);
		} else if (obj instanceof LUWPartitionGroup) {
			parent.setSchemaName(((LUWPartitionGroup) obj).getName());
			parent.setObjName(((LUWPartitionGroup) obj).getName());
			parent.setObjtype(DataBaseObjectType.PARTITIONGRP);
		} else if (obj instanceof LUWTableSpace) {
			parent.setSchemaName(((LUWTableSpace) obj).getName());
			parent.setObjName(((LUWTableSpace) obj).getName());
			parent.setObjtype(DataBaseObjectType.TABLESPACE);
		} else if (obj instanceof LUWMaterializedQueryTable) {
			if (schema != null) {
				parent.setSchemaName(((LUWMaterializedQueryTable) obj).getSchema().getName());
				parent.setObjName(((LUWMaterializedQueryTable) obj).getName());
				parent.setObjtype(DataBaseObjectType.MQT);
			}
		} else if (obj instanceof DB2Alias){
			if (schema != null) {
				parent.setSchemaName(((DB2Alias) obj).getSchema().getName());
				parent.setObjName(((DB2Alias) obj).getName());
				parent.setObjtype(DataBaseObjectType.ALIAS);
			}
		} else if (obj instanceof DB2Package){
			if (schema != null) {
				parent.setSchemaName(((DB2Package) obj).getSchema().getName());
				parent.setObjName(((DB2Package) obj).getName());
				parent.setObjtype(DataBaseObjectType.PACKAGE);
			}
		} else if (obj instanceof LUWWrapper){
			// A wrapper sets only its name and type; findInDatabase looks it up by object name
			// alone.
			parent.setObjName(((LUWWrapper) obj).getName());
			parent.setObjtype(DataBaseObjectType.WRAPPER);
		} else if (obj instanceof LUWServer){
			// The wrapper name is stored so that findInDatabase can find the wrapper first and
			// then scan its servers.
			parent.setWrapperName(((LUWServer) obj).getWrapper().getName());
			parent.setObjName(((LUWServer) obj).getName());
			parent.setObjtype(DataBaseObjectType.SERVER);
		} else if (obj instanceof LUWUserMapping){
			parent.setWrapperName(((LUWUserMapping) obj).getServer().getWrapper().getName());
			parent.setSchemaName(((LUWUserMapping) obj).getServer().getName()); //Set schemaName to ServerName for object to be found
			parent.setObjName(((LUWUserMapping) obj).getName());
			parent.setObjtype(DataBaseObjectType.USERMAPPING);
		} else if (obj instanceof LUWNickname){
			if (schema != null) {
				parent.setSchemaName(((LUWNickname) obj).getSchema().getName());
				parent.setObjName(((LUWNickname) obj).getName());
				parent.setObjtype(DataBaseObjectType.NICKNAME);
			}
		} else if (obj instanceof FederatedProcedure){
			if (schema != null) {
				parent.setSchemaName(((FederatedProcedure) obj).getSchema().getName());
				parent.setObjName(((FederatedProcedure) obj).getName());
				parent.setObjtype(DataBaseObjectType.FEDPROC);
				// The parent table field also receives the procedure's own name.
				parent.setParentTable(((FederatedProcedure) obj).getName()); 
				// The parameter signature lets findInDatabase pick one overload; when it is empty,
				// findInDatabase falls back to the first name match.
				parent.setObjectSignature(SQLRoutinePKey.buildParameterSignature((FederatedProcedure)obj));
			}
		} else
			super.setObjectIntoDeploymentScriptNode(parent, obj);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.util.Services#findInDatabase(com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode, org.eclipse.datatools.modelbase.sql.schema.Database, int)
	 */
	public EObject findInDatabase(DeploymentScriptChangedObjectsNode child,
			Database database, int objType) {
		// Rebuilds a lookup from the fields set by setObjectIntoDeploymentScriptNode and searches
		// database. Each case must read the same fields its counterpart wrote, and unknown codes
		// go to the superclass.
		PKey pkey = null;
		Object found = null;
		
		switch(objType) {
		
			case DataBaseObjectType.BUFFERPOOL:
				pkey = new LUWBufferPoolPKey(child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.TABLESPACE:
				pkey = LUWTableSpacePKey.factory(child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.PARTITIONGRP:
				pkey = new LUWPartitionGroupPKey(child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.MQT:
				pkey = new LUWMaterializedQueryTablePKey(child.getSchemaName(), child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.ALIAS:
				pkey = new DB2AliasPKey(child.getSchemaName(), child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.PACKAGE:
				pkey = DB2PackagePKey.factory(child.getSchemaName(), child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.WRAPPER:
				pkey = new LUWWrapperPKey(child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.SERVER:
				// Servers are not found by a server key. The wrapper is found by the stored
				// wrapper name, and its servers are scanned for a case-insensitive name match, so
				// node name "srv1" matches server "SRV1". If the wrapper is missing, the result is
				// null.
				found = null;
				String objName = child.getObjName();
				pkey = new LUWWrapperPKey(child.getWrapperName());
				LUWWrapper wrapper = (LUWWrapper) pkey.find(database);
				if (wrapper != null) {
					for (Object element : wrapper.getServers()) {
						LUWServer server = (LUWServer) element;
						if (server.getName().equalsIgnoreCase(objName)) { 
							found = server;
							break;
						}
					}
				}
				break;	
            case DataBaseObjectType.USERMAPPING:
            	found = null;
                // The server name is read from the schema field, because
                // setObjectIntoDeploymentScriptNode stores it there for user mappings.
                String serverName = child.getSchemaName();
                String umapName = child.getObjName();
                pkey = new LUWWrapperPKey(child.getWrapperName());
                // pkey and wrapper are declared in the SERVER case. A switch body is a single
                // scope, so they are reassigned here; giving each case its own braces would break
                // this line.
                wrapper = (LUWWrapper) pkey.find(database);
                LUWServer server = null;
                if (wrapper != null) {
                   for (Object element : wrapper.getServers()) {
                        LUWServer server2 = (LUWServer) element;
                        if (server2.getName().equalsIgnoreCase(serverName)) {
                            server = server2;
                           break;
                       }
                    }
                }
                // The mapping search only runs when a server with the stored name was found under
                // the wrapper; otherwise found stays null.
                if (server != null) {
                    for (Object element : server.getUserMappings()) {
                        LUWUserMapping umap = (LUWUserMapping) element;
                        // a mapping is only matched when a name was given
                        if (umapName != null && umapName.equalsIgnoreCase(umap.getName())) { 
                            found = umap;
                            break;
                        }
                    }
                }
                break;
			case DataBaseObjectType.NICKNAME:
				// Nicknames are searched with a table key built from schema and name.
				pkey = SQLTablePKey.factory(child.getSchemaName(), child.getObjName());
				found = pkey.find(database);
				break;
			case DataBaseObjectType.FEDPROC:
				String routineSignature = child.getObjectSignature();
				// A non-empty signature gives an exact key for one overload. A null or empty
				// signature falls back to scanning the schema's procedures by name.
				if (routineSignature != null && routineSignature.length() != 0) {
				pkey = new SQLProcedurePKey(child.getSchemaName(), child.getObjName(), routineSignature);
					found = pkey.find(database);
				}
				else{ //no signature - find the procedure by name
					String schemaName = child.getSchemaName();
					String objtName = child.getObjName();
					PKey schemapkey = SQLSchemaPKey.factory(schemaName);
					EObject schema = schemapkey.find(database);
				    Procedure function = null; 
				    if (schema != null) {
				        @SuppressWarnings("unchecked")
				        EList<Procedure> functionList = ((Schema) schema).getProcedures();
				        boolean bFound = false;
				        Iterator<Procedure> iter = functionList.iterator();
				        // The loop stops at the first case-insensitive name match, so with
				        // overloaded procedures the first in list order is returned.
				        while (!bFound && iter.hasNext()) {
				            Procedure candidate = iter.next();
				            if (candidate.getName().equalsIgnoreCase(objtName)) {
				                bFound = true;
				                function = candidate;
				            }
				        }
				    }
				    // This stays null when the schema is missing or no procedure has the name.
				    found = function;											
				}
				break;
				
			default:	
				found = super.findInDatabase(child, database, objType);
				break;
		}
		// found is either null or a model object returned by a key lookup or scan, so the cast to
		// EObject holds.
		return (EObject) found;
	}
	
	/**
	 * Attaches a new table space to its database and gives it a buffer pool and a partition group.
	 * Nothing happens unless child is an LUWTableSpace and parent is an LUWDatabase.
	 */
	public void setTableSpaceValues(EObject child, EObject parent) {
		
		LUWBufferPool bp;
		LUWPartitionGroup pg;
		if (child instanceof LUWTableSpace && parent instanceof LUWDatabase) {
			((LUWTableSpace) child).setDatabase((LUWDatabase) parent);
			LUWDatabase db = (LUWDatabase) parent;
			// The preferred buffer pool name comes from the DDL parser plugin's default. If no
			// pool has that name, the first pool of the database is used, so for pools [BP1, BP2]
			// BP1 is chosen, and with no pools the buffer pool is set to null.
			LUWBufferPoolPKey bpKey = new LUWBufferPoolPKey(DB2DDLParserPlugin.getDefault().getDefaultBufferPool());
			bp = (LUWBufferPool) bpKey.find(db);
			if (bp == null) {
				EList bufferPools = db.getBufferpools();
				if (bufferPools != null && bufferPools.size() > 0)
					bp = (LUWBufferPool) bufferPools.get(0);
			}
			((LUWTableSpace) child).setBufferPool(bp);
			
			// The partition group follows the same rule: the parser default name first, then the
			// first group in the database, then null.
			LUWPartitionGroupPKey pgKey = new LUWPartitionGroupPKey(DB2DDLParserPlugin.getDefault().getDefaultPartitionGroup());
			pg = (LUWPartitionGroup) pgKey.find(db);			
			if (pg == null) {
				EList groups = db.getGroups();
				if (groups != null && groups.size() > 0)
					pg = (LUWPartitionGroup) groups.get(0);
			}
			((LUWTableSpace) child).setGroup(pg);	
				
			}

	}

	/**
	 * Adds buffer pools, table spaces and partition groups to the kinds for which the schema is
	 * ignored, since those objects have no schema. A true from the superclass is kept as it is.
	 */
	public boolean ignoreSchema(int p_actionType, EClass p_metaClass) {
		boolean bIgnore = super.ignoreSchema(p_actionType, p_metaClass);
		
		// A null metaclass skips the LUW test and returns the superclass answer.
		if (!bIgnore && p_metaClass != null) {
			EClass bpClass = LUWPackage.eINSTANCE.getLUWBufferPool();
			EClass tbspClass = LUWPackage.eINSTANCE.getLUWTableSpace();
			EClass pgClass = LUWPackage.eINSTANCE.getLUWPartitionGroup();
			if (p_metaClass.equals(bpClass) || p_metaClass.equals(tbspClass) ||
					p_metaClass.equals(pgClass)) 
				bIgnore = true;
		}
		
		
				
		return bIgnore;
	}
	
	/**
	 * Post-processes objects produced by a copy. Only elements whose metaclass is exactly
	 * LUWTableSpace are handled; a null array returns at once.
	 */
	public void manageCopiedObjects(EObject[] p_copiedObjects, EObject p_parent, EObject p_source) {
		if (p_copiedObjects == null)
			return;
		
		EClass tbspClass = LUWPackage.eINSTANCE.getLUWTableSpace();
		
		for (int i = 0; i < p_copiedObjects.length; i++) {
			if (tbspClass.equals(p_copiedObjects[i].eClass())) {
				manageCopiedTablespaces(p_copiedObjects[i]);
			}		
		}
		
	}
	
	/**
	 * Adjusts a copied table space only when the named plugin preference is true. The changes run
	 * inside a Runnable handed to the data tools command manager instead of being applied
	 * directly.
	 */
	private void manageCopiedTablespaces(EObject p_copiedTbsp)
	{
		boolean bManageTablespaceType = Activator
				.getDefault()
				.getPluginPreferences()
				.getBoolean(
						"com.ibm.dbtools.cme.changemgr.ui.oae.manage.copy.tablespace");		
		
		if (bManageTablespaceType) { 
			DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
				
				public void run() {
				
					LUWTableSpace tbsp = (LUWTableSpace)p_copiedTbsp;
					if (tbsp.getBufferPool() == null) {
						// A copy without a buffer pool is linked to its own database's defaults.
						// setTableSpaceValues does nothing if getDatabase does not return an
						// LUWDatabase.
						setTableSpaceValues(tbsp, getDatabase(tbsp));
					}

					// A null, database-managed or system-managed management type becomes automatic
					// storage; any other value is left alone.
					if (tbsp.getManagementType() == null || ManagementType.DATABASE_MANAGED_LITERAL.equals(tbsp.getManagementType())
							|| ManagementType.SYSTEM_MANAGED_LITERAL.equals(tbsp.getManagementType())) {
						tbsp.setManagementType(ManagementType.AUTOMATIC_STORAGE_LITERAL);						   
					}
				}
			});
		}
	}
	
	/**
	 * Function checks for the unsupported copy-paste objects.
	 * @param p_obj
	 * @return
	 */
	public boolean isCopyPasteSupported(Object p_obj){
		
		// A null object is reported as not supported, before any type test.
		if (p_obj == null)
 		   return false;

 	   boolean supported = true;

		// The federated kinds (wrapper, server, user mapping, nickname and federated procedure)
		// cannot be copied and pasted; every other non-null object can.
		if (p_obj instanceof LUWWrapper ||
				p_obj instanceof LUWServer ||
				p_obj instanceof LUWUserMapping ||
				p_obj instanceof LUWNickname || 
				p_obj instanceof FederatedProcedure){
			supported = false;
		}
		return supported; 
	}
	
	/**
	 * Prompts for remote credentials for federated commands and writes them into the change list.
	 * Returns true as soon as a dialog is cancelled, which leaves any entries already updated as
	 * they are and the rest unprocessed; returns false after all entries are handled.
	 */
	public boolean updateLastMomentChangesToCommandList(boolean undo, ChangeList changelist){
		// The loop walks a clone, so entries of the caller's list can be replaced without
		// disturbing the iterator. Each replacement is a remove plus an add at the same index, so
		// the list size and positions stay aligned with the clone.
		ChangeList l_changelist = (ChangeList) changelist.clone();
		ChangeCommand chgcmd = null;
		int i = 0;
		for (Iterator it = l_changelist.iterator();it.hasNext();){
			chgcmd = (ChangeCommand) it.next();
						
			SQLStatement sqlStmt = null; 
			// SQL-text commands carry a parsed statement, and the statement's type decides the
			// branch when the command class does not.
			if (chgcmd instanceof LuwLpgSQLChangeCommand)
			{
				LuwLpgSQLChangeCommand lpgCmd = (LuwLpgSQLChangeCommand) chgcmd;
				sqlStmt = lpgCmd.getSQLStatement();
			}
			if ((chgcmd instanceof LuwCreateServerCommand) || 
				(sqlStmt != null && sqlStmt instanceof LuwCreateServerStatement))
			{
				// The command's toString() is treated as its SQL text; it is shown in the dialog
				// and used as the input for token rewriting.
				String oldSql = chgcmd.toString();
				String user = null;
				String password = null;
				
				String msg = IAManager.FederatedDataSourceUserCredentialsForServerDefinition;
				
				// On undo the dialog always opens; otherwise it opens only when the SQL contains
				// the masked "******" value.
				boolean shouldDisplayDialogue = (undo) ? (true) : (oldSql.contains("******"));
				if (shouldDisplayDialogue) 
				{					
					// The dialog has no parent shell, and its text is the message followed by the
					// full SQL.
					RemoteUserIdentification idDialog = new RemoteUserIdentification(null, new StringBuilder(String.valueOf(msg)).append(oldSql).toString());
					if (idDialog.open()!=Window.OK){
						return true;  // dialog cancelled
					}
					else{
						user = idDialog.getUserNameInformation();
						password = idDialog.getPasswordInformation();
						if (chgcmd instanceof LuwLpgSQLChangeCommand)
						{
							LuwCreateServerStatement createServerStmt = (LuwCreateServerStatement) sqlStmt;
							String newSql = null;
							StringBuffer newSqlBuff = new StringBuffer();
							
							// Splits the SQL on single spaces and replaces the token right after
							// AUTHORIZATION with the user and the token after PASSWORD with the
							// password in double quotes. "AUTHORIZATION ****** PASSWORD ******"
							// becomes "AUTHORIZATION u1 PASSWORD "p1" " with a trailing space,
							// because a space follows every token.
							String[] strs = oldSql.split(" ");
							for (int j=0;j<strs.length;j++){
								if (j>0 && strs[j-1].equalsIgnoreCase("AUTHORIZATION")){
									newSqlBuff.append(user);
								}else if (j>0 && strs[j-1].equalsIgnoreCase("PASSWORD")){
									newSqlBuff.append("\"").append(password).append("\"");
								}else{
									newSqlBuff.append(strs[j]);
								}
								newSqlBuff.append(" ");
								
							}
							newSql = newSqlBuff.toString();
							
							// The statement object gets the new SQL, and a fresh command built
							// from newSql takes the old command's place at index i in the caller's
							// list; the clone still holds the old command.
							createServerStmt.setSQL(newSql);
							
							((LuwLpgSQLChangeCommand)chgcmd).setSQLStatement(createServerStmt);
							
							LuwLpgSQLChangeCommand newChgcmd = new LuwLpgSQLChangeCommand(newSql);
							newChgcmd.setSQLStatement(createServerStmt);
							changelist.remove(i);
							changelist.add(i, newChgcmd);
						}
						else
						{
							// A structured server command receives the credentials through
							// setters, and its SQL text is not rewritten.
							LuwCreateServerCommand srvCmd = (LuwCreateServerCommand) chgcmd;
							srvCmd.setRemoteUser(user);
							srvCmd.setRemotePassword(password);
						}
					}
				}	
			}else if ((chgcmd instanceof LuwCreateUserMappingCommand) || 
					(sqlStmt != null && sqlStmt instanceof LuwCreateUserMappingStatement))
			{
				String oldSql = chgcmd.toString();
				String user = null;
				String password = null;

				String msg = IAManager.FederatedDataSourceUserCredentialsForUserMapping;
				// User mappings follow the same rule as servers: the dialog always opens on undo,
				// and otherwise only when masked values are present.
				boolean shouldDisplayDialogue = (undo) ? (true) : (oldSql.contains("******"));
				
				if (shouldDisplayDialogue) 
				{					
					RemoteUserIdentification idDialog = new RemoteUserIdentification(null, new StringBuilder(String.valueOf(msg)).append(oldSql).toString());
					if (idDialog.open()!=Window.OK){
						return true;  // dialog cancelled
					}
					else{
						user = idDialog.getUserNameInformation();
						password = idDialog.getPasswordInformation();
						
						if (chgcmd instanceof LuwLpgSQLChangeCommand)
						{
							LuwCreateUserMappingStatement createUserMappingStmt = (LuwCreateUserMappingStatement) sqlStmt;
						
							String newSql = null;
							StringBuffer newSqlBuff = new StringBuffer();
							String[] strs = oldSql.split(" ");
							
							for (int j=0;j<strs.length;j++){
								// For user mappings both values are wrapped in single quotes, so
								// REMOTE_AUTHID u1 becomes REMOTE_AUTHID 'u1'. The server branch
								// above leaves the user unquoted and puts the password in double
								// quotes.
								if (j>0 && strs[j-1].equalsIgnoreCase("REMOTE_AUTHID")){
										newSqlBuff.append("'").append(user).append("'");
								}else if (j>0 && strs[j-1].equalsIgnoreCase("REMOTE_PASSWORD")){
										newSqlBuff.append("'").append(password).append("'");
								}else{
									newSqlBuff.append(strs[j]);
								}
								newSqlBuff.append(" ");
								
							}
							newSql = newSqlBuff.toString();
							
							createUserMappingStmt.setSQL(newSql);
							((LuwLpgSQLChangeCommand)chgcmd).setSQLStatement(createUserMappingStmt);
							
							LuwLpgSQLChangeCommand newChgcmd = new LuwLpgSQLChangeCommand(newSql);
							newChgcmd.setSQLStatement(createUserMappingStmt);
							
							changelist.remove(i);
							changelist.add(i, newChgcmd);
						}
						else
						{
							// A structured user mapping command is updated through setters, just
							// like the server command.
							LuwCreateUserMappingCommand umCmd = (LuwCreateUserMappingCommand) chgcmd;
							umCmd.setRemoteUser(user);
							umCmd.setRemotePassword(password);
						}
					}
				}	
			}else if (undo && (chgcmd instanceof LuwAlterUserMappingCommand ||
					(sqlStmt != null && sqlStmt instanceof LuwAlterUserMappingStatement)))
			{
				// An alter user mapping is handled only on undo, and then the dialog always opens;
				// outside undo such commands pass through untouched.
				String oldSql = chgcmd.toString();
				String user = null;
				String password = null;

				String msg = IAManager.FederatedDataSourceUserCredentialsForUserMapping;
				RemoteUserIdentification idDialog = new RemoteUserIdentification(null, new StringBuilder(String.valueOf(msg)).append(oldSql).toString());
				if (idDialog.open()!=Window.OK){
					return true;  // dialog cancelled
				}else{
					user = idDialog.getUserNameInformation();
					password = idDialog.getPasswordInformation();
					if (chgcmd instanceof LuwLpgSQLChangeCommand)
					{
						LuwAlterUserMappingStatement alterUserMappingStmt = (LuwAlterUserMappingStatement) sqlStmt;
						
						String newSql = null;
						StringBuffer newSqlBuff = new StringBuffer();
						String[] strs = oldSql.split(" ");
						for (int j=0;j<strs.length;j++){
							if (j>0 && strs[j-1].equalsIgnoreCase("REMOTE_AUTHID")){
									newSqlBuff.append("'").append(user).append("'");
							}else if (j>0 && strs[j-1].equalsIgnoreCase("REMOTE_PASSWORD")){
									newSqlBuff.append("'").append(password).append("'");
							}else{
								newSqlBuff.append(strs[j]);
							}
							newSqlBuff.append(" ");
							
						}
						newSql = newSqlBuff.toString();
						
						alterUserMappingStmt.setSQL(newSql);
						((LuwLpgSQLChangeCommand)chgcmd).setSQLStatement(alterUserMappingStmt);
						
						LuwLpgSQLChangeCommand newChgcmd = new LuwLpgSQLChangeCommand(newSql);
						newChgcmd.setSQLStatement(alterUserMappingStmt);
						
						changelist.remove(i);
						changelist.add(i, newChgcmd);
					}
				}
			}
			// i advances for every entry, matched or not, so it always equals the position of
			// chgcmd in the clone.
			i++;
		}
		return false;
	}
	
	/**
	 * Keeps only the eight kinds of flat folder listed below, for compare and migrate. Null input
	 * gives an empty set, non-folder children are skipped, and the HashSet drops duplicates and
	 * keeps no order.
	 */
	public Set<FlatFolder> filterFlatFoldersForCompareAndMigrate(Object[] children) {
		Set<FlatFolder> filteredChildren = new HashSet<FlatFolder>();
		if (children != null) {
			for (Object child : children) {
				if (child instanceof FlatFolder){
					if (child instanceof BufferPools ||
							child instanceof UsersAndGroups ||
							child instanceof PartitionGroups ||
							child instanceof LUWSchemas ||
							child instanceof TableSpaces ||
							child instanceof Users ||
							child instanceof Groups ||
							child instanceof Roles){
						filteredChildren.add((FlatFolder)child);
					}
				}
					
			}
		}
		return filteredChildren;
	}
	
	/**
	 * Records a rename pair in a deployment script node, with a type tag ("alias", "mqt",
	 * "bufferpool", "pg", "tablespace", "wrapper", "server") that loadRenameInfoIntoRenameHelper
	 * reads back. Only the source branch sets bFound, so the superclass is called exactly when the
	 * source key is not one of these kinds.
	 */
	public void saveRenamePariNodeInfo(DeploymentScriptRenamePairNode pairNode, RenameHelper.Pair pair){
		boolean bFound = false;
		PKey sourcePkey = pair.source;
		if (sourcePkey instanceof DB2AliasPKey){
			pairNode.setType("alias");
			pairNode.setSourceSchema(((DB2AliasPKey)sourcePkey).getSchema());
			pairNode.setSource(((DB2AliasPKey)sourcePkey).getName());
			bFound = true;
		} else if (sourcePkey instanceof LUWMaterializedQueryTablePKey) {
			pairNode.setType("mqt");
			pairNode.setSourceSchema(((LUWMaterializedQueryTablePKey)sourcePkey).getSchema());
			pairNode.setSource(((LUWMaterializedQueryTablePKey)sourcePkey).getName());
			bFound = true;
		} else if (sourcePkey instanceof LUWBufferPoolPKey) {
			pairNode.setType("bufferpool");
			pairNode.setSource(((LUWBufferPoolPKey)sourcePkey).getName());
			bFound = true;
		} else if (sourcePkey instanceof LUWPartitionGroupPKey) {
			pairNode.setType("pg");
			pairNode.setSource(((LUWPartitionGroupPKey)sourcePkey).getName());
			bFound = true;
		} else if (sourcePkey instanceof LUWTableSpacePKey) {
			pairNode.setType("tablespace");
			pairNode.setSource(((LUWTableSpacePKey)sourcePkey).getName());
			bFound = true;
		}else if (sourcePkey instanceof LUWMaterializedQueryTablePKey) {
			pairNode.setType("table");
			pairNode.setSourceSchema(((LUWMaterializedQueryTablePKey)sourcePkey).getSchema());
			pairNode.setSourceTable(((LUWMaterializedQueryTablePKey)sourcePkey).getName());
			bFound = true;
		}else if (sourcePkey instanceof LUWWrapperPKey) {
			pairNode.setType("wrapper");
			pairNode.setSource(((LUWWrapperPKey)sourcePkey).getName());
			bFound = true;
		}else if (sourcePkey instanceof LUWServerPKey) {
			pairNode.setType("server");
			// A server's parent key is cast to LUWWrapperPKey, and that wrapper name is stored so
			// the server key can be rebuilt with LUWServerPKey.factory(wrapper, name).
			pairNode.setSourceWrapper(((LUWWrapperPKey)((LUWServerPKey)sourcePkey).getParentPKey()).getName());
			pairNode.setSource(((LUWServerPKey)sourcePkey).getName());
			bFound = true;
		}
		
		// The target branch sets the type tag again; when source and target are the same kind, the
		// tag is unchanged.
		PKey targetPkey = pair.target;
		if (targetPkey instanceof DB2AliasPKey){
			pairNode.setType("alias");
			pairNode.setTargetSchema(((DB2AliasPKey)targetPkey).getSchema());
			pairNode.setTarget(((DB2AliasPKey)targetPkey).getName());
		} else if (sourcePkey instanceof LUWMaterializedQueryTablePKey) {
			pairNode.setType("mqt");
			pairNode.setTargetSchema(((LUWMaterializedQueryTablePKey)targetPkey).getSchema());
			pairNode.setTarget(((LUWMaterializedQueryTablePKey)targetPkey).getName());
		} else if (targetPkey instanceof LUWBufferPoolPKey) {
			pairNode.setType("bufferpool");
			pairNode.setTarget(((LUWBufferPoolPKey)targetPkey).getName());
		} else if (targetPkey instanceof LUWPartitionGroupPKey) {
			pairNode.setType("pg");
			pairNode.setTarget(((LUWPartitionGroupPKey)targetPkey).getName());
		} else if (targetPkey instanceof LUWTableSpacePKey) {
			pairNode.setType("tablespace");
			pairNode.setTarget(((LUWTableSpacePKey)targetPkey).getName());
		}else if (targetPkey instanceof LUWMaterializedQueryTablePKey) {
			pairNode.setType("table");
			pairNode.setTargetSchema(((LUWMaterializedQueryTablePKey)targetPkey).getSchema());
			pairNode.setTargetTable(((LUWMaterializedQueryTablePKey)targetPkey).getName());
		}else if (targetPkey instanceof LUWWrapperPKey) {
			pairNode.setType("wrapper");
			pairNode.setTarget(((LUWWrapperPKey)targetPkey).getName());
		}else if (targetPkey instanceof LUWServerPKey) {
			pairNode.setType("server");
			pairNode.setTargetWrapper(((LUWWrapperPKey)((LUWServerPKey)targetPkey).getParentPKey()).getName());
			pairNode.setTarget(((LUWServerPKey)targetPkey).getName());
		}
		
		if (bFound == false)
			super.saveRenamePariNodeInfo(pairNode, pair);
	}
	
	/**
	 * Rebuilds rename keys from a stored pair node and registers them with renameHelper. Each tag
	 * needs a non-null source name, and a source schema where it has one, plus the matching target
	 * fields; otherwise nothing is added. Tags that are not recognised go to the superclass.
	 */
	public void loadRenameInfoIntoRenameHelper(DeploymentScriptRenamePairNode pairNode, RenameHelper renameHelper){
		String sourceSchemaName;
		String sourceName;
		String targetSchemaName;
		String targetName;
		boolean bFound = false;
		
		if ("alias".equals(pairNode.getType())){
			bFound = true;
			sourceSchemaName = pairNode.getSourceSchema();
			sourceName = pairNode.getSource();
			if (sourceSchemaName != null && sourceName != null) {
				DB2AliasPKey sourcepkey = new DB2AliasPKey(sourceSchemaName, sourceName);
				
				targetSchemaName = pairNode.getTargetSchema();
				targetName = pairNode.getTarget();
				if (targetSchemaName != null && targetName != null){
					DB2AliasPKey targetpkey = new DB2AliasPKey(targetSchemaName, targetName);

					// A pair is added only if renameHelper does not already map this target back
					// to the same source. Loading BP1 to BP2 twice adds it once, because the
					// second time getSource(BP2) returns a key equal to BP1.
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}
		}  else if ("mqt".equals(pairNode.getType())) {
			bFound = true;
			sourceSchemaName = pairNode.getSourceSchema();
			sourceName = pairNode.getSource();
			if (sourceSchemaName != null && sourceName != null) {
				LUWMaterializedQueryTablePKey sourcepkey = new LUWMaterializedQueryTablePKey(sourceSchemaName, sourceName);
				
				targetSchemaName = pairNode.getTargetSchema();
				targetName = pairNode.getTarget();
				if (targetSchemaName != null && targetName != null){
					LUWMaterializedQueryTablePKey targetpkey = new LUWMaterializedQueryTablePKey(targetSchemaName, targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		} else if ("bufferpool".equals(pairNode.getType())) {
			bFound = true;
			
			sourceName = pairNode.getSource();
			if (sourceName != null) {
				LUWBufferPoolPKey sourcepkey = new LUWBufferPoolPKey(sourceName);
				
				targetName = pairNode.getTarget();
				if (targetName != null){
					LUWBufferPoolPKey targetpkey = new LUWBufferPoolPKey(targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		} else if ("pg".equals(pairNode.getType())) {
			bFound = true;
			
			sourceName = pairNode.getSource();
			if (sourceName != null) {
				LUWPartitionGroupPKey sourcepkey = new LUWPartitionGroupPKey(sourceName);
				
				targetName = pairNode.getTarget();
				if (targetName != null){
					LUWPartitionGroupPKey targetpkey = new LUWPartitionGroupPKey(targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		} else if ("tablespace".equals(pairNode.getType())) {
			bFound = true;
			
			sourceName = pairNode.getSource();
			if (sourceName != null) {
				LUWTableSpacePKey sourcepkey = new LUWTableSpacePKey(sourceName);
				
				targetName = pairNode.getTarget();
				if (targetName != null){
					LUWTableSpacePKey targetpkey = new LUWTableSpacePKey(targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		} else if ("wrapper".equals(pairNode.getType())) {
			bFound = true;
			
			sourceName = pairNode.getSource();
			if (sourceName != null) {
				LUWWrapperPKey sourcepkey = new LUWWrapperPKey(sourceName);
				
				targetName = pairNode.getTarget();
				if (targetName != null){
					LUWWrapperPKey targetpkey = new LUWWrapperPKey(targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		} else if ("server".equals(pairNode.getType())) {
			bFound = true;
			// The wrapper names are not null-checked; only the server names must be present before
			// the keys are built.
			String sourceWrapperName = pairNode.getSourceWrapper();
			
			sourceName = pairNode.getSource();
			if (sourceName != null) {
				PKey sourcepkey = LUWServerPKey.factory(sourceWrapperName, sourceName);
				
				String targetWrapperName = pairNode.getTargetWrapper();
				targetName = pairNode.getTarget();
				if (targetName != null){
					PKey targetpkey = LUWServerPKey.factory(targetWrapperName, targetName);

					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey))
						renameHelper.add(sourcepkey, targetpkey);
				}
			}          		
		}
		
		if (bFound == false)
			super.loadRenameInfoIntoRenameHelper(pairNode, renameHelper);
	}
	
	/**
	 * Starts from the superclass answer and overrides it only for change type 2, where an
	 * LUWDatabasePackage object always gets false; every other change type keeps the superclass
	 * result.
	 */
	public boolean canUseDOE(Object object, int changeType){
		boolean returnValue = super.canUseDOE(object, changeType);
		
		switch (changeType) {
			case 2:
				if (object instanceof LUWDatabasePackage) {
					returnValue = false;
				}
				break;
		}
		return returnValue;
	}

}
