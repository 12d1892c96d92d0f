package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.internal.core.util.CloneUtil;
import com.ibm.datatools.schema.manager.server.extensions.util.CatalogHelper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.DeploymentScriptToDataModelAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.ODAEObjectAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A class that handles the cloning of objects between two databases and two
 * schemas within the same database.
 */
public class CloneObject {
  // the target database or the database whose objects we are trying to 
  // reference.
  Database m_database;
  
  public static String copyright() {  
    return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
  }
  DatabaseImpactProvider m_impactProvider = DataToolsPlugin.getDefault()
      .getDatabaseImpactProvider();

  final ContainmentService	containment 	= ContainmentServiceImpl.INSTANCE;
  Services services = null;

  /**
   * The constructor
   * @param p_db
   * the target database
   */
  public CloneObject(Database p_db) {
    setDatabases(p_db);
  }
  
  /**
   * Resets the databases.
   * @param p_db The target databases
   */
  public void setDatabases(Database p_db) {
    m_database = p_db;
    // A null database also clears services, so later clone calls must not be made until a database
    // is set.
    if( p_db != null )
    {
    	// The services instance is chosen by the product and version of the target database's
    	// definition.
    	DatabaseDefinition dbDef = CatalogHelper.getDBDef(m_database);
    	String product = dbDef.getProduct();
    	String version = dbDef.getVersion();
    	services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(product, version);
    }
    else
    {
    	services = null;
    }
  }
  
  public Database getDatabases()
  {
	  return m_database;
  }
  
  /**
   * This method changes the table the index refers to.  This task is done 
   * using the command manager.
   * @param index
   * Index to change the table it refers to
   * @param schema
   * Schema the index is expected to be in
   * @param newTable
   * New table index will refer to
   */
  private void changeTableName(final Index index, final Schema schema, final Table newTable) {
	// The table is re-pointed only when the cloned index ended up in a schema other than the
	// target schema. The change runs through the command manager.
	if (!index.getSchema().equals(schema)) // index has been moved to another schema get it to point to the right table
		DataToolsPlugin.getDefault().getCommandManager().runCommand(
			new Runnable() {
				public void run() {
					index.setTable(newTable);
				}
			}
		);
}
  
  /**
   * Clone the specified object into the specified schema in the 
   * target database and, for an index, point it to the given table.  
   * If the target schema is not found, we will clone it into the 
   * target database.
   * @param p_obj
   * Object to clone
   * @param newSchema
   * New schema we are giving this object
   * @param newTable
   * The new table we want to assign this object to
   * @param cloneDependents
   * Whether I should clone its children as well
   * @return the cloned objects, or null
   */
  public EObject[] clone(EObject p_obj, Schema newSchema, Table newTable, boolean cloneDependents)
  {
	  EObject[] newObjs = clone(p_obj, newSchema, cloneDependents);
	  // Only an Index as the first clone result is re-pointed at the new table. Any other type
	  // ignores newTable.
	  if (newObjs != null && newObjs.length > 0 && newObjs[0] instanceof Index)
		  changeTableName((Index)newObjs[0], newSchema, newTable);
	  return newObjs;
  }
	  
  /**
   * Clone the specified object into the specified schema in the target database.  
   * If the target schema is not found, we will clone it into the 
   * the target database.  If the object is not of a schema level type we will 
   * just return null
   * @param p_obj
   * Object to clone
   * @param newSchema
   * New schema we are giving this object
   * @param cloneDependents
   * whether I should clone its children as well
   * @return the cloned objects, or null
   */
  public EObject[] clone(EObject p_obj, Schema newSchema, boolean cloneDependents) {
	  EObject[] returnValue = null;
	  if (p_obj instanceof SQLObject )
	  {
		  // services is null when the database was null, so calling clone with a null database
		  // throws here.
		  int objectType = services.getSourceType((SQLObject)p_obj);
		  switch (objectType)
		  {
			  case DataBaseObjectType.TABLE:
		      case DataBaseObjectType.ALIAS:
		      case DataBaseObjectType.INDEX:
			  case DataBaseObjectType.FUNCTION:
			  case DataBaseObjectType.PROCEDURE:
			  case DataBaseObjectType.SEQUENCE:
			  case DataBaseObjectType.SUDTYPE:
			  case DataBaseObjectType.VIEW:
			  case DataBaseObjectType.MQT:
			  case DataBaseObjectType.DUDTYPE:
			  {
				  returnValue =  cloneObjectInSchema(newSchema, p_obj, cloneDependents);
				  break;
			  }
			  default:
				  break;
		  }
	  }
	  return returnValue;
  }

  /**
   * Clone the specified object into the target database.  
   * If the object type is not handled, we will 
   * just return null
   * @param p_obj
   * Object to clone
   * @param cloneDependents
   * whether I should clone its children as well
   * @return the cloned objects, or null
   */
  public EObject[] clone(EObject p_obj, boolean cloneDependents) {
		EObject[] returnValue = null;
	    if (p_obj instanceof SQLObject ) {
	    	int objectType = services.getSourceType((SQLObject)p_obj);
	    	switch (objectType)
	    	{
		      case DataBaseObjectType.BUFFERPOOL:
		      case DataBaseObjectType.TABLESPACE:
		      case DataBaseObjectType.PARTITIONGRP:
		      case DataBaseObjectType.SCHEMA:
		      case DataBaseObjectType.ROLE:
		      case DataBaseObjectType.USER:
		      case DataBaseObjectType.GROUP:
		      case DataBaseObjectType.WRAPPER:
		        returnValue =  cloneObjectInDatabase(p_obj, cloneDependents);
		        break;
		      case DataBaseObjectType.TABLE:
		      case DataBaseObjectType.ALIAS:
		      case DataBaseObjectType.FUNCTION:
		      case DataBaseObjectType.PROCEDURE:
		      case DataBaseObjectType.SEQUENCE:
		      case DataBaseObjectType.SUDTYPE:
		      case DataBaseObjectType.VIEW:
		      case DataBaseObjectType.MQT:
		      case DataBaseObjectType.DUDTYPE:
		      case DataBaseObjectType.PACKAGE:
		      case DataBaseObjectType.NICKNAME:
		      case DataBaseObjectType.FEDPROC:
		         returnValue =  cloneObjectInSchema(services.getSchemaFromObject((SQLObject)p_obj), p_obj, cloneDependents);
		         break;	    		
		      case DataBaseObjectType.PRIMARYKEY:
		      case DataBaseObjectType.FOREIGNKEY:
		      case DataBaseObjectType.COLUMN:
		      case DataBaseObjectType.UNIQUECONSTRAINT:
		      case DataBaseObjectType.CHECKCONSTRAINT:
		      {
			    	  // For these types the whole owning table is cloned, not the object alone.
			    	  // The result is null when no table is found.
			    	  Table table = services.getTableFromObject(p_obj);
			    	  if( table != null )
			    	  {
			    		  returnValue = cloneObjectInSchema(services.getSchemaFromObject(table), table, cloneDependents);
			    	  }
			    	  break;
		      }
		      case DataBaseObjectType.INDEX:
		      case DataBaseObjectType.TRIGGER:
		      {
		    	  Table srcTable = services.getTableFromObject(p_obj);
		    	  if( srcTable != null )
		    	  {
		    		  Schema srcSchema = services.getSchemaFromObject(srcTable);
		    		  PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
		    		  PKey tablePKey = pkeyProvider.identify(srcTable);
		    		  // The table key is resolved against the target database first, so an
		    		  // existing table is reused and not cloned a second time.
		    		  EObject targetTable = tablePKey.find(m_database);
		    		  if( targetTable == null )
		    		  {
		    			  // When the table is missing, it is cloned into the schema of the same
		    			  // name before the child object can be attached.
		    			  EObject[] cloneObjects = cloneObjectInSchema(services.getSchemaFromObject(srcTable), srcTable, cloneDependents);
		    			  if( cloneObjects != null && cloneObjects.length > 0 )
		    			  {
		    				  targetTable = cloneObjects[0];
		    			  }
		    		  }
		    		  if( targetTable != null )
		    		  {
		    			  Database srcDatabase = srcSchema.getDatabase();
		    			  Schema targetSchema = ((Table)targetTable).getSchema();
		    			  // If any container is missing, nothing is cloned and the result stays
		    			  // null.
		    			  if( targetSchema != null && srcSchema != null && m_database != null && srcDatabase != null )
		    			  {
		    				  // map the source containers onto their targets
		    				  Map map = new HashMap();
		    				  map.put(srcDatabase, m_database);
		    				  map.put(srcSchema, targetSchema);
		    				  map.put(srcTable, targetTable);
		    				  returnValue = CloneUtil.cloneWithElementMap(targetTable, p_obj, map, false, true, false);
		    			  }
		    		  }
		    	  }
		    	  break;
		      }
		      case 28:
		    	  returnValue = cloneFederatedObject(((LUWServer)p_obj).getWrapper(), p_obj, cloneDependents);
		          break;
		      case 29:
		    	  returnValue = cloneFederatedObject(((LUWUserMapping)p_obj).getServer(), p_obj, cloneDependents);
		          break;
	      
		      default:
		         break;
		     }
	    }
	    return returnValue;
	  }

  	public EObject[] cloneFederatedObject(EObject p_parentObject, EObject p_sourceObj, boolean cloneDependents)
  	{
  		EObject[] newObjs;
  		
      	if( p_parentObject != null )
    	{
    		if( cloneDependents ) // the easy case, we will just clone with elements
    		{
    		    newObjs = cloneWithDependent(p_parentObject, p_sourceObj);
    		    
    		}
    		else
    		{
    			Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
    			List dep = null;
    			// The returned source type is not used on this path.
    			services.getSourceType((SQLObject)p_sourceObj);
    			List ext = new ArrayList(CloneUtil.findAllRequiredExternalReferencedObjects(p_sourceObj, new HashMap()));
    			// All contained elements are passed as dependents, so a federated object cloned
    			// without dependents leaves out its children.
    			dep = getDependentElements(p_sourceObj);
    			newObjs = CloneUtil.cloneWithElementMap(p_parentObject, p_sourceObj, new HashMap(), dep, ext, false);
    			cleanupAllExternalReferences(newObjs);
    		}
			return newObjs;
    	}
      return null;
  	}    
  /**
   * clone a object into the target database
   */
  public EObject[] cloneObjectInDatabase(EObject p_sourceObj, boolean cloneDependents) {
      EObject[] newObjs;
 	 
      if( m_database != null )
      {
    	  if( cloneDependents ) // the easy case, we will just clone with elements
    	  {
    		  newObjs = cloneWithDependent(m_database, p_sourceObj);
    	  }
    	  else
    	  {
    		  Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
    		  List dep = null;
    		  int objectType =  services.getSourceType((SQLObject)p_sourceObj);
    		  List ext = new ArrayList(CloneUtil.findAllRequiredExternalReferencedObjects(p_sourceObj, new HashMap()));
    		  // For source type 2, external references of types 0 and 3 are dropped from the
    		  // exclusion list, so they are not treated as outside references during the clone.
    		  if( objectType == DataBaseObjectType.TABLESPACE )
    		  {
    			  for( int i = 0 ; i < ext.size() ; i++ )
    			  {
    				  int extType =  services.getSourceType((SQLObject)ext.get(i));
    				  if( extType == DataBaseObjectType.DATABASE || extType == DataBaseObjectType.PARTITIONGRP )
    				  {
    					  // Removing at index i shifts the next element into slot i, so i is
    					  // stepped back to avoid skipping it. For a list of types [0, 5, 3, 7],
    					  // only the 5 and the 7 remain.
    					  ext.remove(i);
    					  i--;
    				  }
    			  }
    		  }
    		  dep = getDependentElements(p_sourceObj);
    		  newObjs = CloneUtil.cloneWithElementMap(m_database, p_sourceObj, new HashMap(), dep, ext, false);
    		  cleanupAllExternalReferences(newObjs);
    		  services.manageCopiedObjects(newObjs, m_database, p_sourceObj);
    	  }
         return newObjs;
      }
      return null;
  }
  	/**
  	 * Produces the list of the table's contained elements other than its
  	 * columns and unique constraints.
  	 */
    private List getTableDependentsToExclude(LUWTable obj) {
    	ArrayList dependents = new ArrayList();
    	for (Iterator it = this.containment.getContainedElements(obj).iterator(); it.hasNext();) {
    		Object o = it.next();
    		// Columns and unique constraints are kept with a cloned table. Every other contained
    		// element is passed as a dependent to exclude.
    		if (!(o instanceof LUWColumn) && !(o instanceof UniqueConstraint))
    			dependents.add(o);
        }
    	return dependents;
    }

  	/*
  	 * Produces the list of the table's privileges, in reverse order.
  	 */
  	private List<Privilege> getTablePrivileges(final LUWTable obj) {
  		ArrayList<Privilege> privilegeList = new ArrayList<Privilege>();
  		EList<?> privileges = obj.getPrivileges();
  		// The privileges are walked from last to first, so the returned list is in reverse of the
  		// table's order.
  		int privIndex = privileges.size() - 1;
  		for (; privIndex >= 0; privIndex--)
			privilegeList.add((Privilege)privileges.get(privIndex));
  		return privilegeList;
  	}

    private ArrayList getDependentElements(EObject obj) {
    	ArrayList dependents = new ArrayList();
    	for (Iterator it = this.containment.getContainedElements(obj).iterator(); it.hasNext();) {
    		Object o = it.next();
    		dependents.add(o);
        }
    	return dependents;
    }

  /**
   * clone a object into another schema and optionally put in any dependent information
   * depending on the setting of cloneDependents
   * 
   * @param newSchema - the schema to put the new object in
   * @param p_sourceObj - the object to clone
   * @param cloneDependents - true to clone dependent object, false otherwise
   */
  public EObject[] cloneObjectInSchema(Schema newSchema, EObject p_sourceObj, boolean cloneDependents) {
    EObject[] newObjs;
    // newSchema must not be null, because its name is read here. The lookup is by name only, so a
    // schema with the same name in the target is reused.
    SQLSchemaPKey schemaPkey = SQLSchemaPKey.factory(newSchema.getName());
    EObject schemaObj = findSchema(schemaPkey, newSchema, cloneDependents);
    newObjs = null;
    
    if( schemaObj != null )
    {
  	  if( cloneDependents ) // the easy case, we will just clone with elements
  	  {
  		newObjs = cloneWithDependent(schemaObj, p_sourceObj);    
  	  }
  	  else 
  	  {
    	if( p_sourceObj instanceof LUWTable )
    	{
          List dep = getTableDependentsToExclude((LUWTable)p_sourceObj);
          // The table's privileges are passed as the items to leave out, so a table cloned without
          // dependents carries no privileges.
          List privilegesToRemove = getTablePrivileges((LUWTable)p_sourceObj);
          newObjs = CloneUtil.cloneWithElementMap(schemaObj, p_sourceObj, new HashMap(), dep, privilegesToRemove, false, false, false);
          cleanupAllExternalReferences(newObjs);
    	}
    	else
    	{
      	// clone without dependents
          newObjs = CloneUtil.cloneWithElementMap(schemaObj, p_sourceObj, new HashMap(), false, false, false);
          cleanupAllExternalReferences(newObjs);
    	}
  	  }
        return newObjs;
      }
      return null;
  }

  public EObject findSchema( SQLSchemaPKey pkey, EObject p_sourceSchema, boolean cloneDependents ) {
      // The schema is looked up by name in the target database. Only when no such schema exists is
      // the source schema cloned in, together with its contained elements.
      EObject schemaObj = pkey.find(m_database);
      if( schemaObj == null ) {
          EObject[] newObjs = null;
    	  List ext = new ArrayList(CloneUtil.findAllRequiredExternalReferencedObjects(p_sourceSchema, new HashMap())); 
    	  List dep = getDependentElements(p_sourceSchema);
          newObjs = CloneUtil.cloneWithElementMap(m_database, p_sourceSchema, new HashMap(), dep, ext, false);
          // This assumes the clone returns at least one object, with the new schema first. An
          // empty or null result makes this line throw.
          schemaObj = newObjs[0];
      }
      return schemaObj;

  }

  /**
   * This method will clean up all external references. Note, it takes an array because of the clone
   * methods broad return type and restrictions of the cleanupExternalReferences method to just 
   * EObjects.  TODO - look at refactoring these methods.
   */
  public void cleanupAllExternalReferences(EObject[] p_newObjs) {
  	if (p_newObjs != null) {
  		for (Object obj: p_newObjs)
  			if (obj instanceof EObject) {
  				cleanupExternalReferences((EObject)obj, new HashSet<EObject>());
  			}
  	}
  }

  /**
   * Clean up any external object references.
   * Single valued references to catalog objects other than the object's container are cleared.
   */
  public void cleanupExternalReferences(EObject p_object, Set<EObject> p_seen) {
  	// The seen set stops the walk from repeating work on an object it has already handled.
  	if (p_seen.contains(p_object))
  		return;
  	// This needs m_database to be non-null, and so do cleanupAllExternalReferences and every
  	// non-dependent clone path that calls it.
  	Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
  	EObject referenced;
  	EReference reference;
  	p_seen.add(p_object);
  	ContainmentService cs = CMEDemoPlugin.getDefault().getContainmentService();
  	for (Iterator it = p_object.eClass().getEAllReferences().iterator(); it.hasNext();) {
  		reference = (EReference)it.next();
  		// Only single-valued references are cleared here. Many-valued references are left
  		// untouched, and their members are not visited.
  		if (reference.isMany() != true) {
  			referenced = (EObject)p_object.eGet(reference);
  			if (referenced != null){
  				// The referenced object is marked as seen even though it is never walked, so a
  				// later call with the same set returns at once for that object.
  				p_seen.add(referenced);
  				EObject containerObject = cs.getContainer(p_object);
  				// The container is kept so the object stays attached to its parent. Any other
  				// catalog object that it points to is cut, because that object lives in the source
  				// model.
  				if (referenced instanceof ICatalogObject && referenced != containerObject) {
  					// for objects of type 2 references to objects of type 3 are kept
  					if(services.getSourceType((SQLObject)p_object) == DataBaseObjectType.TABLESPACE) {
  						if (services.getSourceType((SQLObject)referenced) == DataBaseObjectType.PARTITIONGRP)
  							continue;
  						p_object.eSet(reference, null);
  					}
  					else
  						p_object.eSet(reference, null);
  				}
  			}
  		}
  	}
  }
  
  public void addToNewObjectList(ArrayList<EObject> p_newObjectList, EObject p_newObject)
  {
	  // don't add these to the list of objects to be compared
	  if( p_newObject instanceof TableConstraint ||
		  p_newObject instanceof Column ||
		  p_newObject instanceof Privilege )
	  {
		  return;
	  }
	  
	  p_newObjectList.add(p_newObject);
  }
  
  
  public EObject[] cloneWithDependent(EObject p_parentObject, EObject p_sourceObj)
  {
	    CMEDemoPlugin.getDefault().getPKeyProvider();
	    ArrayList<EObject> newObjects = new ArrayList<EObject>();
	    // Everything the source contains is cloned along with it, and no cleanup of external
	    // references is done on this path.
	    EObject[] newObjs = CloneUtil.cloneWithElementMap(p_parentObject, p_sourceObj, new HashMap(), false);
		// manageCopiedObjects receives the full clone result before any filtering is applied.
		services.manageCopiedObjects(newObjs, p_parentObject, p_sourceObj);
	    if( newObjs != null && newObjs.length > 0 )
	    {
			for(int i=0;i<newObjs.length;i++)
			{
				addToNewObjectList(newObjects, newObjs[i]);
			}
	    }

	    return newObjects.toArray(new EObject[newObjects.size()]);

  }

  /**
   * The method will clone the given objects into the target database.
   * @param sources
   * the objects to clone
   * @return the new objects, without table constraints, columns and privileges
   */
  public EObject[] cloneObjs(EObject[] sources) {
	  Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
	  ArrayList<EObject> newObjects = new ArrayList<EObject>();
	  // Every source gets the target database as its container, so a schema-level object is placed
	  // straight under the database.
	  EObject[] targetContainers = new EObject[sources.length];
	  for (int i = 0; i < sources.length; i++) {
		  targetContainers[i] = m_database;
	  }
	  EObject[] newObjs = CloneUtil.cloneWithElementMap(targetContainers, sources, new HashMap(), false, true);
	  // manageCopiedObjects is called once per source, and each call receives the whole result
	  // array.
	  for(EObject source: sources)
	  	services.manageCopiedObjects(newObjs, m_database, source);
	  if( newObjs != null && newObjs.length > 0 )
	  {
		  for(int i=0;i<newObjs.length;i++)
		  {
			  addToNewObjectList(newObjects, newObjs[i]);
		  }
	  }
	  return newObjects.toArray(new EObject[newObjects.size()]);
  }
  
  /**
   * A method to clone a source object and return an associated object to work with. 
   * 
   * @param source - the object to clone.
   * @param sourceType - this is a source type constant from Services
   * @param copyDependents - true for copy dependents false otherwise
   * @param useThisSchema - a schema to use regardless of the current schema (can be null)
   * @param useThisTable - a table to use that the table is attached to regardless of the current table or schema it is in (can be null)
   * @return the cloned objects
   */
  public EObject[] cloneObjs(EObject source, int sourceType, boolean copyDependents, Schema useThisSchema, Table useThisTable)
  {
	  EObject[] cloneObjs = null;
	  switch( sourceType ) 
	  { 
			case DataBaseObjectType.BUFFERPOOL:
		    case DataBaseObjectType.TABLESPACE:
		    case DataBaseObjectType.PARTITIONGRP:
		    case DataBaseObjectType.SCHEMA:
		    // Type 14 takes the table-attached path in clone, onto the target's table of the same
		    // name, whatever schema is given.
		    case DataBaseObjectType.TRIGGER:
		    {
				cloneObjs = clone(source, copyDependents);
		    	break;
		    }
		    case DataBaseObjectType.TABLE:
		    case DataBaseObjectType.ALIAS:
		    case DataBaseObjectType.INDEX:
		    case DataBaseObjectType.FUNCTION:
		    case DataBaseObjectType.PROCEDURE:
		    case DataBaseObjectType.SEQUENCE:
		    case DataBaseObjectType.SUDTYPE:
		    case DataBaseObjectType.VIEW:
		    case DataBaseObjectType.MQT:
		    case DataBaseObjectType.DUDTYPE:
		    {
		    	// We process this a little differently because we may be inserting the object into a new schema
		    	if (useThisSchema != null) {
		    		if (useThisTable != null)
		    			cloneObjs = clone(source, useThisSchema, useThisTable, copyDependents);
		    		else
		    			cloneObjs = clone(source, useThisSchema, copyDependents);
		    	} else {
		    	  cloneObjs = clone(source, copyDependents);
		    	}
		    	break;
		    }
			default:
			{
				// Any source type not listed here fails the assertion, and the method then returns
				// null.
				Assert.isTrue(false); // this should never happen. We should always catch all the objects
				break;
			}
	   }
	   return cloneObjs;
  }
  
  public EObject cloneParentIntoSmallModelIfNeeded (EObject editObject, ChangeManagementEditor editor, RenameListener[] listeners) {
  	EObject returnValue = null;
  	// we dont' have to clone in the database as that already is assumed to be
  	// the target object container of the object being modeled.
  	if (editObject != null && !SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(editObject.eClass())) {
  		cloneParentIntoSmallModelIfNeeded(containment.getContainer(editObject), editor, listeners);
        // Adapters are added only when there are listeners and the object already has a model
        // counterpart in the target database.
        if (listeners != null && listeners.length > 0)
	        if (editObject instanceof ICatalogObject) {
        	EObject o = services.convertToModelObject((ICatalogObject)editObject, m_database);
        	if (o != null)
        		CMEModelLoader.addNecessaryAdapters(o, ODAEObjectAdapter.registerAdapter(editor), listeners);
        }
  	}
	return returnValue;
  }

  /**
   * This method will add the object to the small model
   * TODO - we might want to roll namespaces into this
   * @param objToAdd
   * @return the cloned objects
   */
  public EObject[] addToSmallModel(EObject objToAdd, boolean addDependents, RenameListener[] listeners, ChangeManagementEditor editor)
  {
      if (objToAdd != null) {
      	EObject parent = containment.getContainer(objToAdd);
      	// The parent chain is brought into the small model only when the parent has no model
      	// object in the target database yet.
      	if (parent instanceof ICatalogObject && !SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(parent.eClass())) {
      		if (services.convertToModelObject((ICatalogObject)parent, m_database) == null)
      			cloneParentIntoSmallModelIfNeeded(parent, editor, listeners);
      	}
      }
	  // objToAdd may be null. Because null is not an SQLObject, the clone then returns null.
	  EObject[] newObjects = clone(objToAdd, addDependents);
      if (newObjects != null && newObjects.length > 0) {
      	// Only the first cloned object gets the rename listeners.
      	updateObjectWithListeners(newObjects[0], listeners);
      }
      
      return newObjects;
  }
  
  /**
   * This method will add a rename adapter to the object for each listener in the list. 
   * 
   * @param object
   * 		the item to add the listeners to. Nothing is done if it is null.
   * @param listeners
   * 		The array of listeners to add to the item object. Nothing is done if it is null.
   */
  public void updateObjectWithListeners(EObject object, RenameListener[] listeners) {
  	if (object != null && listeners != null)
        for(int index=0; index < listeners.length; index++)
           	DeploymentScriptToDataModelAdapter.addRenameAdapterToModel(object, listeners[index]);
  }

}
