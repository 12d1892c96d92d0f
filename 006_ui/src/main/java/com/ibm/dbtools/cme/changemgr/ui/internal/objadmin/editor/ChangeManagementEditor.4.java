package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptInputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditHistoryImpl;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.sql.pkey.PKey;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.common.ui.action.actions.global.GlobalActionManager;
import org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Editor for change management. It listens to resources, selections and model changes, supplies
 * tabbed properties and controls the save prompt. m_isDirty is the only flag that isDirty reports.
 */
public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener, ICMEModelChangedListener, ITabbedPropertySheetPageContributor, ISaveablePart2 {

	private ChangeManagementEditorInput m_oaeInput = null;

	private InputContext m_context; // used for save case
	private ChangeManagementPage m_editorPage;

	private EObject m_root;
	private Database m_catalogDatabase;
	private Database m_smallModel = null;
	private ConnectionInfo connInfo;

	private boolean m_isDirty;
	private boolean m_isModelDirty;
 
	private CMPhysicalModelEditor m_managedTargetEditor;
	private CMPhysicalModelEditor baseEditor;
	private DeploymentScriptMetadata m_dsManager;

	private boolean m_disposed = false;

	private Database m_targetDB;

	private Services m_services;
	private ILabelProvider m_labeler;

	private ModelEditHistoryImpl m_historyHandler;
	
	private ModelValidationJob modelValidator;
	

	/**
	 * The order here matters. The input context must exist before the model can be read. The
	 * metadata must exist before the open check and before the editor-closing call, because both
	 * read the connection from it. The form must be built before the hyperlink group is used. If
	 * the model is null, nothing at all is created and the editor is not closed.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// create new input context for this object admin ui editing
		// this will create a new deployment script and open the deployment script editor
		//
		m_context = new DeploymentScriptInputContext(this, getEditorInput());
		DeploymentScriptEditingModel deployEditingModel = getInputContext().getModel();
		if (deployEditingModel != null) {
			m_dsManager  = new DeploymentScriptMetadata(this, getDeploymentScriptFile(), deployEditingModel);
			ChangeManager cm = changeManager();
			if (cm != null) {
				m_services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(cm.product(), cm.version()); 
			}
			// Any model editors open on the same connection are closed only after this check
			// passes. The editor is force-closed if they cannot be closed.
			if (checkIfEditorCanOpen()) {
				createForm(parent);
				//Closes any currently open model editors for the given connection profile
				if (!WizardUtilHelper.closeOpenCMSEEditors(metadata().connection().getConnectionName(), IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false)) {
					//If the model editors are not closed, then CMSE should not be opened
					internalForceClose();
				} else {
					EObject object = getHyperlinkGroup().getEditObject();
					if (object == null) {
						object = initializeModel();
						if (object != null) {
							getHyperlinkGroup().setEditObject(object, null);
						}
					}
					// Listeners and undo/redo are wired only on the path where the editor stays
					// open.
					registerEditorListeners();
					enableOperationHistory();
				}
			} else {
				internalForceClose();
			}
		}
	}

	/**
	 * Closing has to be deferred to a UIJob because this runs during part creation, before the
	 * workbench has the editor in a state it can close. m_disposed is set at once so other code
	 * can tell the editor is going away before the job runs.
	 */
	private void internalForceClose() {
		m_disposed = true;
		UIJob closeJob = new UIJob(IAManager.ObjectAdministrationEditor_GetTargetDatabase) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// If there is no active page when the job runs, nothing is closed and the job
				// still reports OK.
				IWorkbenchPage page = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if (page != null) {
					page.closeEditor(ChangeManagementEditor.this, false);
				}
				return Status.OK_STATUS;
			}
		};
		closeJob.schedule();
	}

	/**
	 * Returns true when there is no metadata or no connection manager. It returns false only for a
	 * closed connection or a database that is not available.
	 */
	private boolean checkIfEditorCanOpen() {
		if (metadata() != null) {
			ConnectionManager connectionMgr = metadata().connection();
			if (connectionMgr != null) {
				connectionMgr.product();
				connectionMgr.version();
				ProfileManager.getInstance().getProfileByName(connectionMgr.getConnectionName());
				if (connectionMgr.isConnectionClosed()) {
					return false;
				} else {
					// With no active page yet, the availability check and its warning dialog are
					// skipped and opening is allowed.
					if (getSite().getWorkbenchWindow().getActivePage() == null) {
						// no active page yet, so the availability check is skipped
						return true;
					}
					Database database = getCatalogDatabase();
					ISelection selection = new StructuredSelection(database);
					if (!WizardUtilHelper.isObjectAvailable(selection)) {
						String name = database.getName();
						String message = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE, IAManager.ChangeManagementContentProvider_ChangeManagementFullName, name);
						MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.NewDeploymentScriptWizard_TITLE, message);
						return false;
					}
				}
			}
		}
		return true;
	}

	public void enableOperationHistory() {
		IActionBars bars = getEditorSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), GlobalActionManager.getInstance().createActionHandler(this, GlobalActionId.UNDO));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), GlobalActionManager.getInstance().createActionHandler(this, GlobalActionId.REDO));
		bars.updateActionBars();
		bars.getMenuManager().update();
	}

	public void disableOperationHistory() {
		IActionBars bars = getEditorSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), null);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), null);
		bars.updateActionBars();
		bars.getMenuManager().update();
	}

	/**
	 * The selected object becomes the edit object before the alter or drop. This only happens when
	 * it is non-null and differs from the current one, so the property section acts on the right
	 * object.
	 */
	public void processObjectWithAlterOrDrop(int actionType, EObject p_selectedObject, IProgressMonitor monitor) {
		EObject editObj = getHyperlinkGroup().getEditObject();
		if (actionType == 2) {
			if (editObj != p_selectedObject && p_selectedObject != null) {
				getHyperlinkGroup().setEditObject(p_selectedObject, null);
			}
			m_editorPage.getPropertySection().alterObject(p_selectedObject, monitor);
		} else if (actionType == 3) {
			if (editObj != p_selectedObject && p_selectedObject != null) {
				getHyperlinkGroup().setEditObject(p_selectedObject, null);
			}
			m_editorPage.getPropertySection().dropObject(p_selectedObject, monitor);
		}
	}

	/**
	 * The input's action type selects the operation: 1 creates, 2 alters and 3 drops. Any other
	 * value does nothing. A single EObject or a List is accepted, and other argument types are
	 * ignored.
	 */
	public void processObjectWithAction(final Object p_selectedObject) {
		final int actionType = m_oaeInput.getActionType();
		if (actionType == 1) {
			EClass metaClass = m_oaeInput.getMetaClass();
			if (p_selectedObject instanceof EObject) {
				m_editorPage.getPropertySection().createObject((EObject) p_selectedObject, metaClass);
			} else if (p_selectedObject instanceof List) {
				m_editorPage.getPropertySection().createObject((List) p_selectedObject, metaClass);
			}
		} else if ( (actionType == 2) || (actionType == 3) ) {
			if (p_selectedObject instanceof List) {
				// Process the selected objects in a cancelable progress monitor dialog
				IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						
						List selectedObjs = (List)p_selectedObject;
						// Each object gets a 1000-unit slice of the task. For example, 3 selected
						// objects give a 3000-unit total, and each EObject is handed a
						// SubProgressMonitor of 1000.
						int scale = 1000;
						monitor.beginTask(IAManager.ChangeManagementEditor_AddObjectToCMSE, selectedObjs.size() * scale);
						for (int index = 0; index < selectedObjs.size(); index++) {
							Object obj = selectedObjs.get(index);
							if (obj instanceof EObject) {
								processObjectWithAlterOrDrop(actionType, (EObject) obj, new SubProgressMonitor(monitor, 1 * scale));
							} else {
								// A non-EObject entry reports only 1 unit, not a full slice.
								monitor.worked(1);
							}
						}
						monitor.done();
					}
				};
				ProgressMonitorDialog pmd = null;
				try {
					pmd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
					// The runnable is forked off the UI thread and can be cancelled. Any failure,
					// including a cancellation, is only printed.
					pmd.run(true, true, op);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p_selectedObject instanceof EObject) {
				processObjectWithAlterOrDrop(actionType, ((EObject) p_selectedObject), new NullProgressMonitor());
			}
		}
	}

	/**
	 * Returns the current edit object of the hyperlink group, or the root
	 * of the managed target editor when there is none.
	 * 
	 * @return the object to edit
	 */
	private EObject initializeModel() {
		// If the edit object is null for some reason, use the EObject from the
		// managed target editor.
		EObject editObject = getHyperlinkGroup().getEditObject();
		if (editObject == null) {
			return getRoot();
		}
		return editObject;
	}

	/**
	 * This links the hyperlink group and the selection provider in both directions and attaches
	 * the history state. unRegisterEditorListeners must remove the same three registrations.
	 */
	private void registerEditorListeners() {
		// Add the selection provider to the list of listeners interested in
		// model events from the hyperlink group 
		getHyperlinkGroup().addEditObjectListener(getEditObjectSelectionProvider());
		// Add the hyperlink group to the list of listeners interested in 
		// model selection events 
		getEditObjectSelectionProvider().addEditObjectListener(getHyperlinkGroup());
		// Add the history state as a listener of model selection events.
		getHyperlinkGroup().addEditObjectListener(getHistoryState());
	}

	private void unRegisterEditorListeners() {
		// Remove the selection provider from the list of listeners interested in
		// model events from the hyperlink group 
		getHyperlinkGroup().removeEditObjectListener(getEditObjectSelectionProvider());
		// Remove the hyperlink group from the list of listeners interested in 
		// model selection events 
		getEditObjectSelectionProvider().removeEditObjectListener(getHyperlinkGroup());
		// Remove the history state as a listener of model selection events.
		getHyperlinkGroup().removeEditObjectListener(getHistoryState());
	}

	/**
	 * Created on first use so the history shares the model editor helper.
	 */
	private ModelEditHistoryImpl getHistoryState() {
		if (m_historyHandler == null) {
			m_historyHandler = new ModelEditHistoryImpl(getModelEditorHelper());			
		} 
		return m_historyHandler;
	}

	/**
	 * The root is resolved lazily, on first call, from the first root element of the managed
	 * target editor's resource. It stays null while that editor or its resource is missing. That
	 * element is cast to Database, and the label provider is picked from its vendor and version.
	 */
	public EObject getRoot() {
		if (m_root == null) {
			if (m_managedTargetEditor != null) {
				Resource resource = m_managedTargetEditor.getResource();
				if (m_managedTargetEditor.getResource() != null) {
					EObject[] objects = ResourceUtil.getRootElements(resource);

					if (objects != null && objects.length > 0) {
						m_root = objects[0];
						Database db = (Database) m_root;
						m_labeler = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
					}
				}
			}
		}
		return m_root;
	}

	/**
	 * Builds the small model from the changed objects and writes it to the target model file.
	 */
	public void saveModel(IProgressMonitor monitor) {

		IFile filePath = metadata().models().getTargetModelFile();

		// get the objects in the changed object list
		HashMap<PKey, ChangeData> objsToSave = getChangedObjectsFromXMLAsPKeyList(getCatalogDatabase(), getTargetDatabase());
		
		// make sure we have something
		if (objsToSave == null) {
			return;
		}
		// If there are changes
		ArrayList<SQLObject> tmp = new ArrayList<SQLObject>(objsToSave.size());

		Iterator<PKey> i = objsToSave.keySet().iterator();
		while (i.hasNext()) {
			PKey pkey = i.next();
			EObject o = pkey.find(m_targetDB);
			ChangeData chgData = (ChangeData) objsToSave.get(pkey);
			// Change type 3 marks a dropped object. It no longer exists in the target database, so
			// it is looked up in the catalog database instead. An object of any other type that is
			// missing from the target is left out.
			if (chgData.getChangeType() == 3  || o == null) {
				// check against catalog still in case its just a dropped object
				if (chgData.getChangeType() == 3) {
					o = pkey.find(m_catalogDatabase);
					if (o != null) {
						tmp.add((SQLObject) o);
					}
				}
			} else {
				tmp.add((SQLObject) o);
			}
		}
		// If nothing remains, an empty model is still written to the same file, so the model file
		// always matches the current script. Both branches record the deployment script path as a
		// property.
		if(tmp.size() > 0) {
			m_smallModel = CMEModelLoader.makeSmallModel(m_targetDB, filePath, tmp.toArray(new SQLObject[tmp.size()]), 
					// Record the deployment script path as a model property
					new String[][] { { "deploymentScriptPath", metadata().models().getDeploymentScriptPortablePath()
						} }, new SubProgressMonitor(monitor, 1000));
		} else {
			m_smallModel = CMEModelLoader.makeEmptyModel(filePath.getProject(), connInfo, filePath.getName(), false, 
				new String[][] { { "deploymentScriptPath", metadata().models().getDeploymentScriptPortablePath()} });
		}
		
		firePropertyChange(PROP_DIRTY);
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			monitor.beginTask(IAManager.DeploymentScriptEditor_SaveDeploymentScriptMessage, -1);

			if (m_context.validateEdit()) {
				// The script context is saved before the model, because saveModel reads the
				// changed objects that the script records.
				if (m_context.mustSave()) {
					m_context.doSave(new SubProgressMonitor(monitor, 1000));
					saveModel(new SubProgressMonitor(monitor, 1000));
				} 
			} else {
				undoEdit(getEditorInput());
			}

			m_isDirty = false;
			m_isModelDirty = false;
			editorDirtyStateChanged();
			firePropertyChange(PROP_DIRTY);

			// The managed target editor is validated and saved only when it is dirty. The base
			// editor is saved together with it.
			if (m_managedTargetEditor != null && m_managedTargetEditor.isDirty()) {
				if (modelValidator != null) {
					modelValidator.setElementList(getAllChangedObjectsFromXML());
					modelValidator.validate(getSite());
				}
				m_managedTargetEditor.doSave(monitor);
				if (baseEditor != null) {
					baseEditor.doSave(monitor);
				}
			}
			
		} finally {
			monitor.done();
		}
	}

	/**
	 * A state is recorded only when it differs from the last history id, so repeating a state adds
	 * no entry. If recording throws, the previous id drives the UI below.
	 */
	public void notifyDeploymentScriptState(String state) {
		String lastHistoryID = metadata().history().getLastHistoryId();
 
		if (!state.equals(lastHistoryID)) {
			try {
				metadata().history().recordHistoryEvent(state);
				lastHistoryID = metadata().history().getLastHistoryId();
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}

		// Each known history id sets which links and buttons are enabled. An id that is not listed
		// leaves the UI unchanged.
		if (lastHistoryID.equals("deploy")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getMessagesSection().enableUndo(true);
			m_editorPage.getMessagesSection().enableRestart(false);
		} else if (lastHistoryID.equals("undo")) {
			m_editorPage.getPropertySection().enablePreviewLink(true);
			m_editorPage.getPropertySection().enableRunButton(true);
			m_editorPage.getPropertySection().enableCreateAlterDrop(true);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getDDLSection().enableUndoButton(true);
			m_editorPage.getMessagesSection().enableRestart(false);
			m_editorPage.getMessagesSection().enableUndo(false);
		} else if (lastHistoryID.equals("new")) {
			m_editorPage.getPropertySection().enablePreviewLink(true);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getPropertySection().enableCreateAlterDrop(true);
			m_editorPage.getDDLSection().enableViewReportButton(false);
			m_editorPage.getMessagesSection().enableRestart(false);
			m_editorPage.getMessagesSection().enableUndo(false);
		} else if (lastHistoryID.equals("deployfailed")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getMessagesSection().enableUndo(true);
			m_editorPage.getMessagesSection().enableRestart(true);
		} else if (lastHistoryID.equals("undodeployfailed")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(true);
		} else if (lastHistoryID.equals("generate")) {
			// call to generate deployment script
			// similar to deploy, don't want user to be able to undo nor restart
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(false);
		} else if (lastHistoryID.equals("model")) {
			// call to add or update metadata
			// similar to deploy, don't want user to be able to undo nor restart
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(false);
		}
	}

	public void updatePropertySection() {
		m_editorPage.getPropertySection().updateViewerFromModel();
	}

	public void editorDirtyStateChanged() {
		ChangeManagementContributor contributor = getContributor();
		if (contributor != null) {
			contributor.updateActions();
		}
	}

	public ChangeManagementContributor getContributor() {
		return (ChangeManagementContributor) (Object) getEditorSite().getActionBarContributor();
	}

	public EList getItemsInChangeList() {
		return m_editorPage.getPropertySection().getTableViewerList();
	}

	public void populateImpactedObject() {
		m_editorPage.getPropertySection().populateTree();
	}

	/**
	 * Delegates to doSave with a null monitor. isSaveAsAllowed returns false.
	 */
	public void doSaveAs() {
		doSave(null);
	}

	private void undoEdit(IEditorInput input) {
		final InputContext context = m_context;

		// Clearing the validated flag is posted to the display thread to run after the current
		// save has finished.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				context.setValidated(false);
			}});
	}

	public void updateTitle() {
		firePropertyChange(PROP_TITLE);
	}


	/**
	 * Creates a CopyDataHelper from the changed objects of the deployment
	 * script base. Shows an error and returns null when there is no base.
	 * 
	 * @return The CopyDataHelper object initialized from the
	 *         ChangeManagementEditor, or null.
	 */
	public CopyDataHelper getCopyDataHelper() {
		// Use the changed objects of the deployment script base as the inputs
		// to the OAECopyDataHelperImpl.
		DeploymentScriptBaseNode deploymentBase = m_context.getModel().getDeploymentScriptBase();
		if (deploymentBase != null) {
			return new OAECopyDataHelperImpl(deploymentBase.getChangedObjNodes(), m_targetDB);
		} else {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DDLSection_ErrorMessage, new Object[] {IAManager.OAE_ErrorOpeningBaseModelFile}));
			MessageDialog.openError(getEditorSite().getShell(), IAManager.EditModelActionDelegate_Open_Title, IAManager.OAE_ErrorOpeningBaseModelFile
					+ System.getProperty("line.separator") + IAManager.OAE_RecommendClosingReOpenCME);
			return null;
		}
	}

	/**
	 * Adds a TOOL-managed SQL change command node for the file, unless one with the same file name
	 * already exists.
	 */
	public void addChangeCommand(String p_filename) {

		// check to see if the given file is already a part of the deployment
		// script, if not then create a new change command node
		Object cmds[] = getInputContext().getModel().getDeploymentScriptBase().
				getChangeCommandsManagedBy("TOOL");
		boolean isNew = newChangeCommandNode(cmds, p_filename);
		if (isNew) {
			try {
				DeploymentScriptEditingModel model = getInputContext().getModel();
				// make sure the deployment script base has a "changeCommands" node
				DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getChangeCommandsParentNode();
				// The "changeCommands" parent is created on demand the first time a command is
				// added.
				if (parent == null) {
					parent = (DeploymentScriptCommandsNode) model.getDeploymentScriptFactory().createDocumentNode("changeCommands", model.getDeploymentScriptBase());
				}
				DeploymentScriptChgCommandsNode chgcmd = (DeploymentScriptChgCommandsNode) model.getDeploymentScriptFactory().createDocumentNode("changeCommandFile",
								parent);
				chgcmd.setFileName(p_filename);
				chgcmd.setCmdFileType("sql");
				chgcmd.setCmdManagedBy("TOOL");
				model.getDeploymentScriptBase().add(chgcmd);

			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}
	}

	/**
	 * Uses the plugin's default script terminator character.
	 */
	public ChangeCommand createTerminatorChangeCommand() {

		char stmtTerm = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
		ChangeCommand chgCmd = new SQLTerminationCharacter(stmtTerm);
		return chgCmd;
	}

	/**
	 * Returns true when no node has exactly this file name. The comparison is case sensitive, and
	 * an empty array gives true. Every element must be a DeploymentScriptChgCommandsNode.
	 */
	public boolean newChangeCommandNode(Object cmds[], String us) {

		for (int i = 0; i < cmds.length; i++) {
			if (((DeploymentScriptChgCommandsNode) cmds[i]).getFileName().equals(us)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This is the same check as newChangeCommandNode, but for undo command nodes.
	 */
	public boolean newUndoScriptNode(Object cmds[], String us) {

		for (int i = 0; i < cmds.length; i++) {
			if (((DeploymentScriptUndoCommandsNode) cmds[i]).getFileName().equals(us)) {
				return false;
			}
		}
		return true;
	}


	
	
	public boolean isSaveAsAllowed() {

		return false;
	}

	public boolean isDirty() {

		return m_isDirty;
	}

}
