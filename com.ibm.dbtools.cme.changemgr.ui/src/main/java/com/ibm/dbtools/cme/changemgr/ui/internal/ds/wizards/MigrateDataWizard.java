/*
 * Drives a JFace wizard, opened from a change management editor, in which the user picks a source
 * connection; it then generates commands that unload data from that source and reload it into the
 * editor's target model. The constructor and init must run before addPages, because the data
 * preservation helper they set up supplies the later pages and the command metadata. As the user
 * moves between pages, getNextPage records the chosen connection, swaps the helper's base model
 * and descriptors, and sets the output file name prefix. On finish, a forked runnable builds the
 * unload and reload commands. It either merges them, in dependency order, into one or several
 * deployment script change lists, or saves them as two separate files, with each file write queued
 * to the UI thread.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;
import com.ibm.dbtools.cme.changecmd.ordering.AddDependencyVisitorFactory;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.changecmd.ordering.OrderedChangeListDependencyVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionTreeInfo;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.HistoryEventHelper;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.core.ui.internal.resource.FileCommitHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConfigureConnectionWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.data.ui.internal.wizard.GenDataPresrvUserInputPage;
import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * Wizard with an additional (intro) page that generates data migration
 * commands: unload commands for the source database and reload commands
 * for the target database.
 * 
 */
public class MigrateDataWizard extends Wizard {

	/**
	 * Suffix appended to the command file name prefix by both prefix setters;
	 * setInDeploymentScriptFileNamePrefix adds it only when it is absent.
	 */
	private static final String MIGRATION_POSTFIX = "_mig"; //$NON-NLS-1$

	/**
	 * Source database model, set through setBaseDatabase from the shared database of the chosen
	 * connection and compared by identity in handleSetSourceDatabaseAndUtility and
	 * MigrateDataRelatedAdapter.
	 */
	private Database m_baseDB;

	/**
	 * Target model taken from the editor's metadata in the constructor and handed to the helper as
	 * its target model.
	 */
	private Database m_targetDB;

	// page added by wizard
	private ConnectionSelectionPage m_connPage;

	/**
	 * Shown when the selected connection is closed; nextPageAfterConnection primes it with that
	 * connection before it appears.
	 */
	private DatabaseAuthenticationWizardPage m_authenticationPage;

	/**
	 * Reached when the user picks a new connection; leaving it jumps over the authentication page.
	 */
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;

	/**
	 * Supplies the source instance name, receives the source connection on every
	 * handleSetSourceDatabaseAndUtility call, and must be complete before canFinish allows
	 * finishing.
	 */
	private MigrateDataPage m_sourceInstancePage;

	//// Intro page
	private IntroMigrateDataPage m_introPage;

	// workbench
	private IWorkbench m_workbench;

	// selection before process
	private IStructuredSelection m_selection;

	// data preservation helper class
	private DataPreservationWizardHelper m_utility;

	// schema filters
	private ArrayList m_baseSchemas;

	/**
	 * Created lazily by getTargetSchemaFilters and refilled from the target database's schemas
	 * whenever a non-null target is set.
	 */
	private ArrayList m_targetSchemas;

	// change mamagement editor
	private ChangeManagementEditor m_editor;

	// metadata
	private DeploymentScriptMetadata m_dsManager;

	// source connection info
	private ConnectionInfo m_sourceConnection;

	/**
	 * 
	 * migrate data wizard constructor
	 * 
	 * @param p_editor - change management editor
	 */
	public MigrateDataWizard(ChangeManagementEditor p_editor) {
		// The editor is kept for the wizard's whole life; metadata, file names, the change manager
		// and the deployment script model are all read through it later.
		m_editor = p_editor;
		// The target must be set here, before init, because initializeDataPreservationHelper
		// passes getTargetDatabase to the helper; setting it also fills the target schema filters.
		m_dsManager = m_editor.metadata();
		// set target model used by migrate data wizard
		setTargetDatabase(m_dsManager.models().getTargetDatabase());
	}

	/**
	 * Must run before addPages, which dereferences the helper created here.
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;
		// initialize data preservation helper
		initializeDataPreservationHelper();
	}

	private void initializeDataPreservationHelper() {
		// extract file name prefix, path and meta data manager from the selected deployment script folder
		String fileNamePrefix = m_editor.getDeploymentFileNameWithNoExtension();
		// Resolves the editor's deployment file container as a workspace member; its full
		// workspace path, not a file system location, becomes the helper's output location.
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName()));
		String fileLocation = resource.getFullPath().toString();
		DeploymentScriptMetadata manager = m_editor.metadata();
		// The editor's catalog database only seeds the helper's base model; addPages and
		// handleSetSourceDatabaseAndUtility later overwrite it with the wizard's own base
		// database.
		Database base = m_editor.getCatalogDatabase();
		Database target = getTargetDatabase();
		// initialize data preservation helper with data objects
		m_utility = new DataPreservationWizardHelper(fileNamePrefix, fileLocation, new MigrateDataRelatedAdapter(manager), base, target);
		m_utility.setIsForDataMigration(true);
	}

	/**
	 * Not supported.
	 * 
	 * @param p_db
	 * @throws UnsupportedOperationException always
	 */
	public ConnectionInfo getConnectionInfo(Database p_db) {
		throw new UnsupportedOperationException();
	}

	public String getHost(String p_url) {
		String host = null;
		int index = p_url.lastIndexOf("/"); //$NON-NLS-1$
		if (index > 0) {
			p_url = p_url.substring(0, index);
			index = p_url.lastIndexOf("/"); //$NON-NLS-1$
			if (index > 0) {
				p_url = p_url.substring(index + 1);
				index = p_url.lastIndexOf(":"); //$NON-NLS-1$
				if (index > 0) {
					host = p_url.substring(0, index);
				}
			}
		}
		return host;
	}

	/**
	 * Get the target persistence manager for migrate operation
	 * @return PersistenceManager
	 */
	private PersistenceManager createPersistenceManagerForTargetDB() {
		// Reuses the editor's shared JDBC connection and reads its URL from the connection
		// metadata. Returns null when there is no connection info or shared connection, or when
		// reading the URL throws SQLException, which is logged.
		PersistenceManager mgr = null;
		ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		try {
			ConnectionInfo info = m_editor.metadata().connection().getConnectionInfo();
			if (info == null)
				return null;
			Connection connection = info.getSharedConnection();
			if (connection == null)
				return null;
			String url = connection.getMetaData().getURL();
			mgr = new PersistenceManager(connection, url, info.getUserName(), info.getPassword());
			// The instance name comes from the connection info recorded in the deployment script,
			// not from the live connection.
			mgr.setInstanceName(m_editor.getInputContext().getModel().getDeploymentScriptBase().getConnectionInfo().getInstanceName());
		} catch (SQLException e) {
			ChgMgrUiPlugin.log(e);
			return null;
		}
		return mgr;
	}

	/**
	 * Get the source persistence manager for migrate operation
	 * @return PersistenceManager
	 */
	private PersistenceManager createPersistenceManagerForSrcDB() {
		PersistenceManager mgr = null;
		ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		try {
			ConnectionInfo info = getConnectionInfo(getBaseDatabase());
			if (info == null)
				return null;
			Connection connection = info.getSharedConnection();
			if (connection == null)
				return null;
			String url = connection.getMetaData().getURL();
			mgr = new PersistenceManager(connection, url, info.getUserName(), info.getPassword());
			mgr.setInstanceName(m_sourceInstancePage.getInstanceName());
		} catch (SQLException e) {
			ChgMgrUiPlugin.log(e);
			return null;
		}
		return mgr;
	}

	/**
	 * Get the source database
	 * @return Database
	 */
	public Database getBaseDatabase() {
		return m_baseDB;
	}

	/**
	 * Get the target database
	 * @return Returns the target database.
	 */
	public Database getTargetDatabase() {
		return m_targetDB;
	}

	/**
	 * Falls back to a single space, not null or an empty string, when the base database has no
	 * name.
	 */
	public String getBaseDatabaseName() {
		if (getBaseDatabase().getName() != null)
			return getBaseDatabase().getName();
		return " "; //$NON-NLS-1$
	}

	/**
	 * Same single-space fallback for the target database.
	 */
	public String getTargetDatabaseName() {
		if (getTargetDatabase().getName() != null)
			return getTargetDatabase().getName();
		return " "; //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		try {
			// Both connections are resolved here on the UI thread and handed to the runnable,
			// which uses them when merging commands into change lists.
			ProcessFinishRunnable runnable = new ProcessFinishRunnable(getSourceConnectionInfo(), m_editor.metadata().connection().getConnectionInfo());
			// Forks the runnable and lets the user cancel it. Exceptions inside run are caught
			// there and reported through m_failed, so finish returns false and the wizard stays
			// open.
			getContainer().run(true, true, runnable);
			if (runnable.m_failed) {
				return false;
			}
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
		return true;
	}

	/**
	 * Generates unload and reload commands from the helper's metadata. It then routes them to the
	 * editor's deployment script, to every provisioned script, or to two separate files, depending
	 * on the intro page choice and the process flow.
	 */
	private class ProcessFinishRunnable implements IRunnableWithProgress {

		ChangeCommand[] m_unloadCommands;

		ChangeCommand[] m_reloadCommands;

		final ConnectionInfo m_sourceConnection;

		final ConnectionInfo m_targetConnection;

		/**
		 * Written on the forked thread and read by performFinish after the container's run
		 * returns, hence volatile.
		 */
		volatile boolean m_failed;

		ProcessFinishRunnable(ConnectionInfo p_sourceConnection, ConnectionInfo p_targetConnection) {
			m_sourceConnection = p_sourceConnection;
			m_targetConnection = p_targetConnection;
		}

		/*
		 * @see IRunnableWithProgress#run(IProgressMonitor)
		 */
		public void run(IProgressMonitor p_monitor) {
			if (p_monitor == null) {
				p_monitor = new NullProgressMonitor();
			}
			try {
				// A task of 100 units; each output branch hands all 100 to a sub-monitor.
				p_monitor.beginTask(IAManager.MigrateDataWizard_GEN_DATA_MIG_CMDS_STATUS_MSG, 100);
				GenDataPrersrvCmdsMetadata metadata = m_utility.getMetadata();
				if (metadata != null) {
					// The commands are built before the branch is chosen, so every output path
					// writes the same two arrays.
					createCommands(metadata);
					if (m_introPage.isWritingToDeploymentScript()) {
						// migrate data options will merge unload and reload commands
						// in the deployment script.
						if (!isMultipleDeploymentEnabled()) {
							// Single-script path: merge and save into the editor's change command
							// file, point the deployment script at it, then record history.
							commitToDeploymentScript(new SubProgressMonitor(p_monitor, 100));
							// Relies on commitToDeploymentScript having set the descriptor's
							// commit flag through saveCommands.
							updateDeploymentScript();
							recordHistoryEvent();
							p_monitor.worked(20);
						} else {
							// Multiple provisioning: each connection tree gets its own merged
							// change list and file.
							commitToMultipleDeploymentScripts(new SubProgressMonitor(p_monitor, 100));
							recordHistoryEvent();
						}
					} else {
						// commit source unload script and target reload script to two separate files
						commitFiles(new SubProgressMonitor(p_monitor, 100), m_unloadCommands, m_reloadCommands);
						recordHistoryEvent();
					}

				} else {
					// Without metadata there is nothing to generate; the monitor is marked
					// canceled but m_failed stays false, so performFinish still returns true.
					p_monitor.setCanceled(true);
				}

			} catch (Exception e) {
				// Any failure, whether from the helper, dependency ordering or file code, is
				// logged and turned into a false finish result.
				m_failed = true;
				ChgMgrUiPlugin.log(e);
			} finally {
				p_monitor.done();
			}
		}

		private void createCommands(GenDataPrersrvCmdsMetadata p_metadata) {
			// Both arrays are generated against the metadata's target model, which addPages and
			// handleSetSourceDatabaseAndUtility set from the wizard's target database.
			m_unloadCommands = p_metadata.getDataUnloadCommands(p_metadata.getTargetModel(), true);
			m_reloadCommands = p_metadata.getDataLoadCommands(false, p_metadata.getTargetModel(), true);
		}

		/**
		 * Merges the new commands into the editor's current change list, then saves the merged
		 * array under the editor's change command file name through the helper's change commands
		 * descriptor.
		 */
		private void commitToDeploymentScript(IProgressMonitor p_monitor) {
			// integrate generated source unload and target reload script into change command model
			ChangeList commands = integrateMigrationCommands(m_editor.metadata().changeCommands().getCommands(), m_sourceConnection, m_unloadCommands, m_targetConnection,
					m_reloadCommands);
			ChangeCommand[] ca = commands.toArray(new ChangeCommand[commands.size()]);
			saveCommands(m_utility.getChangeCommandsDescriptor(), m_editor.metadata().changeCommands().getFileName(), ca);
		}

		private ChangeList integrateMigrationCommands(ChangeList p_commands, ConnectionInfo p_sourceConnection, ChangeCommand[] p_unloadCommands, ConnectionInfo p_targetConnection,
				ChangeCommand[] p_reloadCommands) {

			// Works on the caller's list itself; the dependency walk at the end produces the new
			// ordering from it.
			ChangeList cl = p_commands;
			// Generate the dependencies of the existing commands
			DependencyStructure depStruct = new DependencyStructure(cl);
			// Dependencies among the existing commands are recorded first, so the later walk can
			// place reload commands relative to them.
			cl.accept(new OrderedChangeListDependencyVisitor(depStruct, cl), null);
			// Describe the reload commands against the target connection
			CommandsDescriptor reloadDesc = new CommandsDescriptor();
			reloadDesc.setCommands(m_reloadCommands);
			reloadDesc.setConnectionInfo(p_targetConnection);

			// Visit the incoming commands and generate the dependencies
			ChangeList migReloadCmds = reloadDesc.getCommands();
			// The reload commands get their own dependency structure, which is then merged into
			// the existing one.
			DependencyStructure reloadDeps = new DependencyStructure(migReloadCmds);
			ChangeListVisitor migclv = new OrderedChangeListDependencyVisitor(reloadDeps, migReloadCmds);
			migReloadCmds.accept(migclv, null);
			depStruct.merge(reloadDeps);
			// The editor's change manager is used when an editor is present, otherwise the global
			// one; it supplies the visitor factory for cross-list dependencies.
			ChangeManager cm = null;
			if (m_editor != null) {
				cm = m_editor.changeManager();
			} else {
				cm = ChangeServices.getChangeManager();
			}
			AddDependencyVisitorFactory depVisitorFactory = cm.getAddDependencyVisitorFactory();
			// Each reload command is visited with a migration visitor built over the merged
			// structure and the existing list.
			ChangeCommandVisitor ilv = depVisitorFactory.createMigrationCCVisitor(depStruct, cl);
			for (ChangeCommand cc : migReloadCmds) {
				cc.accept(ilv, null);
			}
			CommandsDescriptor unloadDesc = new CommandsDescriptor();
			unloadDesc.setCommands(m_unloadCommands);
			unloadDesc.setConnectionInfo(m_sourceConnection);

			// Result order: all unload commands first, in their generated order, then the walk's
			// ordering of existing and reload commands. Example: unloads U1, U2 and a walk order
			// A, R1, B give U1, U2, A, R1, B.
			ChangeList result = new ChangeList();
			result.addAll(unloadDesc.getCommands());
			ChangeListCommandDependencyWalker walker = new ChangeListCommandDependencyWalker(depStruct);
			walker.walk();
			result.addAll(walker.getChangeList());
			return result;
		}

		private void commitToMultipleDeploymentScripts(IProgressMonitor p_monitor) {
			// One entry per provisioned connection tree.
			ConnectionTreeInfo[] treeInformation = m_editor.metadata().provisions().getConnectionTreeInfo();
			for (ConnectionTreeInfo treeInfo : treeInformation) {
				// Each tree's own change list and connection take the place of the editor's; the
				// unload side keeps the wizard's source connection.
				ChangeList commands = integrateMigrationCommands(treeInfo.getChangeCommandFileInfo().getChangeList(), m_sourceConnection, m_unloadCommands, treeInfo.getConnectionInfo(),
						m_reloadCommands);
				ChangeCommand[] ca = commands.toArray(new ChangeCommand[commands.size()]);
				// create a command descriptor for this treeInfo to insert generated commands
				CommandsDescriptor desc = createMultipleProvisionCommandDescriptor(treeInfo);
				desc.setCommands(ca);
				saveCommands(desc, treeInfo.getChangeCommandFileInfo().getName(), ca);
			}
		}

		private CommandsDescriptor createMultipleProvisionCommandDescriptor(ConnectionTreeInfo p_info) {
			CommandsDescriptor desc = new CommandsDescriptor();
			// Resolves the tree's change command file name as a workspace-relative file.
			IFile descFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_info.getChangeCommandFileInfo().getName()));
			desc.setFile(descFile);
			return desc;
		}
	}

	// commit unload file and reload file
	private void commitFiles(IProgressMonitor p_monitor, ChangeCommand[] m_unloads, ChangeCommand[] m_reloads) {
		try {
			// unload
			String filename = null;
			p_monitor.beginTask(IAManager.MigrateDataWizard_CommitFileProgress, 200);
			filename = m_utility.getDataOptionsPage().getUnloadFileName();
			p_monitor.subTask(NLS.bind(IAManager.MigrateDataWizard_SaveFile, filename));
			saveCommands(m_utility.getUnloadDescriptor(), filename, m_unloads);
			p_monitor.worked(100);

			// reload
			filename = m_utility.getDataOptionsPage().getReloadFileName();
			p_monitor.subTask(NLS.bind(IAManager.MigrateDataWizard_SaveFile, filename));
			saveCommands(m_utility.getLoadDescriptor(), filename, m_reloads);
			p_monitor.worked(100);
		} finally {
			p_monitor.done();
		}
	}

	private void saveCommands(final CommandsDescriptor p_desc, final String p_filename, final ChangeCommand[] p_commands) {
		// Nothing is written when the file name is null or there are no commands; the descriptor
		// then keeps its earlier settings, including its commit flag.
		if (p_filename != null && p_commands != null && p_commands.length > 0) {
			/* initialize descriptor with command filename and commit to file system */
			initializeDescriptor(p_desc, p_filename, p_commands);
			// On a non-UI thread Display.getCurrent returns null, so the default display is used.
			final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			// asyncExec queues the write and returns at once, so the file is committed later on
			// the UI thread, possibly after run has finished; the descriptor must stay unchanged
			// until then.
			display.asyncExec(new Runnable() {
				/* commit the file on the UI thread */
				public void run() {
					FileCommitHelper.commitFile(p_desc.getFile(), p_desc.getCommandString());
				}
			});
		}
	}

	/**
	 * Sets the commands and target file on the descriptor and turns on the commit flag that
	 * updateDeploymentScript checks.
	 */
	private void initializeDescriptor(CommandsDescriptor p_desc, String p_filename, ChangeCommand[] p_commands) {
		IPath path = new Path(p_filename);
		// getFile gives a workspace handle even when the file does not exist yet.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		p_desc.setCommands(p_commands);
		p_desc.setFile(file);
		p_desc.setCommit(true);
	}

	/**
	 * Get the instance source DAS for operation
	 * @return DAS manager for the source instance
	 */
	public DASManager getDAS() {
		ConnectionInfo info = getConnectionInfo(getBaseDatabase());
		DASManager das = new DASManager(m_sourceInstancePage.getHostName(), m_sourceInstancePage.getInstanceName(), info.getUserName(), info.getPassword());
		return das;
	}

	/**
	 * Page order: intro, connection selection, JDBC configuration, authentication, source
	 * instance, then the helper's pages; getNextPage relies on this order when it jumps or skips.
	 */
	public void addPages() {
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/generatedatamigr_wiz.gif")); //$NON-NLS-1$
		m_introPage = new IntroMigrateDataPage(IAManager.MigrateDataWizard_DATA_MIG_PAGE_STR);
		m_introPage.setTitle(IAManager.MigrateDataWizard_MIG_DATA_OPTS_STR);
		m_introPage.setDescription(IAManager.MigrateDataWizard_DATA_MIG_MSG_01);

		addPage(m_introPage);

		m_connPage = new ConnectionSelectionPage("Existing Connection Page"); //$NON-NLS-1$
		m_connPage.setTitle(IAManager.MigrateDataWizard_PageTitle);
		m_connPage.setDescription(IAManager.MigrateDataWizard_SelectConnectionMessage);
		addPage(m_connPage);

		m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage();
		addPage(m_configureJDBCConnectionPage);
		m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page"); //$NON-NLS-1$
		addPage(m_authenticationPage);

		m_sourceInstancePage = new MigrateDataPage();
		addPage(m_sourceInstancePage);

		// populate pages specific to wizard helper
		m_utility.setBaseModel(getBaseDatabase()); // set base model to the utility
		m_utility.setTargetModel(getTargetDatabase()); // set target model to the utility

		// data preservation pages, except the helper's own authentication page
		ArrayList pages = m_utility.getWizardPages(getContainer(), m_dsManager.data().getDataCommandContext());
		Iterator it = pages.iterator();
		while (it.hasNext()) {
			WizardPage page = (WizardPage) it.next();
			if (!(page instanceof DBAuthenticationWizardPage)) {
				addPage(page);
			}
		}
		setWindowTitle(IAManager.MigrateDataWizard_WindowTitle);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_data_wiz"); //$NON-NLS-1$
	}

	/**
	 * Back is offered only when the page before p_wizardPage is a helper data preservation page;
	 * in every other case null is returned, which disables Back.
	 */
	public IWizardPage getPreviousPage(IWizardPage p_wizardPage) {
		if (m_utility.isDataPreservationPage(super.getPreviousPage(p_wizardPage))) {
			return super.getPreviousPage(p_wizardPage);
		}
		return null;
	}

	/**
	 * Besides choosing the next page, leaving a page updates shared state; leaving the connection
	 * or authentication page sets the source database whenever the selected connection is open.
	 */
	public IWizardPage getNextPage(IWizardPage p_wizardPage) {
		IWizardPage nextPage = null;
		if (p_wizardPage == m_connPage) {
			m_authenticationPage.setConnectionInfo(getSourceConnectionInfo());
			// For a closed connection the source is set later, when the authentication page is
			// left and the connection is open by then.
			if (!m_connPage.isSelectedConnectionClosed()) {
				handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());
			}
			nextPage = nextPageAfterConnection();
		} else if (p_wizardPage == m_authenticationPage) {
			if (!m_connPage.isSelectedConnectionClosed()) {
				handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());
			}
			nextPage = findNextPage(p_wizardPage);
		} else if (p_wizardPage == m_configureJDBCConnectionPage) {
			// Leaving the JDBC configuration page skips past the authentication page, starts with
			// an empty change list, turns data preservation on and takes the new connection as the
			// source.
			nextPage = super.getNextPage(m_authenticationPage);
			m_utility.setChangeCommands(new ChangeList());
			m_utility.getMetadata().setDataPreservationEnabled(true);
			handleSetSourceDatabaseAndUtility(m_configureJDBCConnectionPage.getConnection());
		} else if (m_utility.isDataPreservationPage(p_wizardPage)) {
			// The helper post-processes the page being left, then pre-processes the next page,
			// which may be null past the last page.
			m_utility.postProcessCurrentPage(p_wizardPage);
			nextPage = findNextPage(p_wizardPage);
			m_utility.preProcessNextPage(nextPage);
			return nextPage;
		} else if (p_wizardPage == m_sourceInstancePage) {
			nextPage = findNextPage(p_wizardPage);
		} else {
			nextPage = findNextPage(p_wizardPage);
		}

		return nextPage;
	}

	private IWizardPage nextPageAfterConnection() {
		// Three outcomes: a new connection leads to the JDBC configuration page; a closed one
		// leads to the authentication page, primed with it; an open one becomes the source and
		// skips authentication, landing on the first page after it that is not bypassed.
		IWizardPage nextPage = m_connPage;
		if (m_connPage.isNewConnectionSelected()) {
			nextPage = m_configureJDBCConnectionPage;
		} else if (m_connPage.isSelectedConnectionClosed()) {
			nextPage = m_authenticationPage;
			setSourceConnectionInfo(m_connPage.getSelectedConnection());
			m_authenticationPage.setConnectionInfo(getSourceConnectionInfo());
		} else {
			handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());
			nextPage = findNextPage(m_authenticationPage);
		}
		return nextPage;
	}

	private void handleSetSourceDatabaseAndUtility(ConnectionInfo p_info) {
		// Always records the connection and passes it to the source instance page. The models,
		// helper descriptors and file prefix are reset only when the connection's shared database
		// differs by identity from the current base, so repeated calls with the same connection
		// leave the prefix untouched. p_info must be non-null.
		setSourceConnectionInfo(p_info);
		ConnectionInfo info = getSourceConnectionInfo();
		if (getBaseDatabase() == null || getBaseDatabase() != info.getSharedDatabase()) {
			setBaseDatabase(info.getSharedDatabase());
			m_utility.setTargetModel(getTargetDatabase());
			m_utility.setBaseModel(getBaseDatabase());
			// Unload runs against the chosen source; load runs against the editor's own
			// connection.
			m_utility.getUnloadDescriptor().setConnectionInfo(info);
			m_utility.getLoadDescriptor().setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
			// Separate files get a prefix built from the source database name; in-script output
			// keeps the current prefix and appends the suffix.
			if (!m_introPage.isWritingToDeploymentScript()) {
				setMigrateCommandFileNamePrefix(info);
			} else {
				setInDeploymentScriptFileNamePrefix(info);
			}
		}
		m_sourceInstancePage.setSourceConnectionInfo(info);
	}

	/*
	 * OVERVIEW: set migrate command filename prefix based on selected connection
	 */
	private void setMigrateCommandFileNamePrefix(ConnectionInfo p_info) {
		GenDataPresrvUserInputPage page = m_utility.getDataOptionsPage();
		// Example: database name "SALES" gives "SALES_mig"; a null name becomes "null_mig" through
		// String.valueOf.
		String prefix = new StringBuilder(String.valueOf(p_info.getDatabaseName())).append(MIGRATION_POSTFIX).toString();
		page.setCommandFileNamePrefix(prefix);
	}

	/*
	 * OVERVIEW: append "_mig" suffix to command file name prefix 
	 */
	private void setInDeploymentScriptFileNamePrefix(ConnectionInfo p_info) {
		GenDataPresrvUserInputPage page = m_utility.getDataOptionsPage();
		String prefix = page.getCommandFileNamePrefix();
		// Example: "deploy" becomes "deploy_mig", while "deploy_mig" or any prefix containing
		// "_mig" anywhere stays as is; null stays null.
		if (prefix != null && prefix.lastIndexOf(MIGRATION_POSTFIX) == -1) {
			prefix = new StringBuilder(prefix).append(MIGRATION_POSTFIX).toString();
		}
		page.setCommandFileNamePrefix(prefix);
	}

	public boolean canFinish() {
		// Requires complete source instance and connection pages and a helper ready to finish; the
		// mapping check then rejects a migration with nothing to create or drop.
		if ((m_sourceInstancePage.isPageComplete()) && (m_connPage.isPageComplete()) && (m_utility.canFinish())) {
			// finish only when there are CREATE and/or DROP mappings
			if (m_utility.getMetadata().getActiveCreateDropMappings().length > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean needsProgressMonitor() {
		return true;
	}

	private IWizardPage findNextPage(IWizardPage p_page) {
		IWizardPage next = super.getNextPage(p_page);
		// Follows super.getNextPage past ByPassWizardPage pages that report they can be skipped.
		// Example: if B after A is skippable and C is not, findNextPage(A) returns C; past the
		// last page it returns null.
		while ((next != null) && (next instanceof ByPassWizardPage) && (((ByPassWizardPage) next).canSkipPage())) {
			next = super.getNextPage(next);
		}
		return next;
	}

	public List getTargetSchemaFilters() {
		// Created on first access, so callers get a non-null live list that the setter refills in
		// place.
		if (m_targetSchemas == null) {
			m_targetSchemas = new ArrayList();
		}
		return m_targetSchemas;

	}

	public void setTargetSchemaFilters(List p_schemas) {
		// Clears and copies into the same list object, so callers holding the list see the new
		// contents.
		getTargetSchemaFilters().clear();
		getTargetSchemaFilters().addAll(p_schemas);
	}

	public List getBaseSchemaFilters() {
		if (m_baseSchemas == null) {
			m_baseSchemas = new ArrayList();
		}
		return m_baseSchemas;
	}

	public void setBaseSchemaFilters(List p_schemas) {
		getBaseSchemaFilters().clear();
		getBaseSchemaFilters().addAll(p_schemas);
	}

	/**
	 * @param p_db sets the source database
	 */
	public void setBaseDatabase(Database p_db) {
		m_baseDB = p_db;
		// A null database leaves the previous schema filters in place.
		if (m_baseDB != null) {
			getBaseSchemaFilters().clear();
			setBaseSchemaFilters(getBaseDatabase().getSchemas());
		}
	}

	/**
	 * @param p_db sets the target database
	 */
	public void setTargetDatabase(Database p_db) {
		m_targetDB = p_db;
		if (m_targetDB != null) {
			getTargetSchemaFilters().clear();
			setTargetSchemaFilters(m_targetDB.getSchemas());
		}

	}

	/**
	 * Update the deployment script when the change commands descriptor is committed.
	 */
	private void updateDeploymentScript() {
		// initializeDescriptor sets this flag when saveCommands had commands for the change
		// commands descriptor; with none, the script is updated only if the flag was already set.
		if (m_utility.getChangeCommandsDescriptor().isCommit()) {
			handleDeltaDDLDeploymentScriptUpdate();
		}
	}

	/*
	 * OVERVIEW: rewrite the generated migrate data commands in the deployment script
	 */
	private void handleDeltaDDLDeploymentScriptUpdate() {
		if (m_introPage.isWritingToDeploymentScript()) {
			// Retrieve deployment script changeCommandFile elements
			Object[] commands = extractChangeDeploymentScriptNodes();
			// Hands the tool-managed change command nodes and the editor's change command file
			// name to the deployment script model.
			getDeplScrXMLModel().setChangeCommandNode(commands, m_editor.metadata().changeCommands().getFileName(), "sql", 0, //$NON-NLS-1$
					"changeCommands", "changeCommandFile"); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	private Object[] extractChangeDeploymentScriptNodes() {
		// Only change command entries managed by "TOOL" are collected.
		return getDeplScrXMLModel().getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL"); //$NON-NLS-1$
	}

	private DeploymentScriptEditingModel getDeplScrXMLModel() {
		return m_editor.getInputContext().getModel();
	}

	private void recordHistoryEvent() {
		try {
			// A failure is logged but not rethrown, so it does not turn a finished migration into
			// a failed finish.
			m_editor.metadata().history().recordHistoryEvent("generateMoveData"); //$NON-NLS-1$
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	private boolean isMultipleDeploymentEnabled() {
		// Multiple provisioning is decided by the current process flow, looked up by the process
		// id.
		String id = m_editor.metadata().process().getProcessId();
		ProcessFlow flow = m_editor.metadata().process().processFlowFactory().getProcessFlow(id);
		return HistoryEventHelper.isMultipleProvisionOption(flow);
	}

	private ConnectionInfo getSourceConnectionInfo() {
		// Lazily falls back to the connection page's current selection; later navigation
		// overwrites it through setSourceConnectionInfo.
		if (m_sourceConnection == null) {
			setSourceConnectionInfo(m_connPage.getSelectedConnection());
		}
		return m_sourceConnection;
	}

	private void setSourceConnectionInfo(ConnectionInfo p_info) {
		m_sourceConnection = p_info;
	}

	/**
	 * Migrate data related adapters
	 * 
	 */

	private class MigrateDataRelatedAdapter implements RelatedAdaptable {
		RelatedAdaptable m_parent;

		MigrateDataRelatedAdapter(RelatedAdaptable p_parent) {
			m_parent = p_parent;
		}

		/*
		 * @see RelatedAdaptable#getRelatedAdapter(Object, Class)
		 */
		public Object getRelatedAdapter(Object p_context, Class p_klass) {
			// Matches the current base database by identity; a ConnectionInfo request for it
			// yields the wizard's source connection instead of the editor metadata's. Other
			// requests are delegated, or answered with null when there is no parent.
			if ((m_baseDB == p_context) && (ConnectionInfo.class.equals(p_klass))) {
				// get source connection info
				ConnectionInfo sourceConn = getSourceConnectionInfo();
				return sourceConn;
			} else {
				if (m_parent != null) {
					return m_parent.getRelatedAdapter(p_context, p_klass);
				}
				return null;
			}
		}
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$ //$NON-NLS-2$
				+ "restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
