package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.properties.PropertySheetPage;
import com.ibm.db.models.db2.luw.LUWDatabase;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.ODAEObjectAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditorHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.DropObject;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffError;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelLoader;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener,
		ICMEModelChangedListener, ITabbedPropertySheetPageContributor, ISaveablePart2

{
	
	private ChangeManagementEditorInput m_oaeInput = null;

	private ChangeManagementPage m_editorPage;

	// Selection provider which mediates between DDL text viewer selection
	// (text offsets) and the editor's selection
	// and EditObjectHyperlinkGroup so we can equate selection with edit pos.
	private final EditObjectMediator m_editSelectionProvider = new EditObjectMediator();

	private EditObjectHyperlinkGroup m_hyperlinkGroup;

	private final RefreshJob m_refresher = new RefreshJob("OAE Refresh"); //$NON-NLS-1$

	// Helper created lazily by getModelEditorHelper()
	private ModelEditorHelper m_helper;

	// The root of the current model
	private EObject m_root;

	// The catalog database; used to detect objects that already exist
	// and when dropping objects
	private Database m_catalogDatabase;

	private boolean bFirstTime = true;

	private boolean bFirstTimeToPrepareForCommandGeneration = true;

	private RenameListener renameListener;

	private DeploymentScriptMetadata m_dsManager;

	private ChangeManager m_changemgr = null;

	private Database m_baseDB;

	private Database m_targetDB;

	private Database m_dropDB;

	private Services m_services;

	private boolean isFirstRestart = true;

	private ChangeList restartCmds = new ChangeList();

	private ChangeList undoRestartCmds = null;


	
	/**
	 * The drop database is created lazily as an empty model based on the catalog database. reset()
	 * clears it, so it is rebuilt on the next call.
	 */
	public Database getDropDatabase() {
		if (m_dropDB == null) {
			m_dropDB = CMEModelLoader.makeEmptyModel(getCatalogDatabase(),null);
		}
		return m_dropDB;
	}
	
	/**
	 * <p>
	 * For an old cmse project, this method applies the differences between the
	 * <em>base</em> and <em>target</em> models to the target model, and copies
	 * the base model to a new <em>undo</em> model.
	 * 
	 * @param targetFile
	 *            The 'current target' model file.
	 */
	private void convertOldCMSEProjectToSmallModel(IFile targetFile,
			ConnectionInfo connInfo) {
		
		// old cmse project
		IFile baseFile = metadata().models().getBaseModelFile();
		// Models are loaded without their dependencies. An empty or null result aborts the
		// conversion after reporting the error.
		EObject[] basedbObj = CMEModelLoader.loadModel(baseFile, false);
		if ((basedbObj == null) || (basedbObj.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningBaseModelFile);
			return;
		}
		EObject[] targetdbObj = CMEModelLoader.loadModel(targetFile, false);
		if ((targetdbObj == null) || (targetdbObj.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningTargetModelFile);
			return;
		}
		
		// Only the first root of each loaded model is used, and it is assumed to be a Database.
		final Database basedb = (Database) basedbObj[0];
		final Database targetdb = (Database) targetdbObj[0];

		// create the target
		new ModelLoader().load(m_targetDB,null);

		DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
					public void run() {

			
			// compare base to target and apply the differences to the new
			// target model
			Delta delta = changeManager().toDelta(basedb, targetdb);
			delta.apply(m_targetDB);

			updateTableViewerAfterMigrate(delta.getDiffs(), m_targetDB);
			delta = null;
			
			
		}});
		
		// switch the model names to the small model layout and copy base to undo
		try {
			String targetName = targetFile.getProject().getName();
			String smallModelTargetName = DeploymentScriptProjectCreator.makeSmallTargetModelName(targetName);
			String smallModelUndoName = DeploymentScriptProjectCreator.makeUndoFileName(targetName);
			
			// Clearing the base name and setting the target and undo names moves the project to
			// the small-model layout.
			metadata().models().setBaseModelName(null);
			metadata().models().setTargetModelName(smallModelTargetName);
			metadata().models().setUndoModelName(smallModelUndoName);

			IFile undoFile = metadata().models().getUndoModelFile();
			// The base model file is copied to the new undo file path. Copy failures are only
			// logged, and the save below still runs.
			baseFile.copy(undoFile.getFullPath(), IResource.NONE, null);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}

		// Saves so the converted target model and metadata are persisted.
		doSave(new NullProgressMonitor());

	}
	/**
	 * Applies the changes in the deployment script model
	 * to the {@link #m_targetDB target model}.
	 * <p>
	 * Objects to be dropped are dropped from the target model with drop commands.
	 */
	private HashMap<PKey, ChangeData> applyChangesToTargetModel(IFile modelFile) {
		EObject[] db = CMEModelLoader.loadModel((IFile) modelFile, false);
		if ((db == null) || (db.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningSmallModelFile);
			// Null tells the caller the model file could not be loaded. The caller gets no error
			// map in that case.
			return null;
		}

		final Database modelToApply = (Database) db[0];

		ForwardEngineeringOptions fe = new ForwardEngineeringOptions();

		// Every changed key is added to these hints, and the hints are stored back into the
		// options after the loop.
		Set<PKey> hints = createOrClearHints(fe.getHints());

		HashMap<PKey, ChangeData> l = getChangedObjectsFromXMLAsPKeyList(m_targetDB,(Database)db[0], true);
		Set<PKey> set = l.keySet();

		final List<EObject> alterList = new ArrayList<EObject>();
		final List<EObject> dropList = new ArrayList<EObject>();

		// create an array list for create
		final List<EObject> createList = new ArrayList<EObject>();

		HashMap<PKey, ChangeData> errorMap = new HashMap<PKey, ChangeData>(l
				.size());

		for (Iterator<PKey> iter = set.iterator(); iter.hasNext();) {

			PKey pkey = iter.next();
			hints.add(pkey);
			ChangeData chgData = l.get(pkey);

			// change type 1: create
			if (chgData.getChangeType() == 1) {
				// Find the corresponding object from the model. This
				// assumes that
				// the namespace does not change.

				EObject obj = pkey.find((EObject) modelToApply);
				// add all objects of type create to this array list
				createList.add(obj);
				m_services.getSchemaFromObject((SQLObject) obj);

				EObject objInTargetDB = pkey.find((EObject) m_catalogDatabase);
				// Creating an object that already exists in the catalog database is recorded as an
				// error, but the object still stays in the create list.
				if (objInTargetDB != null) {
					// if an object to be created is in the target, put it into the error map
					errorMap.put(pkey, chgData);
				}

			} else {
				// Find the corresponding object from the model, falling back
				// to the source of a rename whose target is this key.

				EObject obj = pkey.find((EObject) m_targetDB);
				// Key not found in the target model: look for a rename pair whose target is this
				// key and use its source object instead. The first match ends the search.
				if (obj == null) {
					RenameHelper rh = (RenameHelper) m_dsManager.rename().renameHelper();
					Iterator xx = rh.iterator();
					boolean bFound = false;
					while (!bFound && xx.hasNext()) {
						RenameHelper.Pair pair = (RenameHelper.Pair) xx.next();
						PKey tgtPkey = pair.target;
						if(tgtPkey!=null && tgtPkey.equals(pkey)){
							bFound = true;
							PKey srcPkey = ((RenameHelper.Pair)pair).source;
							obj = (SQLObject)srcPkey.find(m_targetDB);
						}
					}
				}

				if (obj != null) {	
					// change type 2: alter
					// Need to make a list of objects to apply to the model
					if (chgData.getChangeType() == 2) {
					 alterList.add((SQLObject) obj);
					m_services.getSchemaFromObject((SQLObject) obj);
					} else if (chgData.getChangeType() == 3) {
						// change type 3: drop
						dropList.add(obj);
					}
				} else {
					// could not find object - put the object in the error map
					// so the property section can display which objects are
					// not valid.
					ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_ErrorSaveModel);
					// Unresolvable alter or drop keys go to the error map and are left out of both
					// lists.
					errorMap.put(pkey, chgData);
					continue;
				}
			}
		}
		fe.setHints(hints);
		// add the system objects that are also found in the model to apply
		List<EObject> x = CMEModelLoader.getSystemObjects((LUWDatabase) m_targetDB, null);
		// System objects of the target that also appear in the model to apply are added to the
		// alter list, so they are part of the small catalog model.
		for(int i=0; i<x.size(); i++){
			if(x.get(i) instanceof SQLObject){
				// ok to cast
				SQLObject foundObject = (SQLObject)m_services.getObject(modelToApply, null, (EObject)x.get(i));
				if(foundObject != null){
					alterList.add((SQLObject)x.get(i));
				}
			}
		}
		IFile tempModel = null;
		final Database smallCatalogModel;
		// With nothing to alter, an empty model stands in as the delta base. The staging file is
		// then never created.
		if (alterList.size() == 0) {
			// no changes, just create an empty model to use
			smallCatalogModel= CMEModelLoader.makeEmptyModel(m_targetDB,null);
		} else {
			IPath containerPath = modelFile.getProject().getFullPath()
					.makeAbsolute();
			// Fixed name inside the project, so two runs in one project share and overwrite the
			// same staging file.
			String tempName = "StagingSmallModel.dbm"; //$NON-NLS-1$
			containerPath = containerPath.append(tempName);
			tempModel = modelFile.getProject().getFile(tempName);
			smallCatalogModel = CMEModelLoader.makeSmallModel(
					m_targetDB,
					tempModel, (SQLObject[]) alterList
							.toArray(new SQLObject[alterList.size()]),
					null, new NullProgressMonitor());
		}
		
		

		getEditorPage().getPropertySection().setSmallModel(modelToApply);
		// The delta is computed and applied inside the command manager's runCommand.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable(){
			public void run() {
				Delta delta = changeManager().toSmallModelDelta(smallCatalogModel, modelToApply);
				List<DiffError> errors = delta.apply(m_targetDB);
				if (errors != null && errors.size() > 0) {
					// filter the create errors
					for (int i = errors.size() - 1; i >= 0; i--) {
						// Only create errors with code 2 are candidates for filtering. Every other
						// error is always kept and reported.
						if (errors.get(i).diff instanceof DiffCreate
								&& errors.get(i).error == 2) {
							// unless the object is in the list of creates,
							// remove it from the list of errors
							
							boolean found = false;
							
							PKey pkeyToLookFor = errors.get(i).pkey;
							
							PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
							
							// A create error is kept only when its key matches an object this
							// editor itself queued for creation. A linear scan is used, so the
							// cost grows with creates times errors.
							for (int j = 0; !found
									&& j < createList.size(); j++) {
								PKey pkeyInList = provider.identify((EObject)createList.get(j));
								if(pkeyToLookFor.equals(pkeyInList)){
									found = true;
								}
	
							}
							
							if(!found){
								// remove it from the list so it does not get
								// reported to the errorPropertySection
								errors.remove(i);
							}
						
						}
					}
					// Errors are handed to the property section only when some survive filtering.
					// Otherwise its previous delta errors are left untouched.
					if (errors.size() > 0) {
						getEditorPage().getPropertySection()
							.setDeltaErrors(errors);
					}
				}
		}});
			
		// Drops run after the small-model delta has been applied, so they act on the already
		// updated target model.
		if (dropList.size() > 0) {
			// sort the objects in the drop list by dependency
			EObject[] sortedList = getServices().sortSQLObjectsByDependency(dropList.toArray(new EObject[dropList.size()]));
			// Every object is fully loaded before any drop command runs, so a drop never meets a
			// half-loaded object.
			for(int i=0; i< sortedList.length; i++){
				// hydrate the object.
				CMEModelLoader.ensureObjectFullyLoaded(sortedList[i], null, null);
			}
			DropObject dropObject = new DropObject(m_targetDB);
			dropObject.setCatalogDatabase(m_catalogDatabase);
			for(int i=0; i< sortedList.length; i++){
		
				ICommand deleteObjCommand = dropObject.dropCommand(sortedList[i]);
		
				IOperationHistory history = OperationHistoryFactory
						.getOperationHistory();
				// A failing drop is logged and the loop goes on with the remaining objects. One
				// bad drop does not stop the rest.
				try {
					history.execute(deleteObjCommand, new NullProgressMonitor(),
							null);
				} catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}


		// Notification is switched off while adapters are attached, and switched back on after the
		// loop.
		setNotification(false);
		for (Iterator<PKey> iter = set.iterator(); iter.hasNext();) {
			PKey pkey = iter.next();
			ChangeData chgData = l.get(pkey);
			// Dropped objects are skipped because they are no longer in the target model after the
			// drop commands.
			if (chgData.getChangeType() == 3) {
				continue;
			}
			EObject obj = pkey.find((EObject) m_targetDB);
			if (obj != null) {
				// altered objects also get the rename listeners
				if (chgData.getChangeType() == 2) {
					CMEModelLoader.addNecessaryAdapters((EObject) obj,
							ODAEObjectAdapter.registerAdapter(this),
							getRenameListeners());
				} else {
					CMEModelLoader.addNecessaryAdapters((EObject) obj,
							ODAEObjectAdapter.registerAdapter(this), null);
				}
			} else {
				ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_UnalbeToLocateNewlyCreateObject);
			}
		}
		setNotification(true);
		

		// The staging file exists only when a small model was built from a non-empty alter list.
		// It is unloaded before deletion, and a failed delete is only logged.
		if (tempModel != null) {
			CMEModelLoader.unloadModel(tempModel);
			if (tempModel.exists()) {
				try {
					tempModel.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}

		// pass the ErrorMap to the PropertySection
		getEditorPage().getPropertySection().setErrorMap(errorMap);
		return errorMap;
	}
	
	public void processErrorMap(HashMap<PKey, ChangeData> p_errorMap){
		// if the errorMap has an error (non null and > 0), report the error
		if(p_errorMap !=null && p_errorMap.keySet()!= null && p_errorMap.keySet().size() > 0){
			reportError(p_errorMap);
		}
		
	}

	/**
	 * Removes the given change object nodes from the deployment script model
	 * and marks the model dirty.
	 * @param p_nodesFromXML
	 */
	public void removeChangeObjectNodesFromXml(ArrayList<DeploymentScriptChangedObjectsNode> p_nodesFromXML){
		// A null or empty list returns without marking the model dirty.
		if(p_nodesFromXML == null || p_nodesFromXML.size() <=0){
			return;
		}
		Iterator<DeploymentScriptChangedObjectsNode> iter = p_nodesFromXML.iterator();
		while(iter.hasNext()){
			DeploymentScriptChangedObjectsNode child = iter.next();
			
			DeploymentScriptBaseNode baseNode =	getInputContext().getModel().getDeploymentScriptBase();
			try {
				// A failed removal is logged and the remaining nodes are still processed. The
				// model is marked dirty in any case.
				baseNode.remove(child);
			} catch (CoreException e) {
				ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_EncounterProblemWhenTryingToRemove
								+ child
								+ IAManager.ChangeManagementEditor_FromModelObject);
			}			
		}
		markModelDirty();
		return;
	}	
	

	/**
	 * Sets the new {@link #m_targetDB target model}.
	 * 
	 * @param newTargetDB
	 */
	public void setTargetDatabase(Database newTargetDB){
		m_targetDB = newTargetDB;
	}
	
	/**
	 * Causes the updates to Table Viewer and marks the associated editor
	 * dirty.
	 * 
	 * @param appliedToModel
	 *            - the list of changes already applied to the model file
	 */
	public void updateTableViewerAfterMigrate(List appliedToModel) {
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(
				appliedToModel);
		markDirty();
	}

	public void updateTableViewerAfterMigrate(List appliedToModel, Database smallCatalogModel) {
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(
				appliedToModel, smallCatalogModel);
		markDirty();

	}

	public void updateTableViewerAfterMigrate(Map<PKey, ChangeData> appliedToModel) {
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(appliedToModel);
		markDirty();
	}

	@Override
	public Object getAdapter(Class p_adapter) {
		// A disposed editor supplies no adapters.
		if (isDisposed()) {
			return null;
		}

		if (ISelectionChangedListener.class.equals(p_adapter)) {
			return getSite().getSelectionProvider();
		} else if (ModelEditorHelper.class.equals(p_adapter)) {
			return getModelEditorHelper();
		} else if (IPropertySheetPage.class.equals(p_adapter)) {
			// A new property sheet page is created on every request.
			return new PropertySheetPage(this);
		} else if (IUndoContext.class.equals(p_adapter)) {
			return DataToolsPlugin.getDefault().getCommandManager().getUndoContext();
		}
		return super.getAdapter(p_adapter);
	}

	public ModelEditorHelper getModelEditorHelper() {
		// Each editor has its own singleton helper instance.
		if (m_helper == null) {
			m_helper = new ModelEditorHelperImpl();
		}
		return m_helper;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		Object selection = event.getSelection();
		if (selection instanceof TextSelection) {
			TextSelection ts = (TextSelection) selection;
			int start = ts.getOffset();

		}
	}

	/**
	 * Returns the mediator used as the edit object selection provider.
	 * 
	 * @return EditObjectMediator object
	 */
	protected EditObjectMediator getEditObjectSelectionProvider() {
		return m_editSelectionProvider;
	}

	protected EditObjectHyperlinkGroup getHyperlinkGroup() {
		return m_hyperlinkGroup;
	}

	public String getImplicitSchema() {
		
		ConnectionInfo info = metadata().connection().getConnectionInfo();
		// With no connection info or no user name, the implicit schema is the empty string.
		// Otherwise it is the user name in upper case, e.g. "db2admin" becomes "DB2ADMIN".
		if (info == null)
			return "";  // $NON-NLS-1$
		
		String name = info.getUserName();
	
		if (name == null)
			return "";	 // $NON-NLS-1$
	
		return name.toUpperCase();
	
	}
	/**
	 * Returns the Editor's rename listeners.
	 */
	public RenameListener[] getRenameListeners() {
		// Always a one-element array holding the lazily created listener.
		RenameListener[] listeners = new RenameListener[1];
		listeners[0] = getRenameListener();
		return listeners;
	}

	public RenameListener getRenameListener() {
		if (renameListener == null) {
			renameListener = metadata().models().getRenameListener(metadata().rename().renameHelper());
		}
		return renameListener;
	}
	
	public void setRenameListener(RenameListener renameListener) {
		this.renameListener = renameListener;
	}

	public DeploymentScriptMetadata metadata(){
		return this.m_dsManager;
	}
	public ChangeManager changeManager() {
		
		
		ConnectionManager connectionMgr = metadata().connection();
		String product = connectionMgr.product();
		String version = connectionMgr.version();

		IConnectionProfile connectionProfile = ProfileManager.getInstance()
				.getProfileByName(connectionMgr.getConnectionName());


		// With a closed connection and no active workbench page, no dialog is shown. An
		// auto-connect is tried and the cached manager is returned unchanged.
		if (connectionMgr.isConnectionClosed()
				&& getSite().getWorkbenchWindow().getActivePage() == null) {
			if (connectionProfile != null && connectionProfile.isAutoConnect()) {
				((IConnectionProfile) connectionProfile).connectWithoutJob();
			}
			return m_changemgr;
		}

		// Past this point a closed connection needs a profile with auto-connect whose connect
		// returns OK. Otherwise the user is told to connect and null is returned.
		if (connectionMgr.isConnectionClosed()
				&& (connectionProfile == null
						|| !connectionProfile.isAutoConnect() 
						|| connectionProfile.connect() != Status.OK_STATUS)) {

			MessageDialog
					.openError(
							getSite().getShell(),
							IAManager.ObjectAdministrationEditor_ErrorInConnection,
							IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);

			m_changemgr = null;
			return m_changemgr;
		}
		if (product != null && version != null) {
			// The cached manager is reused until product or version differs from the connection's
			// values.
			if (m_changemgr == null || !product.equals(m_changemgr.product())
					|| !version.equals(m_changemgr.version())) {
				m_changemgr = ChangeServices.getChangeManager(product, version);
			}
		} else {
			// Missing product or version always yields null, so callers must check for null.
			m_changemgr = null;
		}
			

		return m_changemgr;
	}

	/**
	 * Returns the editor to its first-open state: sections reset, models and input dropped, and
	 * all first-time flags raised again.
	 */
	public void reset() {
		m_editorPage.getPropertySection().reset();
		m_editorPage.getDDLSection().reset();
		m_editorPage.getMessagesSection().reset();
		m_targetDB = null;
		m_baseDB = null;
		m_dropDB = null;	
		m_oaeInput = null;		
		bFirstTime = true;
		isFirstRestart = true;
		undoRestartCmds = null;
		bFirstTimeToPrepareForCommandGeneration = true;
		m_root = null;

	}

	public void setFirstTimeForCmdGen(boolean firstTime){
		bFirstTimeToPrepareForCommandGeneration = firstTime;
	}
	public boolean getIsFirstTime(){
		return bFirstTime;
	}
	
	/**
	 * Convenience method for refreshing: schedules the refresh job and
	 * refreshes the DDL text viewer.
	 * 
	 */
	public void refresh() {

		// Does nothing once the display is disposed. Calls from other threads are re-run
		// synchronously on the UI thread.
		if (!getEditorSite().getShell().getDisplay().isDisposed()) {
			// If we are not in the UI thread, run again synchronously in it
			if (getEditorSite().getShell().getDisplay().getThread() != Thread
					.currentThread()) {
				getEditorSite().getShell().getDisplay().syncExec(
						new Runnable() {
							public void run() {
								// And repeat..
								refresh();
							}
						});
			} else {
				// Make sure refresh job is not running
				if (m_refresher.getState() == Job.NONE) {
					IWorkbenchSiteProgressService ps = (IWorkbenchSiteProgressService) getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
					ps.schedule(m_refresher);
				}
				
				// recalculate the DDL
				m_editorPage.getDDLSection().refreshTextViewer();
				// After a failed deployment, focus moves to the messages section.
				if(this.metadata().history().getLastHistoryId().equals("deployfailed")){
					m_editorPage.getMessagesSection().getSection().setFocus();
				}

				
			}
		}
	}

	/**
	 * Generates the DDL and returns the commands that will be used for the deployment of this model.
	 * @return ChangeList of commands
	 */
	
	public ChangeList generateDoCommands(IProgressMonitor p_monitor){
		// Each DDL generation marks the next restart as the first one.
		setFirstRestart(true);
		m_editorPage.getDDLSection().generateDDL(p_monitor);
		return m_editorPage.getDDLSection().getCommands(false);
	}
	
	
	/**
	 * Return a list of the DDL Commands that will be used for the deployment of this model.
	 * @return ChangeList of commands
	 */
	
	public ChangeList getGeneratedCommands(){
		return m_editorPage.getDDLSection().getCommands();
		
	}

	public void setFirstRestart(boolean isFirst)
	{
		this.isFirstRestart = isFirst;
	}
	
	public boolean getFirstRestart()
	{
		return isFirstRestart;
	}
	
	public void setRestartCmds(ChangeList cmds)
	{
		restartCmds = cmds;
	}
	
	public ChangeList getRestartCmds()
	{
		return restartCmds;
	}

}
