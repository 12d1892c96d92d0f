package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowService;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.changemgr.ui.wizards.NewDeployScriptConnectionInfoPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.StatusMessagePage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.DBObjectSelectionWizardPage;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.ui.wizards.ISummaryDataSource;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionAdapter;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.enablement.ibm.db2.luw.internal.ui.LUWDBProfileDetailsWizardPage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewDeploymentScriptWizard extends Wizard implements INewWizard, ISummaryDataSource
{

    protected IFile newScriptFile;
    protected String mProviderID;

    protected IConnectionProfile m_connectionProfile;

    protected ChooseDeploymentScriptTemplatePage m_templatePage;

    protected SummaryPage m_summaryPage;
    protected NewDeploymentScriptWizardPage m_firstpage;
    protected NewDeployScriptConnectionInfoPage m_modelInfoPage;
    private ConnectionSelectionPage m_connPage;
    private CPSelectionPage m_cpselectionPage;
    protected NewDatabaseConnnectionWizardPage m_profilePage;
    private LUWDBProfileDetailsWizardPage m_profileDetailPage;
    protected IWorkbench m_workbench;
    protected IStructuredSelection m_currSelection;
    protected DatabaseAuthenticationWizardPage m_authenticationPage;
    protected DBObjectSelectionWizardPage m_dbObjectSelectPage;
    protected GrouperSetNameSelectionWizardPage m_grouperSetNameSelectionPage;

    protected Connection m_connection = null;
    protected ConnectionInfo m_connectionInfo = null;

    protected static final String separator = System.getProperty("line.separator"); //$NON-NLS-1$
    protected static final String tab = "    "; //$NON-NLS-1$
    protected ChooseAdditionalDBObjectsPage m_chooseAdditionalElementsPage;
    private boolean m_profilePageReached = false;

    public NewDeploymentScriptWizard()
    {
        super();
        setNeedsProgressMonitor(true);
    }

    /*
     * (non-Javadoc)
     * 
     * Method declared on IWorkbenchWizard.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        m_workbench = workbench;
        m_currSelection = selection;

        // Initialize the default page image.
        initializeDefaultPageImageDescriptor();

    }

    /**
     * Registers the context help for this wizard on its shell, or on the active workbench window shell if the wizard
     * has no shell yet.
     */
    protected void enableHelp()
    {
        Shell shell = getShell() != null ? getShell() : ChgMgrUiPlugin.getDefault().getWorkbench()
                .getActiveWorkbenchWindow().getShell();
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(shell,
                "com.ibm.datatools.cme.changemgr.ui.cshelp.new_deployment_script_wiz"); //$NON-NLS-1$
    }

    /**
     * This method is used to initialize the provider id
     * 
     * @param providerID the provider id.
     */
    public void initProviderID(String providerID)
    {
        this.mProviderID = providerID;
    }

    /**
     * This method is used to get the provider id
     * 
     * @return the provider id.
     */
    public String getProfileProviderID()
    {
        return this.mProviderID;
    }

    /**
     * This method is used to add pages into this wizards.
     */
    public void addPages()
    {
        this.setWindowTitle(IAManager.NewDeploymentScriptWizard_TITLE);
        this.setDefaultPageImageDescriptor(IconManager
                .getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/newdeploymentscr_wiz.gif")); //$NON-NLS-1$

        m_firstpage = new NewDeploymentScriptWizardPage("First Page", m_currSelection); //$NON-NLS-1$
        m_firstpage.setTitle(IAManager.NewDeploymentScriptWizard_FIRSTPAGE_TITLE);
        m_firstpage.setDescription(IAManager.NewDeploymentScriptWizard_FIRSTPAGE_DESC);
        addPage(m_firstpage);

        // Complete for a new connection, or for an existing connection only once a name is
        // selected; canFinish relies on this check.
        m_connPage = new ConnectionSelectionPage("Existing Connection Page") { //$NON-NLS-1$
            public boolean isPageComplete()
            {
                // Complete for a new connection, or for an existing connection once one has been selected
                if (isNewConnectionSelected() || (isExistingConnectionSelected() && (getSelectedConnectionName() != null)))
                    return true;
                return false;
            }
        };

        m_connPage.setTitle(IAManager.NewDeploymentScriptWizard_CHOOSECONN_PAGE_TITLE);
        m_connPage.setDescription(IAManager.NewDeploymentScriptWizard_CHOOSECONN_PAGE_DESC);
        // Preselect the connection that owns the object selected in the explorer: either the
        // profile above a virtual node, or the connection registered for a catalog object's
        // database.
        if (m_currSelection != null)
        {
            Object obj = m_currSelection.getFirstElement();
            if (obj instanceof IVirtualNode)
            {
                Object parent = ((IVirtualNode) obj).getParent();
                if (parent instanceof IConnectionProfile)
                {
                    String selectedConnectionName = ((IConnectionProfile) parent).getName();
                    m_connPage.setSelectedConnectionName(selectedConnectionName);
                }
                else if (parent instanceof ICatalogObject)
                {
                    ICatalogObject catalogObject = (ICatalogObject) parent;
                    Database database = catalogObject.getCatalogDatabase();
                    org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry
                            .getConnectionForDatabase(database);
                    String selectedConnectionName = connInfo.getName();
                    m_connPage.setSelectedConnectionName(selectedConnectionName);
                }

            }
            else if (obj instanceof ICatalogObject)
            {
                ICatalogObject catalogObject = (ICatalogObject) obj;
                Database database = catalogObject.getCatalogDatabase();
                org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry
                        .getConnectionForDatabase(database);
                String selectedConnectionName = connInfo.getName();
                m_connPage.setSelectedConnectionName(selectedConnectionName);
            }
        }
        addPage(m_connPage);

        // The authentication and profile pages are always last in the flow, so Next is disabled on
        // them.
        m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page") {//$NON-NLS-1$
            public boolean canFlipToNextPage()
            {
                return false;
            }
        };

        this.addPage(m_authenticationPage);

        m_profilePage = new NewDatabaseConnnectionWizardPage("Page") { //$NON-NLS-1$
            public boolean canFlipToNextPage()
            {
                return false;
            }
        };

        this.addPage(m_profilePage);

        m_summaryPage = new SummaryPage(this);
        this.addPage(m_summaryPage);

        this.enableHelp();

    }

    /**
     * This method is used to initialize the default page image descriptor.
     */
    protected void initializeDefaultPageImageDescriptor()
    {
        super
                .setDefaultPageImageDescriptor(IconManager
                        .getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/copy.gif")); //$NON-NLS-1$
    }

    /**
     * This method executes when the user clicks "Finish." It sets up the connection, checks that the database is
     * available and closes its open editors, then creates the project if needed, creates the new deployment script
     * file, fills it with the default process flow options and opens it in the deployment script editor.
     * 
     * @return true if the file is successfully created and opened; or false otherwise.
     */
    public boolean performFinish()
    {
        if (setupConnection() == null)
        {
            // The user has cancelled or the connection could not be opened
            return false;
        }

        // setupConnection returned non-null, so m_connectionInfo is set here.
        Database database = m_connectionInfo.getSharedDatabase();
        ISelection selection = new StructuredSelection(database);

        if (!WizardUtilHelper.isObjectAvailable(selection))
        {
            String name = database.getName();
            String message = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE,
                    IAManager.ChangeManagementContentProvider_ChangeManagementFullName, name);
            MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                    IAManager.NewDeploymentScriptWizard_TITLE, message);
            return false;
        }

        String dbName = getConnectionName();
        // Open editors on this connection are closed before the script is created. If the user
        // declines, Finish is cancelled and the wizard stays open.
        if (!WizardUtilHelper.closeOpenEditors(dbName, IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false))
        {
            return false;
        }

        // Create the project if needed
        DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(m_workbench, getContainer(),
                getContainer().getShell());
        String projName = m_firstpage.getProjectName();
        IProject proj = DeploymentScriptProjectCreator.getProjectHandle(projName);

        DatabaseInfo.getDB2InstanceName(m_connectionInfo);

        // A missing project is created; if that also fails, the check below returns false.
        if (proj == null || !proj.exists())
        {
            proj = projectCreator.createProject(projName);
        }

        if (proj != null && proj.exists())
        {
            // strip a trailing '.changexml' from the typed in name
            String typedInName = m_firstpage.getFileName();
            if (typedInName.endsWith(".changexml")) //$NON-NLS-1$
            {
                int i = typedInName.lastIndexOf(".changexml"); //$NON-NLS-1$
                typedInName = typedInName.substring(0, i);
            }

            // The undo and target names are based on the script name itself
            String undoModelName = DeploymentScriptProjectCreator.makeUndoFileName(typedInName);
            String targetModelName = DeploymentScriptProjectCreator.makeSmallTargetModelName(typedInName);
            projectCreator.setProject(proj);
            projectCreator.setUndoFileName(undoModelName);
            projectCreator.setM_targetName(targetModelName);

            projectCreator.setM_connectionName(getConnectionName());
            projectCreator.setM_instanceName(DatabaseInfo.getDB2InstanceName(m_connectionInfo));
            projectCreator.setM_deploymentscriptName(m_firstpage.getFileName());
            projectCreator.setM_connection(m_connection);
            projectCreator.setM_connectionInfo(m_connectionInfo);
            projectCreator.setM_isCreateDbOnly(false);

            newScriptFile = projectCreator.createNewFile(m_firstpage.getFileName());

            DeploymentScriptProjectCreator.getContainerFullPath(m_firstpage.getProjectName());

            if (newScriptFile == null)
            {
                return false;
            }

            String vendor = m_connectionInfo.getDatabaseDefinition().getProduct();
            String version = m_connectionInfo.getDatabaseDefinition().getVersion();

            // create a process flow manager to get the default
            ProcessFlowManager pfManager = ProcessFlowService.factory(vendor, version);

            projectCreator.editScriptFile(newScriptFile, (EObject[]) null, (List) null, "", "inPlace", pfManager //$NON-NLS-1$ //$NON-NLS-2$
                    .createDefaultProcessFlowOptions());

            // We need this so it appears selected
            // in the package explorer.
            projectCreator.selectAndReveal(newScriptFile, m_workbench.getActiveWorkbenchWindow());

            return projectCreator.openDeploymentScript(newScriptFile);
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the connection name
     * 
     * @return Connection name
     */
    private String getConnectionName()
    {
        String conn_name = ""; //$NON-NLS-1$
        // The name comes from whichever page defined the connection: the profile page for a new
        // one, the selection page for an existing one.
        if (m_connPage.isNewConnectionSelected())
            conn_name = m_profilePage.getConnectionName();
        else
            conn_name = m_connPage.getSelectedConnectionName();
        return conn_name;

    }

    /**
     * This method get for the selected object(s) in the Object explorer pane,
     * the filters which has a relation with these objects (ex : for a User
     * object, the user Group information) and return the corresponding
     * XMLString
     * 
     * @param numTab
     * @return the XML string of the filters
     */
    protected String getAdditionalDBObjectsFilters(int numTab)
    {
        return m_chooseAdditionalElementsPage.getXMLString(numTab);
    }

    /**
     * This method executes when "Finish" becomes available
     * 
     * @return true if "Finish" can be activated. False otherwise
     */
    public boolean canFinish()
    {
        boolean canFinish = false;
        if (m_firstpage.isPageComplete() && m_connPage.isPageComplete())
        {
            // m_profilePageReached is set only in nextPageAfterConnection, so Finish stays
            // disabled for a new connection until the user has actually been shown the profile
            // page, even if that page reports itself complete.
            boolean newConnectionSetup = (m_connPage.isNewConnectionSelected() && m_profilePage.isPageComplete() && m_profilePageReached);

            // For an existing connection, Finish is allowed at once when it is open, and only
            // after the credentials are complete when it is closed.
            boolean existingConnection = (m_connPage.isExistingConnectionSelected() && (!m_connPage
                    .isSelectedConnectionClosed() || (m_connPage.isSelectedConnectionClosed() && m_authenticationPage
                    .isPageComplete())));
            canFinish = newConnectionSetup || existingConnection;
        }
        return canFinish;
    }

    public IWizardPage getPreviousPage(IWizardPage page)
    {
        // A status message page cannot go back to an earlier page.
        if (page.getName().equals(StatusMessagePage.PAGENAME))
        {
            return null; // no previous page for a status message page
        }
        return super.getPreviousPage(page);
    }

    public IWizardPage getStartingPage()
    {
        // The summary page starts incomplete each time, so it cannot be finished past before the
        // earlier pages are filled in.
        m_summaryPage.setPageComplete(false);
        return super.getStartingPage();
    }

    public IWizardPage getNextPage(IWizardPage wizardPage)
    {

        IWizardPage nextPage = null;

        // Set on every page change so the authentication page always refers to the connection
        // currently selected, whichever page the wizard leaves.
        m_authenticationPage.setConnectionInfo(m_connPage.getSelectedConnection());

        if (wizardPage == m_firstpage)
        {
            nextPage = m_connPage;
        }
        else if (wizardPage == m_connPage)
        {
            nextPage = nextPageAfterConnection();
        }
        else if (wizardPage.getName().equals(StatusMessagePage.PAGENAME))
        {
            nextPage = null;
        }
        else if (wizardPage == m_authenticationPage)
        {
            nextPage = null;
        }
        else
        {

            nextPage = null;
        }

        return nextPage;
    }

    /**
     * Executes the given sql and returns a recordset
     * 
     * @param p_statement
     * @return the result set, or null if the statement could not be executed
     */
    public ResultSet executeSQLStatement(String p_statement)
    {
        ResultSet r = null;

        // Get the connection
        ConnectionInfo info = getDBConnection();
        if (info == null)
        {
            return null;
        }

        // The query runs on the native connection only when the shared connection is a
        // ConnectionAdapter; otherwise null is returned.
        Connection connection = info.getSharedConnection();

        if (connection instanceof ConnectionAdapter)
        {
            Connection nativeConnection = ((ConnectionAdapter) connection).getNativeConnection();

            try
            {
                Statement s = nativeConnection.createStatement();
                r = s.executeQuery(p_statement);
            }
            catch (SQLException e)
            {
                return null;
            }
            catch (Exception e)
            {
                ChgMgrUiPlugin.log(e);

            }
        }

        return r;
    }

    /**
     * Determines the page shown after the connection selection page.
     * 
     * @return the profile page for a new connection, the authentication page for a closed existing connection, or
     *         null otherwise.
     */
    private IWizardPage nextPageAfterConnection()
    {

        // m_connectionProfile is reset here so that setupConnectionProfile later looks up the
        // profile again, rather than reusing one left over from an earlier selection.
        IWizardPage nextPage = m_connPage;
        m_connectionProfile = null;

        if (m_connPage.isNewConnectionSelected())
        {
            nextPage = m_profilePage;
            m_profilePageReached = true;
        }
        else if (m_connPage.isSelectedConnectionClosed())
        {
            m_connectionProfile = ProfileManager.getInstance().getProfileByName(m_connPage.getSelectedConnectionName());

            m_authenticationPage.setConnectionProfile(m_connectionProfile);

            nextPage = m_authenticationPage;
        }
        else
        {
            // An open existing connection needs no further page, so the wizard ends here and
            // Finish is the only way on.
            nextPage = null;
        }

        return nextPage;

    }

    /**
     * This method is used to getConnection Info based on the connection profile.
     * 
     * @return ConnectionInfo
     */
    public ConnectionInfo getDBConnection()
    {
        return setupConnection();
    }

    /**
     * Does nothing while a profile is already held; callers clear m_connectionProfile to force a
     * new lookup.
     */
    private void setupConnectionProfile()
    {
        if (m_connectionProfile == null)
        {
            if (m_connPage.isExistingConnectionSelected())
            {
                m_connectionProfile = ProfileManager.getInstance().getProfileByName(m_connPage.getSelectedConnectionName());
            }
            else
            {
                String newProfileName = m_profilePage.getConnectionName();
                m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
                if (m_connectionProfile == null)
                {
                    try
                    {
                        ProfileManager.getInstance().createProfile(newProfileName, "", //$NON-NLS-1$
                                m_profilePage.getConnectionProfileID(), m_profilePage.getProperties());
                        m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
                    }
                    catch (ConnectionProfileException e)
                    {
                        m_connectionProfile = null;
                    }
                }
            }
        }

    }

    private ConnectionInfo setupConnection()
    {
        setupConnectionProfile();
        try
        {
            if (m_connPage.isNewConnectionSelected())
            {

                // A new connection can be chosen only after the profile page was reached, so
                // setupConnectionProfile has already looked up or created a profile with the typed
                // name. If creating it failed, this dereference throws, and the catch below logs
                // it and returns null.
                if (m_connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE)
                {
                    if (!m_profilePage.handleTestConnection(false))
                    {
                        return null;
                    }

                    // Look up the profile again based on the current settings
                    m_connectionProfile = null;
                    setupConnectionProfile();

                    m_connectionProfile.connectWithoutJob();

                }

                m_connectionInfo = ChangeServices.getConnectionInfo(m_connectionProfile.getName());

                if (m_connectionInfo != null)
                    m_connection = m_connectionInfo.getSharedConnection();
            }
            else if (m_connectionProfile != null)
            {
                // An existing connection that is already open is reused without asking for
                // credentials; only a closed one goes through the authentication page's connection
                // test.
                if (m_connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE)
                {
                    if (!m_authenticationPage.testOpeningConnection(false))
                        return null;
                }

                m_connectionInfo = ChangeServices.getConnectionInfo(m_connectionProfile.getName());

                if (m_connectionInfo != null)
                    m_connection = m_connectionInfo.getSharedConnection();
            }

            // Stays null when neither branch ran, or when no connection info was found for the
            // profile name, and performFinish then stops.
            return m_connectionInfo;
        }
        catch (Exception ex)
        {

            ChgMgrUiPlugin.log(ex);

            return null;
        }
    }

    /**
     * Connects the profile of the given connection info and updates its database object.
     * 
     * @return the shared connection.
     */
    public Connection persistConnection(ConnectionInfo connectionInfo)
    {
        Connection connection = null;

        try
        {
            connectionInfo.getConnectionProfile().connect();
            connection = connectionInfo.getSharedConnection();
            // Update the available database object
            DatabaseProviderHelper dph = new DatabaseProviderHelper();
            dph.setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());
        }
        catch (Exception ex)
        {
            ChgMgrUiPlugin.log(ex);
            throw new UnsupportedOperationException();
        }

        return connection;
    }

    /**
     * This method is used to return the IContainer
     * 
     * @return IContainer
     */
    protected IContainer getFileFolder()
    {
        return m_firstpage.getProjectHandle();

    }

    /**
     * This method is used to get a Copyright String.
     * 
     * @return a String.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

    /**
     * This method gets the properties to show on the summary page;
     * 
     * @return the list of label and value pairs
     */
    public List getSummaryData()
    {

        List dataOuter = new ArrayList();
        List data = new ArrayList();

        // The summary lists only the new-connection profile settings; it is empty when the profile
        // page has no properties.
        Properties properties = m_profilePage.getProperties();

        if (properties != null)
        {
            // Assumes a host property is present whenever properties exist; a missing host throws
            // here.
            Object host = properties.getProperty("org.eclipse.datatools.connectivity.db.host"); //$NON-NLS-1$

            data.add(new String[]
            { "Host", host.toString() }); //$NON-NLS-1$

            data.add(new String[]
            { "Connection Name", m_profilePage.getConnectionName() }); //$NON-NLS-1$

            data.add(new String[]
            { "Database Name", properties.getProperty("org.eclipse.datatools.connectivity.db.databaseName") }); //$NON-NLS-1$ //$NON-NLS-2$

            data.add(new String[]
            { "URL", properties.getProperty("org.eclipse.datatools.connectivity.db.URL") }); //$NON-NLS-1$ //$NON-NLS-2$

            data.add(new String[]
            { "User Name", properties.getProperty("org.eclipse.datatools.connectivity.db.username") }); //$NON-NLS-1$ //$NON-NLS-2$

            data.add(new String[]
            { "Password", properties.getProperty("org.eclipse.datatools.connectivity.db.password") }); //$NON-NLS-1$ //$NON-NLS-2$

            dataOuter.addAll(data);
        }

        return dataOuter;

    }
}
