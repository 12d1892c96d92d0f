package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.datatools.core.connection.polling.PollingConnection;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.connectionhandler.CMSEConnectionListener;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.provider.ChangeManagementContentProvider;
import com.ibm.dbtools.cme.data.internal.core.DPProblemsManager;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.sql.pkey.PKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.internal.InternalProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener, ICMEModelChangedListener, ITabbedPropertySheetPageContributor,ISaveablePart2 {



	private ChangeManagementEditorInput m_oaeInput = null;

	private InputContext m_context;

	private AbstractFormPage m_form;

	private ChangeManagementPage m_editorPage;

	private Database m_catalogDatabase;

	private ModelValidationJob modelValidator;

	private DPProblemsManager dbProblemsManager;

	private Database m_smallModel = null ;
	private ConnectionInfo connInfo;

	private boolean bFirstTime = true;

	private boolean bFirstTimeToPrepareForCommandGeneration = true;

	private boolean bFirstTimeToInitTableViewer = true;

	private UIJob callBackJob = null;

	public boolean isModelDirty() {
		return m_isModelDirty;
	}

	private boolean m_isDirty;

	private boolean m_isModelDirty;

	private boolean m_disposed = false;

	private Database m_targetDB;
	IConnectionProfile clonedTargetProfile;

	protected CommonViewer m_DSEviewer = null;

	private boolean migrationNotSupported = false;

	public CMSEConnectionListener CMSEListener = null;

	public PollingConnection pollingCatalog = null;

	public PollingConnection pollingClone = null;

	/**
	 * This refreshes the viewer only on the change from clean to dirty; later calls while dirty do
	 * nothing.
	 */
	public void markDirty() {
		if (!isDirty()) {
			markDirty(true);
		}
	}
	/**
	 * Dirty state and the property event must be handled on the UI thread. A call from another
	 * thread blocks in syncExec and runs this method again on the display thread. If the display
	 * is already disposed, nothing happens.
	 */
	public void markDirty(final boolean refreshViewer) {
		Display display = getEditorSite().getShell().getDisplay();
		if (display.isDisposed()) {
			return;
		}

		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					markDirty(refreshViewer);
				};
			});
			return;
		}
		m_isDirty = true;
		firePropertyChange(PROP_DIRTY);
		if (refreshViewer) {
			m_editorPage.getPropertySection().refreshTableViewer();
		}
	}

	public void markModelDirty() {
		if (!isModelDirty()) {
			markModelDirty(true);
		}
	}

	/**
	 * This uses the same UI-thread handoff as markDirty. A dirty model also marks the file dirty
	 * and resets the DDL section to not run. The run button is only enabled, never disabled, here.
	 */
	public void markModelDirty(final boolean enableRunButton) {
		Display display = getEditorSite().getShell().getDisplay();
		if (display.isDisposed()) {
			return;
		}

		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					markModelDirty(enableRunButton);
				};
			});
			return;
		}

		// mark both dirty (dirty model will also mark dirty file)
		m_isModelDirty = true;
		markDirty();

		// reset to mark as unrun
		m_editorPage.getDDLSection().reset();
		if (enableRunButton) {
			m_editorPage.getPropertySection().enableRunButton(true);
		}
	}
	/**
	 * The order here matters. Listeners and change recorders are removed first, then the EMF
	 * resources are unloaded, and the cloned connection is dropped last, just before
	 * super.dispose().
	 */
	public void dispose() {
		m_disposed = true;

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		CMEModelLoader.removeAndCleanChangeRecorder(m_targetDB);
		CMEModelLoader.removeAndCleanChangeRecorder(m_catalogDatabase);
		CMEModelLoader.removeAllObjectsFromLoadedList();
		if (metadata() != null) {
			metadata().dispose();
		}
		getInputContext().dispose();
		IEditorInput input = getEditorInput();
		if (getInputContext().getModel() != null){
			getInputContext().getModel().dispose();
		}
		if (input instanceof FileEditorInput) {
			IFile file = ((FileEditorInput) input).getFile();

			try {
				file.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
			} catch (CoreException e) {
				// fail silently
			}
		}
		if (m_context != null && m_context.getModel() != null) {
			m_context.getModel().removeModelChangedListener(this);
		}

		unRegisterEditorListeners();
		m_smallModel = null;

		// metadata() is used here without the null check made above, so this line assumes metadata
		// is still present during dispose.
		IFile targetFile = metadata().models().getTargetModelFile();
		Resource r= EMFUtilities.getEMFResource(targetFile);
		if (r != null) {
			// important to refer to EMF Resource object instead of IFile because
			// the IFile might already be deleted.
			r.eSetDeliver(false);
			r.unload();
			EMFUtilities.cleanUpAndRemoveFromResourceSet(r);
		}

		IFile undoModelFile = metadata().models().getUndoModelFile();
		if (undoModelFile!=null)
		{
			r = EMFUtilities.getEMFResource(undoModelFile);
			if (r != null){
				// important to refer to EMF Resource object instead of IFile because
				// the IFile might already be deleted.
				r.eSetDeliver(false);
				r.unload();
				EMFUtilities.cleanUpAndRemoveFromResourceSet(r);
			}
		}
		m_targetDB = null;
		// The polling listeners are removed before the clone is disconnected and removed. If
		// disconnecting throws, the error is logged and clonedTargetProfile stays set.
		if (clonedTargetProfile != null) {
			try {
				pollingCatalog.removePollingConnectionListener(CMSEListener);
				pollingClone.removePollingConnectionListener(CMSEListener);
				clonedTargetProfile.disconnect();
				InternalProfileManager.getInstance().removeProfile(clonedTargetProfile);
				clonedTargetProfile = null;
			} catch (ConnectionProfileException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}
		super.dispose();
	}

	public boolean isDisposed() {
		return m_disposed;
	}
	/**
	 * Model changes that arrive while the table is first being filled do not set the dirty flag,
	 * so the initial load does not show the editor as unsaved. The dirty property is still fired
	 * on the UI thread.
	 */
	public void modelHasChanged(ICMEModelChangedEvent event) {
		if (!bFirstTimeToInitTableViewer) {
			m_isDirty = true;
		}
		getEditorSite().getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				firePropertyChange(PROP_DIRTY);
			}
		});
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		try {
			delta.accept(new ResourceDeltaVisitor());
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Before the first table load a job is stored rather than run, and a later call overwrites the
	 * stored one, so only the last job given is kept. A null job always takes the else branch and
	 * clears any stored job.
	 */
	public void setCallback(UIJob job) {
		if (job != null && !bFirstTimeToInitTableViewer) {
			job.schedule();
		} else {
			callBackJob = job;
		}
	}

	public void setFocus() {
		if (isDisposed()) {
			return;
		}

		if (metadata() == null) {
			return;
		}

		// The setup below runs only on the first focus after opening; later focus calls skip it.
		if (bFirstTime) {
			bFirstTime = false;

			final List<Object> finalList;
			ArrayList<Object> list = null;
			if (m_oaeInput != null) {
				Object selObjs = m_oaeInput.getSelectedObj();

				// Only a List selection is copied into finalList. Any other selected object leaves
				// finalList null, so processObjectWithAction is skipped.
				if (selObjs instanceof List) {
					// OK, multiple objects are selected
					int size = ((List<?>) selObjs).size();
					list = new ArrayList<Object>(size);
					for (int i = 0; i < size; i++) {
						list.add(((List<?>) selObjs).get(i));
					}

				}
			}

			finalList = list;

			// This job reads the changed objects, fills the table and clears
			// bFirstTimeToInitTableViewer. Until that flag is cleared, setCallback parks jobs and
			// modelHasChanged does not set the dirty flag.
			final Job initTableViewerJob = new UIJob(IAManager.ObjectAdministrationEditor_InitializeTableViewer) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (m_editorPage != null && m_editorPage.getPropertySection() != null &&
								!migrationNotSupported){
						long start = System.currentTimeMillis();
						getChangedObjectsFromXML();
						m_editorPage.getPropertySection().initTableViewer();
						notifyDeploymentScriptState(metadata().history().getLastHistoryId());

						if (bFirstTimeToInitTableViewer) {
							bFirstTimeToInitTableViewer = false;
						}
					}
					return Status.OK_STATUS;

				}
			};

			// After the table job ends, this runs the steps that need a filled table: focus,
			// bringing the editor to the front, building the validator and problems manager,
			// applying the preselected objects, and running any parked callback once.
			initTableViewerJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					if (m_form != null && !migrationNotSupported) {
						m_form.setFocus();
					}
					if (m_editorPage != null) {

						// make sure this window is the foremost window after
						// it open
						ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().bringToTop(m_editorPage.getEditor());
						// We need to validate the local model now
						modelValidator = new ModelValidationJob("Model Validation");

						IFile resource = ResourcesPlugin.getWorkspace().getRoot()
								.getFile(new Path(getDeploymentFileNameWithNoExtension()+".changexml"));
						if (resource != null) {
							dbProblemsManager = new DPProblemsManager(resource);
						}

						if (m_oaeInput != null && finalList != null) {
							processObjectWithAction(finalList);
						}
						// The callback is cleared after it is scheduled, so a parked job runs at
						// most once.
						if (callBackJob != null) {
							callBackJob.schedule();
							callBackJob = null;
						}
					}
				}
			});

			Job getTargetDBJob = new UIJob(IAManager.ObjectAdministrationEditor_GetTargetDatabase) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (m_editorPage != null) {
						Database db = getTargetDatabase();
						// getTargetDatabase sets migrationNotSupported, so it must run before this
						// check. When migration is refused, every editor open on this database is
						// closed and the table job then skips its work.
						if (migrationNotSupported){
							// close all the editors that are open on this database
							ChangeManagementEditor [] editors = WizardUtilHelper.findAllOpenEditors(db.getName());
							for (ChangeManagementEditor editor:editors){
								ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, true);
							}
							return Status.CANCEL_STATUS;
						}

						m_editorPage.getPropertySection().setTargetDatabase(db);
						// enable the hyperlink for the target database
						getHyperlinkGroup().setEditObject(db, null);
						return Status.OK_STATUS;
					}
					return Status.CANCEL_STATUS;
				}
			};
			// initTableViewerJob is scheduled only from this done() callback, so the table is
			// filled after the target database lookup ends, whether that lookup returned OK or
			// CANCEL.
			getTargetDBJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					initTableViewerJob.schedule();
				}
			});
			getTargetDBJob.schedule();

			ConnectionInfo connInfo = metadata().connection().getConnectionInfo();

			if (connInfo != null) {
				// 	Get the root CMSE folder
				Object changeManagemtnFolder = ChangeManagementContentProvider.getChangeManagementFolderMap().get(connInfo.getConnectionProfile());

				if (changeManagemtnFolder != null) {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

					// Find the DataSourceExplorerView object
					if (page != null) {
						IViewReference[] views = page.getViewReferences();
						for (IViewReference vref : views) {
							IViewPart vp = vref.getView(false);
							if (vp != null && vp instanceof DataSourceExplorerView) {
								m_DSEviewer = ((DataSourceExplorerView)vp).getCommonViewer();
								m_DSEviewer.refresh(changeManagemtnFolder);
								break;
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Setup runs on the first call only. Later calls return true without checking the connection
	 * again, even if the first call returned false.
	 */
	public boolean prepareForCommandGeneration() {
		boolean bConnection = true;
		if (bFirstTimeToPrepareForCommandGeneration) {
			bFirstTimeToPrepareForCommandGeneration = false;

			initializeDPVariables();
			bConnection = initializeChangeCommandServiceAndBuilder();
		}

		return bConnection;
	}

	/**
	 * The default button is index 1, Cancel. The method returns true only when OK is pressed;
	 * closing the dialog returns false.
	 */
	public boolean openInvalidModelWarningDialog(){
		String title = IAManager.DeploymentHyperlinkSection_GENCMD_STATUS_MSG;
		String message = IAManager.DeploymentScriptEditor_TARGET_MODEL_INVALID_MSG;
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.OK_LABEL,
		                                         IDialogConstants.CANCEL_LABEL }, 1);
		int code = dialog.open();
		if (code == 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 *  Open warning dialog - cannot close this Editor when other jobs are running
	 */
	public void openBackgroundTaskRunningWarningDialog(){
		String title = IAManager.ChangeManagementEditor_BackgroundTaskInProgress_MSG;
		String message =
		    IAManager.ChangeManagementEditor_EditorCloseWarning_msg1+IAManager.ChangeManagementEditor_EditorCloseWarning_msg2+IAManager.ChangeManagementEditor_EditorCloseWarning_msg3;
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.OK_LABEL }, 1);
		dialog.open();
	}

	/**
	 * The default button is No, at index 1. When a deploy job is running, a longer message is
	 * shown instead. The return value is the dialog code, 0 for Yes.
	 */
	public int openEditorCloseWhileBackgroundTaskRunningWarningDialog(){
		String title = IAManager.ChangeManagementEditor_BackgroundTaskInProgress_MSG;
		String message = IAManager.ChangeManagementEditor_EditorCloseWarning_msg4+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg5+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg6+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg7+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg8+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg9;
		if (getDeployChangeCommandJob() != null && getDeployChangeCommandJob().getState() == Job.RUNNING){
			message = IAManager.ChangeManagementEditor_EditorCloseWarning_msg10+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg11+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg12+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg13+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg14+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg15+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg16+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg17+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg18;

		}
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}

	/**
	 *  Open yes/ no dialog whether to save resource when editor close
	 */
	public int openSaveConfirmationDialog(){
		String title = IAManager.ChangeManagementEditor_EditorCloseSaveResource_Title;
		String message =	IAManager.ChangeManagementEditor_EditorCloseSaveResource_MSG;

		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.QUESTION ,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}


	/**
	 *  Open yes/ no dialog when no connection established w/ possible outcome of losing changes made if yes is chosen
	 *
	 */
	public int openNoConnectionWarningDialog(){
		String title = IAManager.ChangeManagementEditor_EditorClose_NoConnection_Title;
		String message =	IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg1+
		                 " "+IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg2+
		                 IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg3+
		                 IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg4;

		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}

	/**
	 * @return the undo Database
	 */
	@SuppressWarnings("null")
	public Database getUndoDatabase()
	{
		Database returnDB = null;
		IFile undoFile = metadata().models().getUndoModelFile();
		if (undoFile.exists()) {
			EObject[] theSchemaCat = null;
			theSchemaCat = CMEModelLoader.loadModel(undoFile, false);

			if (theSchemaCat != null && theSchemaCat.length == 1) {
				returnDB = (Database) theSchemaCat[0];
			}
		}

		return returnDB;

	}
	boolean targetAlreadyFullyLoaded = false;
	public void forceLoadTarget() {
	}
	/**
	 * The target is built once and cached in m_targetDB. The connection profile is cloned so the
	 * editor keeps its own connection, and a failed connect shows an error and returns null.
	 */
	public Database getTargetDatabase() {
		if (m_targetDB == null) {
			IConnectionProfile profile = connInfo.getConnectionProfile();

			clonedTargetProfile = InternalProfileManager.getInstance().cloneProfile(profile, null, connInfo.getName() + "_CLONE");
			if (clonedTargetProfile.connect() != Status.OK_STATUS) {
				MessageDialog.openError(getEditorSite().getShell(),
				                        IAManager.ObjectAdministrationEditor_ErrorInConnection,
				                        IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				clonedTargetProfile = null;
			} else {
				IManagedConnection managedConnection = clonedTargetProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
				 IConnection iconnection = managedConnection.getConnection();
				 ConnectionInfo connectionInfo = null;
				 if (iconnection != null) {
					connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
					m_targetDB = connectionInfo.getSharedDatabase();
				 }
				// force a load of the schemas now
				m_targetDB.getSchemas();

				// The polling listeners are created only once per editor, for both the catalog
				// profile and the clone. Both poll every 5 * 60000 ms, which is 300000 ms or 5
				// minutes, and reconnect on their own.
				if (CMSEListener == null) {
					CMSEListener = new CMSEConnectionListener(profile, clonedTargetProfile, m_editorPage.getEditor());
					pollingCatalog = new PollingConnection(profile);
					pollingCatalog.addPollingConnectionListener(CMSEListener);
					pollingCatalog.setPollingInterval(5*60000); // 5 minutes between polling attempts
					pollingCatalog.setAutomaticReconnect(true);

					pollingClone = new PollingConnection(clonedTargetProfile);
					pollingClone.addPollingConnectionListener(CMSEListener);
					pollingClone.setPollingInterval(5*60000); // 5 minutes between polling attempts
					pollingClone.setAutomaticReconnect(true);

				}
				// if the target xml model exists then we will need to apply the changes to the target DB
				IFile targetFile = metadata().models().getTargetModelFile();
				// A non-empty base model name marks an old-style project. Only the history IDs
				// "new", "generate" and "model" are converted; any other ID reports an error and
				// sets migrationNotSupported.
				if (!metadata().models().getBaseModelName().isEmpty()) {
					String lastHistoryID = metadata().history().getLastHistoryId();
					migrationNotSupported = false;
					if (lastHistoryID.equals("new") ||lastHistoryID.equals("generate") ||lastHistoryID.equals("model")) {
						convertOldCMSEProjectToSmallModel(targetFile, connectionInfo);
					} else {
						reportError(IAManager.MigrationOfOldCMSEtoNewCMSEProject, IAManager.MigrationOfOldCMSEtoNewCMSEProject_NOT_SUPPORTED);
						migrationNotSupported = true;
					}
				} else if (targetFile.exists() && m_targetDB != null) {
					// ensure the changes are applied to the target model
					HashMap<PKey, ChangeData> errorMap = applyChangesToTargetModel(targetFile);
					if (errorMap != null && errorMap.size() > 0) {
						reportError(errorMap);
					}
				}


			}

		}
		return m_targetDB;
	}
}
