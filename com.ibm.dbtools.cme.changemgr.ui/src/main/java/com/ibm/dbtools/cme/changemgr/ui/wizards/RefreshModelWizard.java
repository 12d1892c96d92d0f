package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBObjectsFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ModelHelper;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ShowEditorJob;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.progress.UIJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

/**
 *<p> 
 * A wizard for refreshing the Base Definition with a target database.
 */
public class RefreshModelWizard extends Wizard
{
    /**
     * Page titles double as page names; getNextPage compares the current page's name against these
     * strings, so every page must keep a distinct title.
     */
    public static final String AUTH_PAGE          = IAManager.getString("RefreshModelWizard.AuthorizationPageTitle");
    public static final String NEW_CONNECTION_PAGE = IAManager.getString("RefreshModelWizard.NewConnectionPageTitle");
    public static final String SCHEMA_SELECTION_PAGE = IAManager.getString("RefreshModelWizard.SchemaSelectionPageTitle");
    
    /**
     * The workbench used to reveal the saved file.
     */
    private IWorkbench m_workbench;
    
    /**
     * The current selection for setting the default pages.
     */
    private IStructuredSelection m_currSelection;
    
    /**
     * A wizard page for choosing an authentication option.
     */
    private DatabaseAuthenticationWizardPage m_authenticationPage;
    
    /**
     * A wizard page for entering a new JDBC connection.
     */
    private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;
    
   /** 
    * Wizard page to choose database schemas. */
    private DBObjectSelectionWizardPage m_dbSchemaSelectPage;
    
    /**
     * Last selection page; once it is reached, getNextPage returns null so the wizard can finish.
     */
    private ChooseAdditionalDBObjectsPage chooseAdditionalElementsPage;
    
    /** The Database that be come this Model */
    private  Database database;
    
    /** The Original Base Database */
    private Database origBaseDB;
    
    /**
     * The name of the database connection profile to use.
     */
    private String connectionName;
    
    /**
     * The fully qualified name of the target baseline file
     */
    private String baselineName;
    
    /**
     * The container name of the selected file 
     */
    private String containerName;
    
    /**
     * Elements are cast to DeploymentScriptSchemaFltrNode in getSelectedSchemasFromDSXML, so any
     * other type fails there with a ClassCastException.
     */
    private Object[] schemaFilters;
    
    /** The Deployment script editor */
	private DeploymentScriptEditor m_DSEditor;
	
	private StatusMessagePage m_checkBaseMdlStatusPage;
	
	/**
	 * Set true when the editor reports the base model already matches the target; performFinish
	 * then returns without rebuilding anything.
	 */
	private boolean baseModelSame = false;

    /**
     * Pages are not created here; addPages builds them later from connName and the page titles.
     */
    public RefreshModelWizard(String containerName, String baselineName, String connName, Database origBaseDB, Object[] schemaFilters,DeploymentScriptEditor editor) {
        this.baselineName = baselineName;
        this.connectionName = connName;
        this.containerName = containerName;
        this.origBaseDB = origBaseDB;
        setNeedsProgressMonitor(true);
        this.schemaFilters = schemaFilters;
        m_DSEditor = editor;
        baseModelSame = false;
        setWindowTitle(IAManager.getString("RefreshModelWizard.REFRESH_BASE_MODEL_TITLE"));
    }
    
    /**
     * Stores the workbench and selection and sets the default page image.
     * 
     * @param p_workbench
     * @param p_selection
     * 
     */
    public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
        m_workbench = p_workbench;
        m_currSelection = p_selection;

        // The descriptor must be set before the pages are created so they pick up the default
        // image.
        initializeDefaultPageImageDescriptor();
    }

    public void addPages()
    {
        // Pages are added in this order, but navigation does not follow it: getStartingPage and
        // getNextPage pick the real sequence.
        m_authenticationPage = new DatabaseAuthenticationWizardPage(AUTH_PAGE);
        addPage(m_authenticationPage);
        
        m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage(NEW_CONNECTION_PAGE, connectionName);
        addPage(m_configureJDBCConnectionPage);
        
        m_dbSchemaSelectPage = new DBObjectSelectionWizardPage(SCHEMA_SELECTION_PAGE);
        addPage(m_dbSchemaSelectPage);

        // The page name is a fixed id rather than a title, so getNextPage matches this page by
        // identity, not by name.
        chooseAdditionalElementsPage = new ChooseAdditionalDBObjectsPage("com.ibm.datatools.core.ui.wizards.ChooseAdditionalElementsWizardPage");
        addPage(chooseAdditionalElementsPage);
        
        String msg = IAManager.getString("RefreshModelWizard.BASE_TARGET_COMPARISON_STATUS_MSG");
        // Reached only when the base model matches the target; its completeness alone can enable
        // Finish.
        m_checkBaseMdlStatusPage = new StatusMessagePage(msg);
        addPage(m_checkBaseMdlStatusPage);
        
        disableHelp();
    }
    
    /**
     * Casts the container to WizardDialog, so this wizard must be shown in a WizardDialog and the
     * container must already be set when addPages runs.
     */
    private void disableHelp() {
        setHelpAvailable(false);
        ((WizardDialog)getContainer()).setHelpAvailable(false);
    }
    
    /**
     * Sets the image descriptor for all pages in this wizard. Subclasses can
     * override to change the page image.
     */
    protected void initializeDefaultPageImageDescriptor() {
        super.setDefaultPageImageDescriptor(IAManager.getImageRegistry().getDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/copy.gif")); 
    }
    
    public boolean performFinish()
    {
        // Nothing to refresh; the wizard closes as a successful finish.
        if(baseModelSame)return true;
        String baselineName = this.baselineName;

        ResetDeploymentScriptOperation resetOperation = new ResetDeploymentScriptOperation(m_dbSchemaSelectPage.getSchema());
        try {
            // Runs in the UI thread and cannot be cancelled. Failures are logged and keep the
            // wizard open by returning false.
            getContainer().run(false,false,resetOperation);
            return true;
        } catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
            return false;
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
            return false;
        }
    }
    
    /**
     * Rebuilds the base model from the database, then saves it in a background job, marks it
     * read-only, and reveals both the file and the deployment script.
     */
    class ResetDeploymentScriptOperation extends WorkspaceModifyOperation
    {
        EObject[] m_schemaObjects;
        ResetDeploymentScriptOperation( EObject[] p_schemaObjects ){ m_schemaObjects = p_schemaObjects; }
        public void execute(IProgressMonitor p_monitor)
        {
            // A missing editor input or model means there is nothing to reset, and the operation
            // does nothing.
            DeploymentScriptBaseNode node = getBaseNodeModel();
            if(node != null) {
                try
                {
                    p_monitor.beginTask(IAManager.getString("RefreshDeployScriptWizard.ResetTaskMessage"),100);
                    // The refresh takes all 100 ticks of the task. The save and the follow-up
                    // steps run as jobs after this method has returned.
                    Database model = refreshModel(node, new SubProgressMonitor(p_monitor,100) );
                    
                    String baseName = getBaseNodeModel().getDBModel().getBaseModelName();
                    IFile file = getModelIFile(baseName);
                    // Runs asynchronously. If refreshModel returned null because no shared
                    // connection exists, the null model is passed on as it is.
                    Job saveBase =  new SaveModelJob("Save Base", model, file, true);
                    final Job setSelection = setSelectionJob( file );
                    // the follow-up jobs are scheduled once the save job is done
                    final Job showDS = new ShowEditorJob("Show deployment script",m_DSEditor.getDeploymentScriptFile());
                    // The file attribute change, the selection, the editor display and the history
                    // entry wait until the save has finished, so they see the saved file.
                    saveBase.addJobChangeListener(new JobChangeAdapter(){
                        public void done(IJobChangeEvent p_Event)
                        {
                            // The save may not have produced the file; in that case the read-only
                            // flag and the refresh are skipped, but the other steps still run.
                            if(file.exists())
                            {
                                setReadonly(file,true);
                                // let the workspace pick up the changed file
                                try {
                                    // Depth zero refreshes only the parent container itself, not
                                    // its children.
                                    file.getParent().refreshLocal(IResource.DEPTH_ZERO,null);
                                } catch (CoreException e) {
                                    ChgMgrUiPlugin.log(e);
                                }
                            }
                            setSelection.schedule();
                            
                            showDS.schedule();
                            
                            recordHistoryEvent();
                        }

                    });
                    saveBase.schedule();
                }
                catch(CoreException e)
                {
                    ChgMgrUiPlugin.log(e);
                }
                finally
                {
                    // Called in every case, including a logged CoreException, so the progress
                    // monitor is always closed.
                    p_monitor.done();
                }
            }
        }
        
        /**
         * Builds a new model from the editor's shared connection.
         * @param p_node
         * @param monitor
         * @throws CoreException
         */
        private Database refreshModel(DeploymentScriptBaseNode p_node,IProgressMonitor monitor) throws CoreException
        {
        	// Stays null when the editor has no shared connection.
        	Database database=null;
    
            // The editor's connection info is assumed to be non-null here, since it is
            // dereferenced without a check.
            Connection conn = m_DSEditor.getConnectionInfo().getSharedConnection();
            if(conn != null) {
            	Database sharedDB =  m_DSEditor.getConnectionInfo().getSharedDatabase();
            	String dbName =  sharedDB.getName();
            	String vendor =  sharedDB.getVendor();
            	String version = sharedDB.getVersion();
            	
            	EClass dbClass =  SQLSchemaPackage.eINSTANCE.getDatabase();
            	// The new model takes its vendor and version from the shared database, so the
            	// element factory matches that database's definition.
            	DatabaseDefinition dbDef =  DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor, version);
            	database = (Database)dbDef.getDataModelElementFactory().create(dbClass);
            	database.setVendor(vendor);
            	database.setVersion(version);
            	if(dbName != null) database.setName(dbName);
            	int options =0;
            	// Loads only the objects chosen on the schema page, and reports progress to the
            	// given monitor.
            	ModelHelper.loadModel(database,options,m_schemaObjects, monitor);
            }
            
            return database;
        }
        
        private IFile getModelIFile(String p_name)
        {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            // containerName must name an existing workspace member; otherwise findMember returns
            // null and the next line throws.
            IResource resource = root.findMember(new Path(containerName));
            boolean exists = resource.exists();
            IPath path = resource.getFullPath();
            IPath filePath = path.append(p_name);
            return root.getFile(filePath);
        }
    }

    
    /**
     * Selecting the file must touch widgets, so it runs as a UIJob; nothing happens unless the
     * active part accepts a selection.
     */
    private Job setSelectionJob( final IFile p_file )
    {
        return new UIJob(IAManager.getString("RefreshDeployScriptWizard.RefreshTargetJobName"))
            {
                public IStatus runInUIThread(IProgressMonitor p_monitor)
                {
                    // Assumes an active window and page exist when the job runs; neither is
                    // checked for null.
                    IWorkbenchWindow workbenchWindow = m_workbench.getActiveWorkbenchWindow();
                    IWorkbenchPage page = workbenchWindow.getActivePage();
                    IWorkbenchPart activePart = page.getActivePart();
                    if(activePart instanceof ISetSelectionTarget)
                    {
                        ISelection targetSelection = new StructuredSelection(p_file);                        
                        ((ISetSelectionTarget)activePart).selectReveal(targetSelection);
                    }
                    return Status.OK_STATUS;
                }            
            };
    }
    
    private void recordHistoryEvent()
    {
        InputContext context = m_DSEditor.getInputContext();
        DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
        DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
        try
        {
            // Records the refresh as a "baseline" event in the script history. A failure is logged
            // and does not undo the save.
            parent.addEvent("baseline");
        }
        catch (CoreException e)
        {
            ChgMgrUiPlugin.logException(e);
        }
    }

    
    private void setReadonly( IFile p_file, boolean p_readonly )
    {
        // Reads the attributes of the file on disk, so the file needs a local file-system
        // location.
        ResourceAttributes attr = ResourceAttributes.fromFile(p_file.getLocation().toFile());
        attr.setReadOnly(p_readonly);
        try
        {
            p_file.setResourceAttributes(attr);
        }
        catch (CoreException e)
        {
            ChgMgrUiPlugin.logException(e);
        }
    }
    
 
    /**
     * Finish is allowed after a schema selection, or on the status page reached when the models
     * match; the additional-objects page is not required.
     */
    public boolean canFinish() {
    	boolean canFinish = false;
        if (m_dbSchemaSelectPage.isPageComplete() || m_checkBaseMdlStatusPage.isPageComplete()) {
        	canFinish = true;
        }
        return canFinish;
    }
    
    /**
     * Chooses the next page: the status page when the base model matches
     * the target, otherwise the schema and object selection pages.
     */
    public IWizardPage getNextPage(IWizardPage wizardPage)
    {
    	IWizardPage nextPage = null;
        /**
         * if you are on auth page, and baseline Model is not dirty, skip to
         * status page
         */
        if(wizardPage.getName().equals(AUTH_PAGE)){
            // Models match: skip the schema pages. The flag also turns performFinish into a no-op.
            if(m_DSEditor.isBaseModelSame(null,null,getContainer())){
                nextPage = m_checkBaseMdlStatusPage;
                baseModelSame = true;
            }
            else{
	        	// Preselects the schemas already recorded in the deployment script.
	        	m_dbSchemaSelectPage.setSelectedSchemaNames(getSelectedSchemasFromDSXML());
				nextPage = m_dbSchemaSelectPage;
            }
        }
		/**
		 * we are on standard connection page, but baseline Model is not dirty so
		 * skip to status page
		 */
		else if(wizardPage.getName().equals(NEW_CONNECTION_PAGE)){
			// A new connection is built only when the editor has none; setupConnection then tests
			// and persists it from this page.
			if(m_DSEditor.getConnectionInfo()==null){
			    getDBConnection();
			}
			if(m_DSEditor.isBaseModelSame(null,null,getContainer())){
			    nextPage = m_checkBaseMdlStatusPage;
			    baseModelSame = true;
			}
			else{
			    m_dbSchemaSelectPage.setSelectedSchemaNames(getSelectedSchemasFromDSXML());
			    nextPage = m_dbSchemaSelectPage;
			}
        }else if(wizardPage.getName().equals(SCHEMA_SELECTION_PAGE)){
            // The filter lookup uses getDeploymentScriptBase(false). The additional-objects page
            // is pre-filled only when filters exist, but it is always shown next.
            DeploymentScriptDBObjectsFltrNode[] dbObjFilters = 
                m_DSEditor.getInputContext().getModel().getDeploymentScriptBase(false).getConnectionDBObjectsFilters();
            if(dbObjFilters != null && dbObjFilters.length > 0) {
                chooseAdditionalElementsPage.initControls(dbObjFilters);
            }
            nextPage = chooseAdditionalElementsPage;
        }
        else if(wizardPage == chooseAdditionalElementsPage){
            nextPage = null; //the wizard will finish
        }
        else if(wizardPage.getName().equals(m_checkBaseMdlStatusPage.getPageName()))nextPage = null;
        else
            nextPage = super.getNextPage(wizardPage);

        return nextPage;
	}
    
    /**
	 * 
	 * @return ConnectionInfo
	 */
	public ConnectionInfo getDBConnection() {
		ConnectionInfo connInfo = setupConnection();
		return connInfo;
	}
	
	/**
	 * Get the connection parameters and create a profile for the connection
	 * passed in as a parameter to the Wizard
	 * 
	 * @return ConnectionInfo
	 */
	private ConnectionInfo setupConnection() {
		Connection connection = null;
		ConnectionInfo connectionInfo = null;
		try {
			if (m_DSEditor.getConnectionInfo() != null) {
			    connectionInfo = m_DSEditor.getConnectionInfo();
			    m_DSEditor.setConnection(m_DSEditor.getConnectionInfo().getSharedConnection());
			    connection = m_DSEditor.getConnectionInfo().getSharedConnection();
			} else {
				// Widget values must be saved before the test connection, which reads them.
				m_configureJDBCConnectionPage.internalSaveWidgetValues();
				m_configureJDBCConnectionPage.performTestConnection(false, true);
				if (m_configureJDBCConnectionPage.isFinalConnection()) {
				    connectionInfo = m_configureJDBCConnectionPage.getConnection();
					// Only a connection the page reports as final is persisted and handed to the
					// editor; otherwise the result is null.
					connection = persistConnection(connectionInfo);
					m_DSEditor.setConnectionInfo(connectionInfo);
					m_DSEditor.setConnection(connection);
				}
			}
			return connectionInfo;
		} catch (Exception e) {
		    ChgMgrUiPlugin.logException(e);
		}
		return null;
	}

	/**
	 * @param connectionInfo
	 * @return Connection
	 */
	public Connection persistConnection(ConnectionInfo connectionInfo) {
		Connection connection = null;
		try	{
			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();
			// set database im ConnectionInfo
			new DatabaseProviderHelper().setDatabase(connection, 
					connectionInfo, 
					connectionInfo.getDatabaseName());
		}
		catch(Exception e) {
			// Undoes the registration, so a failed connect leaves no stale profile behind.
			try { ProfileManager.getInstance().deleteProfile(connectionInfo.getConnectionProfile()); } catch (ConnectionProfileException e1) { ChgMgrUiPlugin.log(e1); }
			connection = null;	
		}
		return connection;
	}
	
	/** This method is needed because if we had initially come into
	 *  this page with a connection, but then the connection got dropped
	 *  or closed by the user, we want to drop to the connection page
	 *  where the user can reconnect.
	 * @return true if there is no Conneciton in this wizard, or the
	 *  connection is closed, and false if the connection is still open
	 */
	public boolean isSelectedConnectionClosed() {
		// Any missing info, missing connection, or SQLException counts as closed.
		boolean isClosed = true;
		ConnectionInfo connectionInfo = m_DSEditor.getConnectionInfo();
		if (connectionInfo != null  && 
				connectionInfo.getSharedConnection() != null) {
			try	{
				if (!connectionInfo.getSharedConnection().isClosed()) {
					isClosed = false;
				}
			}
			catch (SQLException e) {
			    ChgMgrUiPlugin.logException(e);
			}
		}
		return isClosed;
	}
	
	/*
	 * Return the page which should be the first page in this
	 * wizard. If there is an open connection, skip the connection page.
	 * If that connection is not open, drop back to the connection page.
	 */
	public IWizardPage getStartingPage() {
		
		IWizardPage startingPage = null;
		ConnectionInfo connectionInfo = m_DSEditor.getConnectionInfo();
		//If editor has a connection, skip connection page 
		if(connectionInfo != null) {
			try	{
				// Only an open shared connection lets the wizard skip authentication.
				if (connectionInfo.getSharedConnection() != null 
					&& !connectionInfo.getSharedConnection().isClosed()) {
					    //If Base Model is not dirty, we do not need to set the DB Objects filter
					    if(m_DSEditor.isBaseModelSame(null,null,getContainer())){  
					        startingPage = m_checkBaseMdlStatusPage;
					        baseModelSame = true;
					    }
					    else{
					        m_dbSchemaSelectPage.setSelectedSchemaNames(getSelectedSchemasFromDSXML());
					        startingPage = m_dbSchemaSelectPage;
					    }
				}
				else {
					//If there is a connection, it might have been broken (closed
					// by the user.) Complete authentication and choose connection
					// page, dropping into the non-wizard connection dialog if needed
					m_authenticationPage.setConnectionInfo(connectionInfo);
					startingPage = m_authenticationPage;
				}
			}
			catch (SQLException e) {
			    // After an SQLException the starting page stays null.
			    ChgMgrUiPlugin.logException(e);
			}	
		}
		else {
			startingPage = m_configureJDBCConnectionPage;
		}
		return startingPage;
	}
	/**
	 * @return EList Selected Names of Schemas
	 */
	public EList getSelectedSchemasFromDSXML() {
		// Null entries are skipped. A null filter array gives an empty list, never null.
		BasicEList schemas = new BasicEList();
		if (schemaFilters != null) {
			for (int idx = 0; idx < schemaFilters.length; idx++) {
				DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode) schemaFilters[idx];
				if (node != null) {				    
					schemas.add(node.getSchemaName());
				} 
			}
			return schemas;
		}
		return schemas;
	}
    
    private DeploymentScriptBaseNode getBaseNodeModel()
    {
        // Returns null if the editor, its input or its model is missing; execute treats that as
        // having nothing to do.
        DeploymentScriptBaseNode b = null;
        if(m_DSEditor != null && 
                m_DSEditor.getInputContext() != null && 
            m_DSEditor.getInputContext().getModel() != null) {
            b = m_DSEditor.getInputContext().getModel().getDeploymentScriptBase();
        }
        return b;
    }
    
    public static String copyright() { return "Licensed Materials - Property of Sample Vendor Ltd 5724-L29 (C) Copyright Sample Vendor Ltd 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd"; }
}
