/*
 * Drives a wizard that deploys a list of database change commands, either against an existing
 * database over a JDBC connection or as a script that creates a new database. The constructor
 * scans the commands once to set shared flags (new database name, whether DAS information is
 * needed, connect command names, whether connection details must be asked for), and addPages uses
 * those flags to choose which pages to add; so the analysis must finish before the pages are
 * built. getNextPage and findNextPage route between the pages and pass over pages that report they
 * can be skipped, while canFinish checks the authentication pages and then the connection or
 * database page for the current mode. performFinish then builds a PersistenceManager and schedules
 * a background ExecuteChangeListJob; in new-database mode a FinishDeploymentJob is chained to run
 * once that job is done.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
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
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

public class ExecuteChangeCommandsWizard extends Wizard
{

	public static String copyright() {return "Licensed Materials - Property of Example Systems (C) Copyright Example Systems 2005. All Rights Reserved.";} //$NON-NLS-1$
	
	 //NLS_ENCODE_UNNEEDED  FileExtension
	public static final String LOG_EXTENSION = IAManager.getString("ExecuteChangeCommandsWizard.LogFileExtension"); //$NON-NLS-1$

	// ***** instances variables ****
	
	// input
	ChangeList m_changelist;
	/**
	 * Set by init; only the new-database path reads it, to get the active workbench window for the
	 * finishing job.
	 */
	IWorkbench m_workbench;
	/**
	 * Set by init; its first element is turned into an IFile that gives both the default log name
	 * and the log folder.
	 */
	IStructuredSelection m_selection;
	
	// wizard pages
	CreateDatabaseWizardPage m_createTargetDatabasePage;
	/**
	 * Created only when connection details are requested and the script does not create a new
	 * database; otherwise null, and the code checks for null before use.
	 */
	ConnectionSelectionPage m_existingConnectionsPage;
	/**
	 * When connection details are requested in JDBC mode, index 0 is the generic connection page,
	 * which getNextPage and performJDBCDeployment address directly; the rest are one page per
	 * closed connection named by a connect command. Null until addPages runs.
	 */
	DBAuthenticationWizardPage m_authenticationPages[];
	/**
	 * Exists only when isDasRequired was true at addPages time; handleDefaultInstance and
	 * performJDBCDeployment use it only under that same check.
	 */
	DASInformationWizardPage m_dasInformationPage;	
	ConfigureConnectionWizardPage m_configureConnectionPage;	
	/**
	 * Added only when an editor was set before addPages; its base-model choice decides whether the
	 * baseline page comes next.
	 */
	DeployStepWizardPage m_deployStepPage;
	/**
	 * Only created outside undo mode and when an editor is present.
	 */
	BaseModelInformationWizardPage m_baselinePage;
	/**
	 * Always created and always the last page; it supplies the logging, log file name and
	 * stop-on-error settings read by createDeploymentJob.
	 */
	ChangeCommandsWizardPage m_changeCommandsPage;

	// other input from page
	IFile m_baseModelFile;
	/**
	 * Stored for callers through the getter and setter.
	 */
	IFile m_targetModelFile;
	DeploymentScriptEditor m_editor;
	
	/**
	 * Only changes the window title and suppresses the baseline page; it must be set before
	 * addPages to have an effect.
	 */
	boolean m_undo;
    /**
     * Starts true and is cleared only when the first command connects to a connection name that
     * already exists, in which case no connection selection pages are added.
     */
    boolean m_isRequestingConnection = true;
    /**
     * Only ever set to true by determineIfDasRequired; nothing resets it.
     */
    boolean m_dasRequired;
    
    /**
     * A non-null value switches the whole wizard into new-database mode. Cleared at the start of
     * the command scan and overwritten with the page's name at finish time.
     */
    String m_newDatabaseName;
    
	// other input from change manager
    char m_terminator;
    
    // other input from the change commands
    ConnectionInfo m_connectionInfo;
    /**
     * Every connect command's connection name, in command order; addAuthenticationPages turns
     * closed ones into credential pages.
     */
    ArrayList m_connectionNames = new ArrayList();


	/**
	 * The constructor.
	 */
	public ExecuteChangeCommandsWizard(ChangeList p_changelist)
	{
		super();
		m_changelist = p_changelist;
		// The same default terminator is later handed to the change commands page so the displayed
		// script splits statements the same way.
		m_terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		// Runs here because addPages, canFinish and performFinish all depend on the flags it sets.
		analyzeChangeCommands(m_changelist);
		setWindowTitle(IAManager.getString("ExecuteChangeCommandsWizard.DeployChangeCommandsWindowTitle")); //$NON-NLS-1$
	}
    
	public DeploymentScriptEditor getDeployScriptEditor() 
	{
		return m_editor;
    }
    
    public void setDeployScriptEditor(DeploymentScriptEditor p_editor) 
    {
    	m_editor = p_editor;
    }
    
    
    public ChangeList getChangeList() 
    {
		return m_changelist;
	}
	
	
	public boolean performFinish() {
		// The mode chosen by the constructor's scan decides which deployment path runs.
		if ( isNewDatabaseScript() ) {
			return performNewDatabaseDeployment();
		}
		else {
			return performJDBCDeployment();
		}
	}
	/**
	 * Returns true at once so the dialog closes; the actual deployment runs later in a scheduled
	 * job. When the first command already named a known connection, no manager is built here and
	 * mgr stays null when the job is created.
	 */
	public boolean performJDBCDeployment() {
			PersistenceManager mgr = null;
			if (isRequestConnectionInformation()) {
				// if database already exist:
				ConnectionInfo connectionInfo = getConnectionInfo(m_authenticationPages[0]);
				
				if (isDasRequired())
					m_dasInformationPage.setInstance(m_dasInformationPage.getInstanceName());

				mgr = new PersistenceManager(connectionInfo);
				
				// add instance
				if ( isDasRequired() )
					mgr.setInstanceName(m_dasInformationPage.getInstanceName());
				// The editor gets the same connection info and the manager's live connection so it
				// works against the database that was deployed to.
				if (getDeployScriptEditor() != null) 
				{
					m_editor.setConnectionInfo(connectionInfo);
					m_editor.setConnection(mgr.getConnection());
				}
			}
			
			Job execute = createDeploymentJob(mgr, m_changelist);
			// Scheduling returns immediately; logging and stop-on-error were already fixed by
			// createDeploymentJob from the change commands page.
			execute.schedule();

	        return true; // close main wizard now.
		}
	
	
	/**
	 * The connection is chosen once and cached in m_connectionInfo: an existing selected
	 * connection or the configured one; if the command scan already cached one, the pages are not
	 * consulted. Credentials from the given page are applied on every call.
	 */
	private ConnectionInfo getConnectionInfo(DBAuthenticationWizardPage p_authPage)
	{
		if ( m_connectionInfo == null ) {
			if (m_existingConnectionsPage != null) {
				if ( m_existingConnectionsPage.isExistingConnectionSelected() )
					m_connectionInfo = m_existingConnectionsPage.getSelectedConnection();
				else
					m_connectionInfo = m_configureConnectionPage.getConnection();
			}
		}
		
		setAuthorizationCredentials(m_connectionInfo, p_authPage);
		
		return m_connectionInfo;
	}
	
	private void setAuthorizationCredentials(ConnectionInfo p_info, DBAuthenticationWizardPage p_authPage)
	{
		// Credentials are copied only from a completed page and only when there is no selection
		// page or an existing connection was chosen; a newly configured connection keeps the
		// credentials entered on its own page.
		if ( p_info != null && p_authPage != null && p_authPage.isPageComplete() && (m_existingConnectionsPage == null || m_existingConnectionsPage.isExistingConnectionSelected()))
		{
			m_connectionInfo.setUserName(p_authPage.getUserID());
			m_connectionInfo.setPassword(p_authPage.getPassword());
		}
	}
	
	
	/**
	 * Returns null unless the info carries a non-empty user id. A shared connection that is found
	 * closed is reopened through its connection profile and fetched again; an SQLException is
	 * logged and whatever connection was last fetched is returned.
	 */
	private Connection getConnection(ConnectionInfo p_info)
	{
		if ( p_info == null ) return null;
		Connection connection = null;
		String uid = p_info.getUserName();
		String pwd = p_info.getPassword();
		
		if ( uid != null && !"".equals(uid) ) //$NON-NLS-1$
		{
			connection = p_info.getSharedConnection();
			try 
			{
				if ( connection != null && connection.isClosed() ) 
				{
					p_info.getConnectionProfile().connect();
					connection = p_info.getSharedConnection();
				}
				
			} catch (SQLException e)
			{
				ChgMgrUiPlugin.logException(e);
			}
		}
		return connection;
	}
	
	
	/**
	 * Takes the database name from the page, so a name edited by the user replaces the one parsed
	 * from the script.
	 */
	public boolean performNewDatabaseDeployment() 
	{
		
		m_newDatabaseName = m_createTargetDatabasePage.getTargetDatabaseName();
		
		// used to deploy
		final PersistenceManager mgr = createPersistenceManagerFromPages();
		
		// used to create connection information
		final FinishDeploymentJob.ConnectionInformation conInfo = createConnectionInformationFromPages(mgr);
		
		// used to create the project.
		final FinishDeploymentJob finishDeployment = new FinishDeploymentJob(m_workbench.getActiveWorkbenchWindow(), 
				mgr, conInfo, getSchemaInformation(), false);
		// The project information is null when the page does not ask for a deployment script
		// project.
		finishDeployment.setProjectInformation(createProjectInformation());
		
		// The finishing job is scheduled from the done callback, so connection and project
		// creation start only after the deployment job ends, whatever its result.
		Job execute = createDeploymentJob(mgr, m_changelist);
		execute.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent p_Event) {
				// Marks the finishing job as user-initiated so the platform reports its progress
				// to the user.
				finishDeployment.setUser(true);
				finishDeployment.schedule();
			}
		});
		
		execute.schedule();
		
		return true;		
	}

	
	/**
	 * Logging is switched on only when the page asks for it and the workbench selection resolves
	 * to a file; otherwise the job runs without a log file.
	 */
	private Job createDeploymentJob(PersistenceManager p_mgr, ChangeList p_commands)
	{
		ExecuteChangeListJob deploy = new ExecuteChangeListJob(p_mgr,p_commands);
		
		if ( m_changeCommandsPage.isLogging() ) 
		{
			IFile file = getLogFile();
			if ( file != null )
				deploy.setLogging(file);
		}
		
		deploy.setStopIfError(m_changeCommandsPage.isStopIfError());
		return deploy;
	}
	
	
	/**
	 * Returns null when the selection does not resolve to a file, leaving the page's log name
	 * empty.
	 */
	private String getDefaultLogFilename() {
		String filename = null;
		
        IFile selected = getFile(m_selection.getFirstElement());
		if ( selected != null ) {
			String dummy = selected.getName();
			// The extension is searched from the end of the name, and the character just before it
			// (the dot) is dropped. For "deploy.sql" this gives pos 7 and the base "deploy", to
			// which LOG_EXTENSION is added. A name without an extension keeps the whole name as
			// the base.
			int pos = selected.getFileExtension() == null ? dummy.length() + 1 : dummy.lastIndexOf(selected.getFileExtension());
			filename = new StringBuffer(dummy.substring(0,pos-1)).append(LOG_EXTENSION).toString();
		}
		return filename;
	}
	
	/**
	 * The log goes into the folder of the selected file, resolved inside its project. For example,
	 * with the selected file in the project folder "scripts" and the page name "deploy.log", the
	 * file is the project-relative "scripts/deploy.log".
	 */
	private IFile getLogFile() 
	{
		IFile logFile = null;
		
		IFile selected = getFile(m_selection.getFirstElement());
		if ( selected != null ) {
			IContainer container = selected.getParent();
			IPath containerPath = container.getProjectRelativePath();
			
			logFile = container.getProject().getFile(containerPath.append(m_changeCommandsPage.getLogFilename()));
		}
				
		return logFile;		
	}
	
	
	/**
	 * Rebuilds the schemas by parsing the change list's own DDL into a fresh Database with the
	 * parser's default terminator. If parsing yields no database, an empty list is returned so the
	 * finishing job still gets a non-null list.
	 */
	private List getSchemaInformation() 
	{
		// hopefully this is enough information to create the project 
		String ddl = m_changelist.toDdl();
		
		// create a Database
		StringReader rdr = new StringReader(ddl);
	    ChangeManager chgmgr = CMEDemoPlugin.getDefault().getChangeManager();
        Database db = chgmgr.createDatabase();
		Database[] results = chgmgr.toDatabaseFromDdl(db, "", rdr, DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor()); //$NON-NLS-1$
		List schema = results != null && results.length > 0 ? results[0].getSchemas() : new ArrayList();
		return schema;
	}
	
	private Database[] getSchemaObjects(ChangeManager p_mgr, Database p_db, ChangeList p_list, char p_terminator) {
		String commands = p_list.toDdl();

		StringReader rdr = new StringReader(commands);
		return p_mgr.toDatabaseFromDdl(p_db, "", rdr, p_terminator);
	}
	
	private PersistenceManager createPersistenceManagerFromPages() 
	{
		// The driver comes from the plugin's default; the host part of the URL is built as
		// "host:port" by buildHostPortString.
		String driver = ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		String urlhost = buildHostPortString(m_createTargetDatabasePage.getTargetHostName(),
											 m_createTargetDatabasePage.getTargetPort());
		
		PersistenceManager mgr = new PersistenceManager(
				driver,
				urlhost,
				m_createTargetDatabasePage.getTargetDatabaseName(),
				m_createTargetDatabasePage.getUserName(),
				m_createTargetDatabasePage.getPassword());
		// Instance and connection names are copied so the deployment and the later connection
		// creation use the names entered on the page.
		mgr.setInstanceName(m_createTargetDatabasePage.getInstanceName());
		mgr.setConnectionInfoName(m_createTargetDatabasePage.getConnectionName());
		return mgr;
	}
	
	/**
	 * The URL is taken from the manager rather than rebuilt, so the saved connection points at the
	 * same database the script was deployed to; the remaining fields come straight from the create
	 * database page.
	 */
	private FinishDeploymentJob.ConnectionInformation createConnectionInformationFromPages(PersistenceManager p_pmgr) 
	{
		FinishDeploymentJob.ConnectionInformation conInfo = new FinishDeploymentJob.ConnectionInformation();
		
		conInfo.databaseName = m_createTargetDatabasePage.getTargetDatabaseName();
		conInfo.url  = p_pmgr.getURL();
		conInfo.driverClassName = m_createTargetDatabasePage.getDriverName();
		conInfo.loadingPath = m_createTargetDatabasePage.getDriverLoadingPath();
		conInfo.uid = m_createTargetDatabasePage.getUserName();
		conInfo.pwd = m_createTargetDatabasePage.getPassword();
		conInfo.instance = m_createTargetDatabasePage.getInstanceName();
		return conInfo;
	}
	
	/**
	 * Returns null when no project is requested; FinishDeploymentJob receives that null through
	 * setProjectInformation.
	 */
	private FinishDeploymentJob.ProjectInformation createProjectInformation() 
	{
		FinishDeploymentJob.ProjectInformation projInfo = null;
		if ( m_createTargetDatabasePage.isCreateDeploymentScriptProject() ) 
		{
			projInfo = new FinishDeploymentJob.ProjectInformation();
			projInfo.project = m_createTargetDatabasePage.getProjectName();
			projInfo.deploymentScript = m_createTargetDatabasePage.getDeployName();
			projInfo.base = m_createTargetDatabasePage.getBaseModelName();
			projInfo.target = m_createTargetDatabasePage.getTargetModelName();
			projInfo.connection = m_createTargetDatabasePage.getConnectionName();
			projInfo.vendor = m_createTargetDatabasePage.getVendor();
			projInfo.version = m_createTargetDatabasePage.getVersion();
			projInfo.database = m_createTargetDatabasePage.getTargetDatabaseName();
		}
			
		
		return projInfo;
	}
	
	/**
	 * With host "dbhost" and port "50000" this gives "dbhost:50000"; a null port returns the host
	 * unchanged.
	 */
	private String buildHostPortString(String p_host, String p_port) 
	{
		if ( p_port != null )
			return new StringBuffer(String.valueOf(p_host)).append(":").append(p_port).toString(); //$NON-NLS-1$
		
		return p_host;
	}
	
	/**
	 * Asks the wizard container to provide a progress monitor.
	 */
	public boolean needsProgressMonitor() {
		return true;
	}
	//if everything is okay for all the enabled pages, then this returns true
    public boolean canFinish() 
    {
        // Authentication is checked first; any required credential page left incomplete blocks
        // finishing in both modes.
        boolean isDone = isAuthenticationDone();
        if (!isDone)
            return false;


        // In new-database mode only the create database page has to be complete.
        if ( isNewDatabaseScript() ) {
        	isDone = m_createTargetDatabasePage.isPageComplete();
        }
        else
        {
        	// In JDBC mode one of three sources must be usable: the cached connection if still
        	// open, an open existing connection chosen on the selection page, or a complete
        	// configure page.
        	isDone = false;
        	if ( m_connectionInfo != null && !ConnectionInfoHelper.isConnectionClosed(m_connectionInfo) ) {
        		isDone = true;
        	}
        	else if (m_existingConnectionsPage != null && m_existingConnectionsPage.isExistingConnectionSelected()
        			&& !ConnectionInfoHelper.isConnectionClosed(m_existingConnectionsPage.getSelectedConnection()) ) {
            	isDone = true;
            }
            else if ( m_configureConnectionPage != null && m_configureConnectionPage.isPageComplete()){
                isDone = true;
            }

        }
        
        return isDone;
	}
    /**
     * Before addPages the array is null and authentication counts as done; afterwards each page
     * must either be skippable or complete.
     */
    private boolean isAuthenticationDone()
    {
        if (m_authenticationPages == null)
            return true;
        for (int i = 0; i < m_authenticationPages.length; i++)
        {
            if (!m_authenticationPages[i].canSkipPage() && !m_authenticationPages[i].isPageComplete())
                return false;
        }
        return true;
    }
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) 
	{
		// Must run before addPages, because the default log filename is derived from this
		// selection.
		m_workbench = p_workbench;
		m_selection = p_selection;
	}
	
	public void setUndoWindow(boolean p_undo) 
	{
		m_undo = p_undo;
	}
	
	public boolean getUndo() 
	{
		return m_undo;
	}
	
	public void setDefaultConnection(String p_connectionName) 
	{
		 // Works only after addPages has created the connection selection page, which happens only
		 // in JDBC mode with connection details requested.
		 m_existingConnectionsPage.setDefaultConnection(p_connectionName);
	}
	
	public void setBaseModelFile(IFile p_file) 
	{
		m_baseModelFile = p_file;
	}
	public IFile getBaseModelFile() 
	{
		return m_baseModelFile;
	}
	
	public void setTargetModelFile(IFile p_file) 
	{
		m_targetModelFile = p_file;
	}
	
	public IFile getTargetModelFile() 
	{
		return m_targetModelFile;
	}
	
	
	
	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() 
	{
		// ensure that one of the Page that asks the user for connection information is active
		if ( isNewDatabaseScript() ) 
		{
			// The page is pre-filled with the database name parsed from the script.
			m_createTargetDatabasePage = new CreateDatabaseWizardPage(
					"Create Database Information Page", //$NON-NLS-1$
					getNewDatabaseName());
			addPage(m_createTargetDatabasePage);
		}
		else if (isRequestConnectionInformation()) 
		{
			// The selection and configure pages are always added together, so code that sees a
			// non-null selection page may use the configure page.
			m_existingConnectionsPage = new ConnectionSelectionPage(IAManager.getString("ExecuteChangeCommandsWizard.SpecifyConnectionPageTitle")); //$NON-NLS-1$
			addPage(m_existingConnectionsPage);
			
			m_configureConnectionPage = new ConfigureConnectionWizardPage(IAManager.getString("ExecuteChangeCommandsWizard.ConfigureConnectionPageTitle")); //$NON-NLS-1$
			addPage(m_configureConnectionPage);
		}
		
		// need to ask for ID and password for all connection that require it
		addAuthenticationPages();

		// setup DAS if required.
		if ( isDasRequired() ) 
		{
			m_dasInformationPage = new DASInformationWizardPage(IAManager.getString("ExecuteChangeCommandsWizard.DASPageName")); //$NON-NLS-1$
			addPage(m_dasInformationPage);
		}
		
		
		// The editor has to be set before addPages for the deploy step page to appear.
		if ( getDeployScriptEditor() != null ) {
			// new wizard page to make deploy scrip comments.
			m_deployStepPage = new DeployStepWizardPage(IAManager.getString("ExecuteChangeCommandsWizard.DeployStepPageTitle")); //$NON-NLS-1$
			addPage(m_deployStepPage);
		}
		
		// undo mode and baseline things don't fit.
		if ( m_undo ) {
			setWindowTitle(IAManager.getString("ExecuteChangeCommandsWizard.UndoWindowTitle")); //$NON-NLS-1$
		}
		else {
			// do stuff for normal deploy scripts writing/generation process.
			setWindowTitle(IAManager.getString("ExecuteChangeCommandsWizard.DeployChangeCommandWindowTitle")); //$NON-NLS-1$
			
			// the baseline page is only offered when deploying from an editor
			if ( getDeployScriptEditor() != null ) {
				m_baselinePage = new BaseModelInformationWizardPage(IAManager.getString("ExecuteChangeCommandsWizard.BaselineModelWizardPage")); //$NON-NLS-1$
				addPage(m_baselinePage);
			}
		}
		
		// Added last, after the optional pages, so the default page order ends here; it shows the
		// change list with the scanned terminator and the default log name.
		m_changeCommandsPage = new ChangeCommandsWizardPage(IAManager.getString("ExecuteChangeCommandsWizard.ChangeCommandPageTitle"), m_changelist,true); //$NON-NLS-1$
		m_changeCommandsPage.setTitle(IAManager.getString("ChangeCommandsWizardPage.Change_Commands")); //$NON-NLS-1$
		m_changeCommandsPage.setDescription(IAManager.getString("ChangeCommandsWizardPage.Verify_If_Commands_Are_Correct")); //$NON-NLS-1$
		m_changeCommandsPage.setStatementTerminator(m_terminator);
		m_changeCommandsPage.setLogFilename(getDefaultLogFilename());
		addPage(m_changeCommandsPage);
		
		// we don't support help for this wizard
		disableHelp();
	}
	

	/**
	 * Order matters: the generic connection page is added first so it lands at index 0 of
	 * m_authenticationPages. Connection names that cannot be found add no page, and a found
	 * connection gets a page only while it is closed.
	 */
	private void addAuthenticationPages() 
	{
		ArrayList pages = new ArrayList();
		
		// Add an initial page to ask for a connection
		if (isRequestConnectionInformation() && !isNewDatabaseScript()) 
		{
			DBAuthenticationWizardPage page = new DBAuthenticationWizardPage();
			addPage(page);
			pages.add(page);
		}
		
		// Add additional pages if any connections required
		// authentication information to connect.
		Iterator i = getConnectionNames().iterator();
		while (i.hasNext())
		{
			String name = (String) i.next();
			
	        ConnectionInfo info = getConnectionInfo(name);
			
	        // A connection name not found in the connection manager adds no page; the connection
	        // selection pages supply that connection.
	        if (info == null)
				continue;
				
			if (isConnectionClosed(info)) 
			{
				DBAuthenticationWizardPage page = new DBAuthenticationWizardPage();
				// The connection name is appended to the description so the user can tell which
				// connection each credential page belongs to.
				page.setDescription(IAManager.getString("ExecuteChangeCommandsWizard.PROVIDE_CREDENTIAL_FOR_DBAUTH") + name); //$NON-NLS-1$
				page.setConnectionInfo(info);
				// Marks the page as belonging to an existing connection, which is also the
				// condition under which setAuthorizationCredentials copies credentials.
				page.existingConnectionSelected(true);
				addPage(page);
				pages.add(page);
			}
		}
		// Stores the pages in the same order they were added to the wizard.
		m_authenticationPages = (DBAuthenticationWizardPage[]) pages.toArray(new DBAuthenticationWizardPage[pages.size()]);
	}
	private List getConnectionNames() 
	{
		return m_connectionNames;
	}
	/**
	 * Looks up a named connection through ChangeServices.
	 */
	private ConnectionInfo getConnectionInfo(String p_name) 
	{
		return ChangeServices.getConnectionInfo(p_name);
	}
	/**
	 * A null info counts as not closed, so it never gets a credential page.
	 */
	private boolean isConnectionClosed(ConnectionInfo p_info) 
	{
		if ( p_info != null ) 
		{
			if (ConnectionInfoHelper.isConnectionClosed(p_info))
				return true;
		}
		return false;
	}
	/**
	 * Turns help off on the wizard and on its dialog; the cast expects the container to be a
	 * WizardDialog already set when addPages runs.
	 */
	private void disableHelp() 
	{
		setHelpAvailable(false);
		((WizardDialog)getContainer()).setHelpAvailable(false);
	}

	/**
	 * This method is used to identify the next page
	 * to display in the wizard.
	 */
	public IWizardPage getNextPage(IWizardPage p_wizardPage)
	{   
		IWizardPage page;
		if (p_wizardPage == m_existingConnectionsPage) 
		{
            // Read on every forward move, so a connection the user changed after going back
            // replaces the one the authentication page held.
            ConnectionInfo info = m_existingConnectionsPage.getSelectedConnection();
            
            // The user could go back and update a connection object
            // so make the authentication page reference to a current
            // and valid connection object
            if (m_authenticationPages != null && m_authenticationPages.length > 0) 
            {
	            DBAuthenticationWizardPage authPage = m_authenticationPages[0];
	            authPage.setConnectionInfo(info);
	            
	            // The configure page is non-null here because it is always added together with the
	            // selection page.
	            m_configureConnectionPage.existingConnectionSelected(m_existingConnectionsPage.isExistingConnectionSelected());
	            authPage.existingConnectionSelected(m_existingConnectionsPage.isExistingConnectionSelected());
	            
	            // Looks up the instance name over the selected connection, when DAS information is
	            // needed, so the DAS page starts with a filled value.
	            handleDefaultInstance(info);
	            
	            if (info != null && isDasRequired()) 
	            {
	        		// ask for credentials if they are missing
	            	String uid = info.getUserName();
	            	String pwd = info.getPassword();
	        		// A selected connection that lacks either a user id or a password forces the
	        		// authentication page to be shown even if it would otherwise be skipped.
	        		if ( uid == null || "".equals(uid) || pwd == null || "".equals(pwd)) { //$NON-NLS-1$ //$NON-NLS-2$
	        			authPage.setShowPage(true);
	        		}
	            }
            }
            
            return findNextPage(p_wizardPage);
       }
		else if ( p_wizardPage == m_configureConnectionPage ) 
       {
       		page = findNextPage(p_wizardPage);
       } 
       else if ( p_wizardPage == m_deployStepPage )
       {
       		// The deploy step page lets the user choose whether the baseline page is shown before
       		// the change commands page.
       		if ( m_deployStepPage.getBaseModelSelection() )
       			page = m_baselinePage;
       		else
       			page = m_changeCommandsPage;
       }	
       else if ( p_wizardPage == m_baselinePage ) 
       {
       		page = m_changeCommandsPage;
       } 
       else if ( p_wizardPage == m_changeCommandsPage ) 
       {
   			page = null;	// this is last page
       }
       else if ( p_wizardPage instanceof DBAuthenticationWizardPage ) 
       {
       		// After any credential page, the instance name is looked up again, since the new
       		// credentials may now allow a connection.
       		DBAuthenticationWizardPage dbPage = (DBAuthenticationWizardPage) p_wizardPage;
       		ConnectionInfo info = dbPage.getConnectionInfo();
       		handleDefaultInstance(info);	// may set default instance
       		page = findNextPage(p_wizardPage);
       }
       else 
       {
			// Pages without special rules follow the order in which addPages added them.
			page = super.getNextPage(p_wizardPage);
		}
		return page;
	}
	
	/**
	 * Pages of type ByPassWizardPage that report they can be skipped are passed over. Each skip
	 * goes through the overridden getNextPage, so the routing rules above also apply to skipped
	 * pages.
	 */
	private IWizardPage findNextPage(IWizardPage p_page) 
	{
		IWizardPage next = super.getNextPage(p_page);
		
		// search till we find a wizard page that don't need to be skipped.
		while (next != null && 
			( (next instanceof ByPassWizardPage) && ((ByPassWizardPage)next).canSkipPage())) {
			next = getNextPage(next);
		}
		
		return next;
	}
	
	/**
	 * Runs only when DAS information is needed and info is non-null; the DAS page then exists. The
	 * instance name is read only over an open connection, and an SQLException leaves the page's
	 * current value in place.
	 */
	private void handleDefaultInstance(ConnectionInfo p_info) 
	{
		// calculate the default instance name
		// only requested if the das is required.
		if ( isDasRequired() && p_info != null) 
		{
			ConnectionInfo connectionInfo = p_info;
       		
			Connection connection = getConnection(connectionInfo);
			try 
			{
				if ( connection != null && !connection.isClosed()) 
				{
					String instanceName = DatabaseInfo.getDB2InstanceName(connectionInfo);
					m_dasInformationPage.setInstance(instanceName);
				}			
					
			} catch (SQLException e)
			{
				// don't need to tell the user
			}
		}
	}
	
	public ConnectionSelectionPage getExistingConnectionsWizardPage() 
	{
		return m_existingConnectionsPage;
	}
	public ConfigureConnectionWizardPage getConfigureConnectionWizardPage() 
	{
		return m_configureConnectionPage;
	}
	
	public DeployStepWizardPage getDeployStepWizardPage() 
	{
		return m_deployStepPage;
	}
	
	public BaseModelInformationWizardPage getBaselineInformationWizardPage() 
	{
		return m_baselinePage;
	}
	
	public ChangeCommandsWizardPage getChangeCommandsWizardPage() 
	{
		return m_changeCommandsPage;
	}
	
	/**
	 * Only the first command is checked for a ready-made connection, which is why it is handled
	 * apart from the loop; every command, the first included, is checked for a new database name,
	 * DAS need and connect names. An empty list leaves all defaults, so connection details are
	 * requested.
	 */
	private void analyzeChangeCommands(ChangeList p_commands) {
		m_newDatabaseName = null;
		Iterator it = p_commands.iterator();
		ChangeCommand command = null;
		if ( it.hasNext() ) 
		{
			command = (ChangeCommand) it.next();
        	analyzeConnectionInformationRequired(command);
        	analyzeChangeCommand(command);
		}
		
		while ( it.hasNext() ) 
		{
        	command = (ChangeCommand) it.next();
        	analyzeChangeCommand(command);
		}
	}
	
	/**
	 * Collects the information the wizard needs from a single change command.
	 */
	private void analyzeChangeCommand(ChangeCommand p_command) 
	{
		// Once a name is found it is kept, so the first matching command decides the database
		// name.
		if ( !isNewDatabaseScript() )  determineNewDatabaseName(p_command);
		// Once any command needs DAS the check stops; the flag cannot go back to false.
		if ( !isDasRequired() ) determineIfDasRequired(p_command);
		if ( isConnectCommand(p_command) ) {
			String name = ((ConnectChangeCommand)p_command).getConnectionName();
			m_connectionNames.add(name);
		}
	}
	
	/**
	 * Matches a command whose LUW type is 3 and whose key refers to the schema Database type;
	 * commands that are not LuwChangeCommand map to -1 and never match.
	 */
	private void determineNewDatabaseName(ChangeCommand p_command) 
	{
		// a CREATE DATABASE command
		if ( (p_command instanceof LuwChangeCommand ? ((LuwChangeCommand) p_command).type() : -1) == 3  && 
		   SQLSchemaPackage.eINSTANCE.getDatabase() == p_command.pkey().getType() ) 
		{
			// space delimeted string would have 3 items CREATE, DATABASE, "name of database"
			String toParse = p_command.toString();
			// Splitting on runs of whitespace keeps index 2 as the name even when more text
			// follows, so "CREATE DATABASE SAMPLE ON X" gives "SAMPLE".
			String[] tokens = toParse.split("\\s+"); //$NON-NLS-1$
			m_newDatabaseName = tokens[2];
		}
	}
	/**
	 * DAS is needed for LUW types 0 or 10, or type 1 when the key refers to the schema Database
	 * type; commands that are not LuwChangeCommand map to -1 and never match.
	 */
	private void determineIfDasRequired(ChangeCommand p_command) 
	{
		if ( (p_command instanceof LuwChangeCommand ? ((LuwChangeCommand) p_command).type() : -1) == 0 || (p_command instanceof LuwChangeCommand ? ((LuwChangeCommand) p_command).type() : -1) == 10 ) 
		{
			m_dasRequired = true;
		}
		else if ( (p_command instanceof LuwChangeCommand ? ((LuwChangeCommand) p_command).type() : -1) == 1 && SQLSchemaPackage.eINSTANCE.getDatabase() == p_command.pkey().getType() ) 
		{
			m_dasRequired = true;
		}
	}

	private boolean isNewDatabaseScript() 
	{
		if ( m_newDatabaseName != null ) {
			return true;
		}
		return false;
	}
	
	private boolean isDasRequired() 
	{
		return m_dasRequired;
	}

	private String getNewDatabaseName() 
	{
		return m_newDatabaseName;
	}
	
	
	/**
	 * Only a connect command naming an existing connection (compared case-insensitively) caches
	 * that connection and stops the wizard from asking for one; an unknown or null name leaves the
	 * request flag set.
	 */
	private void analyzeConnectionInformationRequired( ChangeCommand p_command) 
	{
		if ( isConnectCommand(p_command) )
		{
			String name = ((ConnectChangeCommand)p_command).getConnectionName();
			if ( name != null && isConnecitonNameKnown(name) ) 
			{
				m_connectionInfo = ChangeServices.getConnectionInfo(name);
				m_isRequestingConnection = false;
			}
		}
	}
	
	private boolean isConnectCommand(ChangeCommand p_command) 
	{
		if (p_command instanceof ConnectChangeCommand) {
			return true;
		}
		return false;
	}
	
	/**
	 * The comparison ignores case, so "sample" matches an existing "SAMPLE". A null name list or
	 * null name gives false.
	 */
	private boolean isConnecitonNameKnown(String p_name) 
	{
		List names = ConnectionInfoHelper.getExistingConnectionNames();
		
		if ( names != null && p_name != null ) 
		{
			Iterator iter = names.iterator();
			String name;
			while ( iter.hasNext() ) 
			{
				name = (String) iter.next();
				// case-insensitive
				if ( p_name.compareToIgnoreCase(name) == 0 ) 
				{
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
	 * A selection that is an IFile is used directly; an IAdaptable is asked for an IFile adapter;
	 * anything else goes through the platform adapter manager. Returns null when no adapter is
	 * available.
	 */
	protected IFile getFile(Object p_selected) 
	{ 
        IFile file = null; 
        if (p_selected instanceof IFile) 
        { 
            file = (IFile)p_selected; 
        } 
        else if (p_selected instanceof IAdaptable) 
        { 
            IAdaptable adaptable = (IAdaptable)p_selected; 
            // The IFile Class object is looked up by name the first time and cached in the static
            // field for later calls.
            file = (IFile)adaptable.getAdapter(iFileClass == null ? (iFileClass = classForName("org.eclipse.core.resources.IFile")) : iFileClass); //$NON-NLS-1$
        } 
        else 
        { 
            IAdapterManager adapterManager = Platform.getAdapterManager(); 
            file = (IFile)adapterManager.getAdapter(p_selected, iFileClass == null ? (iFileClass = classForName("org.eclipse.core.resources.IFile")) : iFileClass); //$NON-NLS-1$
        } 
        return file; 
    } 
    static Class iFileClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	static Class classForName(String className) 
    {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
