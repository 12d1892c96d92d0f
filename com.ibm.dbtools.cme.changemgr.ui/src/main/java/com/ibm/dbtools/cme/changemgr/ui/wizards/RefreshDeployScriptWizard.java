/*
 * Rebuilds the deployment script open in an editor from a live database, through a wizard. The
 * wizard pages get or authenticate a connection, pick schemas and extra database objects, and
 * choose load options. getStartingPage and getNextPage route between the pages depending on
 * whether the editor already holds a ConnectionInfo with an open shared connection, and they seed
 * each following page from filters stored in the script's base node. On finish,
 * ResetDeploymentScriptOperation empties the script node, reloads a target Database from the
 * connection, clones it as the base model, and saves both through chained jobs. The editor passed
 * to the constructor is the shared state that every step reads and updates.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationCommandOptionsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryEventNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ModelHelper;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ShowEditorJob;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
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
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * The editor given here must already have its input model loaded, because addPages reads the
 * connection name from the script's base node.
 */
public class RefreshDeployScriptWizard extends Wizard{
	/**
	 * These names are resolved from the message bundle when the class loads, and they also serve
	 * as the names passed to the page constructors.
	 */
	public static final String AUTH_PAGE = IAManager.getString("RefreshDeployScriptWizard.AuthPageName"); //$NON-NLS-1$
	public static final String NEW_CONNECTION_PAGE = IAManager.getString("RefreshDeployScriptWizard.ConnectionPageName"); //$NON-NLS-1$
	public static final String SCHEMA_SELECTION_PAGE = IAManager.getString("RefreshDeployScriptWizard.SchemaPageName"); //$NON-NLS-1$
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;
	private DatabaseAuthenticationWizardPage m_authenticationPage;
	private DBObjectSelectionWizardPage m_dbSchemaSelectPage;
	private ChooseAdditionalDBObjectsPage m_chooseAdditionalElementsPage;
	/**
	 * Supplies the script model, the connection, the script file and the active page, and it
	 * receives the connection created by setupConnection.
	 */
	private DeploymentScriptEditor m_editor;
	private ChooseAdditionalOptionsWizardPage m_chooseOptionsPage;

	public RefreshDeployScriptWizard(DeploymentScriptEditor editor){
		super();
		// A progress monitor is needed because performFinish runs ResetDeploymentScriptOperation
		// through the container, which reports through it.
		setNeedsProgressMonitor(true);
		m_editor = editor;
		setWindowTitle(IAManager.getString("RefreshDeployScriptWizard.ResetDeployScriptDialogTitle")); //$NON-NLS-1$
	}

	/**
	 * The workbench and selection are ignored; the only work is setting the default page image.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		initializeDefaultPageImageDescriptor();
	}

	/**
	 * Add the wizard page(s) for this wizard
	 */
	public void addPages()
	{
			// Pages are added in the order authentication, new connection, schema selection,
			// additional objects, options, but the order actually shown comes from getStartingPage
			// and getNextPage.
			m_authenticationPage = new DatabaseAuthenticationWizardPage(AUTH_PAGE);
	        addPage(m_authenticationPage);
	        // getConnectionName dereferences the base node and its ConnectionInfo without checks,
	        // so both must exist when pages are added.
	        m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage(NEW_CONNECTION_PAGE,getConnectionName()); 
	        addPage(m_configureJDBCConnectionPage);
			m_dbSchemaSelectPage = new DBObjectSelectionWizardPage(SCHEMA_SELECTION_PAGE);
			addPage(m_dbSchemaSelectPage);
			m_chooseAdditionalElementsPage = new ChooseAdditionalDBObjectsPage("com.ibm.datatools.core.ui.wizards.ChooseAdditionalElementsWizardPage"); //$NON-NLS-1$
			addPage(m_chooseAdditionalElementsPage);
			m_chooseOptionsPage= new ChooseAdditionalOptionsWizardPage("Choose Options Page");
			addPage(m_chooseOptionsPage);
		// Runs after the pages are created and casts the container to WizardDialog, so the wizard
		// must already be attached to a WizardDialog when addPages is called.
		disableHelp();
	}
	
	private void disableHelp(){
		this.setHelpAvailable(false);
		((WizardDialog)this.getContainer()).setHelpAvailable(false);
		
	}
	
    private String getConnectionName(){
        return getBaseNodeModel().getConnectionInfo().getConnectionName();
    }

    /**
     * Walks editor, input context and model in turn, and returns null as soon as any link in that
     * chain is missing.
     */
    private DeploymentScriptBaseNode getBaseNodeModel(){
        DeploymentScriptBaseNode baseNode = null;
        if( m_editor != null && m_editor.getInputContext() != null && m_editor.getInputContext().getModel() != null ){
            baseNode = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        }
        return baseNode;
    }

	protected void initializeDefaultPageImageDescriptor() {
		super.setDefaultPageImageDescriptor(IAManager.getImageRegistry().getDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/copy.gif"));  //$NON-NLS-1$
	}
	
	/**
	 * fork=false and cancelable=false run the operation in the UI thread and block the dialog
	 * until it returns. Either exception is logged and false is returned, which keeps the wizard
	 * open. The saves are scheduled as jobs, so true means they were started, not that they
	 * completed.
	 */
	public boolean performFinish()
	{
		try
		{
			getContainer().run(
					false,
					false,
					new ResetDeploymentScriptOperation(m_dbSchemaSelectPage.getSchema()));
			return true;
		}
		catch (InvocationTargetException e)
		{
			ChgMgrUiPlugin.log(e);
			return false;
		}
		catch (InterruptedException e)
		{
			ChgMgrUiPlugin.log(e);
			return false;
		}
	}
    
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish()
	{
		return m_dbSchemaSelectPage.isPageComplete(); 
	}

    public IWizardPage getNextPage(IWizardPage wizardPage)
    {
        IWizardPage nextPage=null;
        // Reaching here means authentication was done on the editor's existing ConnectionInfo, so
        // the schema page is seeded from it and from the schema filters saved in the script.
        if(wizardPage == m_authenticationPage){
            //initialize the DBSchemaSelectionPage
            m_dbSchemaSelectPage.initializeDBSchemaPage(m_editor.getConnectionInfo(), getBaseNodeModel().getConnectionSchemaFilters());
            nextPage = m_dbSchemaSelectPage;
        }

        else if (wizardPage == m_configureJDBCConnectionPage)
        {
            // A connection is built only when the editor has none; the result is not read here,
            // because setupConnection stores the new ConnectionInfo on the editor, which the next
            // line reads.
            if(m_editor.getConnectionInfo() == null){
    		    getDBConnection();
            }
            m_dbSchemaSelectPage.initializeDBSchemaPage(m_editor.getConnectionInfo(), getBaseNodeModel().getConnectionSchemaFilters());
            nextPage = m_dbSchemaSelectPage;
	    }
        else if(wizardPage == m_dbSchemaSelectPage){
            // Preselects the database object filters saved in the script before the
            // additional-objects page is shown.
            m_chooseAdditionalElementsPage.initControls(getBaseNodeModel().getConnectionDBObjectsFilters());
            nextPage = m_chooseAdditionalElementsPage;
        }
        else if(wizardPage == m_chooseAdditionalElementsPage ){
           nextPage = m_chooseOptionsPage;
        }
        else{
            // The options page and any other page fall back to the superclass, which follows
            // addPage order; for the last page added, that order has no next page.
            nextPage = super.getNextPage(wizardPage);
        }
        return nextPage;
    }

	/**
	 * Public entry point that delegates to setupConnection, returning the editor's existing
	 * ConnectionInfo or a newly created one, or null.
	 */
	public ConnectionInfo getDBConnection()
	{
		return setupConnection();
	}

	/**
	 * Has two paths: reuse the editor's ConnectionInfo, or build one from the connection page. Any
	 * exception is logged and gives null.
	 */
	private ConnectionInfo setupConnection()
	{
		Connection connection = null;
		ConnectionInfo connectionInfo = null;
		try
		{
			if (m_editor.getConnectionInfo() != null)
			{
			    connectionInfo = m_editor.getConnectionInfo();
                // Re-registers the existing shared connection on the editor so that the editor and
                // the ConnectionInfo refer to the same Connection.
                m_editor.setConnection(m_editor.getConnectionInfo().getSharedConnection());
                connection=m_editor.getConnectionInfo().getSharedConnection();
			}
            else{
    			// Widget values are saved before the test so that the test uses what the user
    			// currently typed.
    			m_configureJDBCConnectionPage.internalSaveWidgetValues();
    			m_configureJDBCConnectionPage.performTestConnection(false, true);
    			// Only a connection the page reports as final is persisted and stored on the
    			// editor; otherwise null is returned and the editor is left unchanged.
    			if (m_configureJDBCConnectionPage.isFinalConnection())
    			{
    			    connectionInfo = m_configureJDBCConnectionPage.getConnection();
    		        connection = persistConnection(connectionInfo);
    		        m_editor.setConnectionInfo(connectionInfo);
                    m_editor.setConnection(connection);
    			}			   
            }            return connectionInfo;
		}
		catch (Exception e)
		{
			ChgMgrUiPlugin.logException(e);
			return null;
		}
	}


	/**
	 * Connects the connection's profile and caches the database in it. On any failure the
	 * connection's profile is removed, and null is
	 * returned.
	 */
	public Connection persistConnection(ConnectionInfo connectionInfo)
	{
		Connection connection = null;
		try
		{
			// connect to database with the information in the connection wizard
			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();
	
			// Cache database in ConnectionInfo
			DatabaseProviderHelper databaseProviderHelper = new DatabaseProviderHelper();
			// The Database is cached under the ConnectionInfo's database name, so refreshModel can
			// later read vendor, version and name from getSharedDatabase.
			databaseProviderHelper.setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());

	}
		catch (Exception e)
		{
			
			//Error connecting database remove connection profile. 
			try { ProfileManager.getInstance().deleteProfile(connectionInfo.getConnectionProfile()); } catch (ConnectionProfileException e1) { ChgMgrUiPlugin.log(e1); }
			// A failed profile delete is only logged. The result is null even when connect
			// succeeded but caching the database failed.
			connection = null;
		}
		return connection;
	}
    
    /**
     * Reports false only when the editor has a ConnectionInfo whose shared connection is non-null
     * and not closed; a SQLException while checking counts as closed.
     */
    public boolean isSelectedConnectionClosed(){
        boolean isClosed = true;
        ConnectionInfo connectionInfo = m_editor.getConnectionInfo();
        if( connectionInfo != null ){
            if( connectionInfo.getSharedConnection() != null ){
                try{
                    if( !connectionInfo.getSharedConnection().isClosed() ){
                        isClosed = false;
                    }
                }catch( SQLException e ){
                    ChgMgrUiPlugin.logException(e);                    
                }
            }
        }
        return isClosed;
    }
    
    /**
     * An open shared connection goes straight to the schema page, a null or closed one goes to
     * authentication with the existing info, and no ConnectionInfo goes to the connection page. A
     * SQLException is logged and leaves the starting page null.
     */
    public IWizardPage getStartingPage(){
        IWizardPage startingPage = null;
        ConnectionInfo connectionInfo = m_editor.getConnectionInfo();
        if( connectionInfo != null ){
            try{
                if( connectionInfo.getSharedConnection() != null && !connectionInfo.getSharedConnection().isClosed() ){
                    m_dbSchemaSelectPage.initializeDBSchemaPage(connectionInfo, getBaseNodeModel().getConnectionSchemaFilters());
                    startingPage = m_dbSchemaSelectPage;                    
                }else{
                    m_authenticationPage.setConnectionInfo(connectionInfo);
                    startingPage = m_authenticationPage;
                }
            }catch( SQLException e ){
                ChgMgrUiPlugin.logException(e);
            }
        }else{
            startingPage = m_configureJDBCConnectionPage;
        }
        
        return startingPage;
    }
    /**
     * Runs as a workspace operation so that the model edits and file attribute change happen
     * inside one workspace modification.
     */
    class ResetDeploymentScriptOperation extends WorkspaceModifyOperation{
        /**
         * The schema objects chosen on the schema page; refreshSchemaFilter casts each one to
         * Schema, and refreshModel limits the load to them.
         */
        EObject[] m_schemaObjects;
        
        ResetDeploymentScriptOperation(EObject[] p_schemaObjects){
            m_schemaObjects = p_schemaObjects;
        }
        /**
         * Does nothing when the editor has no base node. The order matters: old content is removed
         * and history reset before the new model is loaded, and filters are rewritten after
         * loading, so the script records what this refresh used.
         */
        public void execute(IProgressMonitor p_monitor){
            
            DeploymentScriptBaseNode node = getBaseNodeModel();
            if( node != null ){
                try{
                    // The monitor is given 120 ticks, shared between the direct worked calls and
                    // the two sub-monitors.
                    p_monitor.beginTask(IAManager.getString("RefreshDeployScriptWizard.ResetTaskMessage"),120);//$NON-NLS-1$
                    String pageId = m_editor.getOverviewPage().getId();
                    m_editor.setActivePage(pageId);
                    p_monitor.worked(10);
                    p_monitor.worked(10);   
                    //Remove all deployment commands from the node.                 
                    removeChangeCommands(node);
					p_monitor.worked(2);
                    //Remove all undo script from the node.
                    removeUndoCommands(node);
					p_monitor.worked(2);
                    //Remove all source models from the node.
                    removeSourceModels(node);
					p_monitor.worked(2);
					//Remove the rename helper from the node
					removeRenameHelper(node);
					// The editor's own rename helper is cleared as well, so it stays consistent
					// with the rename pair nodes just removed.
					m_editor.clearRenameHelper();
					p_monitor.worked(2);
                    //Remove the history events
					removeHistoryEvents(node);
					p_monitor.worked(2);
                    //add the new history event
                    recordHistoryEvent(node);					
					p_monitor.worked(2);

                
                    //refresh the target model from the database
                    Database targetDB = refreshModel(node,new SubProgressMonitor(p_monitor,30));
                    
                    
                    removeMutlipleProvisionedNodes(node);
                    
                    p_monitor.worked(20);
                    //Refresh the schema filter in the deployment script model
                    refreshSchemaFilter(node);
                    p_monitor.worked(10);
                    //Refresh the database element filter in the deployment script model
                    refreshDBElementsFilter(node);
                    p_monitor.worked(10);
                    
                    
                    // The clone is taken before the annotation below, so only the target model
                    // carries the deploymentScriptPath annotation and the base does not.
                    Database baseDB = (Database)ModelPrimitives.clone(targetDB);

                    ModelHelper.addAnnotationToModel(targetDB, "deploymentScriptPath", m_editor.getDeploymentScriptFile().getFullPath().toPortableString()); //$NON-NLS-1$
                    
                    String baseName = node.getDBModel().getBaseModelName();
                    String targetName = node.getDBModel().getTargetModelName();
                                        
                    //Get the IFiles to the model
                    IFile targetFile = getModelIFile(targetName);
                    IFile baseFile = getModelIFile(baseName);
                    // An existing base file is made writable so that its save job can overwrite
                    // it.
                    if( baseFile.exists() ){
                        ResourceAttributes attribute = new ResourceAttributes();
                        attribute.setReadOnly(false);
                        baseFile.setResourceAttributes(attribute);
                    }

                    Job saveTarget = new SaveModelJob(IAManager.getString("RefreshDeployScriptWizard.RefreshTargetJobName"), targetDB, targetFile);
                    p_monitor.worked(10);
                    final Job saveBase = new SaveModelJob(IAManager.getString("RefreshDeployScriptWizard.RefreshBaseJobName"), baseDB, baseFile, true);
                    final Job showDS = new ShowEditorJob("Show deployment script",m_editor.getDeploymentScriptFile());
                    p_monitor.worked(10);
                    saveTarget.setUser(true);
                    // The base save and the editor reopening are scheduled only from the target
                    // job's done callback, which the job framework calls whatever the result; the
                    // two are scheduled together, so they can run concurrently.
                    saveTarget.addJobChangeListener(new JobChangeAdapter(){
                        public void done(IJobChangeEvent p_Event){
                            saveBase.setUser(true);
                            saveBase.schedule();
                            showDS.setUser(true);
                            showDS.schedule();
                            
                        }
                        
                    });
                    saveTarget.schedule();
                }
                catch( CoreException e ){
                    ChgMgrUiPlugin.log(e);
                    // execute declares no checked exceptions, so a CoreException is logged and
                    // then rethrown unchecked.
                    throw new RuntimeException(e);
                }finally{
                    // done is called in finally, so the monitor is closed on both the success and
                    // the failure path.
                    p_monitor.done();
                }
            }
        }
        
        /**
         * Asks for the data preservation node with false and removes it only if one is returned; a
         * CoreException is logged instead of propagated.
         */
        private void cleanDataPreservation(DeploymentScriptBaseNode p_node){
            
            try{
                DataPreservationCommandOptionsNode node = p_node.getDataPreservationOptionsParentNode(false);
                if( node != null ){
                    p_node.remove(node);
                }
            }catch( CoreException e ){
                ChgMgrUiPlugin.log(e);
            }
            
        }
		
		/**
		 * Each remove helper follows the same pattern: fetch one kind of child array from the base
		 * node and remove each element; a null array means there is nothing to remove, and the
		 * first CoreException stops the loop.
		 */
		private void removeChangeCommands(DeploymentScriptBaseNode p_node) throws CoreException {
            DeploymentScriptChgCommandsNode[] nodes = p_node.getChangeCommands();
            if( nodes != null ){
                for( int i=0; i<nodes.length; i++ ){
                    p_node.remove(nodes[i]);
                }
            }
        }
		
        private void removeUndoCommands(DeploymentScriptBaseNode p_node) throws CoreException {
            // The array returned for undo scripts is cast to the undo command node type before the
            // removal loop.
            DeploymentScriptUndoCommandsNode[] nodes = (DeploymentScriptUndoCommandsNode[])p_node.getUndoScripts();
            if( nodes != null ){
                for( int i=0; i<nodes.length; i++ ){
                    p_node.remove(nodes[i]);
                }
            }
        }

        private void removeSourceModels(DeploymentScriptBaseNode p_node) throws CoreException {
            // The array returned for source models is cast to the source model node type before
            // the removal loop.
            DeploymentScriptDBSourceModelNode[] nodes = (DeploymentScriptDBSourceModelNode[])p_node.getSourceModels();
            if( nodes != null ){
                for( int i=0; i<nodes.length; i++ ){
                    p_node.remove(nodes[i]);
                }
            }
        }
		
		private void removeRenameHelper(DeploymentScriptBaseNode p_node) throws CoreException {
			DeploymentScriptRenamePairNode[] nodes = p_node.getRenamePairNodes();
			if( nodes != null ){
				for( int i=0; i<nodes.length; i++ ){
					p_node.remove(nodes[i]);
				}
			}
		}
        
        /**
         * Builds a workspace file handle from the script's folder path plus the model name; the
         * handle may point to a file that does not exist yet.
         */
        private IFile getModelIFile(String p_modelName){
            IPath containerName = getProjectPath();
            return ResourcesPlugin.getWorkspace().getRoot().getFile(containerName.append(p_modelName));
        }
        /**
         * Removes the multiple-provision connection entries, so the refreshed script keeps only
         * the current connection.
         */
        private void removeMutlipleProvisionedNodes(DeploymentScriptBaseNode p_node) throws CoreException {
            DeploymentScriptMPConnInfoNode[] nodes = p_node.getMultipleProvisionConnectionInfoNodes();
            if( nodes != null ){
                for( int i=0; i<nodes.length; i++ ){
                    p_node.remove(nodes[i]);
                }
            }
        }
        
        /**
         * Replaces the stored schema filter with the selected schema names, for example schemas A
         * and B give the filter ["A","B"]. A null selection keeps the old filter, and a non-Schema
         * element fails the cast.
         */
        private void refreshSchemaFilter(DeploymentScriptBaseNode p_node) throws CoreException {
            if( m_schemaObjects != null ){
                String[] schemas = new String[m_schemaObjects.length];
                for( int i=0, n = schemas.length; i<n; i++ ){
                    schemas[i] = ((Schema)m_schemaObjects[i]).getName();
                }
                p_node.setConnectionSchemaFilters(schemas);
            }
        }
        /**
         * A null selection from the additional-objects page leaves the previously stored object
         * filter in place.
         */
        private void refreshDBElementsFilter(DeploymentScriptBaseNode p_node) throws CoreException {
            if( m_chooseAdditionalElementsPage.getSelectedDBElements() != null ){
                p_node.setConnectionDBObjectsFilters(m_chooseAdditionalElementsPage.getSelectedDBElements());
            }
        }
		
		private void removeHistoryEvents(DeploymentScriptBaseNode p_baseNode) throws CoreException {
			DeploymentScriptHistoryEventNode[] nodes = p_baseNode.getHistoryEventNodes();
			if( nodes != null ){
				for( int i=0; i<nodes.length; i++ ){
					p_baseNode.remove(nodes[i]);
				}
			}
		}

		/**
		 * Adds one "new" event under the node's history parent.
		 */
		private void recordHistoryEvent(DeploymentScriptBaseNode p_baseNode) throws CoreException {
			DeploymentScriptHistoryParentNode parent = p_baseNode.getHistoryParentNode();
			parent.addEvent("new");
		}        
		/**
		 * Creates an empty Database of the same vendor and version as the connection's cached
		 * database, copies its name, then loads schema content into it through ModelHelper using
		 * the selected options and schemas.
		 */
		private Database refreshModel(DeploymentScriptBaseNode p_node,IProgressMonitor p_monitor) throws CoreException {
			Database database = null;
			p_monitor.worked(1);
			//get the database and connection info of the deployment script
			Connection conn = m_editor.getConnectionInfo().getSharedConnection();
			if (conn != null)
			{
				
				//Create the database model for the selected database
				Database sharedDB = m_editor.getConnectionInfo().getSharedDatabase();
				String dbName = sharedDB.getName();
				String vendor = sharedDB.getVendor();
				String version = sharedDB.getVersion();
				EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
				// The definition is looked up by vendor and version, and its factory creates the
				// Database so that the model matches that database type.
				DatabaseDefinition dbDef = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor, version);
				database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
				database.setVendor(vendor);
				database.setVersion(version);
				// The name is copied only when the cached database has one.
				if (dbName != null)
					database.setName(dbName);

				m_chooseOptionsPage.isOverviewDiagramIncluded();
				boolean isImplicitRelationshipSelected = m_chooseOptionsPage.isImplicitRelationshipsIncluded();
				boolean isImplicitPKSelected = m_chooseOptionsPage.isImplicitPKsIncluded();
				// Example: page options 0x1 with both checkboxes selected become 0x1 | 4 | 0x400 =
				// 0x405; with neither selected they stay 0x1.
				int options = m_chooseAdditionalElementsPage.getSelectedOptions();
				// add the load flags for implicit relationships and primary keys
				if (isImplicitRelationshipSelected) options = options | 4;
				if (isImplicitPKSelected) options = options | 0x400;
						
				// Only the schemas in m_schemaObjects are loaded, reporting on 20 ticks of this
				// method's monitor.
				ModelHelper.loadModel(database,options,m_schemaObjects,new SubProgressMonitor(p_monitor, 20));				
			}
			return database;
		}

		
		/**
		 * Returns the full path of the folder containing the script file; the editor input must be
		 * an IFileEditorInput for the cast to succeed.
		 */
		private IPath getProjectPath() {
			IFileEditorInput scmEditorInput = (IFileEditorInput)m_editor.getEditorInput();
			IFile scrFile = scmEditorInput.getFile();
			
			return scrFile.getParent().getFullPath();			
		}		
        
    }
	/**
	 * UI-thread job that annotates a target model with the script path and then closes the editor
	 * for that file's resource if it is already loaded in the shared resource set.
	 */
	class AnnotateTargetModelJob extends UIJob{
		Database m_target;
		IFile m_file;

		AnnotateTargetModelJob(String p_name, Database p_target, IFile p_file){
			super(p_name);
			m_target = p_target;
			m_file = p_file;
		}

		public IStatus runInUIThread(IProgressMonitor p_monitor){
			ModelHelper.addAnnotationToModel(m_target,
				"deploymentScriptPath", //$NON-NLS-1$
				m_editor.getDeploymentScriptFile().getFullPath().toPortableString());
			
				// close the data file
				ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
				URI uri = URI.createPlatformResourceURI( m_file.getFullPath().toString() );
				// With loadOnDemand set to false, EMF returns null for a resource that is not
				// already loaded, so only an open model is closed.
				Resource r = rs.getResource( uri, false );
				if (r != null) {
					IDataToolsUIServiceManager.INSTANCE.getEditorService().closeFile(r, true);
				}
			return Status.OK_STATUS; 

			}		
		
	}
	/**
	 * UI-thread job that clears a script's history events and records a fresh "new" event; a null
	 * node completes with OK.
	 */
	class ResetHistoryJob extends UIJob{
		DeploymentScriptBaseNode m_node;

		ResetHistoryJob(String p_name, DeploymentScriptBaseNode p_node){
			super(p_name);
			m_node = p_node;
		}

		public IStatus runInUIThread(IProgressMonitor p_monitor){
			
			try{
				if(m_node != null){
				removeHistoryEvents(m_node);
				p_monitor.worked(5);
				recordHistoryEvent(m_node);
				p_monitor.worked(5);
				}	
				return Status.OK_STATUS;
			} catch( CoreException e ){
				// The CoreException is returned as an ERROR status carrying its message, so the
				// job framework reports it instead of it being thrown.
				return new Status(IStatus.ERROR,ChgMgrUiPlugin.ID,0, e.getLocalizedMessage(),e);
				
			}
		}
		/**
		 * Same removal loop as the operation's helper: a null array removes nothing.
		 */
		private void removeHistoryEvents(DeploymentScriptBaseNode p_baseNode) throws CoreException {
			DeploymentScriptHistoryEventNode[] nodes = p_baseNode.getHistoryEventNodes();
			if( nodes != null ){
				for( int i=0; i<nodes.length; i++ ){
					p_baseNode.remove(nodes[i]);
				}
			}
		}

		private void recordHistoryEvent(DeploymentScriptBaseNode p_baseNode) throws CoreException {
			DeploymentScriptHistoryParentNode parent = p_baseNode.getHistoryParentNode();
			parent.addEvent("new");
		}
	}	
	/**
	 * Returns the fixed legal notice string for this class.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

}
