package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.CopyDataPair;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener, ICMEModelChangedListener, ITabbedPropertySheetPageContributor, ISaveablePart2 {
	
	private ChangeManagementPage m_editorPage;
	private boolean bFirstTimeToInitTableViewer = true;
	private DeploymentScriptMetadata m_dsManager;
	private Services m_services;
	
	
	// Set up a hashmap that maps pkey to changing types (create, alter, drop)
	public HashMap<PKey, ChangeData> getChangedObjectsFromXMLAsPKeyList(Database source, Database target) {
		return getChangedObjectsFromXMLAsPKeyList(source, target, false);
	}
	
	/**
	 * Builds a map from each changed object's PKey to its ChangeData. DROP entries are looked up
	 * in source and all others in target. Returns null when there is no change manager, and an
	 * empty map when the document has no changed-object nodes. Errors are only shown, and failing
	 * nodes only removed from the XML, when b_calledFromOpenSmallModel is true; otherwise they are
	 * collected and dropped silently.
	 */
	public HashMap<PKey, ChangeData> getChangedObjectsFromXMLAsPKeyList(Database source, Database target, boolean b_calledFromOpenSmallModel) {
		HashMap<PKey, ChangeData> list = null;
		List<IStatus> statusResults = new ArrayList<IStatus>(64);
		ArrayList<DeploymentScriptChangedObjectsNode> needToRemoveNodes = new ArrayList<DeploymentScriptChangedObjectsNode>();
        ChangeManager cm = changeManager();
		if (cm != null) {
			list = new HashMap<PKey, ChangeData>();
			List<DeploymentScriptDocumentNode> nodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
			if (nodes != null) {
				int size = nodes.size();
				for (int i = 0; i < size; i++) {
			        DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode)nodes.get(i);
			        // objects in the SYSIBM schema are not shown
			        if ((child.getSchemaName() != null && !(child.getSchemaName().equals("SYSIBM"))) || child.getSchemaName() == null) {
				        int objType = child.getObjtype();
				        String changeType = child.getChangeType();
				        // get database to find in
				        Database database;
				        // A dropped object no longer exists in the target, so it has to be found
				        // in the source model.
				        if (changeType.equals("DROP")) {
				        	database = source;
				        } 
				        else {
				        	database = target;
				        }
				        
				        // Services are picked per database vendor and version, so source and
				        // target may be served by different implementations within one loop.
				        Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());
				        EObject obj = services.findInDatabase(child, database, objType);
				        if (obj != null) {
				            ChangeData chgData = new ChangeData(ChangeData.convertToChangeType(changeType));
				            
				            chgData.setAlterExtended(child.getAlterExtendedDecoration());
				            chgData.setMigration(child.getMigrationDecoration());
				            chgData.setDataMigration(child.getDataMigrationDecoration());
				            chgData.setUnloadProvider(child.getDataUnloadProvider());
				            chgData.setReloadProvider(child.getDataReloadProvider());
				            chgData.setIsImpactedObject(child.getIsImpactedObject());
				            if (child.getDataMigrationDecoration()) {
				            	chgData.setSourceConnectionName(child.getSourceConnectionName());
					            chgData.setSourceSchemaName(child.getSourceSchemaName());
					            chgData.setSourceTableName(child.getSourceTableName());
				            }
				            // The PKey comes from the object found in the database chosen above,
				            // so a DROP key comes from source and any other key from target.
				            PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(obj);
				            boolean bAddToList = true;
				            // A CREATE of something that already exists in source conflicts with
				            // the base model. The node is reported and queued for removal rather
				            // than added.
				            if (changeType.equals("CREATE")) {
				            	EObject objInSource = services.findInDatabase(child, source, objType);
				                if (objInSource != null) {
				                    IStatus status = processErrorStatus(pkey, chgData);
				                    statusResults.add(status);
									needToRemoveNodes.add(child);
									bAddToList = false;
				                }
				            } else if (changeType.equals("ALTER")) {
				            	// Will search for the changed object in the rename helper list before error is issued
				            	EObject objInSource = services.findInDatabase(child, source, objType);
				                // An ALTER whose object is missing from source may be a renamed
				                // object. A rename pair whose target key equals this key supplies
				                // the source key to look up instead. Only the first matching pair
				                // is used.
				                if (objInSource == null) {
									RenameHelper rh = m_dsManager.rename().renameHelper();
									Iterator xx = rh.iterator();
									boolean bFound = false;
									while (!bFound && xx.hasNext()) {
										RenameHelper.Pair pair = (RenameHelper.Pair)xx.next();
										PKey tgtPkey = pair.target;
										if (tgtPkey != null && tgtPkey.equals(pkey)) {
											bFound = true;
											PKey srcPkey = pair.source;
											objInSource = srcPkey.find(source);
										}
									}
									// Still missing after the rename lookup, so the ALTER cannot
									// be applied and the node is dropped.
									if (objInSource == null) {
					                    IStatus status = processErrorStatus(pkey, chgData);
					                    statusResults.add(status);
										needToRemoveNodes.add(child);
										bAddToList = false;
				                    }
				                }
				            }                
				            if (bAddToList) {
				            	list.put(pkey, chgData);
				            }
				        } else {
				        	String name = child.getObjName();
				        	String schemaName = child.getSchemaName();
				        	if (schemaName != null) {
				        		name = schemaName + "." + name;
				        	}
				        	// A missing object only produces an error for DROP and ALTER. A CREATE
				        	// whose object is not in target is skipped without any status.
				        	if (changeType.equals("DROP")) {
								String errorMsg = composeErrorMessage(name, "DROP");
								IStatus status = new Status(IStatus.ERROR, "com.ibm.dbtools.cme.changemgr.ui", 0, errorMsg, null);
								statusResults.add(status);
								needToRemoveNodes.add(child);
				        	} else if (changeType.equals("ALTER")) {
								String errorMsg = composeErrorMessage(name, "ALTER");
								IStatus status = new Status(IStatus.ERROR, "com.ibm.dbtools.cme.changemgr.ui", 0, errorMsg, null);
								statusResults.add(status);
								needToRemoveNodes.add(child);
							}
				        }
			        }
			    }
			}		
		}
		// Error statuses are reported before the failing nodes are removed from the XML. The
		// removal only happens on this path.
		if (b_calledFromOpenSmallModel && statusResults.size() > 0) {
            reportError(statusResults);
            removeChangeObjectNodesFromXml(needToRemoveNodes);
        }    
		return list;
	}
	
	
	/**
	 *  Set up a hashmap that maps EObject to changing types (create, alter, drop)
	 *  
	 * @return HashMap or null
	 */
	public HashMap<EObject, ChangeData> getChangedObjectsFromXML() {
		// Keys the result by EObject rather than PKey. Impacted objects go to the property
		// section's impacted-tables list instead of the returned map. Returns null when there is
		// no change manager or no nodes.
		PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
		boolean bError = false;
		ChangeManager cm = changeManager();
		if (cm != null) {
			HashMap<EObject, ChangeData> list = new HashMap<EObject, ChangeData>();
			List<DeploymentScriptDocumentNode> nodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
			if (nodes != null) {
				int size = nodes.size();
				// A single CloneObject over the drop database collects every dropped object found
				// during the loop.
				CloneObject dropClone = new CloneObject(getDropDatabase());
				for (int i = 0; i < size; i++) {
	                DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode)nodes.get(i);
	                // objects in the SYSIBM schema are not shown
	                if ((child.getSchemaName() != null && !(child.getSchemaName().equals("SYSIBM"))) || child.getSchemaName() == null) {
		                int objType = child.getObjtype();
		                String changeType = child.getChangeType();
		                // get database to find in
		                Database database;
		                // Here the DROP lookup uses the catalog database and other lookups use the
		                // target database. These are editor state rather than parameters.
		                if (changeType.equals("DROP")) {
		                	database = getCatalogDatabase();
		                } else {
		                	database = getTargetDatabase();
		                }
		                Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());
		                EObject obj = services.findInDatabase(child, database, objType);
		                // For a DROP, the object is re-resolved through its PKey, and a clone of
		                // it is added to the drop database model. The result of that lookup
		                // replaces obj for the rest of the iteration.
		                if (changeType.equals("DROP")) {
		                    PKey pkey = pkeyProvider.identify(obj);
		                	obj = pkey.find(database);
		                    // add a clone of the dropped object to the drop database model
		                	dropClone.addToSmallModel(obj, false, null, this);
		                }
		                if (obj != null) {
		                    ChangeData chgData = new ChangeData(ChangeData.convertToChangeType(changeType));
		                    
		                    chgData.setAlterExtended(child.getAlterExtendedDecoration());
		                    chgData.setMigration(child.getMigrationDecoration());
		                    chgData.setDataMigration(child.getDataMigrationDecoration());
		                    chgData.setUnloadProvider(child.getDataUnloadProvider());
		                    chgData.setReloadProvider(child.getDataReloadProvider());
		                    chgData.setIsImpactedObject(child.getIsImpactedObject());
		                    if (child.getDataMigrationDecoration()) {
		                    	chgData.setSourceConnectionName(child.getSourceConnectionName());
			                    chgData.setSourceSchemaName(child.getSourceSchemaName());
			                    chgData.setSourceTableName(child.getSourceTableName());
		                    }
		                    if (!child.getIsImpactedObject()) {
		                    	list.put(obj, chgData);
		                    } else {
		                    	m_editorPage.getPropertySection().addToImpactedTblsList(obj, chgData);
		                    }
		                } else {
		                	// Any unresolved node sets the flag. A single generic error dialog is
		                	// shown after the loop, however many nodes failed, and no node is
		                	// removed.
		                	bError = true;
		                }
	                }
				}
				if (bError) {
					reportError(IAManager.ObjectAdministrationEditor_ErrorGettingChangedObjects,
							IAManager.ObjectAdministrationEditor_CanNotFindChangedObjectsInTargetDatabase);
				}
				return list;
			}
		}
		return null;
	}
	
	
	/**
	 * Safe to call from any thread. Off the UI thread the call is re-posted asynchronously and the
	 * caller does not wait. Nothing is shown once the display is disposed.
	 */
	void reportError(final String title, final String message) {
    	Display display = getEditorSite().getShell().getDisplay();
    	if (display.isDisposed()) return;
    	if (display.getThread() != Thread.currentThread()) {
    		// The Thread instance is only used as a Runnable and is never started.
    		display.asyncExec(new Thread(){ public void run() { reportError(title, message); } });
    		return;
    	}

        MessageDialog.openError(getEditorSite().getShell(), title, message);
    }

	
	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parent parent of the new object
	 * @param p_dataObjType type of new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(EObject p_parent, int p_dataObjType) {
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		return createObject(p_parent, metaClass);
	}
	
	/**
	 * The parent and the tablespace type are passed together as the parent list. Element 0 is the
	 * parent and element 1 is the boxed type.
	 */
	public EObject createTablespace(EObject p_parent, int p_dataObjType, int tbType) {
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		ArrayList list = new ArrayList();
		list.add(p_parent);
		list.add(Integer.valueOf(tbType));
		EObject newObj = createObject(list, metaClass);
		return newObj;
	}
	
	/**
	 * Create a new object in the new database of the specified type
	 * @param list parents of the new object
	 * @param p_dataObjType type of new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(ArrayList list, int p_dataObjType) {
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		EObject newObj = createObject(list, metaClass);
		return newObj;
	}

	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parent parent of the new object
	 * @param p_metaclass EClass of the new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(EObject p_parent, EClass p_metaclass) {
		ArrayList list = new ArrayList();
		list.add(p_parent);
		EObject newObj = createObject(list, p_metaclass);
		return newObj;
	}

	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parents parents of the new object
	 * @param p_metaclass EClass of the new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(List p_parents, EClass p_metaclass) {
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}

		// Creating a schema first supplies the property section with the existing schemas so it
		// can check for them.
		if (p_metaclass == SQLSchemaPackage.eINSTANCE.getSchema()) {
			setExistingSchemaList(p_parents);
		}
		
		EObject newObj = m_editorPage.getPropertySection().createObject(p_parents, p_metaclass);
		if (newObj != null) {
			getHyperlinkGroup().setEditObject(newObj, null);
		}
		return newObj;
	}

	/**
	 * Set the existing schema list (catalog schemas and schemas of the first parent) in the property section
	 * @param p_parents 
	 */
	private void setExistingSchemaList(List p_parents) {
		List schemaList = new ArrayList();
		for (Object schema : getCatalogDatabase().getSchemas())
			schemaList.add(schema);
		for (Object schema : ((Database) p_parents.get(0)).getSchemas())
			schemaList.add(schema);
		m_editorPage.getPropertySection().setExistingSchemaList(schemaList);
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - can be null if cloning top-level schema
	 * @param p_dataObjType type of new object
	 * @param newSchema intended schema for cloned object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, Schema newSchema, 
			Table newTable, boolean cloneDependents, boolean copyData) {
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, newSchema, newTable, cloneDependents, copyData);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	public void copyDataOnly(ArrayList<CopyDataPair> p_copyDataPairs) {
		m_editorPage.getPropertySection().copyDataOnly(p_copyDataPairs);
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - can be null if cloning top-level schema
	 * @param p_dataObjType type of new object
	 * @param newSchema intended schema for cloned object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, Schema newSchema, 
			boolean cloneDependents, boolean copyData, boolean refreshTableViewer) {
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, newSchema, cloneDependents, copyData, refreshTableViewer);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - must not be null
	 * @param p_dataObjType type of new object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, boolean cloneDependents, boolean copyData, boolean refreshTableViewer) {
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, cloneDependents, copyData, refreshTableViewer);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	public void implicitCreateObject(EObject source, EObject editObject, boolean copyData) {
		getHyperlinkGroup().setEditObject(editObject, null);
		m_editorPage.getPropertySection().implicitCreateObject(source, editObject, copyData);
	}

	/**
	 * Runs in a forkable, cancellable progress dialog. Each object gets 1000 ticks of the total,
	 * so 3 objects give a task of 3000. Notification is off during the batch, and the model is
	 * marked dirty and the property section refreshed only once at the end. The loop never checks
	 * for cancellation, and any exception is only printed.
	 */
	public void alterObject(final List<EObject> objects) {
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				final int scale = 1000;
				// If a single alter throws, notification stays off because setNotification(true)
				// is never reached.
				setNotification(false);
				monitor.beginTask(IAManager.ChangeManagementEditor_AddObjectToCMSE, objects.size() * scale);
				for (int index = 0; index < objects.size(); index++) {
					alterObject(objects.get(index), new SubProgressMonitor(monitor, 1 * scale));
				}
				monitor.done();
				setNotification(true);
				markModelDirty();
				updatePropertySection();
			}
		};
		try {
			new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(true, true, op);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs synchronously on the UI thread, so the caller waits until the edit object has been set.
	 * This can be called from the progress dialog's worker thread.
	 */
	private void updateTableViewInput(final EObject editObject) {
		Display display = getSite().getShell().getDisplay();
    	if( display.isDisposed())
    		return;
    	if( display.getThread() != Thread.currentThread()) {
    		display.syncExec(new Thread(){ public void run() { updateTableViewInput(editObject); } });
    		return;
    	}
		getHyperlinkGroup().setEditObject(editObject, null);
	}
	
	public void alterObject(final EObject editObject) {
		alterObject(editObject, new NullProgressMonitor());
	}
	
	/**
	 * Refuses to alter and shows an error when there is no open connection. The error dialog is
	 * opened directly, so this check assumes it is running on the UI thread.
	 */
	public void alterObject(final EObject editObject, final IProgressMonitor monitor) {
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}
		
		try {
			if (getConnection() == null || getConnection().isClosed()) {
				MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				return;
			}
			updateTableViewInput(editObject);
			m_editorPage.getPropertySection().alterObject(editObject, monitor);		
		} catch (SQLException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/**
	 * Turned off while a batch alter or drop runs, and back on after it.
	 */
	boolean notification = true;

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	/**
	 * Same batching as the list alterObject: 1000 ticks per entry, with null entries skipped but
	 * still counted in the total.
	 */
	public void dropObject(final List<EObject> objects) {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				final int scale = 1000;
				setNotification(false);
				monitor.beginTask(IAManager.ChangeManagementEditor_AddSelectDropObjecToCMSE, objects.size() * scale);
				for (int index = 0; index < objects.size(); index++) {
					if (objects.get(index) != null) {
						dropObject(objects.get(index), new SubProgressMonitor(monitor, 1 * scale));
					}
				}
				monitor.done();
				setNotification(true);
				markModelDirty();
				updatePropertySection();
			}
		};
		try {
			new ProgressMonitorDialog(getSite().getShell()).run(true, true, op);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void dropObject(final EObject editObject) {
		dropObject(editObject, new NullProgressMonitor());
	}
	
	/**
	 * Same connection check as alterObject. Unlike alterObject, the hyperlink group's edit object
	 * is not updated.
	 */
	public void dropObject(final EObject editObject, final IProgressMonitor monitor) {
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}
		
		try {
			if (getConnection() == null || getConnection().isClosed()) {
				MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				return;
			}
			m_editorPage.getPropertySection().dropObject(editObject, monitor);
		} catch (SQLException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/**
	 * The stored connection's credentials are used after asking for a password if needed. No
	 * wizard container is passed.
	 */
	public boolean isBaseModelSame() {
		ConnectionInfo connInfo = metadata().connection().getConnectionInfo();
		requestPasswordIfNeeded(connInfo);
		return isBaseModelSame(connInfo.getUserName(), connInfo.getPassword(), null);
	}
	
	/**
	 * Returns false when the catalog cannot be refreshed. Without a change manager the result is
	 * true and no command check is made.
	 */
	public boolean isBaseModelSame(String p_username, String p_password, IWizardContainer p_wizardContainer) {
		boolean bPass = true;
		
		Database baseDB = getCatalogDatabase();
		Database catalogDB = refreshConnectionInfo(metadata().connection().getConnectionInfo());
		
		if (catalogDB == null) {
			return false;
		}
		
		ChangeManager cm = changeManager();
		if (cm != null) {  
			ChangeList changeCommands = m_editorPage.getDDLSection().getCommands();
			// we will use the extracted refresh base model helper
			bPass = RefreshBaseModelHelper.isChangeCommandsValidInCatalog(baseDB, catalogDB, changeCommands);
		}	
		
		return bPass;
	}
	
	/**
	 * A create is valid only when the key is non-null, the object is not already in the catalog,
	 * and it either has no parent or its parent is in the catalog or among p_creates.
	 */
	private boolean isCatalogValidForCreate(Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates) {
		boolean bPass = true;
		if (p_pkey != null) {
			if (p_pkey.find(p_catalogDB) == null) { // didn't exist in the old catalog
				PKey parentPKey = p_pkey.getParentPKey();
				if (parentPKey != null) {
					if (containsEqualPKey(p_creates, parentPKey)) {
						bPass = true;
					}
					else { // parent must exist in the catalog
						bPass = parentPKey.find(p_catalogDB) != null;
					}
				}
				else {
					bPass = true;
				}
			}
			else { // exists in the old catalog
				bPass = false;
			}
		}
		else {
			bPass = false;
		}
		return bPass;
	}
	
	/**
	 * Determines if the list of pkeys supplied contains a pkey that is equal to the supplied pkey (not the same instance)
	 * 
	 * @param pkeys list of pkeys
	 * @param pkey 
	 * @return true if a pkey that is equal to pkey is in the list
	 */
	private boolean containsEqualPKey(ArrayList<PKey> pkeys, PKey pkey) {
		boolean bPass = false;
		if (pkeys != null && pkey != null) {
			Iterator iterator = pkeys.iterator();
			// Matching uses PKey.equals on every element, so an equal key that is a different
			// instance still counts as found.
			while (iterator.hasNext()) { // use the equals method as opposed to using contains
				PKey current = (PKey) iterator.next();
				bPass = pkey.equals(current);
				if (bPass) { // break out of loop if found
					break;
				}
			}
		}
		return bPass;
	}
	
	/**
	 * Checks to see if the catalog database is valid to do a drop.
	 * Currently the check is simple; Does the object to be dropped exist in the catalog.
	 * 
	 * @param p_obj the object to be dropped
	 * @return true if the object exists in the catalog
	 */
	private boolean isCatalogValidForDrop(EObject p_obj) {
		// if obj not null then it means it exists in the catalog
		if (p_obj != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks to see if the catalog database is valid to do an alter.
	 * Currently the check is done as follows;
	 * <ul>
	 * <li> Does the object to be alter exist in the catalog.
	 * <li> If the answer to the above is yes then it means that we can check to see if the object
	 * 	  has been altered. If the object has indeed been altered then the base model is not valid. 
	 * </ul>
	 * 
	 * @param p_catalogDB the catalog database
	 * @param p_baseDB the base database
	 * @param p_pkey the pkey of the object
	 * @param p_creates the things that were created into the selected catalog
	 * @param p_provider the pkey provider
	 * @return true if the object exists in the catalog and has not been altered otherwise, false.
	 */
	private boolean isCatalogValidForAlter(Database p_baseDB, Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates, PKeyProvider p_provider) {
		boolean bPass = true;
		if (p_pkey != null) {
			// A privilege is checked through its parent object. A privilege with no parent key
			// passes.
			if (p_pkey instanceof SQLPrivilegePKey) {
				p_pkey = ((SQLPrivilegePKey) p_pkey).getParentPKey();
				if (p_pkey == null) {
					return bPass;
				}
			}
			
			EObject catalogObject = p_pkey.find(p_catalogDB);
			if (catalogObject != null) { // exists in catalog
				EObject baseObject = p_pkey.find(p_baseDB);	
				// An object present in the catalog is valid only if it is still model-equal to the
				// base copy. An object missing from the catalog is valid only if it was created in
				// this change set.
				bPass = ModelPrimitives.equals(catalogObject, baseObject, p_provider);
			}
			else { // did not exist in 'original' catalog
				bPass = containsEqualPKey(p_creates, p_pkey);
			}
		}
		else {
			bPass = false;
		}
		return bPass;
	}
}
