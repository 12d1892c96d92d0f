/*
 * Drives a wizard that generates data unload and reload commands from a chosen source connection
 * into the deployment script's target database, and can optionally run them or record them in the
 * script. The constructor takes the target database from the editor, init builds the shared
 * DataPreservationWizardHelper, and addPages then adds the fixed pages, the helper's pages and a
 * file merge page, so init must run before addPages. getNextPage and
 * handleSetSourceDatabaseAndUtility keep the base database, the schema filters and the helper's
 * unload and load descriptors in step with the selected source connection. performFinish runs
 * ProcessFinishRunnable, which finishes the merge page, commits the files, and then either deploys
 * or updates the deployment script.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConfigureConnectionWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ExecuteChangeListJob;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.FileMergeWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenDataPresrvUserInputPage;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.common.util.das.DASManager;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IWorkbench;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Wizard that migrates data from a source database connection into the target database
 * of a deployment script.
 */
public class MigrateDataWizard extends Wizard {

	/**
	 * Appended to a command file name prefix, so a source database named SAMPLE gives the prefix
	 * "SAMPLE_mig".
	 */
	private final static String MIGRATION_POSTFIX = "_mig";
	private Database m_baseDB ;
	private Database m_targetDB ;
	private ConnectionSelectionPage m_connPage ;
	private DatabaseAuthenticationWizardPage m_authenticationPage ;
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage ;
	private MigrateDataPage m_sourceInstancePage ;
	private FileMergeWizardPage m_filesMergePage ;
	private IntroMigrateDataPage m_introPage ;
	private IWorkbench m_workbench;
	private IStructuredSelection m_selection;
	
	private DataPreservationWizardHelper m_utility ;
	/**
	 * Both schema lists are created on first use by their getters, so they are only read through
	 * getBaseSchemaFilters and getTargetSchemaFilters.
	 */
	private ArrayList m_baseSchemas ;
	private ArrayList m_targetSchemas ;
	private DeploymentScriptEditor m_editor ;	
	private DeploymentScriptEditingModel m_deployScrXML;
	
	/**
	 * Creates the wizard for the given deployment script editor.
	 * @param p_editor
	 */
	public MigrateDataWizard(DeploymentScriptEditor p_editor) {
		super();
		m_editor = p_editor ;
		m_deployScrXML = p_editor.getInputContext().getModel();
		// Setting the target also replaces the target schema filters with every schema of that
		// database.
		setTargetDatabase(m_editor.getOverviewPage().getTargetModelDatabase());
	}

	public void init( IWorkbench p_workbench, IStructuredSelection p_selection )
	{
		m_workbench = p_workbench;
		m_selection = p_selection;
		// The helper is created here rather than in the constructor, and addPages and getNextPage
		// dereference m_utility, so init has to be called first.
		initializeDataPreservationHelper();
	}

	
	private void initializeDataPreservationHelper()
	{		
		String fileNamePrefix = m_editor.getDeploymentFileNameWithNoExtension();
		// The container name is resolved to a workspace member, and its full workspace path
		// becomes the location for the generated files.
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName()));
        String fileLocation = resource.getFullPath().toString();  
		ConnectionInfo connectionInfo = m_editor.getConnectionInfo();
		Database base = m_editor.getOverviewPage().getBaseModelDatabase();
		Database target = getTargetDatabase();
		m_utility = new DataPreservationWizardHelper(fileNamePrefix, fileLocation, connectionInfo, base, target);
		// Marks the helper as serving data migration rather than plain data preservation.
		m_utility.setIsForDataMigration(true);
	}

	
	public ConnectionInfo getConnectionInfo(Database p_db){
		// Looks up the connection that owns the given database model object and casts it to
		// ConnectionInfo.
		return (ConnectionInfo) ConnectionUtil.getConnectionForEObject(p_db);
	}
	
	/*
	 * Takes a URL as : 
	 * jdbc:informix-sqli://dbhost.example:1526/mydatabase:informixserver=myserver 
	 * And returns : 
	 * dbhost.example
	 */
	public String getHost(String p_url)
	{
		String host = null ;
		int index = p_url.lastIndexOf("/") ;
		if (index > 0) {
			p_url = p_url.substring(0,index);
			index = p_url.lastIndexOf("/") ;
			if (index > 0) {
				p_url = p_url.substring(index+1);
				index = p_url.lastIndexOf(":") ;
				if (index > 0) {
					host = p_url.substring(0,index);
				}
			}
		}
		return host ;
	}
	
	/**
	 * Create the persistance manager to handle persisting to the target database of the migration. 
	 * @return
	 */
	private PersistenceManager createPersistenceManagerForTargetDB() 
	{
		ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		PersistenceManager mgr;
		try {
			ConnectionInfo info = m_editor.getConnectionInfo();
			// Returns null, rather than throwing, when the editor has no connection info or no
			// shared connection is open. A SQLException from reading the metadata is logged and
			// also yields null.
			if (info == null){
				return null;
			}
			Connection connection = info.getSharedConnection();
			if (connection == null){
				return null;
			}
			String url = connection.getMetaData().getURL();
			mgr = new PersistenceManager(connection, url, info.getUserName(), info.getPassword());
			// The instance name comes from the deployment script's own stored connection info, not
			// from the wizard pages.
			mgr.setInstanceName(m_editor.getInputContext().getModel().getDeploymentScriptBase().getConnectionInfo().getInstanceName());
			return mgr;
		}
		catch (SQLException exc){
			ChgMgrUiPlugin.log(exc);
		}
		return null;
	}
	
	/**
	 * Create the persistance manager to handle persisting to the source of the migration. 
	 * @return
	 */
	private PersistenceManager createPersistenceManagerForSrcDB() 
	{
		ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver();
		PersistenceManager mgr;
		try {
			// The source connection is found from the base database model, so this only works
			// after a source connection has been chosen and setBaseDatabase has run.
			ConnectionInfo info = getConnectionInfo(getBaseDatabase());
			if (info == null){
				return null;
			}
			Connection connection = info.getSharedConnection();
			if (connection == null){
				return null;
			}
			String url = connection.getMetaData().getURL();
			mgr = new PersistenceManager(connection, url, info.getUserName(), info.getPassword());
			// The instance name typed on the source instance page is used here, unlike the target
			// manager, which reads it from the deployment script.
			mgr.setInstanceName(m_sourceInstancePage.getInstanceName());
			return mgr;
		}
		catch (SQLException exc){
			ChgMgrUiPlugin.log(exc);
		}
		return null;
	}
	
	public Database getBaseDatabase(){
		return m_baseDB ;
	}

	public Database getTargetDatabase(){
		return m_targetDB ;
	}


	public String getBaseDatabaseName()
	{
		if (getBaseDatabase().getName() != null) {
			return getBaseDatabase().getName() ;
		}
		else {
			// A single space stands in when the model has no name, so callers always get a
			// non-null string.
			return " ";
		}
	}

	public String getTargetDatabaseName()
	{
		if (getTargetDatabase().getName() != null) {
			return getTargetDatabase().getName() ;
		}
		else {
			return " ";
		}
	}


	
	public boolean performFinish(){
		try{
      // The runnable is forked and cancelable. A failure inside it is logged and keeps the
      // wizard open.
      getContainer().run(true, true, new ProcessFinishRunnable());
      
		}catch(InvocationTargetException e){
			ChgMgrUiPlugin.log(e);
			// Returning false keeps the wizard open, while an interrupted run is only logged and
			// the wizard still closes by returning true.
			return false;
		}catch(InterruptedException e){
			ChgMgrUiPlugin.log(e);
		}
		
		return true;
	}
	
  private class ProcessFinishRunnable implements IRunnableWithProgress{

    public void run(IProgressMonitor p_monitor) 
    {
      if( p_monitor == null){
        p_monitor = new NullProgressMonitor();
      }
      // Progress is reported in steps of 10 units out of 50; the deployment script update reports
      // its own further units through the same monitor.
      int totalUnitsOfWork = 50;      
      p_monitor.beginTask(IAManager.getString("MigrateDataWizard.GEN_DATA_MIG_CMDS_STATUS_MSG"), totalUnitsOfWork);
      // The merge page has to finish before commitFiles so that the merge choices are applied to
      // the files being committed.
      m_filesMergePage.performFinish();
      p_monitor.worked(10);
      m_utility.commitFiles() ;
			p_monitor.worked(10);
      // remember to check the deploy now option in the finish page
      if (m_filesMergePage.isDeployNowOptionEnabled()) 
      {
        // Deployment is scheduled as a background job and is not awaited, so the runnable goes on
        // without waiting for it.
        chooseToDeployNow();
      }
      p_monitor.worked(10);
      if (m_introPage.isWritingToDeploymentScript()) 
      {
        updateDeploymentScript(p_monitor);
      }    
      
      p_monitor.done(); 
    }
  }

	private void chooseToDeployNow()
	{
		ChangeList commands = new ChangeList();
		// Unload commands are added before load commands, so the data is exported from the source
		// before it is loaded into the target.
		commands.addAll(m_utility.getUnloadDescriptor().getCommands());
		commands.addAll(m_utility.getLoadDescriptor().getCommands());
		
		// The job is created with a null first argument and only the combined change list.
		Job deploy = new ExecuteChangeListJob(null,commands);
		deploy.schedule();
	}
	

	public DASManager getDAS() 
	{
		ConnectionInfo info = getConnectionInfo(getBaseDatabase());
		// Host and instance come from the source instance page, while the user name and password
		// come from the base database's connection, so a source must already be chosen.
		DASManager das = new DASManager(m_sourceInstancePage.getHostName(), m_sourceInstancePage.getInstanceName(), info.getUserName(), info.getPassword());
		return das;
	}
	
public void addPages() 
{
	String srcDBName = " ";
	if (getBaseDatabase() != null && (getBaseDatabase().getName() != null)) 
	{
		srcDBName = getBaseDatabase().getName();
	} 
	
	// Intro Page	
	m_introPage = new IntroMigrateDataPage(IAManager.getString("MigrateDataWizard.DATA_MIG_PAGE_STR"));
	m_introPage.setTitle(IAManager.getString("MigrateDataWizard.MIG_DATA_OPTS_STR"));
	m_introPage.setDescription(IAManager.getString("MigrateDataWizard.DATA_MIG_MSG_01"));
	addPage(m_introPage);
		
	// The page order below also sets the default Next order: intro, connection selection, new
	// connection, authentication, source instance, the helper's pages, then file merge.
	m_connPage = new ConnectionSelectionPage("Existing Connection Page");
	m_connPage.setTitle(IAManager.getString("MigrateDataWizard.PageTitle"));
	m_connPage.setDescription(IAManager.getString("MigrateDataWizard.SelectConnectionMessage"));
	addPage(m_connPage);
	
	m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage("New Connection Page", null);
	addPage(m_configureJDBCConnectionPage);
		
	m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page");
	
	addPage(m_authenticationPage);
	
	m_sourceInstancePage = new MigrateDataPage("Target Database Information Page");
	addPage(m_sourceInstancePage);
	
	// The helper's models are refreshed here because the base database may have changed since init
	// built the helper.
	m_utility.setBaseModel(getBaseDatabase());
	m_utility.setTargetModel(getTargetDatabase());
		
  // add the pages from the data migration helper utility
  ArrayList pages = m_utility.getWizardPages(getContainer(), m_deployScrXML);
  for(Iterator it = pages.iterator(); it.hasNext();)
  {
  	WizardPage page = (WizardPage) it.next();
	// don't add the helper's authentication page
    if(!(page instanceof DBAuthenticationWizardPage))
    {
    	addPage(page);
    }
  }
  
  // File Merge Page
  m_filesMergePage = new FileMergeWizardPage(FileMergeWizardPage.PAGEID);
  m_filesMergePage.setTitle(IAManager.getString("GenerateCommandsWizard.MergePageTitle"));
  m_filesMergePage.setDescription(IAManager.getString("GenerateCommandsWizard.MergePageDescription"));
  m_filesMergePage.setDeployNowOptionVisible(true); 
  addPage(m_filesMergePage);
  // The helper keeps a reference to the merge page so that its own pages can use it.
  m_utility.setFileMergePage(m_filesMergePage);
    
  setWindowTitle(IAManager.getString("MigrateDataWizard.WindowTitle"));
  
  // add help for the migration data wizard
  ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.dbtools.cme.doc.migrate_data_wiz");

  }
	
	public IWizardPage getPreviousPage(IWizardPage p_wizardPage){
		// Back is only allowed to data preservation pages
		if (m_utility.isDataPreservationPage(super.getPreviousPage(p_wizardPage))){
			// Returning null disables the Back button on every other page.
			return super.getPreviousPage(p_wizardPage);
		}
		else {
			return null ;
		}
	}
	
	public IWizardPage getNextPage(IWizardPage p_wizardPage){
		IWizardPage nextPage = null ;
		if (p_wizardPage == m_connPage){
			// The authentication page always receives the selected connection, even when that
			// connection is open and the page will be skipped.
			m_authenticationPage.setConnectionInfo(m_connPage.getSelectedConnection());
			if (!m_connPage.isSelectedConnectionClosed())
       {
        handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());
      }
			// For an open connection the source is set both here and inside
			// nextPageAfterConnection; the second call does nothing because the base database is
			// then the same object.
			nextPage = nextPageAfterConnection();
		}
		else if (p_wizardPage == m_authenticationPage){	
			if (!m_connPage.isSelectedConnectionClosed())
			{
			  handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());	
      }
			nextPage = findNextPage(p_wizardPage);
		}	else if (p_wizardPage == m_configureJDBCConnectionPage)	{
			// A new connection skips the authentication page and continues from the page after it.
			// The change list is reset and data preservation is switched on before the next helper
			// page is processed, and the new connection becomes the source.
			nextPage = super.getNextPage(m_authenticationPage);
			m_utility.setChangeCommands(new ChangeList());			
			m_utility.getMetadata().setDataPreservationEnabled(true);
			handleSetSourceDatabaseAndUtility(m_configureJDBCConnectionPage.getConnection());
		}	else if (m_utility.isDataPreservationPage(p_wizardPage)){
			// The current helper page is processed before the next page is found, and the found
			// page is prepared before it is shown, so the helper sees the user's input in page
			// order.
			m_utility.postProcessCurrentPage(p_wizardPage);
			nextPage = findNextPage(p_wizardPage);
			m_utility.preProcessNextPage(nextPage);
			return nextPage ;
		}	else if (p_wizardPage == m_sourceInstancePage){
			nextPage = findNextPage(p_wizardPage);
		}	else if (p_wizardPage == m_introPage) {
      // deploy now is only offered when not writing to the deployment script
		    m_filesMergePage.setDeployNowOptionVisible(!m_introPage.isWritingToDeploymentScript());

			nextPage = findNextPage(p_wizardPage);
		} else {
			nextPage = findNextPage(p_wizardPage);
		}	
		return nextPage ;
	}

	private IWizardPage nextPageAfterConnection() {
		// A new connection goes to the configuration page and a closed one to authentication. An
		// open connection skips authentication and goes to the first page after it that cannot be
		// skipped.
		IWizardPage nextPage = m_connPage;			
		if (m_connPage.isNewConnectionSelected()){					
			nextPage =	m_configureJDBCConnectionPage ;
		} else if (m_connPage.isSelectedConnectionClosed()){					
			nextPage = m_authenticationPage;
		} else {												
			handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());
			nextPage = findNextPage(m_authenticationPage);
		}
		return nextPage ;
	}

	private void handleSetSourceDatabaseAndUtility(ConnectionInfo info) {
		// The comparison is by identity, so the helper and pages are rebuilt only when the source
		// database object changes. The unload descriptor then uses the source connection and the
		// load descriptor uses the editor's target connection.
		if (getBaseDatabase() ==null || getBaseDatabase() != info.getSharedDatabase()){
			setBaseDatabase(info.getSharedDatabase());
			m_utility.setTargetModel(getTargetDatabase());	
			m_utility.setBaseModel(getBaseDatabase());	
			m_utility.getUnloadDescriptor().setConnectionInfo(info);
			m_utility.getLoadDescriptor().setConnectionInfo(m_editor.getConnectionInfo());	
      if(!m_introPage.isWritingToDeploymentScript())
      {
        setMigrateCommandFileNamePrefix(info);
      }    
      else
      {
        setInDeploymentScriptFileNamePrefix(info);
      }
			m_sourceInstancePage.setSourceConnectionInfo(info);
		}
	}
	
	private void setMigrateCommandFileNamePrefix(ConnectionInfo p_info)
	{
		GenDataPresrvUserInputPage page = m_utility.getDataOptionsPage();
		// String.valueOf turns a null database name into "null", giving "null_mig" rather than
		// throwing.
		String prefix = (new StringBuffer(String.valueOf(p_info.getDatabaseName())))
			.append(MIGRATION_POSTFIX).toString();
		page.setCommandFileNamePrefix(prefix);
	}
	
	private void setInDeploymentScriptFileNamePrefix(ConnectionInfo p_info)
	{
		GenDataPresrvUserInputPage page = m_utility.getDataOptionsPage();
		// Appends to the prefix already on the options page, so a prefix of deploy1 becomes
		// deploy1_mig.
		String prefix = (new StringBuffer(String.valueOf(page.getCommandFileNamePrefix())))
			.append(MIGRATION_POSTFIX).toString();
		page.setCommandFileNamePrefix(prefix);
	}
	
	public boolean canFinish(){
    // The user should be able to press finish if
    // /select existing connection and either use existing connection or enter new password
    // /select new connection and enter required info
    // And then only until all other information is entered
    if (m_sourceInstancePage.isPageComplete() && m_connPage.isPageComplete() && m_utility.canFinish()){
            // With no active create or drop mappings, Finish is enabled on any page; otherwise it
            // is enabled only once the file merge page is showing.
            if (m_utility.getMetadata().getActiveCreateDropMappings().length == 0){
                return true;
            }
            else if (m_filesMergePage == getContainer().getCurrentPage()){
              return true;
            }
            else{
                return false;
            }
    }
    else {
      return false;
   }
  }
	
	public boolean needsProgressMonitor(){
		// Returning true makes the container show a progress monitor, which performFinish relies
		// on when it runs the forked runnable.
		return true;
	}
	
	// BY-passes pages if they don't have a need to be completed
	private IWizardPage findNextPage(IWizardPage p_page){
		IWizardPage next = super.getNextPage(p_page) ;
        // Walks forward past each skippable bypass page and stops at the first page that is not a
        // bypass page, the first that cannot be skipped, or null at the end of the page list.
        while (next != null && next instanceof ByPassWizardPage){
			if (((ByPassWizardPage)next).canSkipPage()){
				next = super.getNextPage(next) ;
			}
			else {
			  break;
			}
		}
		return next ;
	}
	
	public List getTargetSchemaFilters()
	{
		if (m_targetSchemas == null){
			m_targetSchemas = new ArrayList() ;
		}
		return m_targetSchemas ; 
	}

	public void setTargetSchemaFilters(List p_schemas)
	{
		// Clears and refills the list it owns instead of keeping the caller's list, so later
		// changes to the argument do not reach the filter.
		getTargetSchemaFilters().clear() ;
		getTargetSchemaFilters().addAll(p_schemas);
	}
	
	public List getBaseSchemaFilters()
	{
		if (m_baseSchemas == null){
			m_baseSchemas = new ArrayList() ;
		}
		return m_baseSchemas ; 
	}

	public void setBaseSchemaFilters(List p_schemas)
	{
		getBaseSchemaFilters().clear() ;
		getBaseSchemaFilters().addAll(p_schemas) ;
	}
  
  public void setBaseDatabase(Database p_db){
    m_baseDB = p_db ;
    if (m_baseDB != null) {
      getBaseSchemaFilters().clear() ;
      // Every schema of the new base database becomes a filter, replacing any earlier selection; a
      // null database leaves the old filters in place.
      setBaseSchemaFilters(getBaseDatabase().getSchemas());
    }
  }

	public void setTargetDatabase(Database p_db){
		m_targetDB = p_db ;
		if (m_targetDB != null) {
			getTargetSchemaFilters().clear() ;
			setTargetSchemaFilters(m_targetDB.getSchemas());
		}
	}
	
	/**
	 * Records the committed export and import command files in the deployment script.
	 * @param p_monitor
	 */
	private void updateDeploymentScript(IProgressMonitor p_monitor) {
		// Only descriptors marked as committed are recorded, but the history event is added even
		// when neither was committed.
		if (m_utility.getUnloadDescriptor().isCommit()){
			handleDataExportDeploymentScriptUpdate(p_monitor);
			p_monitor.worked(10);
		}
		if (m_utility.getLoadDescriptor().isCommit()){
			handleDataImportDeploymentScriptUpdate(p_monitor);
			p_monitor.worked(10);
		}
    	this.recordHistoryEvent();
	}


	private void handleDataExportDeploymentScriptUpdate(IProgressMonitor p_monitor) {
		// The nodes passed in are the change commands managed by "TOOL"; the export entry gets the
		// unload file name, the tag "EXPORT" and the position argument 0.
		Object[] commands = this.extractChangeDeploymentScriptNodes();		
		this.getDeplScrXMLModel().setChangeCommandNode(
        	commands, 
        	m_utility.getDataOptionsPage().getUnloadFileName(), "EXPORT",
        	0, "changeCommands", "changeCommandFile");
		p_monitor.worked(4);
	}

	
	private void handleDataImportDeploymentScriptUpdate(IProgressMonitor p_monitor) {
		Object[] commands = this.extractChangeDeploymentScriptNodes();		
		// The import entry gets the reload file name, the tag "IMPORT" and the position argument
		// -1.
		this.getDeplScrXMLModel().setChangeCommandNode(
				commands, 
				m_utility.getDataOptionsPage().getReloadFileName(), "IMPORT",
				-1, "changeCommands", "changeCommandFile");
	}

	
	private Object[] extractChangeDeploymentScriptNodes() {
		return this.getDeplScrXMLModel().getDeploymentScriptBase()
			.getChangeCommandsManagedBy("TOOL");
	}
	
	
	private DeploymentScriptEditingModel getDeplScrXMLModel() {
		// The model is fetched from the editor on each call instead of using m_deployScrXML from
		// the constructor.
		return m_editor.getInputContext().getModel();
	}
	
	
  private void recordHistoryEvent()
  {
  	DeploymentScriptBaseNode baseNode = m_editor.getInputContext().getModel().getDeploymentScriptBase();
  	DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
  	try {
  		// Adds a "generate" event to the deployment script history; a CoreException is logged and
  		// does not stop the finish.
  		parent.addEvent("generate");
  	} catch(CoreException e)
  	{
  		ChgMgrUiPlugin.logException(e);
  	}
  }

/**
 * Returns a fixed notice string built by concatenating several literals.
 */
public static String copyright() {return "Licensed Materials - Property of Example Corp. "
        + "0000-X00 (C) Copyright Example Corp. All Rights Reserved. "
        + "Use, duplication or disclosure restricted by contract "
        + "with Example "
        + "Corp.";}
}
