/*
 * Resets the deployment script held by a ChangeManagementEditor, using a wizard that first gets a
 * database connection, then the schemas and additional objects to reload. The editor's
 * DeploymentScriptMetadata is read once and shared by the page logic and by the finish operation.
 * getStartingPage picks the first page from the state of the editor's connection, and getNextPage
 * fills the later pages once a connection exists. On finish, ResetDeploymentScriptOperation
 * reloads the target model from the live connection and clears the script's stored state. It then
 * schedules a save of the target model, and only when that job ends does it reopen and save the
 * script editor.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.datatools.internal.core.util.CloneUtil;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementPage;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ShowEditorJob;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConfigureConnectionWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.DBObjectSelectionWizardPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelCloner;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.forms.widgets.FormUtil;
import org.eclipse.ui.progress.UIJob;

/**
 * Four pages are used, in this order: authentication or connection setup, then schema selection,
 * then additional objects. The page flow is steered by the getStartingPage, getNextPage and
 * getPreviousPage overrides, not by the order in which pages were added.
 */
public class RefreshDeployScriptWizard extends Wizard {

	/**
	 * Names of the pages of the reset wizard.
	 */
	public final static String AUTH_PAGE = IAManager.RefreshDeployScriptWizard_AuthPageName; 

	/**
	 * The page names come from localized strings. They serve only as page identifiers when the
	 * pages are constructed.
	 */
	public final static String NEW_CONNECTION_PAGE = IAManager.RefreshDeployScriptWizard_ConnectionPageName; 

	public final static String SCHEMA_SELECTION_PAGE = IAManager.RefreshDeployScriptWizard_SchemaPageName;

	private DatabaseAuthenticationWizardPage m_authenticationPage;
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;
	private DBObjectSelectionWizardPage m_dbSchemaSelectPage;
	private ChangeManagementEditor m_editor;
	private ChooseAdditionalDBObjectsPage m_chooseAdditionalElementsPage;

	/**
	 * Computed lazily by getStartingPage and then cached. Later calls return the same page even if
	 * the connection's state has changed since.
	 */
	private IWizardPage m_startingPage = null;
	/**
	 * Taken from the editor in the constructor, so the editor must be non-null and already hold
	 * its metadata.
	 */
	private DeploymentScriptMetadata m_dsmgr;

	/**
	 * Wizard that resets the deployment script of the given editor
	 *
	 * @param editor editor holding the deployment script
	 *
	 */
	public RefreshDeployScriptWizard(ChangeManagementEditor editor) {
		super();
		// Needed because performFinish runs the reset operation through the wizard container,
		// which shows its progress.
		setNeedsProgressMonitor(true);
		m_editor = editor;
		m_dsmgr = m_editor.metadata();
		setWindowTitle(IAManager.RefreshDeployScriptWizard_ResetDeployScriptDialogTitle );
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		initializeDefaultPageImageDescriptor();

	}

	/*	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		// This replaces the image set in init, because addPages runs after init.
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/resetdeployscr_wiz.gif")); //$NON-NLS-1$
		m_authenticationPage = new DatabaseAuthenticationWizardPage(AUTH_PAGE);
		addPage(m_authenticationPage);
		// Reads the connection name from the editor's metadata, so the metadata must already have
		// a connection manager at this point.
		m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage(NEW_CONNECTION_PAGE, getConnectionName());
		addPage(m_configureJDBCConnectionPage);
		m_dbSchemaSelectPage = new DBObjectSelectionWizardPage(SCHEMA_SELECTION_PAGE );
		addPage(m_dbSchemaSelectPage);
		// This id string only names the page. It does not look anything up.
		m_chooseAdditionalElementsPage = new ChooseAdditionalDBObjectsPage("com.ibm.datatools.core.ui.wizards.ChooseAdditionalElementsWizardPage"); //$NON-NLS-1$
		addPage(m_chooseAdditionalElementsPage);
		// bind the wiz to the CME help
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(this.getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.refresh_deployment_script_wiz"); //$NON-NLS-1$

	}

	private String getConnectionName() {
		// Dereferences metadata and connection without null checks, so both must exist when
		// addPages runs.
		return m_editor.metadata().connection().getConnectionName();
	}

	private DeploymentScriptBaseNode getBaseNodeModel() {
		// Returns null when there is no editor or no input context. The callers in getNextPage and
		// setupPagesAfterConnection use the result directly, so they expect an input context to be
		// present.
		if ((m_editor != null) && (m_editor.getInputContext()!=null) ) {
			return m_editor.getInputContext().getModel().getDeploymentScriptBase();
		}
		return null;
	}

	protected void initializeDefaultPageImageDescriptor() {
		ImageDescriptor desc = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/copy.gif"); //$NON-NLS-1$
		super.setDefaultPageImageDescriptor(desc);
	}

	public boolean performFinish() {
		RefreshDeployScriptWizard.ResetDeploymentScriptOperation op =
			new RefreshDeployScriptWizard.ResetDeploymentScriptOperation(m_dbSchemaSelectPage.getSchema());

		try {
			// Runs in the UI thread (not forked) and cannot be cancelled. Any failure reported as
			// an InvocationTargetException or InterruptedException is logged, and returning false
			// keeps the wizard open.
			getContainer().run(false, false, op);
		}
		catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		}
		catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		}
		return true;
	}

	public boolean canFinish() {
		// Finish is allowed only when the schema page is complete and at least one schema is
		// selected. getSchema must not return null here.
		if (! m_dbSchemaSelectPage.isPageComplete() || m_dbSchemaSelectPage.getSchema().length == 0) {
			return false;
		}
		return true;
	}

	/**
	* This method returns the next page by inferring it from the currently shown page 
	* Also, it takes into consideration whether a connection already exists to the database 
	* associated with baseline schema and creates and populates the pages accordingly
	* @param wizardPage
	* @return
	*/
	public IWizardPage getNextPage(IWizardPage wizardPage) {
		IWizardPage nextPage = null;
		// On the authentication page the metadata already holds connection info, so only the
		// schema page needs filling before moving on.
		if (wizardPage == m_authenticationPage) {
			setupPagesAfterConnection();
			nextPage = m_dbSchemaSelectPage;
		}
		else if (wizardPage == m_configureJDBCConnectionPage) {
			// APIs used to setup the pages depend on the existence of a
			// valid connection (live or cached), so get it now...
			
			// if the connection was reused, getDBConnection() was already called and added this connection to the mgr...
			// so now dont try to do it again.
			if (m_dsmgr.connection().getConnectionInfo()==null) {
				// The returned info is not used here. setupConnection persists a newly tested
				// connection through the connection manager, which is where
				// setupPagesAfterConnection reads it from next.
				getDBConnection();
			}

			setupPagesAfterConnection();
			nextPage = m_dbSchemaSelectPage;
		}		
		else if (wizardPage == m_dbSchemaSelectPage ) {
			// The additional-objects page is refilled from the script's stored object filters on
			// each forward move from the schema page.
			m_chooseAdditionalElementsPage.initControls( getBaseNodeModel().getConnectionDBObjectsFilters());
			nextPage = m_chooseAdditionalElementsPage;
		}
		else if (wizardPage == m_chooseAdditionalElementsPage) {
			// The additional-objects page is last. A null next page disables the Next button.
			nextPage = null;
		}
		else {
			// Any other page falls back to the default order in which pages were added.
			nextPage = super.getNextPage(wizardPage);
		}
		return nextPage;
	}

	/**
	 * populate subsequent pages once a connection has been made or reused
	 */
	private void setupPagesAfterConnection() {
		ConnectionInfo info = m_dsmgr.connection().getConnectionInfo();
		// The schema page is opened on the connection's info and preselects the schema names
		// stored as filters in the script's base node.
		m_dbSchemaSelectPage.initializeDBSchemaPage(info, toStringArray(getBaseNodeModel().getConnectionSchemaFilters()));
	}

	private String[] toStringArray(
			DeploymentScriptSchemaFltrNode[] connectionSchemaFilters) {
		// A null filter array becomes an empty array. For example, two filter nodes for schemas A
		// and B yield {"A", "B"}, kept in the same order.
		if (connectionSchemaFilters==null) {
			return new String[0];
		}
		String[] schemaNames = new String[connectionSchemaFilters.length];
		for (int i=0; i<connectionSchemaFilters.length; i++) {
			schemaNames[i] = connectionSchemaFilters[i].getSchemaName();
		}
		return schemaNames;
	}

	public  ConnectionInfo getDBConnection() {
		// Public entry point for setupConnection, called from getNextPage when the metadata has no
		// connection yet.
		return setupConnection();
	}

	/**
	 * Returns the connection to use, or null if none could be set up
	 * or persisting the new connection reported an abort.
	 * 
	 * @return
	 */
	private ConnectionInfo setupConnection() {
		ConnectionInfo connectionInfo = null;
		ConnectionManager connMgr = m_editor.metadata().connection();
		try {
			// An existing connection is reused and returned as is. No test or persist step happens
			// on this path.
			if (connMgr.getConnectionInfo() != null) {
				connectionInfo = connMgr.getConnectionInfo();
				connMgr.getConnectionInfo().getSharedConnection();
			}
			else {
				// Widget values are saved before the test, so the test runs against what the user
				// typed on the connection page.
				m_configureJDBCConnectionPage.internalSaveWidgetValues();
				m_configureJDBCConnectionPage.performTestConnection(false, true);

				if (m_configureJDBCConnectionPage.isFinalConnection()) {
					connectionInfo = m_configureJDBCConnectionPage.getConnection();
					// A true result from persistConnection is treated as an abort, so null is
					// returned even though the test produced a connection.
					if (connMgr.persistConnection(connectionInfo)) {
						connectionInfo = null;
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception from testing or persisting is logged and turned into a null result, so
			// the wizard can still move on.
			ChgMgrUiPlugin.logException(e);
			connectionInfo = null;
		}
		return connectionInfo;
	}

	/**
	 * This method returns the starting page. 
	 * The starting page depends on whether a connection already exists 
	 * for the source/target and which connection page should be shown
	 * 
	 * Also, if an existing connection exists, the subsequent pages are created as well.
	 */
	public IWizardPage getStartingPage() {
		// Only the first call decides. The chosen page is stored in m_startingPage and returned on
		// every later call.
		if (m_startingPage == null) {
			ConnectionInfo connectionInfo = m_dsmgr.connection().getConnectionInfo();
			if (connectionInfo != null) {
				try {
					// With a live, open shared connection, the authentication step is skipped, and
					// the schema page is filled right away so it can be shown first.
					if (connectionInfo.getSharedConnection() != null && !connectionInfo.getSharedConnection().isClosed()) {
						setupPagesAfterConnection();
						m_startingPage = m_dbSchemaSelectPage;
					} else {
						// Connection info exists but its shared connection is closed or absent, so
						// the user re-authenticates against that connection.
						m_authenticationPage.setConnectionInfo(connectionInfo);
						m_startingPage = m_authenticationPage;
					}
				} catch (SQLException sqle) {
					// If checking the connection throws, m_startingPage stays null. This call then
					// returns null, and the next call tries again.
					ChgMgrUiPlugin.logException(sqle);
				}
			}
			else {
				// No connection info is stored yet, so the user must configure a new connection
				// first.
				m_startingPage =  m_configureJDBCConnectionPage;
			}
		}
		return m_startingPage;
	}

	/**
	 * This method returns the previous page of the wizard
	 * 
	 * @param IWizardPage page
	 * @return the wizard page previous to the one passed
	 */
	public IWizardPage getPreviousPage(IWizardPage page) {
		// The schema page never offers Back. Once a connection has been set up or reused, the user
		// cannot return to the connection pages.
		if (m_dbSchemaSelectPage.equals(page)) {
			//the page that always returns null for the previous page 
			return null;
		}
		else if ( page != getStartingPage()) {
			// The starting page has no previous page. Every other page uses the default order from
			// addPages.
			return super.getPreviousPage(page);
		} else return null;

	}

	/**
	 * This operation actually conducts the reset of the deploy script 
	 * provided by the user.
	 * 
	 * 1) Clean deploy script
	 * 2) Clean up phantomized sqlobject
	 * 3) Refresh 
	 * 4) Save
	 * 
	 */
	class ResetDeploymentScriptOperation extends WorkspaceModifyOperation {

		/**
		 * List of SQLObjects to refresh
		 */
		EObject[] m_schemaObjects;

		/**
		 * Constructor to initialize this operation
		 * @param p_schemaObjects
		 */
		ResetDeploymentScriptOperation(EObject[] p_schemaObjects) {
			// Stores the EObject[] from the schema page as given; it is used both to load the
			// model and as the new schema filters.
			m_schemaObjects = p_schemaObjects;
		}

		/**
		 * handle the reset
		 */
		public void execute(IProgressMonitor p_monitor) {
			DeploymentScriptMetadata dsmgr = m_editor.metadata();
			try {
				// The monitor is given 120 work units. The model refresh takes 30 of them through
				// a sub-monitor, and the rest are reported step by step below.
				p_monitor.beginTask(IAManager.RefreshDeployScriptWizard_ResetTaskMessage, 120); 

				// The model is refreshed first: without an open connection this throws, and the
				// script is left as it was. Then commands, undo commands, source models, renames
				// and history are all cleared, so the script starts anew in the "new" state.
				Database targetDB = refreshModel(new SubProgressMonitor(p_monitor, 30));
				// Runs only after refreshModel succeeded, because a failed refresh throws before
				// any state is touched.
				m_editor.reset();
				p_monitor.worked(10);
				p_monitor.worked(10);
				dsmgr.changeCommands().removeCommands();
				p_monitor.worked(2);
				dsmgr.undoCommands().removeCommands();
				p_monitor.worked(2);
				dsmgr.models().removeSourceModels();
				p_monitor.worked(2);
				dsmgr.rename().clear();
				p_monitor.worked(2);
				dsmgr.history().removeHistoryEvents();
				p_monitor.worked(2);
				m_editor.notifyDeploymentScriptState("new"); //$NON-NLS-1$
				p_monitor.worked(1);
				// Removes nodes from the script's base node that recorded failed deployments, so
				// the reset script carries no earlier deploy results.
				m_editor.getInputContext().getModel().getDeploymentScriptBase().removeDeployFailedNodes();
				p_monitor.worked(1);

				dsmgr.provisions().removeMutlipleProvisionedNodes();
				p_monitor.worked(20);
				// The chosen schemas and additional objects are stored as the connection filters.
				// The wizard reads these back to preselect its pages the next time it runs.
				dsmgr.connection().setSchemaFilters(m_schemaObjects);
				p_monitor.worked(10);
				dsmgr.connection().setDBElementFilters(m_chooseAdditionalElementsPage.getSelectedDBElements());
				p_monitor.worked(10);
				// Creates an empty Database with the target's vendor, version and name, to act as
				// the target of every clone below.
				Database baseDB = createDatabaseLikeTarget(targetDB);

				// Lists the top-level elements contained in the freshly loaded target model.
				Collection col = RDBCorePlugin.getDefault().getContainmentService().getContainedElements(targetDB);
				EObject[] source = (EObject[]) col.toArray(new EObject[col.size()]);
				EObject[] targets = new EObject[source.length];
				// Parallel arrays: each source element at index x is paired with the same base
				// database as its target.
				for (int x=0; x<source.length; x++){
					targets[x] = baseDB;
				}

				// The clone map is built from the target model and the plugin's system schema
				// filter.
				Map map = ModelCloner.getCloneMap(targetDB, CMEDemoPlugin.getDefault().getSystemSchemaFilter());
	
				CloneUtil.cloneWithElementMap(targets, source, map, false, true);

				// The target model is tagged with the workspace path of the script file before it
				// is saved.
				ModelHelper.addAnnotationToModel( targetDB,"deploymentScriptPath", //$NON-NLS-1$
				m_editor.getDeploymentScriptFile().getFullPath().toPortableString());
				IFile baseFile = dsmgr.models().getUndoModelFile();
				IFile targetFile = dsmgr.models().getTargetModelFile();
				
				// The undo model file is deleted (forced) if present, so no earlier base model
				// stays beside the refreshed target.
				if (baseFile.exists()) {
					baseFile.delete(true, new NullProgressMonitor());
				}
				
				// Created here but scheduled only at the end, after both listeners are attached.
				Job saveTarget = new SaveModelJob( IAManager.RefreshDeployScriptWizard_RefreshTargetJobName , targetDB, targetFile );
				p_monitor.worked(10);
						// This job is scheduled only from saveTarget's done callback, so the
						// editor is reopened after the target model save has finished.
						Job showDS = new ShowEditorJob( IAManager.RefreshDeployScriptWizard_SHOW_DEPL_SCR, m_editor.getDeploymentScriptFile() );
						showDS.addJobChangeListener( new JobChangeAdapter() {
							// done fires on any completion of the job. It marks the editor dirty
							// and saves it, then shows the properties section expanded and
							// collapses the DDL and messages sections.
							public void done( IJobChangeEvent p_Event ) {
								m_editor.markDirty();
								m_editor.doSave(new NullProgressMonitor());
								m_editor.setFocus();
								ChangeManagementPage cmp = m_editor.getEditorPage();
								cmp.getPropertySection().getSection().setExpanded(true);
								cmp.getPropertySection().getSection().setFocus();
								cmp.getDDLSection().getSection().setExpanded(false);
								cmp.getMessagesSection().getSection().setExpanded(false);
								FormUtil.ensureVisible(cmp.getPropertySection().getSection());
							}
						});
						p_monitor.worked(10);
				// Marked as a user job so the platform reports its progress to the user.
				saveTarget.setUser(true);
				saveTarget.addJobChangeListener( new JobChangeAdapter() {
					public void done( IJobChangeEvent p_Event ) {
						// The job runs after saveTarget's done callback fires, which happens
						// whatever its result.
						showDS.setUser(true);
						showDS.schedule();
					}
				});
				saveTarget.schedule();
			}
			catch (CoreException e) {
				// execute declares no checked exceptions here, so a CoreException (for example, no
				// connection in refreshModel) is rethrown unchecked and aborts the container's
				// run.
				throw new RuntimeException(e);
			}
			finally {
				// Closes the monitor on every path, including a failed refresh.
				p_monitor.done();
			}
		}
		
		public Database createDatabaseLikeTarget( Database TargetDB ) {
			// The definition is looked up by vendor and version. Its element factory is then used
			// so that the created Database matches that database type.
			DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition( TargetDB.getVendor(), TargetDB.getVersion() );
			DataModelElementFactory factory = def.getDataModelElementFactory();
			Database result = (Database ) factory.create( SQLSchemaPackage.eINSTANCE.getDatabase() );
			result.setVersion( TargetDB.getVersion() );
			result.setVendor( TargetDB.getVendor() );
			result.setName(TargetDB.getName());
			return result;
		}

		private void setProcessFlowOptions(List<ProcessFlowOption> p_newOptions, List<ProcessFlowOption> p_dsOptions) {
			// Copies each new option's value onto every script option with the same name. Names
			// with no match are ignored, and if a name appears twice, every copy is updated.
			for (ProcessFlowOption option : p_newOptions) {
				String name = option.name();
				for (ProcessFlowOption dsOpt : p_dsOptions) {
					if (dsOpt.name().equals(name)) {
						dsOpt.value(option.value());
					}
				}
			}			
		}
		
		/**
		 * Refresh the model for the specified schemas
		 * @param p_monitor Progress monitor to show feedback
		 * @throws CoreException
		 */
		private Database refreshModel(IProgressMonitor p_monitor) throws CoreException {
			// Without an open shared connection no model can be loaded, and that is an error.
			Database database = null;

			// One unit is reported up front, and the model load below then gets a 20-unit
			// sub-monitor.
			p_monitor.worked(1);

			ConnectionInfo connectionInfo = m_dsmgr.connection().getConnectionInfo();
			// A missing connection info and a missing shared connection take the same path, which
			// is the CoreException below.
			Connection conn = connectionInfo == null ? null : connectionInfo.getSharedConnection();
			if (conn!=null) {

				// Create the root SQL Object
				Database sharedDB = connectionInfo.getSharedDatabase();
				// Name, vendor and version are read from the connection's shared database. The new
				// root is built from them through the matching definition's factory.
				String dbName = sharedDB.getName();
				String vendor = sharedDB.getVendor();
				String version = sharedDB.getVersion();
				EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
				DatabaseDefinition dbDef = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor, version);
				database = (Database) dbDef.getDataModelElementFactory().create(dbClass);

				database.setVendor(vendor);
				database.setVersion(version);
				// The name is set only when the shared database has one. Otherwise the new root
				// keeps its default name.
				if (dbName!=null) {
					database.setName(dbName);
				}

				// Refresh the DB
				boolean isImplicitRelationshipSelected = false;
				boolean isImplicitPKSelected = false;
				// The load options start from the choices on the additional-objects page.
				int options = m_chooseAdditionalElementsPage.getSelectedOptions();
				if (isImplicitRelationshipSelected) {
					options |= 4;
				}
				if (isImplicitPKSelected) {
					options |= 0x400;
				}

				// Fills the new root from the live connection for the selected schemas only,
				// reporting into a 20-unit sub-monitor.
				ModelHelper.loadModel( database, connectionInfo, options, m_schemaObjects, new SubProgressMonitor(p_monitor, 20)); 
			}
			else {
				// With no connection, the refresh fails before anything in the script is changed.
				throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IAManager.DeploymentScriptMetadata_CONNECTION_NOT_FOUND));
			}
			return database;
		}
	}

	/**
	 * A UI-thread job that tags a target model with the script file path. It then closes any
	 * editor resource already loaded for the model file in the shared resource set.
	 */
	class AnnotateTargetModelJob extends UIJob {

		Database m_target;
		IFile m_file;

		AnnotateTargetModelJob(String p_name, Database p_target, IFile p_file) {
			super(p_name);
			m_target = p_target;
			m_file = p_file;
		}

		/**
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 * 
		 */
		public IStatus runInUIThread(IProgressMonitor p_monitor) {

			try {
				p_monitor.beginTask(IAManager.RefreshDeployScriptWizard_AnnotateProgress, IProgressMonitor.UNKNOWN);
				ModelHelper.addAnnotationToModel( m_target, "deploymentScriptPath", m_editor.getDeploymentScriptFile().getFullPath().toPortableString()); //$NON-NLS-1$

				ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
				URI uri = URI.createPlatformResourceURI(m_file.getFullPath().toString());
				// The false argument means the resource is only looked up, not loaded. It is null
				// when nothing is loaded for that file, and then nothing is closed.
				Resource r = rs.getResource(uri, false);
				if (r != null) {
					IDataToolsUIServiceManager.INSTANCE.getEditorService().closeFile(r, true);
				}
				return Status.OK_STATUS;
			}
			finally {
				p_monitor.done();
			}
		}
	}

	/**
	 * A UI-thread job that clears the script's history and marks the script state "new", but only
	 * when a base node was supplied.
	 */
	class ResetHistoryJob extends UIJob {

		DeploymentScriptBaseNode m_node;

		ResetHistoryJob(String p_name, DeploymentScriptBaseNode p_node) {
			super(p_name);
			m_node = p_node;
		}

		/**
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 * 
		 */
		public IStatus runInUIThread(IProgressMonitor p_monitor) {
			try {
				p_monitor.beginTask(IAManager.RefreshDeployScriptWizard_ResetProgress, IProgressMonitor.UNKNOWN);
				DeploymentScriptMetadata dsmgr = m_editor.metadata();
				// A null node skips both steps, and the job still reports OK.
				if (m_node != null) {
					dsmgr.history().removeHistoryEvents();
					p_monitor.worked(5);
					m_editor.notifyDeploymentScriptState("new"); //$NON-NLS-1$
					p_monitor.worked(5);
				}
				return Status.OK_STATUS;
			}
			catch (CoreException e) {
				// A CoreException from clearing history is returned as an ERROR status carrying
				// its message, not thrown.
				return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.getLocalizedMessage(), e);
			}
			finally {
				p_monitor.done();
			}
		}
	}

	 public static String copyright() { 
		 return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
