/*
 * Builds a wizard that creates a change-management deployment script for the database connection
 * found from the current workbench selection. addPages first calls setupConnectionInfo to fill the
 * shared selectedConnectionName and m_connectionInfo, which every later step reads. The overridden
 * page methods route the user from authentication (only when the connection is closed) to object
 * selection and then to the summary page. performFinish either just keeps the chosen schemas for
 * getSchemas or closes the connection's editors, checks that the database is available, creates a
 * uniquely named project, and writes, reveals and opens the new script.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowService;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.SQLHelper;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.DBObjectSelectionWizardPage;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Raw-type and restricted-API warnings are silenced for the whole class.
 */
@SuppressWarnings({"rawtypes", "restriction"})
public class NewDeploymentScriptSimpleWizard extends NewDeploymentScriptWizard {

	// When false, performFinish only stores the selected schemas and creates no project; the
	// no-argument constructor keeps it true.
	private boolean createProject = true;
	// Set by setupConnectionInfo and then reused as the connection lookup key, the base for the
	// project name, the editor-closing key and the summary values; stays null if the selection
	// matches no handled case.
	private String selectedConnectionName = null;
	// Filled only by a finish with createProject false, so getSchemas returns null until then.
	private EObject[] selectedSchemas;

 	/**
	 * Basic constructor
	 */
	public NewDeploymentScriptSimpleWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	// Lets a caller turn off project creation so the wizard acts only as a schema picker.
	public NewDeploymentScriptSimpleWizard(boolean createProject) {
		this.createProject = createProject;
		setNeedsProgressMonitor(true);
	}

	// Derives the connection name from the first selected element and resolves m_connectionInfo
	// from it; it must run before any page is built.
	private void setupConnectionInfo() {
		Object obj = m_currSelection.getFirstElement();
		// A flat folder is replaced by its nearest non-folder parent so the type checks below see
		// a real tree node.
		if (obj instanceof FlatFolder) {
			FlatFolder folder = (FlatFolder) obj;
			obj = folder.getNonFolderParent();
		}
		if(obj instanceof IVirtualNode) {
			Object parent =  ((IVirtualNode)obj).getParent();
			// Climbs through nested virtual nodes to the first non-virtual ancestor, e.g. folder
			// under folder under a profile ends at the profile.
			while (parent instanceof IVirtualNode)
			{
				parent =  ((IVirtualNode) parent).getParent();			
			}
		
			// A profile supplies its name directly; a catalog object is mapped through its
			// database to the registered connection, whose name is used.
			if(parent instanceof IConnectionProfile) 
				selectedConnectionName = ((IConnectionProfile)parent).getName();
			else if(parent instanceof ICatalogObject) {
				ICatalogObject catalogObject = (ICatalogObject)parent;
				org.eclipse.datatools.modelbase.sql.schema.Database database = catalogObject.getCatalogDatabase();
				ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
				selectedConnectionName = connInfo.getName();
			}
		}
		else if(obj instanceof ICatalogObject) {
			ICatalogObject catalogObject = (ICatalogObject)obj;
			org.eclipse.datatools.modelbase.sql.schema.Database database = catalogObject.getCatalogDatabase();
			ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
			selectedConnectionName = connInfo.getName();
		}
		// Every page and the finish step work against this connection object.
		m_connectionInfo = DeploymentScriptProjectCreator.findConnection(selectedConnectionName);
	}
	
	/**
	 * Add the wizard pages to this wizard.
	 */
	public void addPages() {
		
		// Must come first, because the closed-connection check and the vendor and version lookups
		// below read m_connectionInfo.
		setupConnectionInfo();
		
		setWindowTitle(IAManager.NewDeploymentScriptWizard_TITLE); 
		setDefaultPageImageDescriptor( IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/newdeploymentscr_wiz.gif")); //$NON-NLS-1$					
		
		// The authentication page is created only for a closed connection; whether the field is
		// null later decides the starting and previous pages.
		if (ConnectionInfoHelper.isConnectionClosed(m_connectionInfo))
		{
			m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page"); //$NON-NLS-1$
			addPage(m_authenticationPage);
			m_authenticationPage.setConnectionInfo(m_connectionInfo);
		}	
		
		// Choose a wizard option (Object/Schema compare, etc)
		m_firstpage = new NewDeploymentScriptWizardPage("First Page", m_currSelection); //$NON-NLS-1$
		m_firstpage.setTitle(IAManager.NewDeploymentScriptWizard_FIRSTPAGE_TITLE); 
		m_firstpage.setDescription(IAManager.NewDeploymentScriptWizard_FIRSTPAGE_DESC); 
		addPage(m_firstpage);	
		
		// Choose a deployment script template
		m_templatePage = new ChooseDeploymentScriptTemplatePage();
		m_templatePage.setTitle(IAManager.NewDeploymentScriptWizard_SELECT_DP); 
		m_templatePage.setDescription(IAManager.NewDeploymentScriptWizard_SEL_DP_TEMPLATE_DESC); 
		
		// Product and version of the connection's database definition select the process-flow
		// factory that feeds the template page, initialized with its default options.
		String vendor = m_connectionInfo.getDatabaseDefinition().getProduct();
		String version = m_connectionInfo.getDatabaseDefinition().getVersion();
		
		ProcessFlowManager factory = ProcessFlowService.factory(vendor, version);
		factory.initialize(factory.createDefaultProcessFlowOptions());
		m_templatePage.setFactory(factory);
		
		m_templatePage.setPreviousPage(null);
		addPage(m_templatePage);
		
		m_grouperSetNameSelectionPage = new GrouperSetNameSelectionWizardPage("Grouper Setname Page"); //$NON-NLS-1$
		
		// Select schema/non-project based
		m_dbObjectSelectPage = new DBObjectSelectionWizardPage("DBObject Selection Page"); //$NON-NLS-1$
		m_dbObjectSelectPage.setSchemaRefresh(false);
		m_dbObjectSelectPage.setConnectionInfo(m_connectionInfo);
		addPage(m_dbObjectSelectPage);
		
		m_chooseAdditionalElementsPage = new ChooseAdditionalDBObjectsPage("com.ibm.datatools.core.ui.wizards.ChooseAdditionalElementsWizardPage");

		enableHelp();
	}
	
	/**
	 * Here we actually perform all of the work:
	 * 		- Create/open project
	 * 		- Generate deployment scripts
	 *
	 */
	public boolean performFinish() {
		
		// The shared connection is taken up front so it can be handed to the project creator.
		m_connection = m_connectionInfo.getSharedConnection();
		EObject[] schemas = m_dbObjectSelectPage.getSchema();
		new SQLHelper();
		
		// Without project creation, finishing just records the schemas and succeeds.
		if(!createProject) { 
			selectedSchemas = schemas;
			return true;
		}
		
		// Open editors for this connection are closed without a save prompt; if that returns
		// false, finishing stops and the wizard stays open.
		if(!WizardUtilHelper.closeOpenEditors(selectedConnectionName,
				IAManager.CloseOpenEditors_Message_NoSavePrompt,
				(DataProjectDeploymentScriptData)null, false)) {
			return false;
		}
		
		
		// If the connection's database is not available as a selection, a warning naming the
		// database is shown and finishing fails.
		Database database = m_connectionInfo.getSharedDatabase();		
		ISelection selection = new StructuredSelection(database);		
		if(!WizardUtilHelper.isObjectAvailable(selection)) {
			String name = database.getName();
			String message = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE, IAManager.ChangeManagementContentProvider_ChangeManagementFullName, name);
			MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
					IAManager.NewDeploymentScriptWizard_TITLE, message);
			return false;
		}
		
		DeploymentScriptProjectCreator projectCreator = 
			new DeploymentScriptProjectCreator(m_workbench, this.getContainer(), getContainer().getShell());
		// find a project name that does not exist yet.
		String newName = projectCreator.findUniqueProjectName(selectedConnectionName);		
		// Undo file and target model names are derived from the unique project name so they belong
		// to that project.
		String undoModelName = DeploymentScriptProjectCreator.makeUndoFileName(newName);
		String targetModelName = null; 
		
		targetModelName = DeploymentScriptProjectCreator.makeSmallTargetModelName(newName);	
	
		// An existing project handle is reused; otherwise one is created, and if that still yields
		// no existing project the method falls through to return false.
		IProject proj = DeploymentScriptProjectCreator.getProjectHandle(newName);
		if(proj == null || !proj.exists())
			proj = projectCreator.createProject(newName);
		
		if(proj != null && proj.exists())
		{	
			// The creator is configured with the project, file names and connection details before
			// the script file is created and edited.
			projectCreator.setProject(proj);
			projectCreator.setUndoFileName(undoModelName);
			projectCreator.setM_targetName(targetModelName);
			projectCreator.setM_connection(m_connection);
			projectCreator.setM_connectionName(selectedConnectionName);				
			projectCreator.setM_connectionInfo(m_connectionInfo);						
			projectCreator.setM_instanceName(DatabaseInfo.getDB2InstanceName(m_connectionInfo));
			projectCreator.setM_isCreateDbOnly(false);	
			
			String scriptFileName = DeploymentScriptProjectCreator.makeScriptFileName(newName);
			newScriptFile = projectCreator.createNewFile(scriptFileName);
			DeploymentScriptProjectCreator.getContainerFullPath(proj.getName());			
			// No script file means nothing is edited or opened and finishing fails.
			if(newScriptFile == null) return false;
			
			// Script content comes from the selected schemas, the additional-object filter XML at
			// one tab, and the chosen template process with its options.
			projectCreator.editScriptFile(newScriptFile, m_dbObjectSelectPage.getSchema(), this.getAdditionalDBObjectsFilters(1), m_templatePage.getProcessId(), m_templatePage.getProcessFlowOptions(m_templatePage.getProcessId()));
			
			projectCreator.selectAndReveal(newScriptFile, m_workbench.getActiveWorkbenchWindow());
			
			// Whether the script opens becomes the result of the whole finish.
			return projectCreator.openDeploymentScript(newScriptFile);
			
		}		
		return false;
	}
	
	// Returns the project handle named after the selected connection.
	protected IContainer getFileFolder() {
		return DeploymentScriptProjectCreator.getProjectHandle(selectedConnectionName);
	}
	
	// numTab is passed through unchanged with all nine boolean options set to true.
	protected String  getAdditionalDBObjectsFilters(int numTab) {
		return ChooseAdditionalDBObjectsPage.getXMLString(numTab, true, true, true, true, true, true, true, true, true);		
	}

	public IWizardPage getStartingPage() {
		
		// The wizard opens on authentication when that page was added, otherwise on object
		// selection, even though the first page is added before it.
		if (m_authenticationPage != null) {
			return m_authenticationPage;
		}
		return m_dbObjectSelectPage;
	}
	
	/**
	 * Returns the next Wizard Page.
	 * 
	 * @param wizardPage wizard page
	 * 
	 * @return the next Wizard Page
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage wizardPage) {

		// Stays null for the summary page, which is last, and for any page not listed.
		IWizardPage nextPage = null;
		
		// The null check is needed because the authentication page exists only for closed
		// connections.
		if (m_authenticationPage != null && m_authenticationPage.equals(wizardPage)) {
			nextPage = m_dbObjectSelectPage;
		}
		else if (m_dbObjectSelectPage.equals(wizardPage)){
				nextPage = m_summaryPage;
		}
		else if (m_summaryPage.equals(wizardPage)) {
			// the summary page is the last page
		}
		else if (m_templatePage.equals(wizardPage)) {
			nextPage = (IWizardPage) m_dbObjectSelectPage;
		}
		else if (m_firstpage.equals(wizardPage)) {
			nextPage = (IWizardPage)m_dbObjectSelectPage;

		}
		return nextPage;
	}
	
	/**
	 * Return the previous page
	 */
	public IWizardPage getPreviousPage(IWizardPage page)
	{
		// Object selection goes back to authentication when that page was added, otherwise there
		// is nothing before it; every other known page goes back to it.
		if (m_dbObjectSelectPage.equals(page)) {
			return m_authenticationPage;
		}
		else if (m_templatePage.equals(page)) {
			return m_dbObjectSelectPage;
		}
		else if(m_firstpage.equals(page)) {
			return m_dbObjectSelectPage;
		}
		else if(m_summaryPage.equals(page)) {
			return m_dbObjectSelectPage;
		}
		// Unlisted pages have no previous page.
		return null;
	}
	
	public boolean canFinish() {
			
		// Finish is enabled only when the selection page is complete and at least one schema is
		// chosen; an empty array disables it.
		boolean canFinish = m_dbObjectSelectPage.isPageComplete() && m_dbObjectSelectPage.getSchema().length > 0;		
		return canFinish;
	}
	
	// Produces four label and value rows for the summary page; the project name row shows the
	// connection name, and the script name is derived from it.
	public List<String[]> getSummaryData()
	{
		List<String[]> dataOuter = new ArrayList<String[]>();		
		List<String[]> data = new ArrayList<String[]>();
		data.add(new String[] {IAManager.NewDeploymentScriptSimpleWizard_ProjectName, selectedConnectionName });
		data.add(new String[] {IAManager.NewDeploymentScriptSimpleWizard_ConnectionName, selectedConnectionName });
		data.add(new String[] {"Database Name", m_connectionInfo.getDatabaseName() }); //$NON-NLS-1$
		data.add(new String[] {"Change Management Script Name", DeploymentScriptProjectCreator.makeScriptFileName(selectedConnectionName) }); //$NON-NLS-1$

		// The rows are copied into a second list, so the caller gets the same four entries.
		dataOuter.addAll(data);
		return dataOuter;
	}
	
	public EObject[] getSchemas() {
		return selectedSchemas;
	}
	
	// Returns a fixed legal notice string.
	public static String copyright() {
	    return "Licensed Materials - Property of IBM 5724-X85 \u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
