package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.db.models.db2.DB2IdentitySpecifier;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate.CachingRelatedAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectProvider;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditorHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.ChangeCommandGenerationHelper;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.report.provider.ChangeHtmlReportProvider;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener,
                                                                  ISelectionChangedListener,
                                                                  ICMEModelChangedListener,
                                                                  ITabbedPropertySheetPageContributor,
                                                                  ISaveablePart2 {
    private ChangeManagementPage m_editorPage;

	private Database m_catalogDatabase;
	private DeploymentScriptMetadata m_dsManager;
	private Database m_targetDB;
	private List<CommandService> m_commandServices;
	private CommandBuilder m_builder;
	private DataPreservationWizardHelper m_dpHelper;
	private GenDataPrersrvCmdsMetadata m_dpMetadata;
	private boolean m_isForDataMigration;
	private ISelectionChangedListener relatedObjectChangeListener;
	private ChangeList undoRestartCmds = null;
	private ChangeList cmdsForReportGeneration = null;
	private IFile m_reportHtmlFile;

	public void setUndoRestartCmds(ChangeList cmds) {
		this.undoRestartCmds = cmds;
	}

	public ChangeList getUndoRestartCmds(){
		return this.undoRestartCmds;
	}

	public ChangeList generateUndoCommands(IProgressMonitor p_monitor) {
		return m_editorPage.getMessagesSection().generateUndoDDL(p_monitor);
	}

	public ChangeList getGeneratedUndoCommands() {
		return m_editorPage.getMessagesSection().getGeneratedUndoCommands();
	}

	private void update() {
		getEditObjectSelectionProvider().getEditObject();
		refresh();
	}

	private void updateCurrentObjectStatus() {
		EObject current = getHyperlinkGroup().getEditObject();
		if ( current != null ) {
			IStatusLineManager statusLineMan = this.getEditorSite().getActionBars().getStatusLineManager();
		}
 	}

	/**
	 * Prepare the actual command execution by iterating over all the change commands 
	 * to be executed, and get a COUNT of them since some are nested. (This is needed
	 * straight up like this to avoid having to add job/task info into the CHANGE COMMAND
	 * interface.
	 * 
	 * return An int indicating a count of change commands to be executed
	 */
	public int prepareExecutionForProgress(ChangeList p_commands){
		// Returns the number of progress units. NoOp commands count 0, a composite run separately
		// counts as its child commands, and any other command counts 1. For example, a NoOp, a
		// separate composite of 3 and one plain command give 4.
		int commandCount = 0;
		if (p_commands != null && p_commands.size() > 0) {
			Iterator iter = p_commands.iterator();
			// For each command in the list
			ChangeCommand cc;
			while (iter.hasNext()) {
				cc = (ChangeCommand) iter.next();
				if(cc instanceof NoOpCommand){
					// nothing, logically this message was added to the ddlsection by the generator
					// but it is not strictly a change command (i.e., creates/alters the schema).
					// It's really only meant for display purposes.
				} else if(cc instanceof CompositeChangeCommand && ((CompositeChangeCommand)cc).getExecutionSeparately()){
					commandCount = commandCount + ((CompositeChangeCommand)cc).getChangeCommands().size();
				} else {
					commandCount++;
				}
			}
		}
		
		//prepare the progress display section for number of jobs
		if (commandCount != 0) {
			resetMessagesSectionProgress(commandCount);
		}
		return commandCount;
	}

	public void resetMessagesSectionProgress(int p_changeCommandsSize) {
		m_editorPage.getMessagesSection().resetProgress(p_changeCommandsSize);
	}

	public void processCommandExecution(ChangeCommandResult p_result, ChangeCommand p_changecmd, int p_runMode) {
		m_editorPage.getMessagesSection().processCommandExecution(p_result, p_changecmd, p_runMode);
		
	}

	protected void initializeDPVariables() {

		CopyDataHelper helper = getCopyDataHelper();
		
		//If the data migration wizard generated the cmds, the helper's source target
		//list will contain the list of from and to tables.
		m_isForDataMigration = false;
		// Migration mode is on only when the copy helper has at least one source/target table
		// pair.
		if (helper != null) {
			if(helper.getSourceTargetTablePair().size() > 0){
				m_isForDataMigration = true;
			}
		}		
		
		IContainer m_cmdFileContainer = null;
		// The container is looked up by workspace path and cast without a null check, so it must
		// already exist in the workspace.
		m_cmdFileContainer = (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getDeploymentFileContainerName()));
		String filePathStr = m_cmdFileContainer.getFullPath().toString();
		
		String m_defFileNamePrefix = getDeploymentFileNameWithNoExtension();
				
		// The helper is created once and reused on later calls, while the metadata object is
		// rebuilt on every call.
		if (m_dpHelper == null) {
			m_dpHelper = new DataPreservationWizardHelper(m_defFileNamePrefix, filePathStr, new CachingRelatedAdapter(m_dsManager), m_catalogDatabase, m_targetDB);
		}
								
		m_dpMetadata = new GenDataPrersrvCmdsMetadata(m_dpHelper, m_catalogDatabase, m_targetDB, m_dsManager.data().getDataCommandContext());
			
		//Set the load provider for undo data restore commands for Load Utility so that when undo ddl is generated
		//it uses the same load provider settings for restoring data using DEL files
    	HashMap<SQLTablePKey, String> loadProviders = CMSEUtil.getDPLoadProviders(getInputContext());
		// The load providers are recorded before any undo DDL is made, so the restore steps use
		// the same load settings.
		m_dpMetadata.saveLoadProviderForDataRestoreInUndo(loadProviders);

		m_dpHelper.setDPMetadata(m_dpMetadata);
		m_dpMetadata.setDataMigration(m_isForDataMigration);
		m_dpMetadata.setDataPreservationEnabled(true);
		m_dpMetadata.setUndoEnabled(true);
		m_dpMetadata.setChangeCommands(m_dpHelper.getChangeCommandsDescriptor().getCommands());
		// Commands built for data migration always disable interleaved data preservation.
		if (m_isForDataMigration) {
			m_dpMetadata.setInterleavedDP(false);
		}				
	}
	
	protected boolean initializeChangeCommandServiceAndBuilder() {
		boolean status = false;
		String errMsg = null;
		ChangeManager cm = changeManager();
		if (cm != null) {
			ChangeCommandGenerationHelper ccgHelper = ChangeCommandGenerationHelper.getDefault();
			m_commandServices = ccgHelper.initializeSingleDeployServices(cm);
			// Only the first deploy service is used to create the builder. When no service is
			// found, the error path below is taken.
			if (m_commandServices.size() > 0) {
				m_builder = m_commandServices.get(0).createBuilder();
				ccgHelper.initializeBuilder(m_builder, m_catalogDatabase, m_targetDB, m_dsManager, m_dpMetadata, getImplicitSchema());
				status = true;
			}
			else {
				errMsg = IAManager.OAE_ErrorLoadingInGenerationServices;
			}
		}
		else {
			errMsg = IAManager.OAE_ErrorLoadingInChangeManagementService;
		}
		
		// Any failure is logged and also shown to the user, with a suggestion to close and reopen
		// the editor.
		if (!status) {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DDLSection_ErrorMessage, new Object[] {errMsg}));
			MessageDialog.openError(getEditorSite().getShell(), 
					                IAManager.ExecuteChangeCommandsActionDelegate_ExceptionErrorDialogTitle, 
					                errMsg + System.getProperty("line.separator") + //$NON-NLS-1$
					                IAManager.OAE_RecommendClosingReOpenCME);
		}
		return status;
	}

	public void setDPMetadata(GenDataPrersrvCmdsMetadata p_dpMetadata){
		m_dpMetadata = p_dpMetadata;
	}

	public GenDataPrersrvCmdsMetadata getDPMetadata(){
		return m_dpMetadata;
	}

	/**
	 * The copy-data helper and the forward engineering hints are applied again on every call, so
	 * callers always get a builder that matches the current state.
	 */
	public CommandBuilder getCommandBuilder() {
		if (m_builder != null) {
			CopyDataHelper helper = getCopyDataHelper();
			if (helper != null) {
				m_builder.setCopyDataHelper(helper);
			}

			ForwardEngineeringOptions options = (ForwardEngineeringOptions) m_builder.getAdapter(ForwardEngineeringOptions.class);
			updateForwardEngineeringHints(options);
		}
		return m_builder;
	}

	public IPath getFilePath() {
		return new Path(metadata().changeCommands().getFileName());
	}
	
	public IPath getUndoFilePath() {
		String fileName = metadata().undoCommands().getFileName();
		if (fileName == null) {
			// When no undo file name is recorded, the default is the deployment file name with
			// "_undoddl.sql" appended.
			fileName = getDeploymentFileNameWithNoExtension() + "_undoddl." + "sql"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new Path(fileName);
	}
	
	public void saveCommands(IPath p_filePath, ChangeList p_commands) {
		CommandsDescriptor desc = m_dpHelper.getChangeCommandsDescriptor();

		// A null path, a null list or an empty list leaves the descriptor unchanged.
		if (p_filePath != null && p_commands != null && p_commands.size() > 0) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(p_filePath);
			desc.setCommands(p_commands);
			desc.setFile(file);
			desc.setCommit(true);		
		}
	}

	public void saveCommandsForReportGeneration(ChangeList p_chgList) {
		// The cached report is cleared so the next openReport builds a new one from these
		// commands.
		m_reportHtmlFile = null;
		cmdsForReportGeneration = p_chgList;
	}

	public void openReport() {
		if (cmdsForReportGeneration != null && cmdsForReportGeneration.size() > 0) {
			// find the report provider
			ChangeManager cm = ChangeServices.getChangeManager(metadata().connection().product(), metadata().connection().version());
			if (cm != null) {
				final ChangeHtmlReportProvider reportProvider = cm.getChangeReportProvider();
				if (reportProvider != null) {
					try {
						// create the report job
						Job openReportJob = new Job(IAManager.DDLSection_GeneratingChangeReport) {
							public IStatus run(IProgressMonitor p_monitor) {
								try {
									p_monitor.beginTask(IAManager.DDLSection_GeneratingChangeReport, 400);
									// A report that was already built is reused until
									// saveCommandsForReportGeneration clears it.
									if (m_reportHtmlFile == null) {
										m_reportHtmlFile = 
											reportProvider.buildReport(p_monitor, 
											                           metadata().connection().getConnectionInfo(), 
											                           metadata().connection().getInstanceName(),
											                           getDeploymentScriptFile(),
											                           getCatalogDatabase(), 
											                           getTargetDatabase(), 
											                           cmdsForReportGeneration);
									}
									// The browser editor is opened from a UIJob because this job
									// runs off the UI thread.
									if (m_reportHtmlFile != null && m_reportHtmlFile.exists()) {
										final IEditorInput input = new FileEditorInput(m_reportHtmlFile);
										UIJob viewReportJob = 
											new UIJob(IAManager.DDLSection_GeneratingChangeReport) {
											    	public IStatus runInUIThread(IProgressMonitor p_monitor) {
											    		p_monitor.beginTask(IAManager.DDLSection_OpeningChangeReport, 1);
														try {
															IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
															workbench.getActiveWorkbenchWindow().getActivePage().openEditor(input, "org.eclipse.ui.browser.editor"); //$NON-NLS-1$
														} catch (PartInitException e) {
															ChgMgrUiPlugin.log(e);
															e.printStackTrace();
														}
														
														p_monitor.done();
											    		return Status.OK_STATUS;
											    	}
											    };
										viewReportJob.schedule();
									}
								}
								finally {
									// The progress monitor is closed even if building the report
									// throws.
									p_monitor.done();
								}
								return Status.OK_STATUS;
							}
						};
	
						openReportJob.setUser(true);
						openReportJob.schedule();
					}
					catch (Exception e) {
						ChgMgrUiPlugin.log(e);
						e.printStackTrace();						
						MessageDialog.openError(this.getSite().getShell(), IAManager.ObjectAdministrationEditor_Information, IAManager.ObjectAdministrationEditor_ThereAreErrorInWritingTheChangeReport);
					}
				}
			}
		}
	}
	
	public DataPreservationWizardHelper getDataPreservationWizardHelper(){
		return m_dpHelper;
	}
	
	public ISelectionChangedListener getRelatedObjectPropertyListener() {
		return this.relatedObjectChangeListener;
	}
	
	public void setRelatedObjectPropertyListener(ISelectionChangedListener listener) {
		this.relatedObjectChangeListener = listener;
	}

	public static String copyright(){ 
		
		return "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
		+ "5724-X85 " //$NON-NLS-1$
		+ "\u00A9 Copyright Example Corp. 2005, 2010." //$NON-NLS-1$
		+ " All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."  //$NON-NLS-1$
		 ; 
	}

	/**
	 * Keeps the current edit object in step between this editor and its listeners. A change is
	 * fanned out only when the object or its control actually differs, so repeated events for the
	 * same object do not trigger another refresh.
	 */
	class EditObjectMediator implements EditObjectChangedListener, EditObjectProvider,
			ISelectionChangedListener, ISelectionProvider
	{
		private EObject m_editObject;
		private Control m_editObjectControl;
		private ListenerList m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
		
		private final ListenerList m_selectionListners = new ListenerList(ListenerList.IDENTITY);

		public EditObjectMediator() {
			super();
			// The mediator registers itself for its own selection events; selectionChanged
			// compares the event source against this to drop them again.
			addSelectionChangedListener(this);
		}
		
		private boolean updateEditObjectChangedListeners(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			// Both the object and its control must match to count as unchanged; a new control for
			// the same object is still reported to listeners.
			if ((m_editObject == p_newEditObject) && (m_editObjectControl == control)) {
				return false;
			}
			m_editObject = p_newEditObject;
			m_editObjectControl = control;

			// The fields are assigned before listeners are notified, so a listener that calls
			// getEditObject during the callback already sees the new object.
			fireEditObjectChanged(p_provider, m_editObject, control);
			updateCurrentObjectStatus();
			updateStatusLine();
			
			return true;
		}
		
		/**
		 * Updates the status line on the UI thread.
		 */
		private void updateStatusLine() {			
			Display display = getEditorSite().getShell().getDisplay();
			if (display.isDisposed()) {
				return;
			}
			// Uses the same thread hop as updateListeners so the status line is only touched on
			// the UI thread.
			if (display.getThread() != Thread.currentThread()) {
				display.syncExec(new Runnable() {
					public void run() {
						updateStatusLine();
					}
				});
				return;
			}
			
			IStatusLineManager statusLineMan = getEditorSite().getActionBars().getStatusLineManager();
			statusLineMan.update(true);
		}
	
		private boolean updateEditObjectChangedListeners(IStructuredSelection p_selection) {
			if (p_selection.size() > 0 && p_selection.getFirstElement() instanceof EObject) {
				return updateEditObjectChangedListeners(this, (EObject)p_selection.getFirstElement(), null);
			}
			return false;
		}
	
		/**
		 * Responds to selection changes from other sources and updates the
		 * edit object listeners when the selection holds a new edit object.
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			if (p_event != null) {
				// Events whose source is this mediator are skipped here, which stops the
				// self-registration from looping back.
				if (p_event.getSource() != this) {
					// Ignore selection events that originate from this component
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if (selection.size() > 0) {
						EObject e = (EObject)selection.getFirstElement();
						// Listeners are updated only when the hyperlink group reports the object
						// as a new edit object, which avoids redundant refreshes for the same
						// selection.
						if (getHyperlinkGroup().isNewEditObject(e)) {
							updateListeners(selection);
						}
					}
				}
			}
		}	
		
		/**
		 * Updates the edit object listeners and the editor on the UI thread.
		 */
		private void updateListeners(final IStructuredSelection selection) {
			Display display = getSite().getShell().getDisplay();
			// Once the display is disposed the editor is shutting down, and any update is dropped
			// silently.
			if (display.isDisposed()) {
				return;
			}
			// Widget work must run on the display thread. Calls from other threads are
			// re-dispatched with syncExec, so the caller blocks until the update is finished.
			if (display.getThread() != Thread.currentThread()) {
				display.syncExec(new Runnable() {
					public void run() {
						updateListeners(selection);
					}
				});
				return;
			}

			updateEditObjectChangedListeners(selection);
			update();		
		}
		
		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
			// Changes that this mediator raised itself, and null objects, are ignored. The editor
			// is refreshed only when the stored object really changed.
			if (p_provider != this && p_newEditObject != null && updateEditObjectChangedListeners(p_provider, p_newEditObject, null)) {
				update();
			}
		}
	
		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			if (p_provider != this && p_newEditObject != null && updateEditObjectChangedListeners(p_provider, p_newEditObject, control)) {
				update();
			}
		}
	
		public EObject getEditObject() {
			return m_editObject;
		}
	
		public void addEditObjectListener(EditObjectChangedListener p_listener) {
			m_editObjectListeners.add(p_listener);
		}
	
		public void removeEditObjectListener(EditObjectChangedListener p_listener) {
			m_editObjectListeners.remove(p_listener);
		}
		
		public void removeAllEditObjectListeners() {
			// Swapping in a new list drops every registration at once, and the identity comparison
			// is kept.
			m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
		}
	
		/**
		 * Sets the current edit object
		 */
		public void setEditObject(EObject p_newEditObject, Control control) {
			if (p_newEditObject instanceof EObject) {
				// If edit object is an identity specifier, then replace with its container edit object
				if(p_newEditObject instanceof DB2IdentitySpecifier){
					p_newEditObject = p_newEditObject.eContainer();
				}
				if (updateEditObjectChangedListeners(this, p_newEditObject, control)) {
					update();
				}
			}
		}
		
		/**
		 * Sets the fields directly without notifying listeners and passes the same values to the
		 * hyperlink group, so the two stay aligned without causing a refresh.
		 */
		public void resetEditObject(EObject newValue, Control newControl) {
			m_editObject = newValue;
			m_editObjectControl = newControl;
			getHyperlinkGroup().resetEditObject(newValue, newControl);
		}
	
		public void fireEditObjectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			Object[] listeners = m_editObjectListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				EditObjectChangedListener listener = (EditObjectChangedListener)listeners[i];
				// The provider that caused the change is skipped so it is not told about its own
				// change and cannot start a notification loop.
				if (listener != p_provider)
					listener.objectChanged(this, p_newEditObject, control);
			}
		}
		
		protected void fireSelectionChanged(ISelection selection) {
			final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
			Object[] listeners = m_selectionListners.getListeners();
			for (int i = 0; i < listeners.length; ++i) {
				final ISelectionChangedListener l = (ISelectionChangedListener) listeners[i];
				// Each selection listener runs inside SafeRunner, so one failing listener does not
				// stop the rest from being called.
				SafeRunner.run(new SafeRunnable() {
					public void run() {
						l.selectionChanged(event);
					}
				});
			}
		}
		
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			m_selectionListners.add(listener);
		}
		public ISelection getSelection() {
			return null;
		}
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			m_selectionListners.remove(listener);
		}
		public void setSelection(ISelection selection) {
		}
	}
	
	/**
	 * <code>ModelEditorHelper</code> implementation backed by the
	 * ChangeManagementEditor.
	 */
	private class ModelEditorHelperImpl implements ModelEditorHelper {
		boolean m_isReadOnly;

		public EditObjectHyperlinkGroup getHyperlinkGroup() {
			return ChangeManagementEditor.this.getHyperlinkGroup();
		}
	
		public IEditorSite getSite() {
			return ChangeManagementEditor.this.getEditorSite();
		}
	
		public void update() {
			ChangeManagementEditor.this.update();
		}
	
		public boolean isReadOnly() {
			//Find out if the file is meant to be
			//read only
			boolean readonly = false;
			
			// With no IFile behind the input, the editor is treated as read only. The file state
			// is checked again on each call, which overrides any earlier setReadOnly value.
			IFile file = (IFile)ChangeManagementEditor.this.getEditorInput().getAdapter(IFile.class);
			if(file != null)
			{
			    readonly = file.isReadOnly();
			}else{
				readonly = true;
			}
			if(m_isReadOnly != readonly){
			    //Make the shift from not read 
			    //only to read or vice versa
			    m_isReadOnly = readonly ;
			}
			return m_isReadOnly;
		}
	
	    public void setReadOnly(boolean p_isReadOnly) {
	    	m_isReadOnly = p_isReadOnly ;
	    }
	    
        public MenuManager getContextMenuManager() {
            // No context menu manager is supplied
            return null;
        }
	
	}

	class RefreshJob extends UIJob
	{
		RefreshJob(String p_name) {
			super(p_name);
		}
		
		public IStatus runInUIThread(IProgressMonitor p_monitor) {
			return new Status(Status.OK, ChgMgrUiPlugin.ID, 0, "Job Completes", null); //$NON-NLS-1$
		}
	}

}
