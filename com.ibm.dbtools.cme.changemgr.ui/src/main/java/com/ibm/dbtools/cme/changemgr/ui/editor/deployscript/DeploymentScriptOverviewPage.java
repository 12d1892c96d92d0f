/*
 * Builds the overview tab of a deployment script form editor and links its UI to the models and
 * database connections behind it. createFormContent lays out a two-column body holding a
 * connection-information part and three hyperlink sections, each fed small form-text snippets that
 * carry action hrefs and image keys. getBaseModelDatabase and getTargetModelDatabase resolve the
 * model files chosen in the connection section into Database objects, through the platform adapter
 * manager or an EMF resource. deployChangeListForConnection turns a ConnectionInfo into a
 * PersistenceManager and schedules a background job that runs a ChangeList with it.
 * createFormContent must have run before the model and deploy methods are called, because they all
 * read from the connection section it creates.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditModelActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ExecuteChangeListJob;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;

/**
 * Form page whose sections are all registered with the managed form, so their lifecycle follows
 * the editor's form rather than this class.
 */
public class DeploymentScriptOverviewPage extends FormPage 
{
	/**
	 * The page id, title and every visible string are looked up by key in the plug-in's message
	 * bundle when the class loads, so even PAGE_ID depends on a bundle entry.
	 */
	public static final String PAGE_ID = IAManager.getString("DeploymentScriptOverviewPage.PAGE_ID"); //$NON-NLS-1$
	public static final String PAGE_TITLE = IAManager.getString("DeploymentScriptOverviewPage.PAGE_TITLE"); //$NON-NLS-1$
	public static final String PAGE_DESC = IAManager.getString("DeploymentScriptOverviewPage.PAGE_DESC"); //$NON-NLS-1$
	public static final String DEPLOYMENT_SECT_NAME = IAManager.getString("DeploymentScriptOverviewPage.DEPLOYMENT_SECT_NAME"); //$NON-NLS-1$
	public static final String ACTION_SECT_NAME = IAManager.getString("DeploymentScriptOverviewPage.ACTION_SECT_NAME"); //$NON-NLS-1$
	public static final String DEPLOY_ACTION_STR = IAManager.getString("DeploymentScriptOverviewPage.DEPLOY_ACTION_STR"); //$NON-NLS-1$
	public static final String UNDO_ACTION_STR = IAManager.getString("DeploymentScriptOverviewPage.UNDO_ACTION_STR"); //$NON-NLS-1$
	public static final String VERIFY_CHG_SECT_TITLE = IAManager.getString("DeploymentScriptOverviewPage.VERIFY_CHG_SECT_TITLE"); //$NON-NLS-1$
	public static final String VERIFY_CHG_SECT_DESC = IAManager.getString("DeploymentScriptOverviewPage.VERIFY_CHG_SECT_DESC"); //$NON-NLS-1$
	public static final String REFRESH_BASE = IAManager.getString("DeploymentScriptOverviewPage.REFRESH_BASE"); //$NON-NLS-1$
	public static final String IMPACT_ANAL = IAManager.getString("DeploymentScriptOverviewPage.IMPACT_ANAL"); //$NON-NLS-1$
	public static final String CONTENT_SECT_TITLE = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_TITLE"); //$NON-NLS-1$
	public static final String CONTENT_SECT_DESC = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_DESC"); //$NON-NLS-1$
	public static final String CONTENT_SECT_MODEL_STR_1 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_MODEL_STR_1"); //$NON-NLS-1$
	public static final String CONTENT_SECT_MODEL_STR_2 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_MODEL_STR_2"); //$NON-NLS-1$
	public static final String CONTENT_SECT_CMDS_STR_1 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_CMDS_STR_1"); //$NON-NLS-1$
	public static final String CONTENT_SECT_CMDS_STR_2 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_CMDS_STR_2"); //$NON-NLS-1$
	public static final String CONTENT_SECT_UNDO_STR_1 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_UNDO_STR_1"); //$NON-NLS-1$
	public static final String CONTENT_SECT_UNDO_STR_2 = IAManager.getString("DeploymentScriptOverviewPage.CONTENT_SECT_UNDO_STR_2"); //$NON-NLS-1$
	private static final String DEPLOYING_SECTION_TITLE_STR = IAManager.getString("DeploymentScriptOverviewPage.DEPLOYING_SECTION_TITLE_STR"); //$NON-NLS-1$
	/**
	 * The log-file link label comes from a key in the multiple-provision page's namespace rather
	 * than this page's.
	 */
	private static final String DEPLOY_LOG_FILE_STR = IAManager.getString("DeploymentScriptMultipleProvisionPage.OPEN_DEPLOY_LOG_FILE"); //$NON-NLS-1$
	
	/**
	 * Created in createConnectionInfoSection and null until createFormContent runs; the model
	 * getters and the deploy method read the chosen files and instance name from it.
	 */
	private DeploymentConnectionInformation m_connInfoSection;
	/**
	 * Listener attached to the target model's tables; created lazily by getRenameListener so
	 * repeated lookups reuse one instance.
	 */
	private RenameListener m_renameListener;
	/**
	 * Set on the first target lookup that finds a root element, so the listener is fetched into
	 * the field only once.
	 */
	private boolean m_isDBAdapted = false;

	/**
	 * Registers the page under the bundle-provided id and title.
	 */
	public DeploymentScriptOverviewPage(final FormEditor editor) {
		super(editor, PAGE_ID,PAGE_TITLE);
	}

	/**
	 * The heading shows the description string while the tooltip shows the title.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(PAGE_DESC);
        form.setToolTipText(PAGE_TITLE);
        
        fillBody(managedForm, toolkit);
    }

	/**
	 * TableWrapLayout places children left to right, then down, in creation order, so with two
	 * equal columns the order of the four calls below decides which sections share a row.
	 */
	private void fillBody(IManagedForm managedForm, FormToolkit toolkit) 
	{
		Composite body = managedForm.getForm().getBody();
        TableWrapLayout layout = new TableWrapLayout();
        layout.bottomMargin = 10;
        layout.topMargin = 5;
        layout.leftMargin = 10;
        layout.rightMargin = 10;
        layout.numColumns = 2;
        layout.verticalSpacing = 20;
        layout.horizontalSpacing = 10;
        layout.makeColumnsEqualWidth = true;
        body.setLayout(layout);
        createConnectionInfoSection(managedForm, body, toolkit);
        createContentSection(managedForm, body, toolkit);
		createVerifyChangesSection(managedForm, body, toolkit);
		createDeployingSection(managedForm, body, toolkit);
	}

	/**
	 * Each array entry is its own form-text document: entry 0 is the lead paragraph and entries 1
	 * to 3 are image bullets whose value matches the imageKeys entry at the same position minus
	 * one, each wrapping a link with an action href.
	 */
	private void createDeployingSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit) 
	{
		String[] imageKeys = {"deploy", "deployUndo", "deploy_log_file"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] deploymentSection = new String[4];
		deploymentSection[0] = "<form><p>"+DEPLOYING_SECTION_TITLE_STR + "</p>" + "</form>";	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		deploymentSection[1] = "<form>" + "<li style=\"image\" value=\""+imageKeys[0]+"\" bindent=\"5\"><a href=\"action.deploy\">"+DEPLOY_ACTION_STR+"</a>" + "</li>" + "</form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		deploymentSection[2] = "<form>" + "<li style=\"image\" value=\""+imageKeys[1]+"\" bindent=\"5\"><a href=\"action.deployUndo\">"+DeploymentScriptUndoPage.DEPLOY_UNDO_COMMANDS +"</a></li>" + " </form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		deploymentSection[3] = "<form>" + "<li style=\"image\" value=\""+imageKeys[2]+"\" bindent=\"5\"><a href=\"action.deploy_log_file\">"+DEPLOY_LOG_FILE_STR+"</a></li>" + " </form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// The section gets its title, the snippets, the id string "deploy_section" and the image
		// keys; FILL_GRAB lets it stretch to its column, and addPart hands it to the managed
		// form's lifecycle.
		DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(this,managedForm.getForm().getBody(),toolkit,ACTION_SECT_NAME,
				deploymentSection,"deploy_section",imageKeys);	 //$NON-NLS-1$
    	TableWrapData gd = new TableWrapData(TableWrapData.FILL_GRAB);
        genCommandSection.getSection().setLayoutData(gd);
        managedForm.addPart(genCommandSection);
	}

	/**
	 * Same pattern as the deploying section with a description paragraph and two links, one for
	 * refreshing the base and one for impact analysis, keyed to the "refresh" and "impact" images.
	 */
	private void createVerifyChangesSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit) 
	{
		String[] imageKeys = {"refresh", "impact"}; //$NON-NLS-1$ //$NON-NLS-2$
		String[] verifyChangesSection = new String[3];
		verifyChangesSection[0] = "<form><p>"+VERIFY_CHG_SECT_DESC + "</p>" + "</form>";	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		verifyChangesSection[1] = "<form>" + " <li " + "style=\"image\" value=\""+imageKeys[0]+"\" bindent=\"5\"><a href=\"action.refresh\">" +REFRESH_BASE + "</a>   </li>" + " </form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		verifyChangesSection[2] = "<form>" + " <li " +"style=\"image\" value=\""+imageKeys[1]+ "\" bindent=\"5\"><a href=\"action.impact\">" +IMPACT_ANAL +"</a>  </li>" + " </form>";	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(this,managedForm.getForm().getBody(),toolkit,VERIFY_CHG_SECT_TITLE,
				verifyChangesSection,"verify_changes",imageKeys);	 //$NON-NLS-1$
    	TableWrapData gd = new TableWrapData(TableWrapData.FILL_GRAB);
        genCommandSection.getSection().setLayoutData(gd);
        managedForm.addPart(genCommandSection);
	}

	/**
	 * In each link entry only the _1 string sits inside the anchor; the _2 string follows after a
	 * space as plain text, so only the first part is clickable.
	 */
	private void createContentSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit) 
	{
		String[] imageKeys = {"model", "chgcmd", "undocmd"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] contentsSection = new String[4];
		
		contentsSection[0] = "<form><p>"+CONTENT_SECT_DESC + "</p>" + "</form>" ;        //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		contentsSection[1] = "<form>" + " <li style=\"image\" value=\""+imageKeys[0]+"\" bindent=\"5\"><a href=\"action.models\">" +CONTENT_SECT_MODEL_STR_1 +"</a>"+ " " +CONTENT_SECT_MODEL_STR_2+ "</li>" + "</form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		contentsSection[2] = "<form>" + " <li style=\"image\" value=\""+imageKeys[1]+"\" bindent=\"5\"><a href=\"action.changecommands\">" + CONTENT_SECT_CMDS_STR_1+"</a>" +" "+ CONTENT_SECT_CMDS_STR_2+"</li>" + " </form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		contentsSection[3] = "<form>" + " <li style=\"image\" value=\""+imageKeys[2]+"\" bindent=\"5\"><a href=\"action.undocommands\">" + CONTENT_SECT_UNDO_STR_1 + "</a>"+" "+ CONTENT_SECT_UNDO_STR_2+"</li>" + "</form>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		DeploymentHyperlinkSection contentSection = new DeploymentHyperlinkSection(this,managedForm.getForm().getBody(),toolkit,CONTENT_SECT_TITLE,
				contentsSection,"contents_section",imageKeys);	 //$NON-NLS-1$
    	TableWrapData gd = new TableWrapData(TableWrapData.FILL_GRAB);
    	contentSection.getSection().setLayoutData(gd);
        managedForm.addPart(contentSection);
	}
	
	/**
	 * Kept in a field, unlike the hyperlink sections, so later calls can reach the base and target
	 * model files and the instance name.
	 */
	private void createConnectionInfoSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit) 
	{
        m_connInfoSection = new DeploymentConnectionInformation(this, parent);
    	managedForm.addPart(m_connInfoSection);
	}

	public DeploymentConnectionInformation getConnectionInfoSection() 
	{
		return m_connInfoSection;
	}

	/**
	 * Return a Hashtable of existing connections (or null if there are none) 
	 */
	public Hashtable getExistingConnections() {
		ConnectionInfo[] connInfos = ChangeServices.getAllNamedConnectionInfo();
		if( connInfos != null )
		{
			Hashtable existingConnections = new Hashtable();
			
			for( Iterator connections = Arrays.asList(connInfos).iterator(); connections.hasNext();)
			{
				ConnectionInfo con = (ConnectionInfo) connections.next();
				existingConnections.put(con.getName().toUpperCase(),con);
			}
			return existingConnections;
		}
		else
			return null;
	}

	public Database getBaseModelDatabase() 
	{

		/**
		 * Using the platform adapter and EMF to obtain the Database from
		 * the resource.
		 */ 
			IFile baseModelFile = getConnectionInfoSection().getBaseModelFile();
	    	final IAdapterManager adapterManager = Platform.getAdapterManager();
	    	
	    	// The Class objects are resolved once and cached in static fields shared by every page
	    	// instance; a lookup failure surfaces as NoClassDefFoundError rather than a checked
	    	// exception.
	    	if (cmeUIAdapterClass == null) {
	    		try {
					cmeUIAdapterClass = Class.forName(CmeUIAdapter.class.getName());
				} catch (ClassNotFoundException classNotFoundException) {
					throw new NoClassDefFoundError(classNotFoundException.getMessage());
				}
	    	}
			// First adaptation: the base model file is turned into a CmeUIAdapter.
			CmeUIAdapter dbAdapter = (CmeUIAdapter) adapterManager.getAdapter(baseModelFile, cmeUIAdapterClass);
			
	    	if (eObjectClass == null) {
	    		try {
					eObjectClass = Class.forName(EObject.class.getName());
				} catch (ClassNotFoundException classNotFoundException) {
					throw new NoClassDefFoundError(classNotFoundException.getMessage());
				}
	    	}
			// Second adaptation asks that adapter for an EObject, and the cast assumes the result
			// is the model's Database.
			Database baseDB = (Database) adapterManager.getAdapter(dbAdapter, eObjectClass);
			return baseDB;
	}

	
	
	public Database getTargetModelDatabase() {
			Database targetDB = null;
			
		// Ensure that the target model is open, if not open it.
			IEditorInput targetInput = new FileEditorInput(getConnectionInfoSection().getTargetModelFile());
			// The target file is wrapped as editor input inside a selection so the model-editing
			// action can act on it; selectionChanged comes before run so the action knows what to
			// open.
			StructuredSelection selection = new StructuredSelection(targetInput);
			
			EditModelActionDelegate edit = new EditModelActionDelegate(); 
	        edit.selectionChanged(null, selection); 
			edit.run(null);
			//now the resource and model are created.
	        
	        Resource trgResource = EMFUtilities.getEMFResource(getConnectionInfoSection().getTargetModelFile());
			// if opening the editor fails, fall back to the platform adapter and EMF
			try {
				// Opening this page's own input with the deployment script editor id activates
				// that editor again after the model editor was opened; a PartInitException here
				// skips to the adapter fallback below.
				getEditorSite().getWorkbenchWindow().getActivePage().openEditor(getEditorInput(), "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor"); //$NON-NLS-1$
				EObject[] databases = ResourceUtil.getRootElements(trgResource);
				// Only the first root element is used and is cast to Database; a resource with no
				// roots shows an error dialog and the method returns null.
				if( databases != null && databases.length >= 1)
				{
					targetDB = (Database) databases[0];
					// getRenameListener creates the listener on first need; later calls keep the
					// same instance while still attaching it to the Table class of the returned
					// model.
					if( !m_isDBAdapted )
					{	m_renameListener = getRenameListener();
						m_isDBAdapted = true;
					}
					ModelPrimitives.addSpecificModelAdapter(targetDB, m_renameListener, SQLTablesPackage.eINSTANCE.getTable());
				}
				else
					ErrorDialog.openError(getEditorSite().getShell(), IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingDialogTitle"), IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingError"), //$NON-NLS-1$ //$NON-NLS-2$
							new Status(Status.ERROR,ChgMgrUiPlugin.ID,Status.ERROR,IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingReason"),null)); //$NON-NLS-1$
			} catch (PartInitException e) {
				// Fallback mirrors getBaseModelDatabase: file to CmeUIAdapter, adapter to EObject,
				// sharing the same cached Class fields.
				ChgMgrUiPlugin.log(e);
				
				IFile targetModelFile = getConnectionInfoSection().getTargetModelFile();
				final IAdapterManager adapterManager = Platform.getAdapterManager();
				
		    	if (cmeUIAdapterClass == null) {
		    		try {
						cmeUIAdapterClass = Class.forName(CmeUIAdapter.class.getName());
					} catch (ClassNotFoundException classNotFoundException) {
						throw new NoClassDefFoundError(classNotFoundException.getMessage());
					}
		    	}
				CmeUIAdapter trgAdapter = (CmeUIAdapter) adapterManager.getAdapter(targetModelFile, cmeUIAdapterClass);
				
		    	if (eObjectClass == null) {
		    		try {
						eObjectClass = Class.forName(EObject.class.getName());
					} catch (ClassNotFoundException classNotFoundException) {
						throw new NoClassDefFoundError(classNotFoundException.getMessage());
					}
		    	}
				targetDB = (Database) adapterManager.getAdapter(trgAdapter, eObjectClass);						
			}
			return targetDB;
	}
	
	/**
	 * Lazily creates the listener so getTargetModelDatabase and any other caller share one
	 * instance for the page's lifetime.
	 */
	public RenameListener getRenameListener() {
		//
		// If renameListener is currently null, create one
		//
		if (m_renameListener == null) {
			m_renameListener = new RenameListener();
		}
		//
		// Return the RenameListener
		//
		return m_renameListener;
	}

	/**
	 * Asks the editor for a password if one is needed, reuses the shared connection or connects
	 * the profile when it is missing or closed, then builds a PersistenceManager from the URL,
	 * user and password and tags it with the section's instance name and the connection's name.
	 * The boolean result is false on every path; the outcome of the run belongs to the scheduled
	 * job.
	 */
	public boolean deployChangeListForConnection(ChangeList p_chgList, ConnectionInfo p_connectionInfo) {
		PersistenceManager mgr = null;
		try{
			((DeploymentScriptEditor) getEditor()).requestPasswordIfNeeded(p_connectionInfo);
			Connection connection = p_connectionInfo.getSharedConnection();
			// isClosed can throw SQLException, which lands in the first catch together with
			// failures from the profile connect.
			if (connection == null || connection.isClosed()) {
				p_connectionInfo.getConnectionProfile().connect(); connection = p_connectionInfo.getSharedConnection();
			}
			// The password is read after requestPasswordIfNeeded, so a value just entered by the
			// user is the one passed on.
			mgr = new PersistenceManager(connection,p_connectionInfo.getURL(),p_connectionInfo.getUserName(),p_connectionInfo.getPassword());

			String instanceName = getConnectionInfoSection().getInstanceName();
			mgr.setInstanceName(instanceName);
			mgr.setConnectionInfoName(p_connectionInfo.getName());			
		}catch(SQLException e){
			ChgMgrUiPlugin.logException(e);
			ErrorDialog.openError(getEditorSite().getShell(), DEPLOY_ACTION_STR, null,
					new Status(Status.ERROR,ChgMgrUiPlugin.ID,Status.ERROR,e.getMessage(),e));
		}catch(Exception e){
			ChgMgrUiPlugin.logException(e);
			ErrorDialog.openError(getEditorSite().getShell(), DEPLOY_ACTION_STR, null,
					new Status(Status.ERROR,ChgMgrUiPlugin.ID,Status.ERROR,e.getMessage(),e));
		}	
		// mgr is still null if any step above threw. That failure has been logged and shown to the
		// user, and no job is scheduled.
		if (mgr != null) {
			// The job runs in the background, so this method returns before any change command has
			// executed.
			ExecuteChangeListJob j = new ExecuteChangeListJob(mgr,p_chgList);
			j.schedule();
		}
		return false;
	}
	/**
	 * Cached Class for CmeUIAdapter, filled on first use by either model getter.
	 */
	static Class cmeUIAdapterClass;


	
	/**
	 * Cached Class for EObject, filled on first use by either model getter.
	 */
	static Class eObjectClass;


	/**
	 * Returns a constant licensing notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
