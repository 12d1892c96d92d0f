/*
 * Builds and maintains offline copies of database catalog objects as EMF models held in workspace
 * files. An instance gathers the objects to copy and hands them to a reverse-engineering provider,
 * which copies them into the receiving Database; for an LUWDatabase it can also add storage and
 * authorization objects. Static helpers create empty or small model files, save and load them
 * through the shared resource set, and read or write key-value annotations under one fixed
 * annotation source. Another group loads live objects on demand, remembers them in a static set,
 * attaches change-tracking and rename adapters, and records per root which objects are tracked so
 * their change recorders can be cleared later. Many model-changing steps run inside Runnables
 * given to the shared command manager, and static fields carry results out of those Runnables.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.catalog.ICatalogAuthorizationIdentifier;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.RemoveCommand;
import com.ibm.datatools.core.internal.ui.services.PhysicalDataModelService;
import com.ibm.datatools.core.internal.ui.util.ChangeUtilities;
import com.ibm.datatools.core.internal.ui.util.DataToolsChangeRecorder;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.ui.services.DatabaseResourceAPIRegistry;
import com.ibm.datatools.core.ui.services.IDatabaseResourceAPI;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelLoader;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Loads live catalog objects into a separate model, detached from the live connection, using the reverse engineering API,
 * so that changes can be made to it and persisted to file.
 */
public class CMEModelLoader implements Runnable {
	/**
	 * Only stores the arguments; nothing is gathered or copied until run is called. options is
	 * handed unchanged to reverseEngineer, and loadStorageObjects decides whether run widens the
	 * object list for an LUW database.
	 */
	public CMEModelLoader(ConnectionInfo connInfo, Database receivingDB, EObject[] objectsToLoad, int options, IProgressMonitor progressMonitor, boolean loadStorageObjects) {
		super();
		m_connInfo = connInfo;
		m_db = receivingDB;
		m_objectsToLoad = objectsToLoad;
		m_progressMonitor = progressMonitor;
		m_loadStorageObjects = loadStorageObjects;
		m_options = options;
	}
	
	/**
	 * Reverse engineering provider that clones the live objects (Derby objects are built instead).
	 */
	class CMEDatabaseREProvider extends DatabaseREProvider {
		/**
		 * database and objectsToRE are inherited from DatabaseREProvider. For the one vendor
		 * matched by name here the vertex is built; every other vendor has its objects cloned.
		 */
		@Override
		protected void handleDatabaseVendors() {
			if (database.getVendor().equals("Derby")) {
				buildVertex(objectsToRE);
			} else {
				cloneVertex(objectsToRE);
			}
		}
	}

	
	/**
	 * Runnable entry point; uses the monitor given to the constructor, which may be null because
	 * run(IProgressMonitor) replaces null.
	 */
	public void run() {
		run(m_progressMonitor);
	}
	
	/**
	 * Widens m_objectsToLoad at most once per instance: m_addedStorageObjects is set after the
	 * first pass, so running the same loader again reuses the widened array instead of adding the
	 * storage objects a second time. Only an LUWDatabase shared by the connection is widened; for
	 * any other database the passed objects are reverse engineered as given.
	 */
	public void run(IProgressMonitor monitor) {
		if (m_loadStorageObjects  && !m_addedStorageObjects) {
			Database liveDB = m_connInfo.getSharedDatabase();
			if (liveDB instanceof LUWDatabase) {
				List<EObject> additionalObjects = new ArrayList<EObject>();
				LUWDatabase luwDB = (LUWDatabase) liveDB;
				Iterator authids = luwDB.getAuthorizationIds().iterator();
				while (authids.hasNext()) {
					Object o = authids.next();
					if (o instanceof AuthorizationIdentifier) {
						AuthorizationIdentifier authid = (AuthorizationIdentifier) o;
						// Names starting with SYS are skipped, so for authorization ids named
						// SYSADM and APP only APP is added. An id with a null name is skipped too.
						if (authid.getName() != null && !authid.getName().startsWith("SYS")) {
							additionalObjects.add(authid);
						}
					}
				}
				
				Iterator tableSpaceIterator = luwDB.getTablespaces().iterator();
		
				while (tableSpaceIterator.hasNext()){
					Object o = tableSpaceIterator.next();
					if (o instanceof LUWTableSpace) {
						LUWTableSpace tableSpace = (LUWTableSpace) o;
						if (tableSpace.getName() !=null && !tableSpace.getName().startsWith("SYS")) {
							additionalObjects.add(tableSpace);

						}
						
					}
				}
		
				Iterator bufferPoolIterator = luwDB.getBufferpools().iterator();
		
				while (bufferPoolIterator.hasNext()){
					Object o = bufferPoolIterator.next();
					if (o instanceof LUWBufferPool) {
						LUWBufferPool bufferPool = (LUWBufferPool) o;
						if (bufferPool.getName() !=null && !bufferPool.getName().startsWith("SYS")) {
							additionalObjects.add(bufferPool);
						}
					}
				}
		
				// Partition groups, and the wrappers further down, are added with no name filter.
				Iterator partitionGroupIterator = luwDB.getGroups().iterator();
		
				while (partitionGroupIterator.hasNext()){
					Object o = partitionGroupIterator.next();
					if (o instanceof LUWPartitionGroup) {
						LUWPartitionGroup partitionGroup = (LUWPartitionGroup) o;
						additionalObjects.add(partitionGroup);
					}
				}
		
				// The caller's objects are appended after the storage objects, so in the final
				// array they follow the authorization ids, table spaces, buffer pools and groups
				// and come before the wrappers.
				for (EObject eo : this.m_objectsToLoad){
					additionalObjects.add(eo);
					if (eo instanceof AuthorizationIdentifier && eo instanceof ICatalogAuthorizationIdentifier) {
						ICatalogAuthorizationIdentifier authlID = (ICatalogAuthorizationIdentifier) eo;
						// The returned list is discarded; only the call's effect on the catalog
						// authorization id matters here.
						authlID.getCatalogReceivedPrivileges();
					}
				}
		
				Iterator wrappersIterator = luwDB.getWrappers().iterator();
		
				while (wrappersIterator.hasNext()){
					Object o = wrappersIterator.next();
					if (o instanceof LUWWrapper) {
						LUWWrapper server = (LUWWrapper) o;
						additionalObjects.add(server);
					}
				}
		
				// Result discarded, as with the other getter calls whose values are not kept in
				// this method.
				luwDB.getPrivileges();
		
				Iterator schemaIterator = additionalObjects.iterator();
		
				// Only schemas that the caller passed in can be found in this list, since none of
				// the collection loops above adds schemas; getPackages is called on each of them
				// for its effect only.
				while (schemaIterator.hasNext()){
					Object obj = schemaIterator.next();
					if (obj instanceof DB2Schema) {
						DB2Schema schema = (DB2Schema) obj;
						schema.getPackages();
					}
				}
				
				
				// The widened list replaces the caller's array for this and every later run of
				// this instance.
				this.m_objectsToLoad = additionalObjects.toArray(new EObject[additionalObjects.size()]);
				m_addedStorageObjects = true;
			}
		}
		
		CMEDatabaseREProvider provider = new CMEDatabaseREProvider();
		
		// A null monitor is replaced by a NullProgressMonitor. The null third argument is passed
		// straight to the provider.
		provider.reverseEngineer(m_db, m_options, null, this.m_objectsToLoad, monitor != null ? monitor : new NullProgressMonitor());
	}

    /**
     * Collects every DB2Schema of the database, in iteration order, calling getPackages on each
     * before adding it; other entries of the schema list are ignored. An empty schema list gives
     * an empty result.
     */
    public static List<EObject> getSchemas(LUWDatabase db) { 
	List<EObject> addlObjectsList = new ArrayList<EObject>();
	Iterator iv = db.getSchemas().iterator();
	while ( iv.hasNext()) { 
		Object oo = iv.next();
		if (oo instanceof DB2Schema) { 
			((DB2Schema) oo).getPackages();
			addlObjectsList.add((EObject)oo);
		}
	}
	return addlObjectsList;
    } 
    
    /**
     * Same selection as the storage pass in run, without needing an instance: non-SYS
     * authorization ids, table spaces and buffer pools, then all partition groups and wrappers.
     * The caller's objects are added last and only if not already present, so an object that is
     * both passed in and collected appears once. A null addlObjects adds nothing.
     */
    public static List<EObject> getSystemObjects(LUWDatabase db,SQLObject[] addlObjects ) { 
		
		List<EObject> addlObjectsList = new ArrayList<EObject>();
		
		Iterator authids = db.getAuthorizationIds().iterator();
		
		while (authids.hasNext()) {
			Object o = authids.next();
			if (o instanceof AuthorizationIdentifier) {
				AuthorizationIdentifier authid = (AuthorizationIdentifier) o;
				if (authid.getName() != null && !authid.getName().startsWith("SYS")) {
					addlObjectsList.add(authid);
				}
			}
		}
		
		Iterator tableSpaceIterator = db.getTablespaces().iterator();
		
		while (tableSpaceIterator.hasNext()){
			Object o = tableSpaceIterator.next();
			if (o instanceof LUWTableSpace) {
				LUWTableSpace tableSpace = (LUWTableSpace) o;
				if (tableSpace.getName() !=null && !tableSpace.getName().startsWith("SYS")) {
					addlObjectsList.add(tableSpace);

				}
				
			}
		}
		
		Iterator bufferPoolIterator = db.getBufferpools().iterator();
		
		while (bufferPoolIterator.hasNext()){
			Object o = bufferPoolIterator.next();
			if (o instanceof LUWBufferPool) {
				LUWBufferPool bufferPool = (LUWBufferPool) o;
				if (bufferPool.getName() !=null && !bufferPool.getName().startsWith("SYS")) {
					addlObjectsList.add(bufferPool);
				}
			}
		}
		
		Iterator partitionGroupIterator = db.getGroups().iterator();
		
		while (partitionGroupIterator.hasNext()){
			Object o = partitionGroupIterator.next();
			if (o instanceof LUWPartitionGroup) {
				LUWPartitionGroup partitionGroup = (LUWPartitionGroup) o;
				addlObjectsList.add(partitionGroup);
			}
		}
		
		Iterator wrappersIterator = db.getWrappers().iterator();
		
		while (wrappersIterator.hasNext()){
			Object o = wrappersIterator.next();
			if (o instanceof LUWWrapper) {
				LUWWrapper server = (LUWWrapper) o;
				addlObjectsList.add(server);
				
			}
		}
		
		db.getPrivileges();
		
		Iterator schemaIterator = addlObjectsList.iterator();
		
		// This scans only what has been collected from the database so far; schemas passed in
		// addlObjects are appended later and are not visited by this loop.
		while (schemaIterator.hasNext()){
			Object obj = schemaIterator.next();
			if (obj instanceof DB2Schema) {
				DB2Schema schema = (DB2Schema) obj;
				schema.getPackages();
			}
		}
		if (addlObjects != null) {
			for (int index=0;index<addlObjects.length;index++) {
				// For catalog authorization ids the received privileges are fetched before the id
				// is added; the returned list is not kept.
				if (addlObjects[index] instanceof AuthorizationIdentifier && addlObjects[index] instanceof ICatalogAuthorizationIdentifier) {
					ICatalogAuthorizationIdentifier authlID = (ICatalogAuthorizationIdentifier) addlObjects[index];
					authlID.getCatalogReceivedPrivileges();
				}
				// contains is a linear search, so merging n passed objects into a list of m
				// entries costs about n times m comparisons.
				if (!addlObjectsList.contains(addlObjects[index])) {
					addlObjectsList.add(addlObjects[index]);
				}
			}
		}	

		return addlObjectsList;
	}

	
	/**
	 * Creates a new resource in the shared resource set at the file's platform URI and adds the
	 * database to its contents through the command manager. The one-element array lets the
	 * anonymous Runnable report a failure back to this method; it starts as OK_STATUS and changes
	 * only if the save throws an IOException.
	 */
	public static IStatus saveModelFile(final IFile file, final Database database) {

		final IStatus[] result = new IStatus[] { Status.OK_STATUS };
		DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
					public void run() {
						ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
						Resource r = rs.createResource(URI.createPlatformResourceURI(file.getFullPath().toString()));
						try {
							DataToolsPlugin.getDefault().getCommandManager().addContents(r, database);
							ResourceUtil.resolveDanglingReferences(r);
							ResourceUtil.resolveDanglingReferences(r);
							Map saveOptions = new HashMap();
							saveOptions.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
							saveOptions.put(XMLResource.OPTION_ENCODING, "UTF-8");
							// The XML declaration and the UTF-8 encoding are written. An
							// IOException is printed and reported in the returned status.
							r.save(saveOptions);
						} catch (IOException e) {
							e.printStackTrace();
							result[0] = new Status(IStatus.ERROR, CMEDemoPlugin.getId(), 0, e.getMessage(), e);
						}
					}
				});
		// The status of the save inside the command is returned.
		return result[0];
	}

	
	// Returns an empty in-memory model based on the base database, stamped with its vendor and version.
	
	public static Database makeEmptyModel(Database baseDB, String[][] annotationsToAdd) {
		Database database = null;
		String dbName = baseDB.getName();
		String vendor = baseDB.getVendor();
		String version = baseDB.getVersion();
		
		EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
		DatabaseDefinition dbDef = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor, version);

		database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
		database.setVendor(vendor);
		database.setVersion(version);
		
		if (dbName != null) {
			database.setName(dbName);
		}

		addAnnotationsToModel(database, annotationsToAdd);
		
		return database;
	}

	// Usage :
	// Creates a new physical data model in the project for the connection's database, replacing an existing file
	// of that name. A trailing .dbm extension is stripped from targetModelName before the model is created.
	
	static Database emptyModel = null;

	/**
	 * Clears emptyModel first so a failed run returns null rather than the model of an earlier
	 * call. Returns null without creating anything when an existing file of that name cannot be
	 * deleted.
	 */
	public static Database makeEmptyModel(final IProject project, final ConnectionInfo connInfo, String targetModelName, final boolean openEditors, final String[][] annotationsToAdd) {
		emptyModel = null;
		IFile file = project.getFile(targetModelName);
		if (file.exists()) {
			// remove it
			if (!delete(file)) {
				return emptyModel;
			}
		}

		String newName = targetModelName;
		// indexOf finds the first occurrence, so a.dbm becomes a, and x.dbm.dbm becomes x.
		if (targetModelName.endsWith(".dbm")) {
			newName = targetModelName.substring(0, targetModelName.indexOf(".dbm"));
		}
		
		final String pdmToCreate = newName;

	

		DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
					public void run() {
						PhysicalDataModelService pdmService = new PhysicalDataModelService();
						ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
						// The resource set's delivery flag is switched to openEditors while the
						// model is created and then restored to the value remembered here.
						boolean remember = resourceSet.eDeliver();
						resourceSet.eSetDeliver(openEditors);
						
						try {
							// The first root element of the created resource is taken as the
							// model; annotations are added before any save.
							Resource r = pdmService.createPhysicalDataModel(project, connInfo.getDatabaseDefinition(), pdmToCreate, new NullProgressMonitor());
							CMEModelLoader.emptyModel  = (Database) ResourceUtil.getRootElements(r)[0];
							addAnnotationsToModel(CMEModelLoader.emptyModel , annotationsToAdd);
							ResourceUtil.resolveDanglingReferences(r);
							String dbName = connInfo.getSharedDatabase().getName();
							// The model is named after the connection's shared database and saved
							// only when that database has a name; with a null name the model is
							// created in the resource but not saved here.
							if (dbName != null) {
								CMEModelLoader.emptyModel .setName(dbName);
								Map options = new HashMap();
								options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
								options.put(XMLResource.OPTION_ENCODING, "UTF-8");
								r.save(options);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						resourceSet.eSetDeliver(remember);
					}
				});
		
		
		
		
		// Returns whatever the Runnable stored in the static emptyModel field, or null if it
		// stored nothing.
		return emptyModel;
	}

	 /**
	  * Replaces each index, table constraint, column or trigger by its owning table, adding each
	  * table once; other objects are kept as given, in order. For example column c1 of T1, an
	  * index on T1 and schema S give T1, S. A part whose table is null is dropped. Duplicates
	  * among the other objects are not removed.
	  */
	 private static SQLObject[] consolidateAndTrim(SQLObject[] source) {
		ArrayList<SQLObject> returnList = new ArrayList<SQLObject>(source.length);
		for (int index = 0; index < source.length; index++) {
			SQLObject object = source[index];
			if (object instanceof Index || object instanceof TableConstraint || object instanceof Column || object instanceof Trigger) {
				Table t = null;
				if (object instanceof Index) {
					t = ((Index) object).getTable();
				} else if (object instanceof TableConstraint) {
					t = ((TableConstraint) object).getBaseTable();
				} else if (object instanceof Column) {
					t = ((Column) object).getTable();
				} else if (object instanceof Trigger) {
					t = ((Trigger) object).getSubjectTable();
				}
				if (t != null && !returnList.contains(t)) {
					returnList.add(t);
				}
			} else {
				returnList.add(object);
			}
		}
		return returnList.toArray(new SQLObject[returnList.size()]);
	}


	   /**
	    * Shared by both makeSmallModel overloads that work on a path: reset to null at the start
	    * of each call, set inside the command's Runnable and read back as the return value.
	    */
	   static Database newlyCreatedModel = null;

	   
	   // Warning: any existing content of the model file at path is replaced by calling this
	   public static Database makeSmallModel(final ConnectionInfo connInfo, final IPath path, SQLObject[] sources_s, final String[][] annotationsToAdd) {
		   newlyCreatedModel = null;
		    
		   
		   final SQLObject[] objectsToUse = consolidateAndTrim(sources_s);	
		   
		   

			
			
			DataToolsPlugin.getDefault().getCommandManager().runCommand(
					new Runnable() {
						public void run() {
							try {
								// Any resource already loaded for this path is unloaded and
								// removed from the resource set before the new resource is made,
								// so the new content does not merge with the old one.
								IFile modelFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
								if (modelFile != null) {
									Resource resource = EMFUtilities.getEMFResource(modelFile);
									if (resource != null) {
										resource.eSetDeliver(false);
										resource.unload();
										EMFUtilities.cleanUpAndRemoveFromResourceSet(resource);
									}
								}
					        	DatabaseDefinition dbDef = connInfo.getDatabaseDefinition();
					        	ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
					            IDatabaseResourceAPI dbResourceAPI = DatabaseResourceAPIRegistry.getDatabaseResourceAPI(dbDef.getProduct(), dbDef.getVersion());
					            // The consolidated objects are handed to the resource API, which
					            // builds the model resource at the given path.
					            Resource r = dbResourceAPI.makeDatabaseResource(objectsToUse, resourceSet, path, new NullProgressMonitor());
								CMEModelLoader.newlyCreatedModel  = (Database) ResourceUtil.getRootElements(r)[0];
								CMEModelLoader.newlyCreatedModel .setVendor(dbDef.getProduct());
								CMEModelLoader.newlyCreatedModel .setVersion(dbDef.getVersion());
								// The model name comes from the connection's shared database and
								// is left unset when that name is null.
								String dbName = connInfo.getSharedDatabase().getName();
								if (dbName != null) {
									CMEModelLoader.newlyCreatedModel .setName(dbName);
								}
								Map options = new HashMap();
							    options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
							    options.put(XMLResource.OPTION_ENCODING, "UTF-8");
							    
								addAnnotationsToModel(CMEModelLoader.newlyCreatedModel , annotationsToAdd);
								ResourceUtil.resolveDanglingReferences(r);
								r.save(options);		    

							
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
				   					
				   					
				   					
					return newlyCreatedModel;
	   }
	


	/**
	 * Delete a file from the workspace.
	 * 
	 * @param file
	 * @return true if the file is gone or did not exist, false if deleting it failed
	 */
	private static boolean delete(IFile file) {
		boolean success = true;
		if (file.exists()) {
			try {
				file.delete(true, new NullProgressMonitor());
			} catch (CoreException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}
	

	   /**
	    * Deletes the file first and returns null if that fails; otherwise it delegates to the
	    * IPath overload with the file's full path, giving it a sub-monitor worth one tick of the
	    * caller's monitor.
	    */
	   public static Database makeSmallModel(Database database, IFile file, SQLObject[] sources_s, String[][] annotationsToAdd, IProgressMonitor monitor) {
		   Database returnValue = null;
		     if (!delete(file)) {
		    	 return returnValue;
		     }

		     returnValue = makeSmallModel(database, file.getFullPath(), sources_s,annotationsToAdd,  new SubProgressMonitor(monitor, 1));
		  
		     return returnValue;
	   }

	   // Warning: any existing content of the model file at path is replaced by calling this
	   public static Database makeSmallModel(Database database, IPath path, SQLObject[] sources_s, final String[][] annotationsToAdd, final IProgressMonitor monitor) {
		   newlyCreatedModel = null;
		   
		   
		   final SQLObject[] objectsToUse = consolidateAndTrim(sources_s);
			
			
			DataToolsPlugin.getDefault().getCommandManager().runCommand(
					new Runnable() {
						public void run() {
							try {
						  
						        
						        IFile modelFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
								if (modelFile != null) {
									Resource resource = EMFUtilities.getEMFResource(modelFile);
									if (resource != null) {
										resource.eSetDeliver(false);
										resource.unload();
										EMFUtilities.cleanUpAndRemoveFromResourceSet(resource);
									}
								}
						        ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
								// Delivery on the shared resource set stays off while the resource
								// is built. It is switched back on after the save, or when an
								// exception is caught.
								resourceSet.eSetDeliver(false);
								// The resource API is looked up by the passed database's vendor
								// and version.
								IDatabaseResourceAPI dbResourceAPI = DatabaseResourceAPIRegistry.getDatabaseResourceAPI(database.getVendor(), database.getVersion());
				            	Resource r = dbResourceAPI.makeDatabaseResource(objectsToUse, resourceSet, path, monitor);
								CMEModelLoader.newlyCreatedModel  = (Database) ResourceUtil.getRootElements(r)[0];
								CMEModelLoader.newlyCreatedModel.setVendor(database.getVendor());
								CMEModelLoader.newlyCreatedModel.setVersion(database.getVersion());
								String dbName = database.getName();
								if (dbName != null) {
									CMEModelLoader.newlyCreatedModel.setName(dbName);
								}
								Map options = new HashMap();
							    options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
							    options.put(XMLResource.OPTION_ENCODING, "UTF-8");
							    
								addAnnotationsToModel(CMEModelLoader.newlyCreatedModel, annotationsToAdd);
								r.save(options);
								resourceSet.eSetDeliver(true);

							
							} catch (Exception e) {
								e.printStackTrace();
								DataToolsPlugin.getDefault().getResourceSet().eSetDeliver(true);
							}
							
						}
					});
				   					
				   					
				   					
					return newlyCreatedModel;
	   }


	/**
	 * Applies each row of annotationsToAdd as a key and value. Rows whose length is not exactly 2
	 * are skipped, so {{"k","v"},{"x"}} adds only k=v. A null array adds nothing.
	 */
	public static void addAnnotationsToModel(SQLObject object, String[][] annotationsToAdd) {
		if (annotationsToAdd != null) {
			for (int index = 0; index < annotationsToAdd.length; index++) {
				if (annotationsToAdd[index].length == 2) {
					addAnnotationToModel(object, annotationsToAdd[index][0], annotationsToAdd[index][1]);
				}
				
			}
		}
	}
	
		/**
		 * When the object already has the annotation, the key is written straight into its
		 * details, replacing any earlier value for that key, and no command is run.
		 */
		public static void addAnnotationToModel(SQLObject p_object, String p_key, String p_value) {
			IStatus annotateResult = null;

			EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme");
			if (annot != null) {
				annot.getDetails().put(p_key, p_value);
				return;
			}
			annot = EcoreFactory.eINSTANCE.createEAnnotation();
			// A new annotation with the source "com.ibm.dbtools.cme" is added only when the object
			// has none yet.
			annot.setSource("com.ibm.dbtools.cme");
			annot.getDetails().put(p_key, p_value);
			// The AddCommand takes p_value as its label and adds the new annotation to the
			// object's annotations feature when the command manager executes it.
			AddCommand cmd = new AddCommand(p_value, p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
			
			annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
			// Log the failure
			if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
				ResourcesPlugin.getPlugin().getLog().log(annotateResult);
			}
			
		}


	/**
	 * Returns null for a null object, for an object without the annotation, and for a key that is
	 * not in its details.
	 */
	public static String getAnnotationFromModel(SQLObject p_object, String p_key) {
		
		if (p_object != null) {
			EAnnotation annotations = p_object.getEAnnotation("com.ibm.dbtools.cme");
			
			if (annotations != null) {
				return annotations.getDetails().get(p_key);
			}
		}
		return null;
			
		}

	public static void removeAnnotationFromModel(SQLObject p_object, String p_key) {
		IStatus annotateResult = null;
		// Only the entry for p_key is removed; the whole annotation with this source is removed
		// when p_key is its last entry.
		EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme");
		// Traced cases: details {a, b}, remove a leaves {b}; details {a}, remove b removes
		// nothing; details {a}, remove a removes the whole annotation through a RemoveCommand.
		if (annot != null && (annot.getDetails().size() > 1 || !annot.getDetails().containsKey(p_key))) {
			annot.getDetails().removeKey(p_key);
			return;
		}
		RemoveCommand cmd = new RemoveCommand("Remove annotation", p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
		
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		// Log the failure
		if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
			ResourcesPlugin.getPlugin().getLog().log(annotateResult);
		}
			
		}

	
	
	/**
	 * Load a model file using EMF based load mechanisms.
	 * 
	 * @param targetFile
	 * @return List of root objects (Databases)
	 */
	public static EObject[] loadModel(IFile targetFile, boolean notify) {
		EObject[] databases = null;
		try {
			Resource resource = EMFUtilities.getEMFResource(targetFile);
			if (resource == null) {
				ResourceSet set = DataToolsPlugin.getDefault().getResourceSet();
				URI resourceURI = URI.createPlatformResourceURI(targetFile.getFullPath().toString(), true);
				resource = set.createResource(resourceURI);
			}
			// Delivery is off during the load and afterwards set to notify, not back to its
			// earlier value.
			resource.eSetDeliver(false);
			Map options = new HashMap();
			options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
			options.put(XMLResource.OPTION_ENCODING, "UTF-8");
			resource.load(options);
			resource.eSetDeliver(notify);
			databases = ResourceUtil.getRootElements(resource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return databases;
	}

	/**
	 * Delegates to the string overload with the file's full workspace path.
	 */
	public static void unloadModel( final IFile targetFile) {
		unloadModel(targetFile.getFullPath().toString());
	}
	
	/**
	 * Does nothing when no resource is known for the path; otherwise the resource is unloaded and
	 * then removed from its resource set.
	 */
	public static void unloadModel(String path) {
		URI uri = URI.createPlatformResourceURI(path, true);
		Resource resource = EMFUtilities.getEMFResource(uri);
		if (resource != null) {
			resource.unload();
			EMFUtilities.cleanUpAndRemoveFromResourceSet(resource);
		}
	}

		
		/**
		 * This set contains all the objects already loaded. This will keep objects from being processed again
		 */
		static HashSet<EObject> loadedObjects = new HashSet<EObject>();
		
		/**
		 * object must be a SQLObject, because it is cast before use. Constraints, columns and
		 * triggers are loaded through their table. Dependency impacts are gathered only when that
		 * table or object is newly loaded, so a second call for the same object loads no
		 * dependents.
		 */
		public static void ensureObjectFullyLoaded(EObject object, Adapter oaeAdapter, RenameListener[] renameListeners) {
			
			EObject parentObject = getParentIfNeeded((SQLObject)object);
			
			if (forceLoadObject(parentObject, oaeAdapter, renameListeners)) {
				DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
				DependencyImpactDescription impacts[] = null;
				
				if (parentObject instanceof ICatalogObject) {
					// Wrappers use aggregate impacts and all other catalog objects use direct
					// impacts; the -1 argument is passed in both cases.
					if (parentObject instanceof LUWWrapper) {
						impacts = depImpInstance.getAggregateImpacted(parentObject, -1);
					}
					else {
						impacts = depImpInstance.getDirectImpacted(parentObject, -1);
					}
			
									
					for (DependencyImpactDescription impact : impacts) {
						SQLObject dependent = (SQLObject) impact.getTarget();
						// Only the first source of each impact is loaded.
						SQLObject source = (SQLObject) impact.getSource()[0];
						
						// make sure dependent and source are loaded too
						forceLoadObject(dependent, oaeAdapter, renameListeners);
						forceLoadObject(source, oaeAdapter, renameListeners);
					}
				}
			}
			
			// When the object was replaced by its table, the adapters still have to be attached to
			// the object itself, because forceLoadObject attached them to the table only.
			if (parentObject != object) {
				
				EList<Adapter> adapters = object.eAdapters();
				
				if (adapters != null && adapters.size() > 0) {
					// With adapters already present, nothing is added once the first rename
					// listener is there; otherwise the rename listeners are added, and oaeAdapter
					// only if it is missing, so it is not attached twice.
					if (renameListeners != null && renameListeners.length > 0 && !adapters.contains(renameListeners[0])) {
						if (!adapters.contains(oaeAdapter)) {
						   addNecessaryAdapters(object, oaeAdapter, renameListeners);
						}
						else {
							addNecessaryAdapters(object, null, renameListeners);
						}
					}
				}
				else {
				   addNecessaryAdapters(object, oaeAdapter, renameListeners);
				}
			}
			
		}
	
		/**
		 * Returns true only when this call loaded the object. Null and Database objects are never
		 * loaded and give false. An object already in loadedObjects gets adapters only if it has
		 * none at all, and gives false.
		 */
		public static boolean forceLoadObject(EObject object, final Adapter oaeAdapter, RenameListener[] renameListeners) {
			
			if (object == null || object instanceof Database) {
				return false;
			}
			
			boolean wasLoaded = false;
			if (!loadedObjects.contains(object)){
				
				final ModelLoader loader = new ModelLoader();
				DataToolsPlugin.getDefault().getCommandManager().runCommand(
						new Runnable() {
							public void run() {
							
								// For an authorization id whose name does not start with SYS,
								// received privileges are read and each privilege's non-SYS target
								// has its own privileges fetched before the id itself is loaded.
								// The returned lists are not kept.
								if(object instanceof AuthorizationIdentifier && !((AuthorizationIdentifier)object).getName().startsWith("SYS")) {
									if (object instanceof ICatalogAuthorizationIdentifier) {
										EList privileges = ((ICatalogAuthorizationIdentifier)object).getCatalogReceivedPrivileges();
										Object[] privilegesArray = privileges.toArray();
										
										
										Object[] privilegeItems = privilegesArray;
										for (Object o : privilegeItems) {
											SQLObject targetObject = ((Privilege)o).getObject();
											if ((targetObject != null) && targetObject.getName() != null && !targetObject.getName().startsWith("SYS")) {
												targetObject.getPrivileges();
											}
											
										}
									}
								}
								

								// The null second argument is passed to ModelLoader.load as is.
								loader.load(object, null);

							}});
				
				
				// Adapters are attached and the object is recorded as loaded after the command has
				// run.
				addNecessaryAdapters(object, oaeAdapter, renameListeners);
				loadedObjects.add(object);
				wasLoaded = true;
			}
			else {
				// already loaded but without adapters, so add them
				if (object.eAdapters() == null || object.eAdapters().size() == 0) {
					addNecessaryAdapters(object, oaeAdapter, renameListeners);
				}
			}
			
			return wasLoaded;
		}

		// This map keeps loaded tracked objects (roots) and all tracked nodes from a given root
		public static HashMap<EObject, List<EObject>> trackChangesMap = new HashMap<EObject, List<EObject>>();
		
		/**
		 * Add object to SDO change records
		 * 
		 * @param obj
		 */
		private static void addToChangeMap(final EObject obj) {
			
			// The list for a root is created on first use, so the map holds an entry only for
			// roots that have had at least one object tracked.
			EObject root = ContainmentServiceImpl.INSTANCE.getRootElement(obj);
			List objs = (List) trackChangesMap.get(root);
			if (objs == null) {
				objs = new ArrayList<EObject>();
				trackChangesMap.put(root, objs);
			}
			
			// Add the object and make sure we track changes
			if (!objs.contains(obj)) {
				objs.add(obj);
		    	DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
		    		public void run() {
						EObject object = obj;
						EObject root = null;
						// Get the root object or next highest root for objects that have NO CONTAINER
						while (object.eContainer() != null) {
							object = object.eContainer();
						}
						root = ContainmentServiceImpl.INSTANCE.getRootElement(object);
						if (root instanceof Database) {
						
							// Add the recorder
							ChangeUtilities.createChangeRecorder(object);
							DataToolsChangeRecorder recorder = ChangeUtilities.getChangeRecorder(object);
							// Start it
							
							if (recorder != null) {
								recorder.beginRecording();
							
								
								if (object.eResource() != null) {
									TreeIterator allContents = object.eResource().getAllContents();
									
									// Walk all contents and remove the first SDO change recorder from each diagram view
									while (allContents.hasNext()) {
										Object nextObject = allContents.next();
										if (nextObject instanceof View) {
											View node = (View) nextObject;
											Iterator adapterIterator = node.eAdapters().iterator();
											while (adapterIterator.hasNext()) {
												Object adapter = adapterIterator.next();
												String name = adapter.getClass().getName();
												if (name != null && name.endsWith("SDOChangeRecorder")) {
													adapterIterator.remove(); 
													break;
												}
											}
										}
									}
								}
							}
						}
					}	
				});
			}

		}
		private static final String SDO_CHANGE_RECORDER = "SDOChangeRecorder";


		/**
		 * Adds the change-tracking adapter and the rename listeners to the object.
		 * 
		 * @param object
		 * @param oaeAdapter
		 * @param renameListeners
		 */
		public static void addNecessaryAdapters(EObject object, Adapter oaeAdapter, RenameListener[] renameListeners) {
			
			if (object != null && oaeAdapter != null) {
				if (object instanceof Table || object instanceof View) {
					ModelPrimitives.addModelAdapter(object, oaeAdapter);
				}
				else {
					ModelPrimitives.addModelAdapterNoWalk(object, oaeAdapter);
					
				}
				
				// Add this to the tracking list
				addToChangeMap(object);

			}
			
			if (object != null && renameListeners != null) {

				for (int index=0;index<renameListeners.length;index++) {
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLTablesPackage.eINSTANCE.getTable());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLConstraintsPackage.eINSTANCE.getIndex());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLSchemaPackage.eINSTANCE.getSchema());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], SQLSchemaPackage.eINSTANCE.getSequence());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLTablesPackage.eINSTANCE.getTrigger ());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLTablesPackage.eINSTANCE.getColumn());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLConstraintsPackage.eINSTANCE.getPrimaryKey());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLConstraintsPackage.eINSTANCE.getForeignKey());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLConstraintsPackage.eINSTANCE.getUniqueConstraint());
					ModelPrimitives.addSpecificModelAdapterNoWalk(object, renameListeners[index], SQLConstraintsPackage.eINSTANCE.getCheckConstraint());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], SQLRoutinesPackage.eINSTANCE.getProcedure());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], SQLRoutinesPackage.eINSTANCE.getFunction());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], DB2ModelPackage.eINSTANCE.getDB2Alias());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], LUWPackage.eINSTANCE.getLUWTableSpace());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], LUWPackage.eINSTANCE.getLUWBufferPool());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], LUWPackage.eINSTANCE.getLUWPartitionGroup());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], LUWPackage.eINSTANCE.getLUWWrapper());
					ModelPrimitives.addSpecificModelAdapter(object, renameListeners[index], LUWPackage.eINSTANCE.getLUWServer());
				}
			}
			
		}
		
		/**
		 * Runs as a command: for every object tracked under obj's root that has a change recorder,
		 * ChangeUtilities.clear is called with false. The map entry and its list stay as they are,
		 * and an untracked root does nothing.
		 */
		public static void removeAndCleanChangeRecorder(final EObject obj) {

			if (obj != null) {
		    	DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
		    		public void run() {
						EObject root = ContainmentServiceImpl.INSTANCE.getRootElement(obj);
						List<EObject> objs = trackChangesMap.get(root);
						
						if (objs != null) {
							for (int index=0;index < objs.size();index++) {
								if (ChangeUtilities.getChangeRecorder(objs.get(index)) != null) {
									ChangeUtilities.clear(objs.get(index), false);
								}
							}
						}
		    		}
		    	});
			}
	}

		/**
		 * After removal, the next forceLoadObject call for this object loads it again and returns
		 * true.
		 */
		public static void removeOjectFromLoadedList(EObject object) {
			loadedObjects.remove(object);
		}

		
		/**
		 * Empties the shared set, so every object is loaded again on its next forceLoadObject
		 * call.
		 */
		public static void removeAllObjectsFromLoadedList() {
			loadedObjects.clear();
		}
		
		/**
		 * Table constraints map to their base table, columns to their table and triggers to their
		 * subject table; every other object, including an index, is returned unchanged. The result
		 * can be null when the owning table is null.
		 */
		protected static SQLObject getParentIfNeeded(SQLObject p_sqlObj) {
			
			SQLObject ret = p_sqlObj;
			if (ret instanceof TableConstraint) {
				ret = ((TableConstraint)ret).getBaseTable();
			}
			else if (ret instanceof Column) {
				ret = ((Column) ret).getTable();
			}
			else if (ret instanceof Trigger) {
				ret = ((Trigger) ret).getSubjectTable();
			}
			
			return ret;
		
	}
		/** 
		* Passed ConnectionInfo instance of the schema to be pulled.
		* 
		*/
		private ConnectionInfo m_connInfo;
		

		/** 
		* Passed Database instance of the target SQL model for the objects to land in.
		* 
		*/
		private Database m_db;
		/** 
		* Passed EObject[] of the objects to be loaded into the target model.
		*/
		private EObject[] m_objectsToLoad;
		
		/** 
		* Passed IProgressMonitor used to monitor the load progress.
		*/
		private IProgressMonitor m_progressMonitor;
		
		/**
		 * Set by the constructor; when true, run widens the object list for an LUW database.
		 */
		private boolean m_loadStorageObjects;
		/**
		 * Becomes true after the first widening so later runs of the same instance skip it.
		 */
		private boolean m_addedStorageObjects = false;
	    /**
	     * Passed unchanged to reverseEngineer as its options argument.
	     */
	    private int m_options;

		/**
		 * Returns a fixed notice string that no code here reads.
		 */
		public static String copyright() {
			return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
		}
}
