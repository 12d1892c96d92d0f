package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import com.ibm.datatools.project.internal.core.ProjectExplorer;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ModelHelper;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.progress.UIJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionAdapter;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Wizard to create a new Deployment Script.
 */
public class NewDeploymentScriptWizard extends Wizard implements
		INewWizard {

	/**
	 * The new deployment script file to be created
	 */
	private IFile newScriptFile;

	/**
	 * Wizard page to create a new Deployment Script file
	 */
	private NewDeploymentScriptWizardPage m_firstpage;

	/**
	 * Wizard Page for Model Infromation
	 */
	private NewDeployScriptConnectionInfoPage m_modelInfoPage;

	/**
	 * Wizard page to select / create connections to a database
	 */
	private ConnectionSelectionPage m_connPage;

	/** Workbench for this wizard */
	private IWorkbench m_workbench;

	/** Selection when this wizard was launched */
	private IStructuredSelection m_currSelection;

	/**
	 * Wizard page for authentication credentials
	 */
	private DatabaseAuthenticationWizardPage m_authenticationPage;

	/**
	 * Wizard page for configuring connections
	 */
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;

	/**
	 * Wizard page for DB Object Selection
	 */
	private DBObjectSelectionWizardPage m_dbObjectSelectPage;

	/**
	 * Wizard page for GrouperSetName Selection
	 */
	private GrouperSetNameSelectionWizardPage m_grouperSetNameSelectionPage;

	/**
	 * Wizard Page for Choosing Options
	 */
	private ChooseAdditionalOptionsWizardPage m_chooseOptionsPage;

	/**
	 * This database connection object being used in this wizard
	 */
	private Connection connection = null;

	/**
	 * This connection info object being used in this wizard
	 */
	private ConnectionInfo connectionInfo = null;

	private static final String separator = System
			.getProperty("line.separator");

	private static final String tab = "    ";

	/**
	 * Status message page for showing alerts to user
	 */
	private StatusMessagePage m_statusPage;

	/**
	 * Page to choose additional database elements
	 */
	private ChooseAdditionalDBObjectsPage m_chooseAdditionalElementsPage;

	/**
	 * Create a new wizard.
	 */
	public NewDeploymentScriptWizard() {
		// A progress monitor is needed because performFinish runs model creation through the
		// container.
		super();
		setNeedsProgressMonitor(true);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.m_workbench = workbench;
		this.m_currSelection = selection;
		initializeDefaultPageImageDescriptor();
	}

	private void disableHelp() {
		setHelpAvailable(false);
		// The container is cast to WizardDialog. The help button is hidden only when the wizard is
		// hosted in one.
		if (this.getContainer() != null) {
			((WizardDialog) this.getContainer()).setHelpAvailable(false);
		}
	}

	/**
	 * Here is where we define the pages that should be used by this wizard, and
	 * ultimately created when its <component>addPages</component> method is
	 * called.
	 */
	public void addPages() {
		setWindowTitle(IAManager.getString("NewDeploymentScriptWizard.TITLE"));

		//  File Creation Page
		m_firstpage = new NewDeploymentScriptWizardPage("First Page",
				m_currSelection); //$NON-NLS-1$
		m_firstpage.setTitle(IAManager
				.getString("NewDeploymentScriptWizard.FIRSTPAGE_TITLE"));
		m_firstpage.setDescription(IAManager
				.getString("NewDeploymentScriptWizard.FIRSTPAGE_DESC"));
		addPage(m_firstpage);

		//  Connection Selection Page
		m_connPage = new ConnectionSelectionPage(
				"Existing Connection Page");
		m_connPage.setTitle(IAManager
				.getString("NewDeploymentScriptWizard.CHOOSECONN_PAGE_TITLE"));
		m_connPage.setDescription(IAManager
				.getString("NewDeploymentScriptWizard.CHOOSECONN_PAGE_DESC"));
		addPage(m_connPage);

		//  Create New JDBC Database connection Page
		m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage(
				"New Connection Page"); //$NON-NLS-1$
		addPage(m_configureJDBCConnectionPage);

		//  Input Authentication Page
		m_authenticationPage = new DatabaseAuthenticationWizardPage(
				"Authentication Page");
		addPage(m_authenticationPage);

		//  Grouper Set Name selection Page
		m_grouperSetNameSelectionPage = new GrouperSetNameSelectionWizardPage(
				"Grouper Setname Page");
		addPage(m_grouperSetNameSelectionPage);

		//  DB Object Selection Page
		m_dbObjectSelectPage = new DBObjectSelectionWizardPage(
				"DBObject Selection Page");
		addPage(m_dbObjectSelectPage);

		// Choose Additional DBObjects Page
		m_chooseAdditionalElementsPage = new ChooseAdditionalDBObjectsPage(
				"com.ibm.datatools.core.ui.wizards.ChooseAdditionalElementsWizardPage");
		addPage(m_chooseAdditionalElementsPage);

		//  New Deployment Script Settings Page
		m_modelInfoPage = new NewDeployScriptConnectionInfoPage(
				"Model Information Page", m_currSelection);
		m_modelInfoPage.setTitle(IAManager
				.getString("NewDeploymentScriptWizard.BASE_TRG_INPUTPAGE_TITLE"));
		m_modelInfoPage
				.setDescription(IAManager
						.getString("NewDeploymentScriptWizard.BASE_TRG_IMPUTPAGE_DESC"));
		addPage(m_modelInfoPage);

		//  Choose Options page
		m_chooseOptionsPage = new ChooseAdditionalOptionsWizardPage(
				"Choose Options Page");
		addPage(m_chooseOptionsPage);

		String msg = IAManager
				.getString("NewDeploymentScriptWizard.DATA_DESIGN_NOT_FOUND");
		m_statusPage = new StatusMessagePage(msg);
		addPage(m_statusPage);

		//  Disable Help buttons
		disableHelp();
	}

	protected void initializeDefaultPageImageDescriptor() {
		super
				.setDefaultPageImageDescriptor(IAManager
						.getImageRegistry()
						.getDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/copy.gif"));
	}

	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		//   Create data project if it does not already exist
		IProject proj = m_firstpage.getProjectHandle();
		// The instance name is read before the project check because the project creator needs it.
		// connectionInfo is whatever setupConnection last stored while the pages were being
		// navigated.
		String instance = DatabaseInfo.getDB2InstanceName(connectionInfo);
		// A missing project is created as a data design project. A non-null handle whose project
		// does not exist also takes this path.
		if (proj == null || !proj.exists()) {
			DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(
					null, this.getContainer(), this.getContainer().getShell());
			proj = projectCreator.createProject(m_firstpage.getProjectHandle().getName());
		}

		// If project creation returned null or failed, the wizard stays open and reports that
		// finish failed.
		if (proj != null && proj.exists()) {
			// create the deployment script
			newScriptFile = m_firstpage.createNewFile();
			IPath container = m_firstpage.getContainerFullPath();
			if (newScriptFile == null) {
				return false;
			}

			// Add the default attributes to the file
			editScriptFile(container, newScriptFile);

			selectAndReveal(proj, newScriptFile);
			try {
				// The operation runs on the UI thread (fork false) and cannot be cancelled. It may
				// show MessageDialog questions, which need that thread.
				getContainer().run(
						false,
						false,
						new CreateDeploymentScriptOperation(container, proj));

			} catch (InvocationTargetException e) {
				// Returning false keeps the wizard dialog open after a failure.
				ChgMgrUiPlugin.log(e);
				return false;
			} catch (InterruptedException e) {
				ChgMgrUiPlugin.log(e);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The UIJob runs on the display thread, as opening an editor requires. The opened editor
	 * receives this wizard's connection and connection info.
	 */
	private Job openDeploymentScriptJob() {
		return new UIJob(IAManager
				.getString("NewDeploymentScriptWizard.OpenDeploymentScriptJob")) {
			public IStatus runInUIThread(IProgressMonitor p_monitor) {
				IWorkbenchWindow workbenchWindow = m_workbench
						.getActiveWorkbenchWindow();
				IWorkbenchPage page = null;
				DeploymentScriptEditor deployEditor = null;
				try {
					if (workbenchWindow != null) {
						page = workbenchWindow.getActivePage();
						if (page != null) {
							deployEditor = (DeploymentScriptEditor) IDE
									.openEditor(
											page,
											NewDeploymentScriptWizard.this.newScriptFile,
											true);
						}

					}
					if (deployEditor != null) {
						deployEditor
								.setConnectionInfo(NewDeploymentScriptWizard.this.connectionInfo);
						deployEditor
								.setConnection(NewDeploymentScriptWizard.this.connection);
					}

				} catch (PartInitException e) {
					ChgMgrUiPlugin.log(e);
					return new Status(IStatus.ERROR, e.getLocalizedMessage(),
							0, "", e);
				}
				return Status.OK_STATUS;
			}

		};
	}

	/**
	 * Listener class to handle closing of deployment script
	 */
	private class MyListener implements IResourceChangeListener,
			IResourceDeltaVisitor {
		private IFile myFile;

		MyListener(IFile myFile) {
			this.myFile = myFile;
		}

		public void resourceChanged(IResourceChangeEvent event) {
			// Only POST_CHANGE events carry a complete delta to walk. Other event types are
			// ignored.
			if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
				IResourceDelta delta = event.getDelta();
				try {
					delta.accept(this);
				} catch (CoreException e) {
					System.err.print(e);
				}
			}
		}

		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();

			// ADDED and CHANGED are bit flags, so the mask accepts a delta of either kind.
			if ((delta.getKind() & (IResourceDelta.ADDED | IResourceDelta.CHANGED)) != 0) {
				if (resource instanceof IFile) {
					IFile file = (IFile) resource;
					if (file.equals(myFile)) {
						// The flags must equal SYNC exactly, so a delta that also carries a
						// content change does not match. Returning false stops the visitor from
						// descending below this resource.
						if (delta.getFlags() == IResourceDelta.SYNC) {
							System
									.err
									.print(IAManager
											.getString("NewDeploymentScriptWizard.FILE_OPEN_CLOSE_MSG")); //$NON-NLS-1$
							// This may be a good place to verify the file before trying
							// to load any associated models.
							return false; //I don't want any more notifications.
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Create a file
	 * 
	 * @param fileName
	 *            The name of the file
	 */
	public IFile createFile(String fileName, IProgressMonitor p_monitor) {

		IPath containerPath = m_firstpage.getContainerFullPath();

		IPath newFilePath = containerPath.append(fileName);

		IFile newFileHandle = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(newFilePath);
		try {
			p_monitor.beginTask("Progress",
					2000);
			m_firstpage.createFile(newFileHandle, null, p_monitor);

		} catch (CoreException e) {
			ErrorDialog.openError(
					getContainer().getShell(),
					IAManager
							.getString("NewDeploymentScriptWizard.ERR_CREATING_TRG_MDL"),
					null, e.getStatus());

		} finally {
			p_monitor.done();
		}
		return newFileHandle;

	}

	/**
	 * Fetch database using the connection info and start loading model
	 */
	private Database fetchDatabase(IProgressMonitor monitor)
			throws CoreException {
		org.eclipse.datatools.modelbase.sql.schema.Database database = null;
		try {
			String dbType;
			String dbVersion;

			if (m_connPage.isExistingConnectionSelected()) {
				dbType = m_connPage.getSelectedConnection()
						.getDatabaseDefinition().getProduct();
				dbVersion = m_connPage.getSelectedConnection()
						.getDatabaseDefinition().getVersion();
			}

			else {
				dbType = m_configureJDBCConnectionPage
						.getCurrentDatabaseDefinition().getProduct();
				dbVersion = m_configureJDBCConnectionPage
						.getCurrentDatabaseDefinition().getVersion();
			}
			EClass dbClass = SQLSchemaPackage.eINSTANCE
					.getDatabase();

			DatabaseDefinition dbDef = DataToolsPlugin.getDefault()
					.getDatabaseDefinitionRegistry().getDefinition(dbType,
							dbVersion);

			// The database object comes from the definition's own element factory, so it is the
			// vendor-specific subclass that the model loader expects.
			database = (Database) dbDef.getDataModelElementFactory().create(
					dbClass);

			//  Set the database type and version
			database.setVendor(dbType);
			database.setVersion(dbVersion);

			Connection conn = connection;

			// Without a live connection no reverse engineering happens. The database then carries
			// only vendor and version, and no name.
			if (conn != null) {
				String dbName = connectionInfo.getSharedDatabase().getName();

				//  Set the database name
				if (dbName != null) {
					database.setName(dbName);
				}

				DatabaseREProvider reProvider = new DatabaseREProvider();

				//  Get the list of Schemas selected
				EObject[] schemaObjects = m_dbObjectSelectPage.getSchema();

				boolean m_isOverviewDiagramSelected = m_chooseOptionsPage
						.isOverviewDiagramIncluded();

				boolean isImplicitRelationshipSelected = m_chooseOptionsPage
						.isImplicitRelationshipsIncluded();
				boolean isImplicitPKSelected = m_chooseOptionsPage
						.isImplicitPKsIncluded();

				// Set the loading options
				int options = m_chooseAdditionalElementsPage
						.getSelectedOptions();

				// load implicit relationships
				if (isImplicitRelationshipSelected) {
					// This bit is OR-ed into the options chosen on the additional-elements page,
					// so those selections are kept.
					options = options | 4;
				}
				// load implicit primary keys
				if (isImplicitPKSelected) {
					// This flag is OR-ed in the same way, so it adds to the other options and
					// never replaces them.
					options = options
							| 0x400;
				}

				ModelHelper.loadModel(database, options, schemaObjects, monitor);
			}

			// This reports part of the 1000 units begun by
			// CreateDeploymentScriptOperation.execute. The call to done below ends the whole task,
			// even though the caller owns it.
			monitor.worked(500);
		} catch (Exception e) {
			//  Pass every failure on, so that no partial model is saved.
			throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.getMessage(), e));
		}

		monitor.done();
		return database;
	}

	/**
	 * Edit the script file to add default attributes
	 */
	private void editScriptFile(IPath relPath, IFile scriptFile) {
		try {
			// The writer opens in append mode. Content that the first page already wrote to the
			// file stays ahead of the XML declaration written here.
			FileWriter fileWriter = new FileWriter(scriptFile.getLocation()
					.toOSString(), true);
			// The writer is closed only on the success path. When an IOException is thrown, the
			// file handle is left to the catch block, which only reports the failure.
			BufferedWriter out = new BufferedWriter(fileWriter);
			StringBuffer text = new StringBuffer();

			// The elements are written in this order: connection information, model, empty
			// changeCommands, empty undoScripts, then a history holding a single "new" event.
			text.append(getConnectionInformation(1));
			text.append(getTargetModelInformation(1));
			text.append(new StringBuffer("    <changeCommands>").append(
					separator).toString());
			text.append(new StringBuffer("    </changeCommands>").append(
					separator).toString());
			text.append(separator);
			text.append(new StringBuffer("    <undoScripts>").append(separator)
					.toString());
			text.append(new StringBuffer("    </undoScripts>").append(separator)
					.toString());
			text.append(separator);
			text.append(new StringBuffer("    <history>").append(separator)
					.toString());
			text.append(new StringBuffer("    <event id=\"new\" />").append(
					separator).toString());
			text.append(new StringBuffer("    </history>").append(separator)
					.toString());
			text.append(separator);

			out.write(new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
					.append(separator).toString());
			out.write(new StringBuffer("<deploymentScript>").append(separator)
					.toString());
			out.write(text.toString());
			out.write(new StringBuffer("</deploymentScript>").append(separator)
					.toString());

			out.close();
		} catch (IOException e) {
			Debug
					.fail(new StringBuffer()
							.append("Failed in editScriptFile ").append(e.getMessage())
							.toString());
		}
	}

	private String getConnectionInformation(int numTab) {
		String conn_name = "";
		if (m_connPage.isNewConnectionSelected()) {
			conn_name = m_configureJDBCConnectionPage.getConnectionName();
		} else {
			conn_name = m_connPage.getSelectedConnection().getName();
		}
		String instanceName = DatabaseInfo.getDB2InstanceName(connectionInfo);
		StringBuffer text = new StringBuffer();
		text.append(new StringBuffer("    <connectionInformation").append(
				separator).toString());
		text.append(new StringBuffer("        connectionName = \"").append(
				conn_name).append("\"").append(separator).toString());
		text.append(new StringBuffer("        instanceName = \"").append(
				instanceName).append("\">").append(separator).toString());
		text.append(getFilters(2));
		text.append(new StringBuffer("    </connectionInformation>").append(
				separator).toString());
		text.append(separator);
		return text.toString();

	}

	/**
	 * Each selected schema becomes a schema element inside filter. Schemas are assumed to be
	 * Schema instances. A null or empty array yields a filter holding only the additional-object
	 * filters.
	 */
	private String getFilters(int numTab) {
		EObject[] schemas = m_dbObjectSelectPage.getSchema();
		StringBuffer text = new StringBuffer();
		text.append(new StringBuffer("        <filter>").append(separator)
				.toString());
		if (schemas != null && schemas.length > 0) {
			for (int i = 0; i < schemas.length; i++) {
				String name = ((Schema) schemas[i]).getName();
				// The element is emitted with a space between "name=" and the opening quote. This
				// is still valid XML.
				text.append(new StringBuffer("            <schema name= \"")
						.append(name).append("\"/>").append(separator)
						.toString());
			}

		}
		text.append(getAdditionalDBObjectsFilters(numTab));

		text.append(new StringBuffer("        </filter>").append(separator)
				.toString());

		return text.toString();
	}

	private String getAdditionalDBObjectsFilters(int numTab) {
		return m_chooseAdditionalElementsPage.getXMLString(numTab);
	}

	protected void selectAndReveal(IProject proj, IResource newResource) {
		selectAndReveal(proj, newResource, m_workbench
				.getActiveWorkbenchWindow());
	}

	/**
	 * Select and reveal the newly created file in the appropriate owners.
	 */
	public void selectAndReveal(IProject project, IResource resource,
			IWorkbenchWindow window) {
		// validate the input
		if (window == null || resource == null) {
			return;
		}

		// get the active page
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}

		//  There may be multiple possible part owners.
		List parts = new ArrayList();

		//  Check the views
		IWorkbenchPartReference[] refs = page.getViewReferences();
		for (int i = 0; i < refs.length; i++) {
			// getPart(false) avoids restoring parts that have not been created yet. Only parts
			// already instantiated receive the selection.
			IWorkbenchPart part = refs[i].getPart(false);
			if (part != null) {
				parts.add(part);
			}
		}

		//  Check the editors
		refs = page.getEditorReferences();
		for (int i = 0; i < refs.length; i++) {
			if (refs[i].getPart(false) != null) {
				parts.add(refs[i].getPart(false));
			}
		}

		final ISelection selection = new StructuredSelection(resource);

		//  Select w/the ISetSelectionTarget interface
		for (Iterator it = parts.iterator(); it.hasNext();) {
			IWorkbenchPart part = (IWorkbenchPart) it.next();

			// The Project Explorer expands the project node first, so the new file is visible once
			// it is selected.
			if (part instanceof ProjectExplorer) {
				ProjectExplorer view = (ProjectExplorer) part;
				view.getCommonViewer().setExpandedState(project, true);
			}

			// we can have a null select reveal methods...
			ISetSelectionTarget target = null;

			if (part instanceof ISetSelectionTarget) {
				target = (ISetSelectionTarget) part;
			} else {
				target = part
						.getAdapter(ISetSelectionTarget.class);
			}

			if (target != null) {
				final ISetSelectionTarget finalTarget = target;

				// Reveal the selection within a workspace operation
				WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
					public void execute(IProgressMonitor p_monitor) {
						finalTarget.selectReveal(selection);
					}
				};

				try {
					getContainer().run(false, false, op);
				} catch (InvocationTargetException e) {
					ChgMgrUiPlugin.log(e);
				} catch (InterruptedException e) {
					ChgMgrUiPlugin.log(e);
				}
			}
		}
	}

	/**
	 * Checks if this wizard is complete
	 * 
	 * @return true if first page, conn page and schema page are complete
	 */
	public boolean canFinish() {
		boolean canFinish = false;
		// The authentication, options and model-info pages are not checked. Finish is enabled once
		// the file, connection and object-selection pages are complete.
		if (m_firstpage.isPageComplete() && m_connPage.isPageComplete()
				&& m_dbObjectSelectPage.isPageComplete()) {
			canFinish = true;
		}
		return canFinish;
	}

	/**
	 * Gets the previous page of this wizard
	 * 
	 * @param page
	 *            Page to get previous page for
	 * @return Previous wizard page
	 */
	public IWizardPage getPreviousPage(IWizardPage page) {

		// The status page has no previous page, so Back cannot lead the user out of it.
		if (page.getName().equals(StatusMessagePage.PAGENAME)) {
			return null;
		}

		return super.getPreviousPage(page);
	}

	/**
	 * Get the starting wize page of this wizard
	 * 
	 * @return First page of this wizard
	 */
	public IWizardPage getStartingPage() {
		return super.getStartingPage();
	}

	/**
	 * @return the subsequent page based on the current connection page
	 */
	private IWizardPage nextPageAfterConnection() {
		IWizardPage nextPage = m_connPage;

		if (m_connPage.isNewConnectionSelected()) {
			nextPage = m_configureJDBCConnectionPage;
		}

		else if (m_connPage.isSelectedConnectionClosed()) {
			nextPage = m_authenticationPage;
		} else {
			nextPage = beforeShowingSchemaPage();
		}
		return nextPage;
	}

	/**
	 * Gets the next page of this Wizard.depending on the page passed in
	 * 
	 * @param wizardPage
	 *            Page to get next page for
	 * @return Next wizard page in sequence
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */

	public IWizardPage getNextPage(IWizardPage wizardPage) {
		IWizardPage nextPage = null;

		// The authentication page is pointed at the currently selected connection before every
		// transition, so it never shows stale connection info.
		m_authenticationPage.setConnectionInfo(m_connPage
				.getSelectedConnection());

		if (wizardPage == m_firstpage) {
			nextPage = m_connPage;
		} else if (wizardPage == m_connPage) {
			nextPage = nextPageAfterConnection();
		}

		else if (wizardPage == m_authenticationPage) {
			nextPage = beforeShowingSchemaPage();
		} else if (wizardPage == m_configureJDBCConnectionPage) {
			nextPage = beforeShowingSchemaPage();
		} else if (wizardPage == m_grouperSetNameSelectionPage) {
			EList schemalist = m_grouperSetNameSelectionPage
					.getSchemaListFromSetNames();
			if (schemalist != null) {
				m_dbObjectSelectPage.setSelectedSchemaNames(schemalist);
			}
			nextPage = m_dbObjectSelectPage;
		} else if (wizardPage == m_dbObjectSelectPage) {
			String deployScrName = m_firstpage.getFileName();

			//  Trim the extension from name
			int idx = deployScrName.lastIndexOf('.');
			deployScrName = deployScrName.substring(0, idx);
			m_modelInfoPage.setDefaultModelNamePrefix(deployScrName);
			nextPage = m_chooseAdditionalElementsPage;
		} else if (wizardPage == m_chooseAdditionalElementsPage) {
			nextPage = m_modelInfoPage;
		} else if (wizardPage == m_modelInfoPage) {
			nextPage = m_chooseOptionsPage;
		} else if (wizardPage == m_chooseOptionsPage) {
			// The options page and the status page end the flow, so Next is disabled on them.
			nextPage = null;
		} else if (wizardPage.getName().equals(StatusMessagePage.PAGENAME)) {
			nextPage = null;
		} else {
			// Pages not listed above, such as the status page reached by other means, fall back to
			// the order in which they were added.
			nextPage = super.getNextPage(wizardPage);
		}
		return nextPage;
	}

	/**
	 * Execute SQL Query
	 * 
	 * @param p_statement
	 *            The SQL query to run
	 */
	public ResultSet executeSQLStatement(String p_statement) {

		ResultSet resultSet = null;
		// Every call goes through setupConnection. For a new connection, that may save and connect
		// before running the query.
		ConnectionInfo info = getDBConnection();
		if (info == null) {
			return null;
		}
		Connection connection = info.getSharedConnection();
		// Queries run only over a ConnectionAdapter's native connection. Any other connection
		// yields null, and the caller then treats the result as having no grouper sets.
		if (connection instanceof ConnectionAdapter) {

			java.sql.Connection nativeConnection = ((ConnectionAdapter) connection)
					.getNativeConnection();

			try {

				Statement statement = nativeConnection.createStatement();

				resultSet = statement.executeQuery(p_statement);

			} catch (SQLException e) {
				// An SQLException, such as a missing grouping table, returns null. The wizard then
				// goes straight to the object selection page.
				return null;
			} //  invalid SQL query
			catch (Exception e) {
				ChgMgrUiPlugin.log(e);

			}
		}

		return resultSet;
	}

	/**
	 * Before sshowing the Schama Page, check for availability of Schemalist
	 */
	public IWizardPage beforeShowingSchemaPage() {
		// The grouper set page is shown only when the grouping table returns at least one set
		// name. Otherwise object selection follows directly.
		IWizardPage nextPage = m_dbObjectSelectPage;

		//   Look up the grouper set names
		ResultSet r = executeSQLStatement("SELECT DISTINCT SETNAME FROM SYSTOOLS.EGF_GROUPINGS");

		ArrayList list = new ArrayList();
		if (r != null) {
			try {
				while (r.next()) {
					String setName = r.getString(1);
					list.add(setName);
				}
				if (list.size() > 0) {
					nextPage = m_grouperSetNameSelectionPage;
					m_grouperSetNameSelectionPage.setSetnameList(list);
				}
			} catch (SQLException e) {
				ChgMgrUiPlugin.log(e);
			}
		}
		return nextPage;
	}

	/**
	 * Get connection Info based on selections made in this wizard's page.
	 * 
	 * @return Connection Info object
	 */
	public ConnectionInfo getDBConnection() {
		ConnectionInfo info = null;
		info = setupConnection();
		return info;
	}

	/**
	 * @return Connection info selected or created in this wizard
	 */
	private ConnectionInfo setupConnection() {
		Connection connection = null;
		try {

			if (m_connPage.isNewConnectionSelected()) {
				ConnectionInfo connectionInfo = null;
				// Widget values are saved before the connection is read from the page, so the
				// ConnectionInfo reflects what the user entered.
				m_configureJDBCConnectionPage.internalSaveWidgetValues();
				connectionInfo = m_configureJDBCConnectionPage.getConnection();
				connection = connectionInfo.getSharedConnection();
				// A new connection is connected and persisted only when it has no shared
				// connection yet. This avoids reconnecting on every page transition.
				if (connection == null) {
					connection = persistConnection(connectionInfo);
				}
				this.connection = connection;
				this.connectionInfo = connectionInfo;
			} else {
				this.connectionInfo = m_connPage.getSelectedConnection();
				// This reads the field set on the previous line, so the selected connection's
				// shared connection is what gets stored.
				this.connection = connectionInfo.getSharedConnection();
				connection = this.connection;
			}

		} catch (Exception e) {
			ChgMgrUiPlugin.log(e);
			// On failure this returns null. Callers that dereference the result without checking,
			// such as executeSQLStatement, then fail outside this try block.
			return null;
		}
		return connectionInfo;
	}

	/**
	 * Add a new connection
	 */
	public Connection persistConnection(ConnectionInfo connectionInfo) {
		Connection connection = null;
		try {

			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();

			DatabaseProviderHelper helper = new DatabaseProviderHelper();
			helper.setDatabase(connection, connectionInfo, connectionInfo
					.getDatabaseName());

		} catch (Exception e) {
			ChgMgrUiPlugin.log(e);
			// On any failure the connection's profile is removed, so no broken entry stays listed.
			try { ProfileManager.getInstance().deleteProfile(connectionInfo.getConnectionProfile()); } catch (ConnectionProfileException e1) { ChgMgrUiPlugin.log(e1); }
			connection = null;
		}
		return connection;
	}

	public String getTargetModelInformation(int numTab) {
		StringBuffer text = new StringBuffer();
		text.append(new StringBuffer("    <model").append(separator).toString());
		text.append(new StringBuffer("        baseModelName = \"").append(
				m_modelInfoPage.getBaselineName()).append("\"").append(
				separator).toString());
		text.append(new StringBuffer("        targetModelName = \"").append(
				m_modelInfoPage.getTargetModelName()).append("\">").append(
				separator).toString());
		text.append(new StringBuffer("    </model>").append(separator)
				.toString());
		text.append(separator);
		return text.toString();
	}

	/**
	 * Create a Data Project. If monitor is null, no reporting done.
	 * 
	 * @param project
	 *            The project to create
	 * @param locationPath
	 *            The relative path to either the workspace or other directory
	 *            outside of the workspace)
	 * @param monitor
	 *            The monitor for progress.
	 * @exception CoreException
	 */
	public static void createProject(IProject project, IPath locationPath,
			IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		monitor
				.beginTask(
						IAManager
								.getString("NewDeploymentScriptWizard.CREATING_DATA_PROJ_STATUS_TITLE"),
						10);

		try {
			if (!project.exists()) {
				IProjectDescription desc = project.getWorkspace()
						.newProjectDescription(project.getName());
				// When the location equals the workspace root, it is cleared so the project takes
				// its default location inside the workspace.
				if (Platform.getLocation().equals(locationPath)) {
					locationPath = null;
				}

				desc.setLocation(locationPath);

				// The progress budget of 10 is split 2 each for create, open and the two natures.
				// The remaining 2 units are never reported.
				SubProgressMonitor mon = new SubProgressMonitor(monitor, 2);
				mon.beginTask("", 2);

				project.create(desc, mon);
				mon.done();
				mon = null;
			}

			if (!project.isOpen()) {
				SubProgressMonitor mon = new SubProgressMonitor(monitor, 2);
				mon.beginTask("", 2);

				project.open(mon);
				mon.done();
				mon = null;
			}

			// Add in the data project nature to this ...
			addDataProjNature(project,
					"com.ibm.datatools.core.ui.DatabaseDesignNature",
					new SubProgressMonitor(monitor, 2));

			addDataProjNature(project,
					"com.ibm.dbtools.cme.changemgr.ui.DatabaseChangeNature",
					new SubProgressMonitor(monitor, 2));
		}

		finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	public static void addDataProjNature(IProject project, String p_nature,
			IProgressMonitor monitor) throws CoreException {
		try {
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			// The nature is appended without checking whether it is already present. Calling this
			// twice for a project lists the same id twice.
			String[] newNatures = new String[prevNatures.length + 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			newNatures[prevNatures.length] = p_nature;
			description.setNatureIds(newNatures);
			// Failures are printed and swallowed, so createProject still continues after a nature
			// could not be added.
			project.setDescription(description, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private class CreateDeploymentScriptOperation extends
			WorkspaceModifyOperation {
		IProject m_project;

		IPath m_container;

		CreateDeploymentScriptOperation(IPath p_container, IProject p_project) {
			m_container = p_container;
			m_project = p_project;
		}

		/**
		 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void execute(IProgressMonitor p_monitor) {

			IFile targetFile;
			IFile baseFile;

			try {
				p_monitor
						.beginTask(
								IAManager
										.getString("NewDeploymentScriptWizard.CreateModelsTask"),
								1000);
				// A failure of fetchDatabase ends the operation (it is logged below) before any model
				// is saved. Without a live connection the database is a bare vendor and version shell.
				org.eclipse.datatools.modelbase.sql.schema.Database database = fetchDatabase(p_monitor);

				// Both model files are resolved directly under the project returned by the first
				// page, not under the script's chosen folder.
				IContainer container = getFileFolder();
				targetFile = container.getFile(new Path(m_modelInfoPage
						.getTargetModelName()));
				baseFile = container.getFile(new Path(m_modelInfoPage
						.getBaselineName()));
				// Load a new target model unless an existing target is used
				boolean loadTargetModelAndCopyBase = !m_modelInfoPage
						.isUsingExistingTarget();

				// When a new target is to be loaded but a base or target model file already
				// exists, the user is asked whether to reload. Answering no falls through to the
				// branch that reuses the existing target file.
				if (loadTargetModelAndCopyBase
						&& (baseFile.exists() || targetFile.exists())) {

					String ques = IAManager
							.getString("NewDeploymentScriptWizard.QUES_RELOAD_MODELS") ;
					loadTargetModelAndCopyBase = MessageDialog
							.openQuestion(
									NewDeploymentScriptWizard.this
											.getShell(),
									IAManager
											.getString("NewDeploymentScriptWizard.TITLE"),
									ques);
				}

				if (loadTargetModelAndCopyBase) {
					// The base file may have been left read-only by an earlier run of the other
					// branch. The flag is cleared so the save job can overwrite it.
					if (baseFile.exists()) {
						ResourceAttributes attribute = new ResourceAttributes();
						attribute.setReadOnly(false);
						baseFile.setResourceAttributes(attribute);
					}
					// The base model is cloned before the annotation is added. The
					// deploymentScriptPath annotation therefore lands only on the target model,
					// not on the base.
					Database baseDB = (Database) ModelPrimitives
							.clone(database);

					//Add annotation to database object
					ModelHelper.addAnnotationToModel(database,
							"deploymentScriptPath",
							newScriptFile.getFullPath().toPortableString());

					Job saveTarget = new SaveModelJob(
							IAManager
									.getString("NewDeploymentScriptWizard.SaveTargetModelJob"),
							database, targetFile);
					Job handleBase = new SaveModelJob(
							IAManager
									.getString("NewDeploymentScriptWizard.SaveBaseModelJob"),
							baseDB, baseFile, true);

					// Save the base model and open the script once the target is saved
					Job openScript = openDeploymentScriptJob();
					// The base save and the editor open are scheduled only from the target job's
					// done callback. This keeps the editor from opening before the target model it
					// annotates has been written, and it runs whether the save succeeded or not.
					saveTarget.addJobChangeListener(new JobChangeAdapter() {
						public void done(
								IJobChangeEvent p_Event) {
							handleBase.schedule();
							openScript.schedule();
						}
					});
					saveTarget.schedule();

				} else {
					Database targetDatabase = ModelHelper
							.loadModel(targetFile);

					//Add annotation to database object
					ModelHelper.addAnnotationToModel(targetDatabase,
							"deploymentScriptPath",
							newScriptFile.getFullPath().toPortableString());
					Job saveBase = new SaveModelJob(
							IAManager
									.getString("NewDeploymentScriptWizard.SaveBaseModelJob"),
							database, baseFile, true);
					Job openScript = openDeploymentScriptJob();
					final IFile baseModelFile = baseFile;
					// In this branch the freshly fetched database becomes the base model. After
					// the save job finishes, the base file is marked read-only so it keeps the
					// baseline. The reload branch above clears that flag before overwriting it.
					saveBase.addJobChangeListener(new JobChangeAdapter() {
						public void done(
								IJobChangeEvent p_Event) {
							try {
								openScript.schedule();
								if (baseModelFile.exists()) {
									ResourceAttributes attribute = new ResourceAttributes();
									attribute.setReadOnly(true);
									baseModelFile.setResourceAttributes(attribute);
								}
							} catch (CoreException e) {
								ChgMgrUiPlugin.log(e);
							}

						}
					});
					saveBase.schedule();
				}

				// The listener is registered only when the target file exists at this point. Since
				// the saves run as scheduled jobs, a target that is still being written may not
				// exist yet.
				if (targetFile.exists()) {
					IResourceChangeListener myListener = new MyListener(
							targetFile);
					ResourcesPlugin.getWorkspace().addResourceChangeListener(
							myListener);
				}

			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
			p_monitor.done();
		}

	}

	private IContainer getFileFolder() {
		return m_firstpage.getProjectHandle();
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
}
