/*
 * A wizard that runs data-preservation pages and maintenance-command pages for a change-management
 * editor, then regenerates the do and undo command files and records them in the deployment-script
 * model. The constructor loads or creates its persistent dialog-settings section and calls init,
 * which reads models, connection info and the command-file folder from the editor and configures
 * the maintenance helper. addPages needs both helpers to be ready. getNextPage passes navigation
 * through each helper's post- and pre-processing hooks and skips pages that can be bypassed.
 * performFinish forks a runnable that generates and saves both command lists, updates the script
 * model, records history, and schedules an editor refresh on the UI thread.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.ShowChangeCommandsPage;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.maintenance.internal.ui.MaintCmdsGenWinzardHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.progress.UIJob;

/**
 * The workbench init method is a no-op, so all setup depends on the ChangeManagementEditor passed
 * to the constructor.
 */
public class CustomizeDataPreservationWizard extends Wizard implements INewWizard
{

	/**
	 * Name of the section this wizard owns inside the plugin's dialog settings; it is created on
	 * first use.
	 */
	private static final String DIALOG_SETTINGS_SECTION = "CustomizeDataPreservationWizard"; //$NON-NLS-1$
	/**
	 * Key stored in that section; it is set to false only when the section is first created.
	 */
	private static final String DEPLOY_NOW = "deploy.now"; //$NON-NLS-1$

	/**
	 * Indexes into hasGenCommands: the do-command file is slot 0 and the undo-command file is slot
	 * 1; no other slot is read or written in this class.
	 */
	public static final int DELTA_DDL_FILE = 0;
	public static final int UNDO_DDL_FILE = 1;
	public static final int NUM_DDL_FILES = 9;

	private IFile m_reportHtmlFile;

	private ChangeManagementEditor m_editor;
	private DeploymentScriptEditingModel m_deplScrXMLModel;
	private IContainer m_cmdFileContainer;
	private String m_defFileNamePrefix;
	private Database m_baseDBModel;
	private Database m_targetDBModel;
	private ConnectionInfo m_connectionInfo;
	private String[] m_schemaFilters;
	/**
	 * Per-file flags set by ProcessFinishRunnable from each descriptor's commit state and read by
	 * updateDeploymentScript, so they must be set before the script update runs.
	 */
	private boolean[] hasGenCommands = new boolean[NUM_DDL_FILES];
	private DataPreservationWizardHelper m_dpHelper;
	private MaintCmdsGenWinzardHelper m_maintCmdsHelper;

	// commands page
	ShowChangeCommandsPage m_finalCommandPage;

	private IDialogSettings m_dialogSettings;

	public CustomizeDataPreservationWizard(ChangeManagementEditor p_editor)
	{
		m_editor = p_editor;
		setWindowTitle(IAManager.CustomizeDataPreservationWizard_CustomizeDataPreservationWizard);
		// Makes the container show a progress part, which the forked run in performFinish reports
		// into.
		setNeedsProgressMonitor(true);
		// Use established wizard behavior to get the
		// dialog settings for the persistent
		// section of the plugin
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		// getSection returns null until the section has been added once, so this branch runs only
		// on the very first use of the wizard.
		if (m_dialogSettings == null) {
			m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
			// Must set default value for first time run of wizard
			// so that default value will be used; otherwise
			// get(String, boolean) just returns false
			m_dialogSettings.put(DEPLOY_NOW, false);
		}

		// init runs inside the constructor, so the editor's metadata, connection and deployment
		// folder must already be resolvable; init dereferences the container found for that
		// folder.
		init();
	}

	/**
	 * Post-processes the current page first so its last input reaches the helper before
	 * generation. It clears the editor's data-preservation markers and runs the DDL section check
	 * in the UI thread, then does the forked work. Any exception from the run is logged and false
	 * is returned, which keeps the wizard open.
	 */
	public boolean performFinish()
	{
		// handle this way so only one navigation instance
		IWizardPage curPage = getContainer().getCurrentPage();

		// handle page navigation
		m_dpHelper.postProcessCurrentPage(curPage);

		// process commands
		// clear the markers before run processfinish
		m_editor.getDPProblemsManager().clearMarkers();

		m_editor.getEditorPage().getDDLSection().checkDataPreservation();

		try {
			// Runs forked and cancelable; exceptions are logged and keep the wizard open.
			getContainer().run(true, true, new ProcessFinishRunnable());
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		}

		// Success is reported only if both helpers still accept finishing after generation.
		return canFinish();
	}

	public void init()
	{

		m_deplScrXMLModel = m_editor.getInputContext().getModel();

		// get resources needed by this wizard
		m_cmdFileContainer = (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(
				new Path(m_editor.getDeploymentFileContainerName()));
		m_defFileNamePrefix = m_editor.getDeploymentFileNameWithNoExtension();
		DeploymentScriptMetadata manager = m_editor.metadata();
		m_baseDBModel = m_editor.getCatalogDatabase();
		m_targetDBModel = m_editor.getTargetDatabase();

		m_connectionInfo = manager.connection().getConnectionInfo();
		// Schema filters are always empty here, and that empty array is what the maintenance
		// helper receives.
		m_schemaFilters = new String[0];

		// Resets every flag so that calling init again starts with no file marked for a script
		// update.
		for (int idx = 0; idx < NUM_DDL_FILES; idx++) {
			hasGenCommands[idx] = false;
		}

		// Workspace-relative full path of the command-file folder, handed to the maintenance
		// helper as its output location.
		String filePathStr = m_cmdFileContainer.getFullPath().toString();

		// init a dp helper
		m_dpHelper = m_editor.getDataPreservationWizardHelper();
		m_maintCmdsHelper = new MaintCmdsGenWinzardHelper();
		m_maintCmdsHelper.setSchemaFilters(m_schemaFilters);
		m_maintCmdsHelper.setDefaultCommandFileNamePrefix(m_defFileNamePrefix);
		m_maintCmdsHelper.setCmdFilePathStr(filePathStr);
		m_maintCmdsHelper.setConnectionInfo(m_connectionInfo);
		m_maintCmdsHelper.setDBModels(m_baseDBModel, m_targetDBModel);

		// sets include file names that already exist in the DeploymentScript XML file.
		m_maintCmdsHelper.setExistingMaintCmdFileNames(getExistingMaintenanceCommandFileNames(false));
		// Same lookup over the undo-script nodes, so the helper knows both sets of existing
		// maintenance file names.
		m_maintCmdsHelper.setExistingUndoMaintCmdFileNames(getExistingMaintenanceCommandFileNames(true));
	}

	/**
	 * Maps schema-filter nodes to their schema names, keeping their order. Null input gives an
	 * empty array, and every element must be a DeploymentScriptSchemaFltrNode or the cast fails.
	 */
	private String[] getSchemaFilters(Object[] connectionSchemaFilters)
	{
		if (connectionSchemaFilters == null) {
			return new String[0];
		}
		String[] schemaNames = new String[connectionSchemaFilters.length];
		for (int i = 0; i < connectionSchemaFilters.length; i++) {
			DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode) connectionSchemaFilters[i];
			schemaNames[i] = node.getSchemaName();
		}
		return schemaNames;
	}

	/**
	 * Pages are added with the data-preservation pages first and the maintenance pages after them.
	 * That order decides what super.getNextPage returns, and getNextPage relies on it when it
	 * copies maintenance options after the last data-preservation page.
	 */
	public void addPages()
	{
		// set title image
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor(
				"platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/generatechngcmd_wiz.gif")); //$NON-NLS-1$

		ArrayList pages = m_dpHelper.getWizardPages(getContainer(), m_editor.metadata().data().getDataCommandContext());
		Iterator it = pages.iterator();
		WizardPage page;
		while (it.hasNext()) {
			page = (WizardPage) it.next();
			addPage(page);
		}

		// The builder may not provide data options. When it does, it gets the helper's metadata
		// object, and the editor gets the same object just below.
		GenDataCommandOptions options = getCommandBuilder().getAdapter(
				GenDataCommandOptions.class);

		if (options != null) {
			options.setGenDataPrersrvCmdsMetadata(m_dpHelper.getMetadata());
		}
		m_editor.setDPMetadata(m_dpHelper.getMetadata());

		// does not allow changes on file name
		m_dpHelper.getDataOptionsPage().setEnableFilenameChanges(false);

		pages = m_maintCmdsHelper.getWizardPages();
		it = pages.iterator();
		while (it.hasNext()) {
			page = (WizardPage) it.next();
			addPage(page);
		}

		// Runs after all pages are added, and seeds the helper with the editor's command file
		// names and connection.
		initDPVariables();

		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(),
				"com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz"); //$NON-NLS-1$
	}

	public void addRenameHelperToScript()
	{
	}

	public boolean canFinish()
	{
		boolean canFinish = (m_dpHelper.canFinish() && m_maintCmdsHelper.canFinish());

		return canFinish;
	}

	/**
	 * Chooses a branch by page owner. Data-preservation pages refresh both load descriptors'
	 * connection info and are post-processed. Maintenance pages go through their helper's hooks.
	 * Any other page only moves forward. Each helper's preProcessNextPage gets the page found
	 * next, which is null at the end.
	 */
	public IWizardPage getNextPage(IWizardPage wizardPage)
	{
		IWizardPage nextPage = null;

		if (m_dpHelper.isDataPreservationPage(wizardPage)) {
			// let the helper handle navigation
			// set connection info before to data preservation
			// preprocess
			m_dpHelper.getUndoLoadDescriptor().setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
			m_dpHelper.getLoadDescriptor().setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
			m_dpHelper.postProcessCurrentPage(wizardPage);

			// Only when leaving the last data-preservation page are the builder's maintenance
			// options, if any, copied into the maintenance helper for the pages that follow.
			if (m_dpHelper.isLastDataPreservationPage(wizardPage)) {
				MaintenanceOptions options = getCommandBuilder().getAdapter(
						MaintenanceOptions.class);
				if (options != null) {
					m_maintCmdsHelper.setMaintenanceOptions(options);
				}
			}

			nextPage = findNextPage(wizardPage);
			m_dpHelper.preProcessNextPage(nextPage);
		} else if (m_maintCmdsHelper.isMaintCommandsGenPage(wizardPage)) {
			m_maintCmdsHelper.postProcessCurrentPage(wizardPage);
			nextPage = findNextPage(wizardPage);
			m_maintCmdsHelper.preProcessNextPage(nextPage);
		} else {
			nextPage = findNextPage(wizardPage);
		}

		return nextPage;
	}

	/**
	 * Collects the file names of tool-managed maintenance nodes, from the undo scripts when
	 * forUndo is true and from the change commands otherwise. A node is kept only if its name ends
	 * in "sql" (checked without a dot, so "x_maint.sql" matches), its type equals "MAINTENANCE"
	 * and its manager equals "TOOL". All comparisons are case-sensitive.
	 */
	public ArrayList getExistingMaintenanceCommandFileNames(boolean forUndo)
	{
		ArrayList rebindFileNames = new ArrayList();
		Object[] nodes = (Object[]) null;
		DeploymentScriptUndoCommandsNode obj = null;
		DeploymentScriptChgCommandsNode objChg = null;
		if (forUndo) {
			nodes = m_deplScrXMLModel.getDeploymentScriptBase().getUndoScripts();
			for (int i = 0; i < nodes.length; i++) {
				obj = (DeploymentScriptUndoCommandsNode) nodes[i];
				if (obj.getFileName().endsWith("sql") && (obj.getCmdFileType() != null) && //$NON-NLS-1$
						obj.getCmdFileType().equals("MAINTENANCE") && obj.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$ //$NON-NLS-2$
					rebindFileNames.add(obj.getFileName());
				}
			}
			return rebindFileNames;
		} else {
			nodes = m_deplScrXMLModel.getDeploymentScriptBase().getChangeCommands();
			for (int i = 0; i < nodes.length; i++) {
				objChg = (DeploymentScriptChgCommandsNode) nodes[i];
				if (objChg.getFileName().endsWith("sql") && (objChg.getCmdFileType() != null) && //$NON-NLS-1$
						objChg.getCmdFileType().equals("MAINTENANCE") && objChg.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$ //$NON-NLS-2$
					rebindFileNames.add(objChg.getFileName());
				}
			}
			return rebindFileNames;
		}

	}

	/**
	 * Turns data preservation on, copies the metadata's change commands into the helper, points
	 * its descriptor at the editor's connection, and sets the do, undo and undo-data file names
	 * with undo generation enabled.
	 */
	private void initDPVariables()
	{

		m_dpHelper.getMetadata().setDataPreservationEnabled(true);
		m_dpHelper.setChangeCommands(m_dpHelper.getMetadata().getChangeCommands());
		m_dpHelper.getChangeCommandsDescriptor().setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());

		m_dpHelper.setDoCommandsFileName(m_editor.getFilePath());
		m_dpHelper.setUndoCommandsFileName(m_editor.getUndoFilePath());
		m_dpHelper.setGenUndoFlag(true);
		m_dpHelper.setUndoDataFileName(getUndoDataFilename());
	}

	/**
	 * The loop calls the overridden getNextPage rather than the superclass method. Each skipped
	 * ByPassWizardPage therefore still passes through the helper hooks before the search continues
	 * past it.
	 */
	private IWizardPage findNextPage(IWizardPage p_page)
	{
		IWizardPage next = super.getNextPage(p_page);
		while (next != null
				&& (next instanceof ByPassWizardPage && ((ByPassWizardPage) next).canSkipPage())) {
			next = getNextPage(next);
		}

		return next;
	}

	/**
	 * Keeps everything before the last underscore of the undo file path and appends
	 * "_undoimport.sql". For example, "/p/deploy_undo.sql" gives root "/p/deploy" and returns
	 * "/p/deploy_undoimport.sql".
	 */
	public String getUndoDataFilename()
	{
		String filename = getUndoFilePath().toString();
		String root = filename.substring(0, filename.lastIndexOf("_")); //$NON-NLS-1$
		return new StringBuilder(root).append("_undoimport.").append("sql").toString(); //$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Both paths come from the editor metadata's file names on every call, so they follow later
	 * renames in that metadata.
	 */
	public IPath getFilePath()
	{
		return new Path(m_editor.metadata().changeCommands().getFileName());

	}

	public IPath getUndoFilePath()
	{
		return new Path(m_editor.metadata().undoCommands().getFileName());
	}

	/**
	 * @return the deplScrXMLModel
	 */
	public DeploymentScriptEditingModel getDeplScrXMLModel()
	{
		return m_deplScrXMLModel;
	}

	/**
	 * @return the baseDBModel
	 */
	public Database getBaseDBModel()
	{
		return m_baseDBModel;
	}

	/**
	 * @return the targetDBModel
	 */
	public Database getTargetDBModel()
	{
		return m_targetDBModel;
	}

	/**
	 * Fetched from the editor on every call rather than cached, so all callers share the editor's
	 * current builder.
	 */
	public CommandBuilder getCommandBuilder()
	{
		return m_editor.getCommandBuilder();
	}

	/**
	 * Connects the file's full path to the shared text file buffer manager and returns its buffer,
	 * or null if the connect fails. The connection stays open, so the file buffers API expects a
	 * matching disconnect on the same path.
	 */
	static ITextFileBuffer getBufferManager(IFile file)
	{
		ITextFileBuffer result = null;
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		try {
			fbm.connect(file.getFullPath(), null);
			result = fbm.getTextFileBuffer(file.getFullPath());
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
		return result;
	}

	/**
	 * Installs a page initializer that fills the page's file-to-commands map: the do list under
	 * the change-command file name, then the undo list under the undo file name. It then reports
	 * unmapped data-preservation columns. The two halves each take 100 of the 200 progress units.
	 */
	private void setFinalChangeCommandPageInitializer(ShowChangeCommandsPage p_page)
	{
		p_page.setPageInitializer(new IRunnableWithProgress()
		{
			public void run(IProgressMonitor p_monitor)
			{
				try {

					p_monitor.beginTask(IAManager.GenerateCommandsWizard_InitializeProgress, 200);
					// create a change list of all the commands and display
					Map m = m_finalCommandPage.getFileCommandMap();

					// The helper metadata starts from an empty ChangeList before the builder runs.
					m_dpHelper.getMetadata().setChangeCommands(new ChangeList());
					ChangeList commands = getCommandBuilder().buildCommands(new SubProgressMonitor(p_monitor, 100));

					m.put(m_editor.metadata().changeCommands().getFileName(), commands);

					// Undo File
					UndoCommandBuilder undoBuilder = getCommandBuilder().getAdapter(
							UndoCommandBuilder.class);
					if (undoBuilder != null) {
						ChangeList undoCommands = undoBuilder.buildUndo(new SubProgressMonitor(p_monitor, 100));
						m.put(m_editor.metadata().undoCommands().getFileName(), undoCommands);
					} else {
						// With no undo builder the 100 undo units are still consumed, so the task
						// reaches its full 200.
						p_monitor.worked(100);
					}

					checkDataPreservation();

				} finally {
					p_monitor.done();
				}
			}

			// For each active create/drop mapping whose validator fails, it gathers that entry's
			// non-null load and unload commands. The list is handed to ErrorDecorator and a label
			// event is fired. An empty list is passed when every mapping is valid, and nothing is
			// done when the builder has no data options.
			private void checkDataPreservation()
			{
				// show unmapped columns only if data preservation is enabled

				// check if data preservation is enabled
				GenDataCommandOptions options = getCommandBuilder().getAdapter(
						GenDataCommandOptions.class);
				if (options != null) {
					// check to see if there are any unmapped columns
					ArrayList problemList = new ArrayList();
					DataPreservationEntry onePEntry;
					for (DataPreservationEntry entry : options.getGenDataPrersrvCmdsMetadata().getActiveCreateDropMappings()) {
						onePEntry = entry;
						DataPreservationColumnMappingUtility validator = onePEntry.getEntryValidator();
						if (!validator.isValid()) {
							ChangeCommand loadCommand = onePEntry.getDataLoadProvider().getDataLoadCommand();
							if (loadCommand != null) {
								problemList.add(loadCommand);
							}
							ChangeCommand unloadCommand = onePEntry.getDataUnloadProvider().getDataUnloadCommand();
							if (unloadCommand != null) {
								problemList.add(unloadCommand);
							}
						}
					}

					ErrorDecorator.setProblemList(problemList);
					ErrorDecorator.getErrorDecorator().fireLabelEvent();
				}
			}
		});
	}

	/**
	 * Runs forked from performFinish, outside the UI thread. Explicit worked calls add 300 of the
	 * 600 units; the editor's generate calls share the same monitor for the rest.
	 */
	private class ProcessFinishRunnable implements IRunnableWithProgress
	{
		public void run(IProgressMonitor p_monitor)
		{
			// getContainer().run may pass a null monitor, and a NullProgressMonitor keeps the
			// later calls from failing on it.
			if (p_monitor == null) {
				p_monitor = new NullProgressMonitor();
			}
			p_monitor.beginTask(IAManager.GenerateCommandsWizard_GeneratingCommandsTask, 600);
			ChangeList doCommands = null;
			ChangeList undoCommands = null;
			try {

				doCommands = m_editor.generateDoCommands(p_monitor);
				m_editor.saveCommands(m_editor.getFilePath(), doCommands);
				// The do file is saved in every case, but it is recorded in the deployment script
				// only if its descriptor is set to commit.
				hasGenCommands[0] = m_dpHelper.getChangeCommandsDescriptor().isCommit();
				p_monitor.worked(100);
				undoCommands = m_editor.generateUndoCommands(p_monitor);
				m_editor.saveCommands(m_editor.getUndoFilePath(), undoCommands);
				hasGenCommands[1] = m_dpHelper.getUndoCommandsDescriptor().isCommit();
				p_monitor.worked(100);
				// Must follow both flag assignments, because updateDeploymentScript reads slots 0
				// and 1.
				updateDeploymentScript();
				p_monitor.worked(50);
				// Drops every multiple-provision connection node from the script model after the
				// script nodes are updated.
				resetMultiProvCommands();
				m_editor.saveCommandsForReportGeneration(doCommands);
				p_monitor.worked(50);
				// The editor refresh has to run on the UI thread, so it is scheduled as a UIJob
				// instead of being called from this forked thread.
				Job refreshEditorJob = refreshEditorJob();
				refreshEditorJob.schedule();
			} finally {
				// Runs even if generation or saving throws, so the task is always closed.
				p_monitor.done();
			}
		}

		private Job refreshEditorJob()
		{
			return new UIJob(IAManager.CustomizeDataPreservationWizard_RefreshEditor)
			{
				public IStatus runInUIThread(IProgressMonitor p_monitor)
				{
					// -1 is IProgressMonitor.UNKNOWN, which gives an indeterminate task.
					p_monitor.beginTask(IAManager.CustomizeDataPreservationWizard_RefreshEditor, -1);
					m_editor.refresh();
					return Status.OK_STATUS;
				}
			};
		}

		private void resetMultiProvCommands()
		{
			// A null array means there is nothing to remove. A failed removal is logged, and the
			// loop goes on with the next node.
			DeploymentScriptMPConnInfoNode[] mpConnNodes = m_deplScrXMLModel.getDeploymentScriptBase().getMultipleProvisionConnectionInfoNodes();
			if (mpConnNodes != null) {
				for (int i = 0; i < mpConnNodes.length; i++) {
					try {
						m_deplScrXMLModel.getDeploymentScriptBase().remove(mpConnNodes[i]);
					} catch (CoreException e) {
						ChgMgrUiPlugin.logException(e);
					}
				}
			}
		}

		/**
		 * Updates the do-file node and then the undo-file node, each only when its flag is set.
		 * History is recorded every time, whichever flags are set.
		 */
		private void updateDeploymentScript()
		{
			if (hasGenCommands[DELTA_DDL_FILE]) {
				handleDeltaDDLDeploymentScriptUpdate();
			}
			if (hasGenCommands[UNDO_DDL_FILE]) {
				handleUndoDDLDeploymentScriptUpdate();
			}
			recordHistoryEvent();
			addRenameHelperToScript();
		}

		private void handleDeltaDDLDeploymentScriptUpdate()
		{
			// Replace any existing generate node with this name
			Object[] commands = extractChangeDeploymentScriptNodes();
			// Position hint 1 and the tag names are passed unchanged to setChangeCommandNode; the
			// undo update below uses hint 0 with its own tag names.
			updateFile(getFilePath().toString(), "sql", commands, //$NON-NLS-1$
					1, "changeCommands", "changeCommandFile"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private void handleUndoDDLDeploymentScriptUpdate()
		{
			// Replace any existing generate node with this name
			Object[] commands = extractUndoDeploymentScriptNodes();
			updateFile(getUndoFilePath().toString(), "sql", commands, 0, //$NON-NLS-1$
					"undoScripts", "undoScriptFile"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private void recordHistoryEvent()
		{
			// Save history information
			try {
				m_editor.metadata().history().recordHistoryEvent("generate"); //$NON-NLS-1$
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}

		/**
		 * Only undo-script nodes whose manager is "TOOL" are given to the model as candidates for
		 * replacement.
		 */
		private Object[] extractUndoDeploymentScriptNodes()
		{
			return getDeplScrXMLModel().getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");
		}

		/**
		 * Only change-command nodes whose manager is "TOOL" are given to the model as candidates
		 * for replacement.
		 */
		private Object[] extractChangeDeploymentScriptNodes()
		{
			return getDeplScrXMLModel().getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL");
		}

		private void updateFile(String p_filename, String p_type, Object[] p_commands, int p_posHint,
				String p_commandsTagName, String p_fileTagName)
		{
			m_deplScrXMLModel.setChangeCommandNode(p_commands, p_filename, p_type, p_posHint, p_commandsTagName,
					p_fileTagName);
		}
	}

	/**
	 * Workbench and selection are ignored; all state comes from the editor given to the
	 * constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// ignore
	}

	/**
	 * Returns a constant notice string built by concatenation, and it reads no wizard state.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright IBM Corp. " + //$NON-NLS-1$
				"2005, 2010" + //$NON-NLS-1$
				". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
