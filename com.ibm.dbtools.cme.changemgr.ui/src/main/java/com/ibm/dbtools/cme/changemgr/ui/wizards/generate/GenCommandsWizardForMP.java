/*
 * Drives a wizard, opened from a deployment script editor, that lets the user pick or create a
 * database connection and then generates data-preservation (unload/load) and
 * maintenance/authorization command files for it. init must run before addPages, because addPages
 * asks the helpers that init configures for their pages, and both helpers share one merge page
 * that is added last. getNextPage routes forward navigation: the connection choice leads to the
 * new-connection page, the authentication page or straight to the helper pages. Once a connection
 * is settled, the helpers, the base database and the schema filters are rebound to it.
 * performFinish registers the pending connection tree info, runs the merge and file commits as a
 * forked operation, then records the resulting file paths in the script model's node for that
 * connection.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptConnectionSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConfigureConnectionWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class GenCommandsWizardForMP extends Wizard {

	/**
	 * Data-preservation helper; it is created in init, so it stays null until init runs and
	 * addPages, canFinish and getNextPage depend on it.
	 */
	private DataPreservationWizardHelper m_utility;
	/**
	 * Created in the constructor rather than in init, so init only has to configure it.
	 */
	private MaintCmdsGenWinzardHelper m_maintCmdsHelper;
	
	private DeploymentScriptEditingModel m_deployScrXMLModel;
	private ConnectionSelectionPage m_connPage;		
	private DatabaseAuthenticationWizardPage m_authenticationPage;
	private ConfigureConnectionWizardPage m_configureJDBCConnectionPage;
	private FileMergeWizardPage m_fileMergePage;
	
	private DeploymentScriptEditor m_editor;
	private DeploymentScriptConnectionSection m_connectionSection;
	
	/**
	 * Pending tree info for the chosen connection, rebuilt whenever a different connection is
	 * bound and cleared once performFinish registers it.
	 */
	private DeploymentScriptConnectionSection.ConnectionTreeInfo m_treeInfo;
	private Database m_targetDB;
	private Database m_baseDB;
	/**
	 * Schema filters taken from whichever of the target or base database was set last; created
	 * lazily by getTargetSchemaFilters.
	 */
	private List m_targetSchemas;

	public GenCommandsWizardForMP() {
		m_maintCmdsHelper=new MaintCmdsGenWinzardHelper();
		setWindowTitle(IAManager.getString("GenerateCommandsWizard.GenerateCommandsTitle")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish
	 */
	public boolean performFinish () {
		if(m_treeInfo!=null){
			// The tree info is registered before the generation run, so the connection node exists
			// in the model when it is looked up below. It is registered once, also when a failed
			// run keeps the wizard open and Finish is pressed again.
			m_connectionSection.addConnectionInfoProvision (m_treeInfo);
			m_treeInfo=null;
		}
	
		try {
			// Runs forked and cancelable. Failures are logged and keep the wizard open.
			getContainer().run(true, true, new ProcessFinishRunnable());
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
			return false;
		}
		

		// The node is looked up by the helper's current connection name; if no node matches, node
		// is null and none of the file names below are recorded.
		DeploymentScriptMPConnInfoNode[] nodes=m_deployScrXMLModel.getDeploymentScriptBase(false).getMultipleProvisionConnectionInfoNodes ();
		DeploymentScriptMPConnInfoNode node=getNodeForConnection (nodes,m_utility.getConnectionInfo ().getName ());
		IFile unload=m_utility.getUnloadDescriptor().getFile();
		// Only files that exist after the commit are recorded, so a kind of command that produced
		// no file leaves that node field unchanged.
		if(unload!=null && unload.exists ()&& node!=null){
			node.setExportCommandFileName (unload.getFullPath ().toString ());
		}
		IFile load=m_utility.getLoadDescriptor().getFile();
		if(load!=null && load.exists ()&& node!=null){
			node.setImportCommandFileName (load.getFullPath ().toString ());
		}
		if(m_maintCmdsHelper.getAuthCmdsFile ()!=null && m_maintCmdsHelper.getAuthCmdsFile ().exists ()&& node!=null){
			node.setAuthCommandFileName (m_maintCmdsHelper.getAuthCmdsFile ().getFullPath ().toString ());
		}
		if(m_maintCmdsHelper.getMaintCmdsFile ()!=null && m_maintCmdsHelper.getMaintCmdsFile ().exists ()&& node!=null){
			node.setMaintCommandFileName (m_maintCmdsHelper.getMaintCmdsFile ().getFullPath ().toString ());
		}
		
		
		// Returns the combined canFinish result rather than true, so the wizard stays open if any
		// helper or the merge page still reports it cannot finish.
		return canFinish();
		
		
	}
	/**
	 * 
	 * @param p_editor
	 * @param p_connectionSection
	 */
	public void init(DeploymentScriptEditor p_editor,
			DeploymentScriptConnectionSection p_connectionSection) {
	
		m_editor=p_editor;
		m_connectionSection=p_connectionSection;
		m_deployScrXMLModel=m_editor.getInputContext().getModel();
		//default target db
		setTargetDatabase(m_editor.getOverviewPage ().getTargetModelDatabase()); 
		/// file name
		String fileNamePrefix=m_editor.getDeploymentFileNameWithNoExtension();
		// The editor's container must exist in the workspace; findMember returns null for a
		// missing member, and the next line dereferences it.
		IResource resource=ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName ()));
		String fileLocation=resource.getFullPath ().toString ();
		
		//1)init main options wizard
		ConnectionInfo connectionInfo=m_editor.getConnectionInfo ();
		Database base= m_editor.getOverviewPage ().getBaseModelDatabase ();
		Database target=getTargetDatabase ();
		// The helper starts from the editor's connection and models;
		// handleSetSourceDatabaseAndUtility rebinds it when the user settles on another
		// connection.
		m_utility=new DataPreservationWizardHelper (fileNamePrefix,fileLocation,connectionInfo,base,target );	
		m_utility.setIsForDataMigration (false);
		
		//2)init maint commands wizard
		m_maintCmdsHelper.setSchemaFilters(new Object[]{});
		m_maintCmdsHelper.setCmdFilePathStr (fileLocation);
		m_maintCmdsHelper.setExistingMaintCmdFileNames(new ArrayList<String>());
		m_maintCmdsHelper.setExistingUndoMaintCmdFileNames(new ArrayList<String>());
		m_maintCmdsHelper.setDefaultCommandFileNamePrefix(fileNamePrefix);
	}
	
	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		// Pages are added in navigation order (connection choice, new connection, authentication,
		// data-preservation pages, maintenance pages, merge page), and findNextPage walks that
		// order.
		m_connPage =
			new ConnectionSelectionPage("Existing Connection Page");
		m_connPage.setTitle(IAManager.getString("MigrateDataWizard.PageTitle"));
		m_connPage.setDescription(IAManager.getString("MigrateDataWizard.SelectConnectionMessage"));
		addPage(m_connPage);

		m_configureJDBCConnectionPage = new ConfigureConnectionWizardPage("New Connection Page", null);		
		addPage(m_configureJDBCConnectionPage);
		m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page");
		addPage(m_authenticationPage);

		ArrayList pages=m_utility.getWizardPages(getContainer (),m_deployScrXMLModel);
		Iterator it=pages.iterator ();
		while (it.hasNext ()) {
			WizardPage page = (WizardPage) it.next ();
			addPage(page);
		}

//		 GenerateMaintCommandsWinzardHelper wizard helpers
		pages=m_maintCmdsHelper.getWizardPages (m_deployScrXMLModel);
		it=pages.iterator ();
		while (it.hasNext ()) {
			WizardPage page = (WizardPage) it.next ();
			addPage(page);
		}

		m_fileMergePage = new FileMergeWizardPage(FileMergeWizardPage.PAGEID);
		m_fileMergePage.setTitle(IAManager.getString("GenerateCommandsWizard.MergePageTitle"));
		m_fileMergePage.setDescription(IAManager.getString("GenerateCommandsWizard.MergePageDescription"));
		addPage(m_fileMergePage);

//		 share merge page
		m_utility.setFileMergePage(m_fileMergePage);
		m_maintCmdsHelper.setFileMergePage  (m_fileMergePage);
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {
		
//		 1)chk main options page
		if (!m_utility.canFinish())	return false;

//		 2)chk maint commands page
		if (!m_maintCmdsHelper.canFinish())	return false;
		
//		 3)chk shared merge page
		if (!m_fileMergePage.canFinish())	return false;
		
		// All three checks must pass; performFinish reuses this result after committing.
		return true;
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage p_wizardPage) {

		// Stays null unless the page asked about is the one showing, so the routing below, with
		// its side effects on the helpers, only runs for the current page.
		IWizardPage nextPage = null;

		// only take further action if we are going forward, not reverse
		if (getContainer().getCurrentPage() == p_wizardPage) {		
		
			if (p_wizardPage == m_connPage) {
				nextPage = nextPageAfterConnection();
			} else if (p_wizardPage == m_authenticationPage) {
				// If the selected connection is closed, connect to it as saved, or else with the
				// user ID and password given here; while it stays closed the wizard stays here.
				// Connecting makes a new connection info, which is the one used from then on.
				if (m_connPage.isSelectedConnectionClosed()) {
					try {
						ConnectionInfo info = m_connPage.getSelectedConnection();
						if (info != null) {		
							// A failed connect is only logged; the check below decides whether the
							// user must enter credentials.
							info.getConnectionProfile().connect();
						}
					} catch (Exception e) {
						ChgMgrUiPlugin.logException(e);
					}
					if (m_connPage.isSelectedConnectionClosed() && !m_authenticationPage.testOpeningConnection(false)) {
						return m_authenticationPage;
					}
				}
				// The connection info is fetched again by name after any connect, so the binding
				// uses the current info for that profile.
				handleSetSourceDatabaseAndUtility(ChangeServices.getConnectionInfo(m_connPage.getSelectedConnection().getName()));
				nextPage = findNextPage(p_wizardPage);
			} else if (p_wizardPage == m_configureJDBCConnectionPage) {
				// A new connection starts with an empty change list and data preservation turned
				// on before it is bound.
				m_utility.setChangeCommands(new ChangeList());
				m_utility.getMetadata().setDataPreservationEnabled(true);
				ConnectionInfo connInfo = m_configureJDBCConnectionPage.getConnection();
				
				connInfo = persistConnection(connInfo);
				handleSetSourceDatabaseAndUtility(connInfo);				
				// The search starts after the authentication page, so a newly configured
				// connection skips authentication.
				nextPage = findNextPage(m_authenticationPage);
			} else if (m_utility.isDataPreservationPage (p_wizardPage)) {
				// Both descriptors are rebound to the helper's current connection before the page
				// is post-processed; the next page must be found before it can be pre-processed.
				m_utility.getUnloadDescriptor().setConnectionInfo(m_utility.getConnectionInfo());
				m_utility.getLoadDescriptor().setConnectionInfo(m_utility.getConnectionInfo());
				m_utility.postProcessCurrentPage (p_wizardPage);
				nextPage = findNextPage(p_wizardPage);
				m_utility.preProcessNextPage (nextPage);
			} else if (m_maintCmdsHelper.isMaintCommandsGenPage(p_wizardPage)) {
				m_maintCmdsHelper.postProcessCurrentPage (p_wizardPage);
				nextPage = findNextPage(p_wizardPage);
				m_maintCmdsHelper.preProcessNextPage (nextPage);
			} else {
				nextPage = findNextPage(p_wizardPage);
			}
		}
		return nextPage;
	}
	
	/**
	 * Connects the profile and loads its database model into the connection info; on any failure
	 * the profile is deleted. The same info object is returned in both cases.
	 */
	public ConnectionInfo persistConnection(ConnectionInfo connectionInfo){		
		Connection connection = null;
		try {
			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();
			DatabaseProviderHelper helper = new DatabaseProviderHelper();
			helper.setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());			
		} catch (Exception e) {
			//If a connection can't be made with the parameters you should not persist connection.  Could now be out of sync with db.
			try {
				ProfileManager.getInstance().deleteProfile(connectionInfo.getConnectionProfile());
			} catch (ConnectionProfileException e1) {
				ChgMgrUiPlugin.log(e1);
			}
			connection = null;
		}
		return connectionInfo;
	}
	
	/**
	 * Each branch replaces the default: a new connection goes to configuration, a closed one to
	 * authentication with that connection preset, and an open one is bound at once and skips both
	 * pages.
	 */
	private IWizardPage nextPageAfterConnection() {
		IWizardPage nextPage = m_connPage;
		if (m_connPage.isNewConnectionSelected()) { // new connection			
			nextPage = m_configureJDBCConnectionPage;
		} else if (m_connPage.isSelectedConnectionClosed()) { // need to authenticate
			m_authenticationPage.setConnectionInfo(m_connPage.getSelectedConnection());
			nextPage = m_authenticationPage;
		} else {  // connection already open
			handleSetSourceDatabaseAndUtility(m_connPage.getSelectedConnection());				
			nextPage = findNextPage(m_authenticationPage);
		}
		return nextPage;
	}
	
	/**
	 * Passes the metadata's change commands to the maintenance options page and to the data
	 * helper, enables data preservation, binds the change-commands descriptor to the editor's
	 * connection and turns off undo generation.
	 */
	private void postProcessDeltaDDlPage () {
		m_maintCmdsHelper.getMaintCmdsGenOptionsPage ().setDoChangeList (m_utility.getMetadata().getChangeCommands());
		m_utility.getMetadata().setDataPreservationEnabled(true);
		m_utility.setChangeCommands(m_utility.getMetadata().getChangeCommands());
		m_utility.getChangeCommandsDescriptor().setConnectionInfo(m_editor.getConnectionInfo ());
		m_utility.setGenUndoFlag(false);
	}
	
	private void handleSetSourceDatabaseAndUtility(ConnectionInfo info){
		// Null info is ignored, and a connection whose shared database is already the base is not
		// rebound, so revisiting the same connection does not recreate the tree info.
		if (info != null && getBaseDatabase()!=info.getSharedDatabase()) {
			m_utility.setConnectionInfo(info);
			setBaseDatabase(info.getSharedDatabase());	
			m_utility.setTargetModel(getTargetDatabase());
			m_utility.setBaseModel(getBaseDatabase());
			m_utility.getUnloadDescriptor().setConnectionInfo(info);
			m_utility.getLoadDescriptor().setConnectionInfo(info);
			
			m_treeInfo=m_connectionSection.createConnectionTreeInfo (info);
			if(m_treeInfo!=null){
				String fullname=m_treeInfo.getChangeCommandFileInfo ().getName ();
				// The prefix is the file name up to its last underscore, e.g.
				// "deploy_SAMPLE_changes.sql" gives "deploy_SAMPLE"; the name must contain an
				// underscore or substring throws.
				String prefix=fullname.substring (0,fullname.lastIndexOf ('_'));
				m_maintCmdsHelper.setDefaultCommandFileNamePrefix (prefix);
				m_maintCmdsHelper.setConnectionInfo (info);
				
				IFile file=ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fullname));
				m_maintCmdsHelper.setChangeCommandsFile (file);
				m_utility.setChangeCommandsFile  (file);
				 	
				setCommandFileNamePrefix(info);
			}
		}
	}

	private void setCommandFileNamePrefix(ConnectionInfo p_info){		
		GenDataPresrvUserInputPage page=m_utility.getDataOptionsPage();
		// Builds script name, underscore and database name, e.g. "deploy" and "SAMPLE" give
		// "deploy_SAMPLE"; String.valueOf turns a null script name into "null".
		String prefix=new StringBuffer(String.valueOf(m_editor.getDeploymentFileNameWithNoExtension())).append("_").append(p_info.getDatabaseName()).toString();
		page.setCommandFileNamePrefix(prefix);		
	}
	
	// next page that is not skippable
	private IWizardPage findNextPage(IWizardPage p_page){
		// Follows the addPage order and skips any ByPassWizardPage reporting canSkipPage; returns
		// null past the last page.
		IWizardPage nextPage = super.getNextPage(p_page); 
		while(nextPage != null && 
			  nextPage instanceof ByPassWizardPage &&
			  ((ByPassWizardPage)nextPage).canSkipPage()){
			nextPage = super.getNextPage(nextPage);
		}
		return nextPage;
	}
	
	private DeploymentScriptMPConnInfoNode getNodeForConnection (DeploymentScriptMPConnInfoNode[] p_nodes, String p_connName){
		// A linear scan where the first node whose connection name equals p_connName wins.
		for(int i=0;i<p_nodes.length;i++){
			DeploymentScriptMPConnInfoNode node=p_nodes[i];
			if(node.getConnectionName ().equals (p_connName)){
				return node;
			}
		}
		return null;
	}
	
	private class ProcessFinishRunnable implements IRunnableWithProgress {
		/**
		 * @see IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor p_monitor) {
			// Stands in for a missing monitor so the progress calls below need no null checks.
			if (p_monitor == null) {
				p_monitor = new NullProgressMonitor();
			}

			// Set number of worked items
			final int numItems = 50;

			// The task is sized at 50 units, but only 1+5+7+9 = 22 are reported before done() ends
			// it; the merge runs before either helper commits its files.
			p_monitor.beginTask(IAManager.getString("GenerateCommandsWizard.GeneratingCommandsTask"), numItems); 
			p_monitor.worked(1);

			//merge the command files if any
			m_fileMergePage.performFinish();
			p_monitor.worked(5);
			
			
			m_utility.commitFiles ();
			p_monitor.worked(7);
			
			m_maintCmdsHelper.commitFiles  ();
			p_monitor.worked(9);	
			
			// Done
			p_monitor.done();
		}
	}
	
	/**
	 * A null database leaves the current schema filters as they were.
	 */
	public void setTargetDatabase (Database p_db) {
		m_targetDB = p_db;
		if (m_targetDB != null) {
			getTargetSchemaFilters ().clear ();
			setTargetSchemaFilters (m_targetDB.getSchemas());
		}
	}
	
	public Database getTargetDatabase ()  {
		return m_targetDB;
	}

	/**
	 * Replaces the schema filters with the base database's schemas, so after a connection is bound
	 * they reflect the base rather than the target set in init.
	 */
	public void setBaseDatabase (Database p_db) {
		m_baseDB = p_db;
		if (m_baseDB != null) {
			getTargetSchemaFilters ().clear ();
			setTargetSchemaFilters (getBaseDatabase().getSchemas());
		}
	}
	

	public Database getBaseDatabase() {
		return m_baseDB;
	}
	
	/**
	 * Never returns null; callers change this list in place.
	 */
	public List getTargetSchemaFilters() {
		if(m_targetSchemas == null) {
			m_targetSchemas = new ArrayList ();
		}
		return m_targetSchemas;
	}

	/**
	 * p_schemas must be non-null, and it must not be this same list, since clearing it first would
	 * leave nothing to add.
	 */
	public void setTargetSchemaFilters(List p_schemas) {
		getTargetSchemaFilters ().clear ();
		getTargetSchemaFilters ().addAll (p_schemas);
	}
	
}
