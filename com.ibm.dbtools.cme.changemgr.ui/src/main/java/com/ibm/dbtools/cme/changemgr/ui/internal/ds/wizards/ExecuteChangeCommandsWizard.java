/*
 * Deploys a list of change commands from a wizard, either by running them over a JDBC connection
 * or by running them and then creating the target database's connection and project. The
 * constructor scans the list once and sets three flags: whether a create-database command names a
 * new database, whether the server administration (DAS) page is needed, and whether the first
 * command already supplies an open connection profile. addPages reads those flags to choose which
 * pages to build, and canFinish and getNextPage rely on the order they were added in.
 * performFinish schedules an ExecuteChangeListJob and returns at once; for a new database, a
 * FinishDeploymentJob is queued to run when that job ends. init must run before addPages, because
 * the default log file name comes from the selected script file.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.wizards.CreateDatabaseWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DASInformationWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.FinishDeploymentJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConfigureConnectionWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.deploy.ExecuteChangeListJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

public class ExecuteChangeCommandsWizard extends Wizard
{
	/**
	 * Replaces the extension of the selected script file to form the default log file name.
	 */
	public	static final String LOG_EXTENSION = ".log";
	ChangeList m_changelist;
	IWorkbench m_workbench;
	IStructuredSelection m_selection;
	CreateDatabaseWizardPage m_createTargetDatabasePage;
	ConnectionSelectionPage m_existingConnectionsPage;
	/**
	 * Filled by addAuthenticationPages. When the connection pages are shown, index 0 is the
	 * general page for the chosen connection. Any later entries belong to closed connections named
	 * by connect commands.
	 */
	DBAuthenticationWizardPage[] m_authenticationPages;
	DASInformationWizardPage m_dasInformationPage;
	ConfigureConnectionWizardPage m_configureConnectionPage;
	DeployStepWizardPage m_deployStepPage;
	BaseModelInformationWizardPage m_baselinePage;
	AbstractCommandsWizardPage m_changeCommandsPage;
	IFile m_baseModelFile;
	IFile m_targetModelFile;
	boolean m_undo;
	/**
	 * Stays true unless the first command connects to a known profile that yields connection info.
	 * Once false, the connection selection and configuration pages are not built.
	 */
	boolean m_isRequestingConnection = true;
	boolean m_dasRequired;
	/**
	 * A non-null value marks the script as a new-database script. It is set from the first
	 * matching create-database command, then overwritten at finish with the name typed on the
	 * create page.
	 */
	String m_newDatabaseName;
	char m_terminator;
	/**
	 * Set either during command analysis or on the first getConnectionInfo call from the pages.
	 * Once set, the pages are not read again.
	 */
	ConnectionInfo m_connectionInfo;
	
	/**
	 * Holds the name of every connect command in list order, duplicates included. Each name whose
	 * connection is closed gets its own authentication page.
	 */
	ArrayList m_connectionNames = new ArrayList();

	
	/**
	 * The analysis runs here, before addPages, so the flags that decide which pages exist are
	 * already known when pages are built.
	 */
	public ExecuteChangeCommandsWizard(ChangeList p_changelist) {
		super();
		m_changelist = p_changelist;
		m_terminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
		analyzeChangeCommands(m_changelist);
		setWindowTitle(IAManager.ExecuteChangeCommandsWizard_DeployChangeCommandsWindowTitle);
	}

	public ChangeList getChangeList() {
		return m_changelist;
	}

	
	/**
	 * The path is fixed by whether the command analysis found a create-database command.
	 */
	public boolean performFinish() {
		if (isNewDatabaseScript()) {
			return performNewDatabaseDeployment();
		} else {
			return performJDBCDeployment();
		}
	}

	
	/**
	 * Schedules the deployment job and returns true without waiting. The wizard closes while the
	 * commands are still running.
	 */
	public boolean performJDBCDeployment() {
		ConnectionInfo connectionInfo = m_connectionInfo;
		if (isRequestConnectionInformation()) {
			// Resolves the connection from the selection or configuration page and copies
			// credentials from the first authentication page.
			connectionInfo = getConnectionInfo(m_authenticationPages[0]);
			if (isDasRequired()) {
				m_dasInformationPage.setInstance(m_dasInformationPage.getInstanceName());
			}
		}
		createDeploymentJob(connectionInfo, m_changelist).schedule();
		return true;
	}

	/**
	 * Fills m_connectionInfo once: the selected existing connection if one is chosen, otherwise
	 * the configured new one. Credentials are applied again on every call. With no selection page,
	 * any value set during analysis is kept.
	 */
	private ConnectionInfo getConnectionInfo(DBAuthenticationWizardPage p_authPage) {
		if (m_connectionInfo == null) {
			if (m_existingConnectionsPage != null) {
				if (m_existingConnectionsPage.isExistingConnectionSelected()) {
					m_connectionInfo =  m_existingConnectionsPage.getSelectedConnection();
				} else {
					m_connectionInfo =  m_configureConnectionPage.getConnection();
				}
			}
		}
		setAuthorizationCredentials(m_connectionInfo, p_authPage);
		return m_connectionInfo;
	}

	private void setAuthorizationCredentials(ConnectionInfo p_info, DBAuthenticationWizardPage p_authPage) {
		// Credentials are copied only from a complete page, and only when no selection page exists
		// or an existing connection was chosen. A newly configured connection keeps the
		// credentials from its own page. In the one caller, p_info and m_connectionInfo are the
		// same object.
		if (p_info != null && p_authPage != null && p_authPage.isPageComplete() && (m_existingConnectionsPage == null || m_existingConnectionsPage.isExistingConnectionSelected())) {
			m_connectionInfo.setUserName(p_authPage.getUserID());
			m_connectionInfo.setPassword(p_authPage.getPassword());
		}
	}

	/**
	 * Returns the shared connection only when a non-empty user ID is set and it is open; otherwise
	 * it returns null.
	 */
	private Connection getConnection(ConnectionInfo p_info) {
        if (p_info == null) {
            return null;
        }
        Connection connection = null;
        String uid = p_info.getUserName();
        p_info.getPassword();
        if (uid != null && !"".equals(uid)) {
            //Getting the default shared connection
            connection = p_info.getSharedConnection();
            try {
              if (connection != null && connection.isClosed()) {
                  //Could not get the default shared connection
                  connection = null;
              }
            } catch (SQLException e) {
                // If isClosed throws, the error is logged and the shared connection is still
                // returned.
                ChgMgrUiPlugin.logException(e);
            }
        }
        return connection;
    }

	public boolean performNewDatabaseDeployment() {
		// The name typed on the page replaces the name parsed from the script, so the two may
		// differ.
		m_newDatabaseName = m_createTargetDatabasePage.getTargetDatabaseName();
		PersistenceManager mgr = createPersistenceManagerFromPages();
		FinishDeploymentJob.ConnectionInformation conInfo = createConnectionInformationFromPages(mgr);
		String vendor = m_createTargetDatabasePage.getVendor();
		String version = m_createTargetDatabasePage.getVersion();
		// The schemas passed to the finish job come from parsing the change list's DDL, not from
		// the live database.
		final FinishDeploymentJob finishDeployment = new FinishDeploymentJob(m_workbench.getActiveWorkbenchWindow(), mgr, conInfo, getSchemaInformation(vendor, version), false);
		finishDeployment.setProjectInformation(createProjectInformation());
		// Uses m_connectionInfo, which may be null here when no connect command supplied one; the
		// job then starts without a connection profile.
		Job execute = createDeploymentJob(m_connectionInfo, m_changelist);
		// Job listeners receive done on every kind of completion, so the finish job is scheduled
		// even if the deployment failed or was cancelled.
		execute.addJobChangeListener(new JobChangeAdapter(){
			public void done(IJobChangeEvent p_Event) {
				// Marks the finish job as user-initiated, so the workbench may show its progress
				// to the user.
				finishDeployment.setUser(true);
				finishDeployment.schedule();
			}
		});
		execute.schedule();
		return true;
	}

	private Job createDeploymentJob(ConnectionInfo p_info, ChangeList p_commands) {
		// A null profile is passed when no connection info exists.
		ExecuteChangeListJob deploy = new ExecuteChangeListJob(p_info != null ? p_info.getConnectionProfile() : null, p_commands, false, null);
		// Logging happens only when the commands page asks for it and the selection resolves to a
		// file; otherwise the job runs without a log.
		if (m_changeCommandsPage.isLogging()) {
			IFile file = getLogFile();
			if (file != null) {
				deploy.setLogging(file);
			}
		}
		deploy.setStopIfError(m_changeCommandsPage.isStopIfError());
		return deploy;
	}

	/**
	 * Returns null when the selection does not resolve to a file, so the commands page gets no
	 * default name.
	 */
	private String getDefaultLogFilename() {
		IFile selected = getFile(m_selection.getFirstElement());
		if (selected != null) {
			String filename = selected.getName();
			// Strips ".ext" from the selected file name and appends ".log", so "deploy.sql"
			// becomes "deploy.log". lastIndexOf finds the extension at the end of the name. A
			// name without an extension keeps the whole name.
			if (selected.getFileExtension() == null)
				return filename + LOG_EXTENSION;
			return filename.substring(0,filename.lastIndexOf(selected.getFileExtension())-1) + LOG_EXTENSION;
		}
		return null;
	}

	/**
	 * The log file sits in the folder of the selected script. The handle is returned without
	 * checking whether that file exists yet.
	 */
	private IFile getLogFile() {
		IFile selected = getFile(m_selection.getFirstElement());
		if (selected != null) {
			IContainer parent = selected.getParent();
			// the path is relative to the parent container
			return parent.getFile(new Path(m_changeCommandsPage.getLogFilename()));
		}
		return null;
	}

	/**
	 * Parses the whole change list's DDL with the change manager for the given vendor and version.
	 * It returns the schemas of the first database produced, or an empty list when parsing
	 * produced none. The terminator is read again from the plugin default rather than from
	 * m_terminator.
	 */
	private List getSchemaInformation(String p_vendor, String p_version) {
		String ddl = m_changelist.toDdl();
		StringReader rdr = new StringReader(ddl);
		ChangeManager chgmgr = ChangeServices.getChangeManager(p_vendor, p_version);
		Database[] results = chgmgr.toDatabaseFromDdl(chgmgr.createDatabase(), "", rdr, CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
		return (results!=null&&results.length>0)?results[0].getSchemas():new ArrayList();
	}

	private Database[] getSchemaObjects(ChangeManager p_mgr, Database p_db, ChangeList p_list, char p_terminator) {
		String commands = p_list.toDdl();
		StringReader rdr = new StringReader(commands);
		return p_mgr.toDatabaseFromDdl(p_db,"", rdr, p_terminator);

	}

	/**
	 * Every value comes from the create-database page, except the JDBC driver, which is the plugin
	 * default.
	 */
	private PersistenceManager createPersistenceManagerFromPages() {
		String driver = ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		// The persistence manager splits the "host:port" string into host and port.
		String urlhost = buildHostPortString(m_createTargetDatabasePage.getTargetHostName(),m_createTargetDatabasePage.getTargetPort());
		PersistenceManager mgr = new PersistenceManager(driver,
				urlhost,
				m_createTargetDatabasePage.getInstanceName(),
				m_createTargetDatabasePage.getTargetDatabaseName(),
				m_createTargetDatabasePage.getUserName(),
				m_createTargetDatabasePage.getPassword(),
				m_createTargetDatabasePage.getConnectionName(),
				m_createTargetDatabasePage.getVendor(),
				m_createTargetDatabasePage.getVersion());
		return mgr;
	}

	/**
	 * The URL comes from the persistence manager built from the same page, so it matches the host,
	 * port and database entered there.
	 */
	private FinishDeploymentJob.ConnectionInformation createConnectionInformationFromPages(PersistenceManager p_pmgr) {
		FinishDeploymentJob.ConnectionInformation conInfo = new FinishDeploymentJob.ConnectionInformation();
		conInfo.databaseName = m_createTargetDatabasePage.getTargetDatabaseName();
		conInfo.url = p_pmgr.getURL();
		conInfo.driverClassName = m_createTargetDatabasePage.getDriverName();
		conInfo.loadingPath = m_createTargetDatabasePage.getDriverLoadingPath();
		conInfo.uid = m_createTargetDatabasePage.getUserName();
		conInfo.pwd = m_createTargetDatabasePage.getPassword();
		conInfo.instance = m_createTargetDatabasePage.getInstanceName();
		return conInfo;
	}

	/**
	 * Returns null when the user did not ask for a deployment script project.
	 */
	private FinishDeploymentJob.ProjectInformation createProjectInformation() {
		if (m_createTargetDatabasePage.isCreateDeploymentScriptProject()) {
			FinishDeploymentJob.ProjectInformation projInfo = new FinishDeploymentJob.ProjectInformation();
			projInfo.project = m_createTargetDatabasePage.getProjectName();
			projInfo.deploymentScript = m_createTargetDatabasePage.getDeployName();
			projInfo.target = m_createTargetDatabasePage.getTargetModelName();
			projInfo.connection = m_createTargetDatabasePage.getConnectionName();
			projInfo.vendor = m_createTargetDatabasePage.getVendor();
			projInfo.version = m_createTargetDatabasePage.getVersion();
			projInfo.database = m_createTargetDatabasePage.getTargetDatabaseName();
			return projInfo;
		}
		return null;
	}

	/**
	 * Example: host "dbhost" with port "50000" gives "dbhost:50000"; a null port gives "dbhost";
	 * an empty port gives "dbhost:".
	 */
	private String buildHostPortString(String p_host, String p_port) {
		if (p_port != null) {
			return p_host + ":" + p_port;
		}
		return p_host;
	}

	public boolean needsProgressMonitor() {
		return true;
	}

	/**
	 * Finishing first needs every authentication page that cannot be skipped to be complete. After
	 * that, a new-database script needs a complete create page. Any other script needs one of
	 * three things: a pre-resolved open connection, a selected existing connection that is open,
	 * or a complete configuration page. The commands page is not checked.
	 */
	public boolean canFinish() {
		boolean isDone = isAuthenticationDone();

		if (!isDone) {
			return false;
		}

		if (isNewDatabaseScript()) {
			isDone = m_createTargetDatabasePage.isPageComplete();
		} else {
			isDone = false;
			if (m_connectionInfo != null && !ConnectionInfoHelper.isConnectionClosed(m_connectionInfo)) {
				isDone = true;
			}else if (m_existingConnectionsPage != null && m_existingConnectionsPage.isExistingConnectionSelected() && !ConnectionInfoHelper.isConnectionClosed(m_existingConnectionsPage.getSelectedConnection())) {
				isDone = true;
			}else if (m_configureConnectionPage != null && m_configureConnectionPage.isPageComplete()) {
				isDone =true;
			}
		}

		return isDone;
	}

	/**
	 * A page that can be skipped counts as done. Before addPages runs, the array is null and
	 * authentication counts as done.
	 */
	private boolean isAuthenticationDone() {
		boolean isDone = true;
		if (m_authenticationPages != null) {
			for (int i=0; i< m_authenticationPages.length;i++) {
				if (!m_authenticationPages[i].canSkipPage() &&!m_authenticationPages[i].isPageComplete()) {
					isDone = false;
					break;
				}
			}
		}
		return isDone;
	}

	/**
	 * Must run before addPages, which reads m_selection to compute the default log file name.
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;
	}

	/**
	 * Must be called before addPages to change the window title.
	 */
	public void setUndoWindow(boolean p_undo) {
		m_undo = p_undo;
	}

	public boolean getUndo() {
		return m_undo;
	}

	/**
	 * The selection page exists only after addPages, and only for a script that is not a
	 * new-database script and still needs connection information.
	 */
	public void setDefaultConnection(String p_connectionName) {
		m_existingConnectionsPage.setDefaultConnection(p_connectionName);
	}

	public void setBaseModelFile(IFile p_file) {
		m_baseModelFile = p_file;
	}

	public IFile getBaseModelFile() {
		return m_baseModelFile;
	}

	public void setTargetModelFile(IFile p_file) {
		m_targetModelFile = p_file;
	}

	public IFile getTargetModelFile() {
		return m_targetModelFile;
	}

	/**
	 * Pages are added in this order: either the create page or the selection and configuration
	 * pages, then the authentication pages, then the DAS page if needed, and the commands page
	 * last. findNextPage walks pages in this order.
	 */
	public void addPages() {
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/deploychngcmds_wiz.gif"));
		if (isNewDatabaseScript()) {
			m_createTargetDatabasePage = new CreateDatabaseWizardPage("Create Database Information Page", getNewDatabaseName());
			addPage(m_createTargetDatabasePage);
		} else if (isRequestConnectionInformation()) {
			m_existingConnectionsPage = new ConnectionSelectionPage("Specify Existing Connection Page");
			addPage(m_existingConnectionsPage);
			m_configureConnectionPage = new ConfigureConnectionWizardPage();
			addPage(m_configureConnectionPage);
		}
		addAuthenticationPages();

		if (isDasRequired()) {
			m_dasInformationPage = new DASInformationWizardPage("Data Administrator Server Information Page");
			addPage(m_dasInformationPage);
		}

		if (m_undo) {
			setWindowTitle(IAManager.ExecuteChangeCommandsWizard_UndoWindowTitle);
		} else {
			setWindowTitle(IAManager.ExecuteChangeCommandsWizard_DeployChangeCommandsWindowTitle);
		}
		// The commands page is chosen by the plugin's default product and version, not by the
		// vendor entered on the create page.
		String product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
		String version = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
		m_changeCommandsPage = DeploymentScriptExtenders.getReadonlyCommandWizardPage(product, version);
		m_changeCommandsPage.setCommands(m_changelist);
		m_changeCommandsPage.setShowDeploymentOptions(true);
		m_changeCommandsPage.setTitle(IAManager.ChangeCommandsWizardPage_Change_Commands);
		m_changeCommandsPage.setDescription(IAManager.ChangeCommandsWizardPage_Verify_If_Commands_Are_Correct);
		m_changeCommandsPage.setStatementTerminator(m_terminator);
		m_changeCommandsPage.setLogFilename(getDefaultLogFilename());
		addPage(m_changeCommandsPage);

		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.project_explorer_deploy_sql");
	}

	/**
	 * The general page is added only when connection pages exist. Each connect-command name then
	 * gets a page only if its profile resolves to a closed connection. Resolving a profile may
	 * connect it synchronously as a side effect.
	 */
	private void addAuthenticationPages() {
		ArrayList pages = new ArrayList();
		if (isRequestConnectionInformation() && !isNewDatabaseScript()) {
			DBAuthenticationWizardPage page =	new DBAuthenticationWizardPage();
			addPage(page);
			pages.add(page);
		}

		List names = getConnectionNames();
		for (Iterator i1 = names.iterator(); i1.hasNext();) {
			String name = (String) i1.next();
			ConnectionInfo info = getConnectionInfo(name);
			if (isConnectionClosed(info)) {
				DBAuthenticationWizardPage page =	new DBAuthenticationWizardPage();
				page.setDescription(NLS.bind(IAManager.ExecuteChangeCommandsWizard_PROVIDE_CREDENTIAL_FOR_DBAUTH, name));
				page.setConnectionInfo(info);
				page.existingConnectionSelected(true);
				addPage(page);
				pages.add(page);
			}
		}
		m_authenticationPages = (DBAuthenticationWizardPage[])pages.toArray(new DBAuthenticationWizardPage[pages.size()]);
	}

	private List getConnectionNames() {
		return m_connectionNames;
	}

	/**
	 * If the first lookup yields no connection info, the profile is connected synchronously and
	 * the lookup is tried once more. An unknown profile name gives null.
	 */
	private ConnectionInfo getConnectionInfo(String p_name) {
		IConnectionProfile connProfile =  ConnectionService.getConnectionProfile(p_name);
		ConnectionInfo info = null;
		if (connProfile != null) {
			IManagedConnection managedConn = connProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");            //$NON-NLS-1$
			if (managedConn != null) {
				info =  getConnectionInfoFromManagedConnection(managedConn);
				if (info == null) {
					connProfile.connectWithoutJob();
					managedConn = connProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");            //$NON-NLS-1$
					if (managedConn != null) {
						info =  getConnectionInfoFromManagedConnection(managedConn);
					}
				}
			}
		}
		return info;
	}

	/**
	 * Returns null unless the raw connection object is a ConnectionInfo.
	 */
	private ConnectionInfo getConnectionInfoFromManagedConnection(IManagedConnection managedConn) {
		ConnectionInfo connInfo = null;
		IConnection conn = managedConn.getConnection();
		if (conn != null) {
			Object connObj = conn.getRawConnection();
			if (connObj instanceof ConnectionInfo) {
				connInfo = (ConnectionInfo) connObj;
			}
		}
		return connInfo;
	}

	/**
	 * A null info counts as not closed, so a connection that cannot be resolved gets no
	 * authentication page.
	 */
	private boolean isConnectionClosed(ConnectionInfo p_info) {
		if (p_info == null || !ConnectionInfoHelper.isConnectionClosed(p_info)) {
			return false;
		}
		return true;
	}


	/**
	 * Leaving the selection page hands the chosen connection to the first authentication page and
	 * sets both that page and the configuration page to the existing-versus-new choice.
	 */
	public IWizardPage getNextPage(IWizardPage p_wizardPage) {
		if (p_wizardPage == m_existingConnectionsPage) {
			ConnectionInfo info =  m_existingConnectionsPage.getSelectedConnection();
			if (m_authenticationPages != null && m_authenticationPages.length > 0) {
				DBAuthenticationWizardPage authPage = m_authenticationPages[0];
				authPage.setConnectionInfo(info);
				m_configureConnectionPage.existingConnectionSelected(m_existingConnectionsPage.isExistingConnectionSelected());
				authPage.existingConnectionSelected(m_existingConnectionsPage.isExistingConnectionSelected());

				handleDefaultInstance(info);
				if (info != null && isDasRequired()) {
					String uid = info.getUserName();
					String pwd = info.getPassword();
					// For DAS scripts, a connection missing its user ID or password forces the
					// authentication page to show even if it could be skipped.
					if (uid==null || "".equals(uid) || pwd == null || "".equals(pwd)) {
						authPage.setShowPage(true);
					}
				}
			}
			return findNextPage(p_wizardPage);
		} else if (p_wizardPage == m_configureConnectionPage) {
			return findNextPage(p_wizardPage);
		} else if (p_wizardPage == m_deployStepPage) {
			if (m_deployStepPage.getBaseModelSelection()) {
				return m_baselinePage;
			}
			return m_changeCommandsPage;		}
		else if (p_wizardPage == m_baselinePage) {
			return m_changeCommandsPage;
		}
		else if (p_wizardPage == m_changeCommandsPage) {
			// The commands page is always the last page.
			return null;
		}
		else if (p_wizardPage instanceof DBAuthenticationWizardPage) {
			// After any authentication page, the DAS instance is refreshed from that page's
			// connection before moving on.
			ConnectionInfo info = ((DBAuthenticationWizardPage) p_wizardPage).getConnectionInfo();
			handleDefaultInstance(info);
			return findNextPage(p_wizardPage);
		}
		return super.getNextPage(p_wizardPage);
	}

	// Skips following pages that can be bypassed
	private IWizardPage findNextPage(IWizardPage p_page) {
		Object entryPage;
		for (entryPage = super.getNextPage(p_page); entryPage!=null && (entryPage instanceof ByPassWizardPage && ((ByPassWizardPage)entryPage).canSkipPage()) ;entryPage=getNextPage((IWizardPage) entryPage)) {
			
		}
		return (IWizardPage)entryPage;
	}

	/**
	 * The DAS page instance is set only when the connection's shared connection is open.
	 * getConnection returns null without a user ID, so no instance is set in that case. A
	 * SQLException leaves the instance unchanged.
	 */
	private void handleDefaultInstance(ConnectionInfo p_info) {
		if (isDasRequired()) {
			ConnectionInfo connectionInfo = p_info;
			if (connectionInfo != null) {
				Connection connection = getConnection(connectionInfo);
				try {
					if (connection != null && !connection.isClosed()) {
						m_dasInformationPage.setInstance(DatabaseInfo.getDB2InstanceName(connectionInfo));
					}
				} catch (SQLException e) {
				}
			}
		}
	}

	public ConnectionSelectionPage getExistingConnectionsWizardPage() {
		return m_existingConnectionsPage;
	}

	public ConfigureConnectionWizardPage getConfigureConnectionWizardPage() {
		return m_configureConnectionPage;
	}

	public DeployStepWizardPage getDeployStepWizardPage() {
		return m_deployStepPage;
	}

	public AbstractCommandsWizardPage getChangeCommandsWizardPage() {
		return m_changeCommandsPage;
	}

	/**
	 * Only the first command is checked for a ready connection, but every command, the first
	 * included, goes through the per-command analysis. An empty list sets no flags and leaves
	 * connection pages requested.
	 */
	private void analyzeChangeCommands(ChangeList p_commands) {
		m_newDatabaseName = null;
		Iterator it = p_commands.iterator();
		if (it.hasNext()) {
			ChangeCommand command = (ChangeCommand) it.next();
			analyzeConnectionInformationRequired(command);
			analyzeChangeCommand(command);
		}
		while (it.hasNext()) {
			ChangeCommand command = (ChangeCommand) it.next();
			analyzeChangeCommand(command);
		}
	}

	/**
	 * Once a database name is found or DAS is marked required, later commands no longer change
	 * that value, so the first create-database command wins.
	 */
	private void analyzeChangeCommand(ChangeCommand p_command) {
		if (!isNewDatabaseScript()) {
			determineNewDatabaseName(p_command);
		}
		if (!isDasRequired()) {
			determineIfDasRequired(p_command);
		}
		if (isConnectCommand(p_command)) {
			String name = ((ConnectChangeCommand)p_command).getConnectionName();
			m_connectionNames.add(name);
		}
	}

	private void determineNewDatabaseName(ChangeCommand p_command) {
		if (p_command instanceof LuwCreateDatabaseCommand) {
			if (SQLSchemaPackage.eINSTANCE.getDatabase() == p_command.pkey().getType()) {
				// The name is the third whitespace-separated word of the command text; for
				// example, "CREATE DATABASE SALES" gives "SALES".
				String[] tokens = p_command.toString().split("\\s+");
				m_newDatabaseName = tokens[2];
			}
		}
	}

	/**
	 * Any one of these command types is enough to require the DAS information page.
	 */
	private void determineIfDasRequired(ChangeCommand p_command) {
		if (p_command instanceof LuwExportChgCommand
		 || p_command instanceof LuwHPUnloadChgCommand
		 || p_command instanceof LuwDB2LoadChgCommand
		 || p_command instanceof LuwDB2LoadCompositeChangeCommand
		 || p_command instanceof LuwDB2LoadSetIntegrityCompositeChangeCommand
		 || p_command instanceof LuwImportChgCommand
		 || p_command instanceof LuwDropDatabaseCommand) {
			m_dasRequired = true;
		}
	}

	private boolean isNewDatabaseScript() {
		if (m_newDatabaseName != null) {
			return true;
		}
		return false;
	}

	private boolean isDasRequired() {
		return m_dasRequired;
	}

	private String getNewDatabaseName() {
		return m_newDatabaseName;
	}

	/**
	 * If the managed connection yields no connection info, nothing is set and the connection pages
	 * stay requested.
	 */
	private void analyzeConnectionInformationRequired(ChangeCommand p_command) {
			if (isConnectCommand(p_command)) {
				String name = ((ConnectChangeCommand)p_command).getConnectionName();
				// The name must match an existing connection, ignoring case, before its profile is
				// looked up by the exact name; a name in other letter case finds no profile and
				// leaves the connection to be chosen on the pages.
				if (name != null && isConnecitonNameKnown(name)) {
					IConnectionProfile connProfile =  ConnectionService.getConnectionProfile(name);
					IManagedConnection managedConn = connProfile != null ? connProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo") : null;            //$NON-NLS-1$
					if (managedConn != null) {
						ConnectionInfo temp =  getConnectionInfoFromManagedConnection(managedConn);
						if (temp != null) {
							m_connectionInfo = temp;
							// A known open connection is used as it is, so the wizard shows no
							// connection selection pages.
							m_isRequestingConnection = false;
						}
					}
				}
			}
	}

	private boolean isConnectCommand(ChangeCommand p_command) {
		return p_command instanceof ConnectChangeCommand;
	}

	/**
	 * Returns false when either the list of existing names or the given name is null.
	 */
	private boolean isConnecitonNameKnown(String p_name) {
		List names = ConnectionInfoHelper.getExistingConnectionNames();
		if (names !=null && p_name != null) {
			for (Iterator iter = names.iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				if (p_name.compareToIgnoreCase(name) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isRequestConnectionInformation() {
		return m_isRequestingConnection;
	}

	/**
	 * A plain IFile is used directly, an adaptable object is asked for a file, and anything else
	 * goes through the platform adapter manager; null means the object does not resolve to a file.
	 */
	protected IFile getFile(Object p_selected) {
		IFile file = null;
		if (p_selected instanceof IFile) {
			file =(IFile) p_selected;
		}
		else if (p_selected instanceof IAdaptable) {
			file = ((IAdaptable) p_selected).getAdapter(IFile.class);
		} else {
			file = Platform.getAdapterManager().getAdapter(p_selected, IFile.class);
		}
		return file;
	}

	public static String copyright() {
	  return "Licensed Materials - Property of IBM 5724-X85 \u00A9 Copyright IBM Corp. 2005, 2010." + //$NON-NLS-1$
	         " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	         " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
