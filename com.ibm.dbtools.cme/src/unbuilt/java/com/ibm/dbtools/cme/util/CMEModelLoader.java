/*
 * Reverse engineers selected objects from a live connection into a receiving database model, and
 * it can run as a Runnable. When asked, the first run on an LUW database enlarges the object list
 * with the database's non-system authorization IDs, table spaces and buffer pools, all its
 * partition groups, the requested objects and its wrappers. It then calls several getters for
 * their side effects. The work is handed to the inner CMEDatabaseREProvider. That provider reads
 * an owner-filter option from the first object and then either builds the objects (Derby) or
 * clones them into the receiving model before vendor reverse engineering and cleanup.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.datatools.core.catalog.ICatalogAuthorizationIdentifier;
import com.ibm.datatools.core.re.DBReverseProvider;
import com.ibm.datatools.internal.core.util.CloneUtil;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;

public class CMEModelLoader implements Runnable{

	private Database m_db;
	private EObject[] m_objectsToLoad;
	private IProgressMonitor m_progressMonitor;
	private boolean m_loadStorageObjects;
	/**
	 * Guard so the list is enlarged only once per loader. After that, m_objectsToLoad already
	 * holds the enlarged array.
	 */
	private boolean m_addedStorageObjects = false;
	private ConnectionInfo m_connInfo;
	/**
	 * Passed unchanged as the options argument of reverseEngineer.
	 */
	private int m_options;
	
	/**
	 * Only stores its arguments. No loading happens until run is called.
	 */
	public CMEModelLoader(ConnectionInfo connInfo, Database receivingDB, EObject[] objectsToLoad, int options, IProgressMonitor progressMonitor, boolean loadStorageObjects) 
	{
		m_connInfo = connInfo;
		m_db = receivingDB;
		m_objectsToLoad = objectsToLoad;
		m_progressMonitor = progressMonitor;
		m_loadStorageObjects = loadStorageObjects;
		m_options = options;
	}
	
	public void run() 
	{
 		// Uses the monitor given to the constructor. The overload below replaces a null monitor
 		// with a NullProgressMonitor.
 		run(m_progressMonitor);
 	}

	public void run(IProgressMonitor monitor) {
 		// Once per loader, add the non-system storage, authorization and wrapper objects
 		// of the live database to the objects to load.
 		if (m_loadStorageObjects && !m_addedStorageObjects) 
 		{
 			// The list is enlarged only when the shared database is an LUWDatabase. For any other
 			// database the flag stays false, so every later run checks again.
 			Database liveDB = m_connInfo.getSharedDatabase();
 	 		if (liveDB instanceof LUWDatabase) 
 	 		{
 	 			List<EObject> additionalObjects = new ArrayList<EObject>();
 	 			LUWDatabase luwDB = (LUWDatabase)liveDB;
 	 			for (Object o : luwDB.getAuthorizationIds()) 
 	 			{
 	 				if (o instanceof AuthorizationIdentifier) 
 	 				{
 	 					AuthorizationIdentifier authid = (AuthorizationIdentifier)o;
 	 					if (authid.getName() != null) 
 	 					{
 	 						// Names that start with "SYS" are skipped, and so are null names. For
 	 						// example, "SYSADM" is left out while "APPUSER" is added.
 	 						if (!authid.getName().startsWith("SYS")) 
 	 						{
 	 							additionalObjects.add(authid);
 	 						}
 	 					}
 	 				}
 	 			}
 	 			
 	 			for (Object o : luwDB.getTablespaces())
 	 			{
 	 				if (o instanceof LUWTableSpace)
 	 				{
 	 					LUWTableSpace tableSpace = (LUWTableSpace)o;
 	 					if (tableSpace.getName() != null)
 	 					{
 	 						if (!tableSpace.getName().startsWith("SYS"))
 	 						{
 	 							additionalObjects.add(tableSpace);
 	 						}
 	 					}
 	 				}
 	 			}
 	 			
 	 			for (Object o : luwDB.getBufferpools())
 	 			{
 	 				if (o instanceof LUWBufferPool)
 	 				{
 	 					LUWBufferPool bufferPool = (LUWBufferPool)o;
 	 					if (bufferPool.getName() != null)
 	 					{
 	 						if (!bufferPool.getName().startsWith("SYS"))
 	 						{
 	 							additionalObjects.add(bufferPool);
 	 						}
 	 					}
 	 				}
 	 			}
 	 			
 	 			// Partition groups are added with no name filter, unlike the three loops above.
 	 			for (Object o : luwDB.getGroups())
 	 			{
 	 				if (o instanceof LUWPartitionGroup)
 	 				{
 	 					LUWPartitionGroup partitionGroup = (LUWPartitionGroup)o;
 	 					additionalObjects.add(partitionGroup);
 	 				}
 	 			}
 	 			
 	 			// The requested objects come after the storage and security objects and before the
 	 			// wrappers. Duplicates are not removed.
 	 			for (EObject eo : m_objectsToLoad)
 	 			{
 	 				additionalObjects.add(eo);
 	 				if (eo instanceof AuthorizationIdentifier) 
 		 			{
 		 				if (eo instanceof ICatalogAuthorizationIdentifier) 
 		 				{
 		 					ICatalogAuthorizationIdentifier userMapping = (ICatalogAuthorizationIdentifier)eo;
 		 					
 		 					// The returned value is discarded. The call matters only for whatever
 		 					// work the getter does when it is invoked, as do the getPrivileges and
 		 					// getPackages calls below.
 		 					userMapping.getCatalogReceivedPrivileges();
 		 				}
 		 			}
 	 			}
 	 			
 	 			for (Object o : luwDB.getWrappers()) 
 	 			{
 	 				if (o instanceof LUWWrapper) 
 	 				{
 	 					LUWWrapper server = (LUWWrapper)o;
 	 					additionalObjects.add(server);
 	 				}
 	 			}
 	 			
 	 			luwDB.getPrivileges();
 	 			
 	 			for (Object obj : additionalObjects) 
 	 			{
 	 				if (obj instanceof DB2Schema) 
 	 				{
 	 					DB2Schema schema = (DB2Schema)obj;
 	 					schema.getPackages();
 	 				}
 	 			}
 	 			
 	 			// Replaces the requested array with the enlarged one and sets the guard, so a
 	 			// later run reuses this array without enlarging it again.
 	 			m_objectsToLoad = additionalObjects.toArray(new EObject[additionalObjects.size()]);
 	 			m_addedStorageObjects = true;
 	 		}
		}
		
		// An empty object list skips reverse engineering completely. A null monitor is replaced so
		// the provider always gets one.
		if (m_objectsToLoad.length > 0) {
			CMEDatabaseREProvider reProvider = new CMEDatabaseREProvider();
			reProvider.reverseEngineer(m_db, m_options, null, m_objectsToLoad, monitor != null ? monitor : new NullProgressMonitor());
		}		
	}
	
	class CMEDatabaseREProvider extends DatabaseREProvider {
		
		/**
		 * Starts false for each new provider. loadAndBuild sets it from the annotation, and when
		 * it is true cloneVertex skips cloning.
		 */
		private boolean isOwnerForRE = false;
		
		public CMEDatabaseREProvider() {
			super();
		}
		
		public void loadAndBuild() {
			
			// Only the first object is checked, and it is cast to SQLObject. For example, the
			// detail "isOwnerFilterSelected"="true" gives true, while a missing key or any other
			// value gives false under Boolean.parseBoolean. If the annotation is absent, the flag
			// keeps its current value.
			EAnnotation ownerEAnnoation = ((SQLObject)objectsToRE[0]).getEAnnotation("OWNER_LOAD_OPTION");
			if(ownerEAnnoation!=null){
				EMap<String,String> ownerEmap = ownerEAnnoation.getDetails();
				String ownerValue = ownerEmap.get("isOwnerFilterSelected");
				isOwnerForRE = Boolean.parseBoolean(ownerValue);
			}
			super.loadAndBuild();
		}
		
		
		
		protected void handleDatabaseVendors() {
			// Only the exact vendor string "Derby" takes the build path. Every other vendor goes
			// through cloneVertex.
			if( database.getVendor().equals("Derby")) {
				buildVertex(objectsToRE);
			} else {
				cloneVertex(objectsToRE);
			}
		}

		protected void cloneVertex(EObject[] objsToRE) 
		{
			EObject[] targets = new EObject[objsToRE.length];
			// If cloning is skipped, this stays a one-element array holding null. It is not null
			// itself, so the removal steps below still receive it.
			EObject[] newObjects = new EObject[1];
			for (int i = 0; i < objsToRE.length; i++) 
			{
				EObject container = objsToRE[i].eContainer();
				// Each clone target is the object's container. Top-level objects with no container
				// go directly into the receiving database.
				targets[i] = (container != null) ? container : database;  
			}
			
			if(!isOwnerForRE) {
				newObjects = CloneUtil.cloneWithElementMap(
					targets,
					objsToRE,
					new HashMap<EObject, EObject>(), false,
					false);
			}

			// If a vendor-specific reverse provider exists, it reverse engineers and then prunes
			// the cloned objects. Otherwise the inherited removeNeedlessObjects does the pruning.
			// Both paths skip pruning when the clone result is null.
			DBReverseProvider reProvider = getDBReverseProvider(database);
			if (reProvider != null) 
			{
				reProvider.reverseEngineer(database, options, objsToRE, monitor);
				if(newObjects != null) {
					reProvider.removeNeedlessObjects(newObjects, options);
				}
			} 
			else 
			{
				if(newObjects != null) {
					removeNeedlessObjects(newObjects);
				}
			}
		}
	}
}
