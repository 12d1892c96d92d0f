/*
 * Runs a multi-page form editor over a deployment script XML file. init records the file input,
 * and addPages builds the overview, models, change command, undo and XML source pages, plus an
 * optional multiple provision page. The input context created for the source page holds the script
 * model that every other method reads and edits. Database work goes through a named connection
 * that is looked up once and a cached JDBC connection, prompting for credentials when needed.
 * Change and undo scripts come from asking the change manager for the differences between two
 * Database models (base, target, or one freshly reverse engineered from the connection), then
 * writing the DDL into workspace files that the script records. The editor listens to its model to
 * track dirtiness, to post-build workspace deltas to refresh pages and decorations for referenced
 * files, and to its rename helper to mirror rename pairs back into the script; most members need
 * addPages to have run first.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.UserIdentification;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.log.ChgMgrCommandLog;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptInputContext;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.DisplayMessage;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.cme.sql.internal.util.ModelLoader;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.IRenameHelperListener;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.CatalogUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Implementation of a Multi-page form editor for a Deployment Script model editor
 */
public class DeploymentScriptEditor
    extends FormEditor
    implements IResourceChangeListener, ISelectionChangedListener, IModelChangedListener,  IRenameHelperListener  {


	/* Core variables and attributes */
	// the location of the Deployment Script file being opened in the editor
	private IPath m_depScriptFullPath;
	/**
	 * Stored by init and returned by the getEditorSite override below, so it is null until init
	 * has run.
	 */
	private IEditorSite m_site;
	/**
	 * Set by init; the getEditorInput override returns this field, so every reader of the input
	 * sees the value given to init.
	 */
	private IEditorInput m_input;
	/**
	 * Created in addSourcePage during addPages; saving, reverting, the rename helper and the
	 * resource visitor all reach the script model through it.
	 */
	private InputContext m_context;
	/**
	 * Created near the end of addPages; page switches, model changes and resource deltas call it
	 * to redecorate, and dispose uses it to delete the script's markers.
	 */
	private DeploymentScriptEditorErrorMarker m_errorAndWarnings;

	// Pages for this editor
	private DeploymentScriptOverviewPage m_overview;
	/**
	 * Page fields are filled in addPages in tab order, while m_multiProv stays null unless
	 * addMultipleProvisionPage runs.
	 */
	private DeploymentScriptModelsPage m_models;
	private DeploymentScriptChangeCommandsPage m_chgCmds;
	private DeploymentScriptUndoPage m_undoChgs;
	/**
	 * Created at most once by addMultipleProvisionPage.
	 */
	private DeploymentScriptMultipleProvisionPage m_multiProv;

	// Connection Info and Connection
    private ConnectionInfo m_connInfo;
	/**
	 * m_connInfo above caches the named connection found by getConnectionInfo, and credentials
	 * stored on it persist across later calls; this field caches the JDBC connection opened by
	 * getConnection or testConnection, and a non-null value is reused without being reopened.
	 */
	private Connection m_connection;
	/**
	 * Workspace path of the folder holding the script, derived in init.
	 */
	private String m_deplScrContainer;

	// Change Manager Command Log List
	private List m_deployCmdLogList;
	/**
	 * The list above stays null until initCmdLogList; these three log fields are filled together
	 * by whichever of getDeployCmdLogFile or getDeployCmdLogIFile runs first.
	 */
	private String m_deployLogFileName;
	private IFile m_deployLogIFile;
	private File m_deployLogFile;

	// Generate Change Commands Status Message
	public final String GENCMD_STATUS_MSG = IAManager.getString("DeploymentScriptEditor.GENERATE_CHANGE_COMMANDS_STATUS"); //$NON-NLS-1$
	/**
	 * Both messages are resolved from the resource bundle once per editor instance, while the undo
	 * messages below are static and resolved once for the class.
	 */
	public final String GENCMD_STATUS_MSG_STR = IAManager.getString("DeploymentScriptEditor.BASE_AND_TARGET_MODEL_HAVE_NO_DIFFERENCE"); //$NON-NLS-1$

	// Generate Undo Change Commands Status Message
	protected static final String GEN_UNDO_CMD_STATUS = IAManager.getString("DeploymentScriptEditor.GEN_UNDO_CMD_STATUS"); //$NON-NLS-1$
	protected static final String GEN_UNDO_CMD_STATUS_STR = IAManager.getString("DeploymentScriptEditor.GEN_UNDO_CMD_STATUS_STR"); //$NON-NLS-1$

	// Parse Error Message
	private static final String PARSER_ERROR_TITLE = IAManager.getString("DeploymentHyperlinkSection.PARSER_ERROR_TITLE"); //$NON-NLS-1$

	// Editor properties/State
	private DeploymentScriptOutlinePage m_outline;
	/**
	 * Set by modelChanged and cleared only by doSave; isDirty reports this flag rather than asking
	 * the pages.
	 */
	private boolean m_isDirty;

	// Rename Helper specific info
	private RenameHelper m_renameHelper;
	/**
	 * Created lazily by getRenameAdapter and dropped by clearRenameHelper together with the helper
	 * above.
	 */
	private RenameListener m_renameAdapter;

	/**
	 * Target model editor handed over through setManagedTargetEditor; dispose either saves and
	 * closes it or just drops it, depending on the user's answer.
	 */
	private FlatPhysicalModelEditor m_managedTargetEditor;

    /**
     * Returns the Change Commands page.
     */
    public DeploymentScriptChangeCommandsPage getChgCmdsPage () {
        return m_chgCmds;
    }

    /**
     * Returns the Models page.
     */
    public DeploymentScriptModelsPage getModelsPage () {
        return m_models;
    }
    /**
     * Returns the Overview page.
     */
    public DeploymentScriptOverviewPage getOverviewPage () {
        return m_overview;
    }

    /**
     * Returns the Undo Changes page.
     */
    public DeploymentScriptUndoPage getUndoChgsPage () {
        return m_undoChgs;
    }


    /**
     * Null until addPages has reached the point where the marker helper is created.
     */
    public DeploymentScriptEditorErrorMarker getErrorAndWarningMarker (){
    	return m_errorAndWarnings;
    }


    /**
     * Returns the selected connection schemas specified in the DeploymentScript model XML file.
     */
    public String[] getSelectedSchemaNames (){
    	// Each schema filter node in the script contributes its schema name, in the order the
    	// model returns them; an empty filter list yields an empty array.
    	Object[] selectedSchemas = getInputContext().getModel().getDeploymentScriptBase().getConnectionSchemaFilters();
    	String[] schemaNames = new String[selectedSchemas.length];
    	for(int i=0; i<selectedSchemas.length; i++){
    		schemaNames[i] = ((DeploymentScriptSchemaFltrNode)selectedSchemas[i]).getSchemaName();
    	}
    	return schemaNames;
    }

    /*
     * Looks up the schemas selected in the deployment script within the given
     * catalog database, skipping SYSIBM.
     * Returns null if no schemas are selected or none of the selected
     * non-SYSIBM schemas is found.
     */
    private EObject[] getSchemaObjects( Database p_latestDB ){

    	// Stays null unless at least one selected schema other than SYSIBM is found in the
    	// catalog.
    	EObject[] selectedSchemas = null;
    	String[] schemaNames = getSelectedSchemaNames();

    	// get schemaNames from editor
		if (schemaNames != null &&  schemaNames.length > 0) {
    		List selectedSchemaList = new ArrayList();
    		EList allSchemalist =p_latestDB.getSchemas() ;
    		// Example: selected names SYSIBM, APP and SALES against a catalog holding APP and
    		// SYSIBM give a one-element array with APP, since SYSIBM is skipped by name and SALES
    		// is not found.
    		for ( int i=0 ; i< schemaNames.length  ; i++ ) {
    			String schemaName = schemaNames[i] ;
    			// The comparison is exact and case sensitive, so only the upper-case name SYSIBM
    			// is excluded.
    			if ( ! schemaName.equals("SYSIBM")){ //$NON-NLS-1$
    				Schema latestSchema = findSchema( allSchemalist, schemaName ) ;
    				if ( latestSchema != null ) {
    					selectedSchemaList.add(latestSchema);
    				} 
    				
    			}
    		}

    		// Are there any non-SYSIBM Schemas in the base model ?
    		if ( selectedSchemaList.size() > 0 ) {
        		// Copying into an array keeps the order in which the names were selected, not the
        		// catalog's order.
        		selectedSchemas = new EObject[selectedSchemaList.size()];
        		int i=0;
        		Iterator iter = selectedSchemaList.iterator();
        		while (iter.hasNext()){
        			selectedSchemas[i++] = (Schema)iter.next();
        		}
        		return selectedSchemas ;
    		} else { // NO Non-Sysibm schemas. Bomb out, do not generate change commands.
    			return null ;
    		}
    	} else {  // No Schemas selected
    		return null ;
    	}
    }

    /**
     * Linear search returning the first schema whose name equals the given one exactly, or null
     * when none matches.
     */
    private Schema findSchema( List p_allSchemaList, String p_schemaName ){
    	Iterator iter = p_allSchemaList.iterator();
    	while (iter.hasNext()){
    		Schema schema = (Schema)iter.next();
    		if ( schema.getName().equals(p_schemaName) ){
    			return schema ;
    		}
    	}
    	return null ;
    }



    /**
     * Tells if the base model is same as the workspace in current connection database.
     */
    public boolean isBaseModelSame () {
    	// Refreshes the cached connection info; null means no named connection carries the name
    	// shown on the overview page.
    	m_connInfo = getConnectionInfo();
    	if ( m_connInfo == null ) {
    		return false ;
    	}
    	// May open a credentials dialog; cancelling it leaves the stored user name and password
    	// unchanged and the comparison still goes ahead with them.
    	requestPasswordIfNeeded(m_connInfo);
	   	return isBaseModelSame(m_connInfo.getUserName(), m_connInfo.getPassword(), null);
    }


    /**
     * Tells if the base model is same as the workspace in current connection database.
     */
    public boolean isBaseModelSame ( String p_username, String p_password, IWizardContainer p_wizardContainer ) {
		// get comparing models
		Database currentDB = m_overview.getBaseModelDatabase();
		// Null comes back when connection info is missing, no selected schema is found, or the
		// load fails or is canceled; a connection failure instead yields the target model, which
		// is then compared.
		Database latestDB = getLatestBaseModelDatabase(p_username, p_password, p_wizardContainer);

		if (latestDB == null) {
			// something happened, return false
			return false ;
		}


   		// do compare here
		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
		// The change list holds the differences between the stored base model and the live one,
		// using the connection's upper-cased user name as implicit schema; an empty list is the
		// only case reported as the same.
		ChangeList chglist = cm.toChangeList(currentDB, latestDB, getImplicitSchema());
		if( chglist.size() == 0 ){
			return true ;
		}

		return false ;
    }


    /**
     * Returns the latest base model as in current connection database using current UserID and Password.
     */
    public Database getLatestBaseModelDatabase () {


    	// When no named connection matches the name on the overview page, an error dialog names it
    	// and null is returned without any prompt.
    	m_connInfo = getConnectionInfo();

    	if( m_connInfo == null){
    		String msg = IAManager.getString("DeploymentScriptEditor.WARN_CONN_UNAVAIL", m_overview.getConnectionInfoSection().getConnectionName()) ;
    		MessageDialog.openError(getEditorSite().getShell(),IAManager.getString("DeploymentScriptEditor.GEN_UNSO_CMD_STATUS"), msg) ; //$NON-NLS-1$
    		return null ;
    	}

    	// Prompts only when the password is blank or no shared connection exists yet.
    	requestPasswordIfNeeded(m_connInfo);

    	return getLatestBaseModelDatabase( m_connInfo.getUserName(), m_connInfo.getPassword(), null );
    }

    /**
     * Returns the latest base model as in current connection database using user provided UserID and Password.
     */
    public Database getLatestBaseModelDatabase ( String p_username, String p_password, IWizardContainer p_wizardContainer ) {
        m_connInfo = getConnectionInfo();
        // Credentials replace the stored ones only when both are given; a null for either leaves
        // the stored pair in use.
        if ( p_username != null && p_password != null ){
        	m_connInfo.setUserName(p_username);
        	m_connInfo.setPassword(p_password);
        }

        try {
            // create the target model
            DatabaseDefinition dbDef = m_connInfo.getDatabaseDefinition();
            // A new empty Database is created through the connection's database definition
            // factory, tagged with its product and version, and schemas are loaded into it below.
            EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
            Database database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
            database.setVendor(dbDef.getProduct());
            database.setVersion(dbDef.getVersion());
            // Reuses the cached JDBC connection or opens one, which may prompt for credentials.
            Connection connection = getConnection();

            if (connection != null) {
                // The catalog model shared by the connection is where the selected schema objects
                // are looked up.
                Database catalogDB = m_connInfo.getSharedDatabase();

                if ( catalogDB == null ) {
                	// No catalog database available for this connection.
                	return database;
                }
                // The catalog is refreshed first so the schema lookup sees current objects; a
                // refresh failure is only logged and the lookup continues with the existing
                // catalog.
                if (catalogDB instanceof ICatalogObject) {
                    try {
                        ((ICatalogObject)catalogDB).refresh();
                    } catch (Exception e) {
                    	ChgMgrUiPlugin.log(e);
                    }
                }
                // The new model takes the catalog database's name when it has one; the progress
                // task title shows it too.
                String dbName = catalogDB.getName();
                if (dbName != null)
                {
                	database.setName(dbName);
                }

                // No usable selected schema ends the method with null before any progress dialog
                // appears.
                EObject[] schemaObjects = getSchemaObjects(catalogDB);
                if ( schemaObjects == null ) {
                	return null;
                }
                // The dialog is created before choosing where the load runs, and its monitor is
                // read afterwards for cancellation.
                ProgressMonitorDialog diag = new ProgressMonitorDialog(getSite().getShell());
                try {
                    LoadDatabaseRunnable load = new LoadDatabaseRunnable(database, schemaObjects);
                    // With a wizard container the load is forked to a background thread and
                    // cancelable; otherwise the progress dialog runs it on the calling thread,
                    // still cancelable.
                    if ( p_wizardContainer != null ){
                    	p_wizardContainer.run(true, true, load);
                    } else {
                    	diag.run(false, true, load);
                    }
                    // Cancellation is detected through the progress dialog's monitor, or as an
                    // interruption thrown by the load when its own monitor is canceled.
                    if (!diag.getProgressMonitor().isCanceled()) {
                    	return database;
                    }
                } catch (InvocationTargetException e) {
                    // A load failure is logged and shown asynchronously as an error message
                    // carrying the exception text.
                    ChgMgrUiPlugin.logException(e);
                    getSite().getShell().getDisplay().asyncExec(new DisplayMessage(getSite().getShell(),"", e.toString(),  DisplayMessage.ERROR)); //$NON-NLS-1$
                } catch (InterruptedException e) {
                    ChgMgrUiPlugin.logException(e);
                }
                // A canceled or failed load returns null rather than the partially filled database.
                return null;
            } else {
            	// Without a connection the method falls through to return the target model at the
            	// end.
            	ChgMgrUiPlugin.logErrorMessage("Can't get connection."); //$NON-NLS-1$
            }
        } catch (Exception e) {
            // Any other failure, while creating the model or connecting, is printed, logged and
            // shown, and the target model is returned.
            e.printStackTrace();
            ChgMgrUiPlugin.logException(e);
            getSite().getShell().getDisplay().asyncExec(new DisplayMessage(getSite().getShell(),"", e.toString(),  DisplayMessage.ERROR)); //$NON-NLS-1$
        }

        // Fall back to the target model
        return m_overview.getTargetModelDatabase() ;
    }


    /**
     * Returns the Change Manager command log file.
     */
    public File getDeployCmdLogFile() {
    	// Example: a script at /proj/scripts/deploy1.deployxml gives the log name
    	// /proj/scripts/deploy1.log, resolved as a workspace file and then as a local file.
    	if(m_deployLogFile == null){
    		m_deployLogFileName = new StringBuffer().append(getDeploymentFileNameWithNoExtension()).append(".").append("log").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    		m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_deployLogFileName));
    		m_deployLogFile = m_deployLogIFile.getLocation().toFile();
    	}
    	return m_deployLogFile;
    }

    /**
     * Returns the Change Manager command log file.
     */
    public IFile getDeployCmdLogIFile() {
    	// Same lazy setup as getDeployCmdLogFile, so either getter fills all three log fields.
    	if(m_deployLogIFile == null){
    		m_deployLogFileName = new StringBuffer().append(getDeploymentFileNameWithNoExtension()).append(".").append("log").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    		m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_deployLogFileName));
    		m_deployLogFile = m_deployLogIFile.getLocation().toFile();
    	}
    	return m_deployLogIFile;
    }

    /**
     * Inits the Change Manager command log list.
     */
    public void initCmdLogList(){
    	// Replaces any existing list; getCmdLogList returns null until this has run once.
    	m_deployCmdLogList = new ArrayList();
    }

    /**
     * Gets the Change Manager command log list.
     */
    public List getCmdLogList(){
    	return m_deployCmdLogList;
    }

    /**
     * Saves the Logging Changes executed by Change Manager through Deployment Script Editor.
     */
    public void saveLogFile( IFile p_deployIFile, List p_cmdLogList ){
		// The log object is bound to the given file and writes the entries to it; the refresh
		// below runs only when the file exists, so the workspace sees the new content.
		ChgMgrCommandLog cmdLog = new ChgMgrCommandLog(p_deployIFile);
		cmdLog.log(p_cmdLogList);
		try {
			if ( p_deployIFile.exists() ) {
				p_deployIFile.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
		}
    }

    /**
     * Returns the connection information specified in the Deployment Script.
     */
    public ConnectionInfo getConnectionInfo() {
    	if ( m_connInfo == null ) {
    		// The lookup runs only while nothing is cached; it takes the first named connection
    		// whose name equals the overview's connection name exactly, and when none matches the
    		// field stays null and the lookup repeats on the next call.
    		String connectionName = getOverviewPage().getConnectionInfoSection().getConnectionName();
            ConnectionInfo[] connectionInfos = ChangeServices.getAllNamedConnectionInfo();
            if(connectionInfos != null && connectionInfos.length > 0){
            	boolean bFound = false ;
            	for(int i=0; i<connectionInfos.length && !bFound; i++){
            		if( connectionInfos[i].getName().equals(connectionName) ){
            			m_connInfo = connectionInfos[i];
            			bFound = true ;
            		}
            	}
            }
    	}

    	return m_connInfo;
    }
    /**
     * Sets the connection information specified in the Deployment Script.  This should be a NamedConnectionInfo.
     */
    public void setConnectionInfo(ConnectionInfo p_connInfo) {
    	// Replaces the cached info used by every later connection call; getConnectionInfo will not
    	// look it up again while this is non-null.
    	m_connInfo = p_connInfo;
    }

    /**
     * Set connection.
     */
    public void setConnection( Connection p_connection ) {
	   	m_connection = p_connection;
    }


    /**
     * Test connection.
     */
    public boolean testConnection(String p_username, String p_password) throws Exception {

    	boolean pass = true;
    	ConnectionInfo connectionInfo = getConnectionInfo() ;

        // Starts from the connection already shared by the connection info, if any.
        m_connection = connectionInfo.getSharedConnection();

		if (m_connection == null) {
			// No shared connection: credentials are applied only when both are given, then the
			// profile connects, the resulting shared connection is stored and its catalog database
			// registered.
			if (p_username != null && p_password != null) {
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);
			}
			connectionInfo.getConnectionProfile().connect(); m_connection = connectionInfo.getSharedConnection();
			connectionInfo.setSharedConnection(m_connection);
			DatabaseProviderHelper helper = new DatabaseProviderHelper();
			helper.setDatabase(m_connection, connectionInfo, connectionInfo.getDatabaseName());
		} else if (!connectionInfo.getUserName().equals(p_username) || !connectionInfo.getPassword().equals(p_password)) {
			connectionInfo.removeSharedConnection();
			m_connection.close();

			connectionInfo.setUserName(p_username);
			connectionInfo.setPassword(p_password);
			connectionInfo.getConnectionProfile().connect(); m_connection = connectionInfo.getSharedConnection();
			connectionInfo.setSharedConnection(m_connection);
			DatabaseProviderHelper helper = new DatabaseProviderHelper();
			helper.setDatabase(m_connection, connectionInfo, connectionInfo.getDatabaseName());
		}

		// The result reflects only whether a connection object was obtained; exceptions from
		// connect or close propagate to the caller.
		if ( m_connection == null ) {
			pass = false;
		}

		return pass ;
    }


    /**
     * Returns the connection from connection information specified in the Deployment Script.
     */
    public Connection getConnection() {

    	// A cached connection is returned as is, without reconnecting.
    	if (m_connection == null) {
			ConnectionInfo connectionInfo = getConnectionInfo();
			ChangeServices.getConnectionManager();
			try {
				// Uses the shared connection when one exists, otherwise connects the profile and
				// shares the result.
				m_connection = connectionInfo.getSharedConnection();
				if (m_connection == null) {
					connectionInfo.getConnectionProfile().connect(); m_connection = connectionInfo.getSharedConnection();
					connectionInfo.setSharedConnection(m_connection);
				}
				if (m_connection == null) {
					return null;
				} else {
				}

				// Registers the catalog database for this connection, which later
				// getSharedDatabase calls read, as loadFromConnectionInfo also relies on.
				DatabaseProviderHelper helper = new DatabaseProviderHelper();
				helper.setDatabase(m_connection, connectionInfo, connectionInfo.getDatabaseName());

			} catch (Exception e) {
				// A failed connect brings up a credentials dialog; on OK the new user name and
				// password are stored on the connection info and the connect is tried again.
				UserIdentification idDialog = new UserIdentification(connectionInfo.getUserName());
				// Cancelling the dialog logs the original failure and leaves the connection null.
				if (idDialog.open() == Window.OK) {
					String us = idDialog.getUserNameInformation();
					String pa = idDialog.getPasswordInformation();
					connectionInfo.setUserName(us);
					connectionInfo.setPassword(pa);
					try {
						// Runs on the current display with a busy cursor; failures inside are only
						// logged, leaving m_connection null.
						BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
							public void run() {
								try {
									// This connects with the credentials just entered and shares
									// the new connection.
									connectionInfo.getConnectionProfile().connect();
									m_connection = connectionInfo.getSharedConnection();
									connectionInfo.setSharedConnection(m_connection);
								} catch (Exception e) {
                                    ChgMgrUiPlugin.logException(e);
								}
							}
						});
						// Still no connection after the retry: the original exception is printed
						// and null is returned.
						if (m_connection == null) {
							e.printStackTrace();
							m_connection = null;
						} else {
							DatabaseProviderHelper helper = new DatabaseProviderHelper();
							helper.setDatabase(m_connection, connectionInfo, connectionInfo.getDatabaseName());
						}
					} catch (Exception ex) {
						ChgMgrUiPlugin.logException(ex);
					}
				} else {
                    ChgMgrUiPlugin.logException(e);
					m_connection = null;
				}
			}
		}

		return m_connection;
    }



    /**
     * Request password if needed.
     */
    public void requestPasswordIfNeeded(ConnectionInfo p_connectionInfo){

    	// Bring up dialog if the password is empty or there is no shared connection
    	String pw = p_connectionInfo.getPassword() ;
    	// Example: a stored password of two spaces counts as blank and triggers the prompt, as
    	// does any connection info without a shared connection even when a password is set.
    	if ( pw == null || pw.trim().equals("") || p_connectionInfo.getSharedConnection() == null) { //$NON-NLS-1$

    		// build the prompt
			String msg = new StringBuffer().append(IAManager.getString("DeploymentScriptEditor.ENTER_PASSWORD_FOR_CONNECTION")).append(p_connectionInfo.getName()).toString(); //$NON-NLS-1$

    		// The dialog is seeded with the stored user name; OK stores both entered values, and
    		// cancel changes nothing.
    		UserIdentification idDialog = new UserIdentification(p_connectionInfo.getUserName(), msg );
			if (idDialog.open() == Window.OK) {
				String us = idDialog.getUserNameInformation();
				String pa = idDialog.getPasswordInformation();
				p_connectionInfo.setUserName(us);
				p_connectionInfo.setPassword(pa);
			}
    	}

    }


    /**
     * Load database from connection info.
     */
    public Database loadFromConnectionInfo(ConnectionInfo p_connectionInfo) {
    	Database catalogDB = null ;
        try {

            requestPasswordIfNeeded(p_connectionInfo);

	        Connection connection = p_connectionInfo.getSharedConnection();

	        // Connects again when the shared connection is missing or has been closed.
	        if ( connection == null || connection.isClosed() ) {
	        	p_connectionInfo.getConnectionProfile().connect(); connection = p_connectionInfo.getSharedConnection();
	        	p_connectionInfo.setSharedConnection(connection);
	        }

	        if (connection!=null){
                catalogDB = p_connectionInfo.getSharedDatabase();
                // If the connection info has no catalog database yet, one is registered for the
                // connection and read back.
                if (catalogDB == null) {
                	DatabaseProviderHelper helper = new DatabaseProviderHelper();
        			helper.setDatabase(connection, p_connectionInfo, p_connectionInfo.getDatabaseName());
                    catalogDB = p_connectionInfo.getSharedDatabase();
                }

                // Refresh Database
	            if (catalogDB != null && catalogDB instanceof ICatalogObject){
	                // Refresh and full model load failures are shown to the user, but the catalog
	                // database is still returned as it stands.
	                try {
	                    ((ICatalogObject)catalogDB).refresh();
	                	new ModelLoader().load(catalogDB, null);
	                } catch (Exception e) {
	                    ChgMgrUiPlugin.logException(e);
	                    getSite().getShell().getDisplay().asyncExec(new DisplayMessage(getSite().getShell(),"", e.toString(),  DisplayMessage.ERROR)); //$NON-NLS-1$
	                }
	            }

	        }else{
	        	// A connect that yields no connection makes the result null.
	        	ChgMgrUiPlugin.logErrorMessage("Can't get connection."); //$NON-NLS-1$
	            return null;
	        }
        } catch (Exception e) {
            // Any failure in prompting, connecting or checking the connection state yields null
            // after logging and an asynchronous error message.
            e.printStackTrace();
            ChgMgrUiPlugin.logException(e);
            getSite().getShell().getDisplay().asyncExec(new DisplayMessage(getSite().getShell(),"", e.toString(),  DisplayMessage.ERROR)); //$NON-NLS-1$
            return null;
        }

        return catalogDB;
    }

    private void setDeploymentFileContainerName(IFile file){
    	// Example: /proj/scripts/deploy1.deployxml gives /proj/scripts; workspace full paths start
    	// with a slash, so the index found is never negative.
    	String scrpath = file.getFullPath().toString();
    	int idx = scrpath.lastIndexOf('/');
    	m_deplScrContainer = scrpath.substring(0,idx);
    }

    public String getDeploymentFileContainerName(){
    	return m_deplScrContainer;
    }

    public String getDeploymentFileNameWithNoExtension(){
    	// Example: /proj/scripts/deploy1.deployxml gives /proj/scripts/deploy1; the input must be
    	// a file editor input.
    	IFile srcFile = ((IFileEditorInput)getEditorInput()).getFile();
    	return srcFile.getFullPath().removeFileExtension().toString();
    }

    /**
     * Returns the deployment script full path.
     */
    public IPath getDepScriptFullPath() {
        return m_depScriptFullPath;
    }

    /** Returns the input context currently associated with the Editor. */
    public InputContext getInputContext() {
        return m_context;
    }

    /**
     * Initializes the editor with its site and the deployment script file input.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        try {

            // PartInitException is a CoreException, so a failure in super.init is logged below
            // instead of propagating, and the remaining setup is skipped.
            super.init(site, input);

			m_site = site ;

			IFile file = ((IFileEditorInput)input).getFile();

			m_depScriptFullPath = file.getLocation();
			m_input = (IFileEditorInput)input;

			// Display file name in title
			setPartName(file.getName());

			// Set up deployment script file container name
			setDeploymentFileContainerName(file);

		} catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
		}

	}

    public IFile getDeploymentScriptFile() {
    	// Assumes init stored a file editor input.
    	return ((IFileEditorInput)m_input).getFile();
    }


    /**
     * Returns the rename helper object specified in the deployment script model.
     */
    public RenameHelper getRenameHelper() {
    	if (m_renameHelper == null) {
			m_renameHelper = new RenameHelperImpl();
			// Built from the script model, so addSourcePage must already have created the input
			// context.
			DeploymentScriptBaseNode baseNode = getInputContext().getModel().getDeploymentScriptBase();
			DeploymentScriptRenamePairNode[] pairNodes = baseNode.getRenamePairNodes();

			if (pairNodes != null && !m_renameHelper.iterator().hasNext()) {
				for (int i=0; i<pairNodes.length; i++) {
					DeploymentScriptRenamePairNode pairNode = pairNodes[i];
					// Only table pairs are loaded; schema and index pairs stay in the script
					// untouched, and addRenameHelperToScript keeps them when it rewrites pairs.
					if (!"schema".equals(pairNode.getType()) && !"index".equals(pairNode.getType())) { //$NON-NLS-1$ //$NON-NLS-2$
						String sourceSchemaName = pairNode.getSourceSchema();
						String sourceTableName = pairNode.getSourceTable();
						SQLTablePKey sourcepkey = new SQLTablePKey(sourceSchemaName, sourceTableName);

						String targetSchemaName = pairNode.getTargetSchema();
						String targetTableName = pairNode.getTargetTable();
						SQLTablePKey targetpkey = new SQLTablePKey(targetSchemaName, targetTableName);
					    // A pair is skipped when the helper already maps this target back to the
					    // same source, so two identical pairs APP.T1 to APP.T2 in the script yield
					    // a single mapping.
					    PKey sourceKey = this.m_renameHelper.getSource(targetpkey);
						if(!sourcepkey.equals(sourceKey)){
							m_renameHelper.add(sourcepkey, targetpkey);
						}

					}
				}
			}
			// The listener is attached after loading, so building the helper from the script does
			// not trigger renameHelperChanged and a rewrite of the script.
			m_renameHelper.addListener(this);
    	}
		return m_renameHelper;
    }


    /**
     * Clear the rename helper object.
     */
    public void clearRenameHelper(){
    	// Both the helper and the rename adapter are dropped, and a fresh helper is rebuilt at
    	// once from the pairs currently in the script model.
    	m_renameHelper = null;
    	m_renameAdapter = null;
    	getRenameHelper();
    }


    /**
     * Adds the Rename Helper reference into the deployment script model.
     */
    public void addRenameHelperToScript(){

    	try{
			// The renamehelper element is created and attached under the base node when the script
			// has none.
			DeploymentScriptEditingModel xmlModel = getInputContext().getModel();

			DeploymentScriptBaseNode baseNode = xmlModel.getDeploymentScriptBase(true);

			DeploymentScriptElementNode parent = baseNode.getRenameHelperParentNode();
			if(parent == null){
		    	parent = (DeploymentScriptElementNode)xmlModel.getDeploymentScriptFactory().createDocumentNode("renamehelper", xmlModel.getDeploymentScriptBase()); //$NON-NLS-1$
				xmlModel.getDeploymentScriptBase().addChildNode(parent);
			}
			if (parent != null) {
				DeploymentScriptDocumentNode[] childnodes = parent.getChildNodes();
				if(childnodes != null && childnodes.length > 0){
	    			// The pairs the helper was built from are removed before the helper's pairs are
	    			// written; schema and index pairs, which getRenameHelper does not load, are kept.
	    			for(int i=0; i<childnodes.length; i++){
	    				DeploymentScriptDocumentNode childnode = childnodes[i];
	    				String type = ((DeploymentScriptRenamePairNode)childnode).getType();
	    				if (!"schema".equals(type) && !"index".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
	    					baseNode.remove((DeploymentScriptRenamePairNode)childnode);
	    				}
	    			}
				}
			}

			// Each mapping held by the helper becomes a new pair element; nothing is written when
			// the helper has not been created.
			if(m_renameHelper != null){
		    	Iterator iter = m_renameHelper.iterator();
		    	while(iter.hasNext()){
		    		DeploymentScriptRenamePairNode pairNode = (DeploymentScriptRenamePairNode)xmlModel.getDeploymentScriptFactory().createDocumentNode("pair", parent); //$NON-NLS-1$
		    		RenameHelper.Pair pair = (RenameHelper.Pair)iter.next();
		    		PKey sourcePkey = pair.source;
		    		// The type comes from the source key first: table, index or schema.
		    		if(sourcePkey instanceof SQLTablePKey){
		    			pairNode.setType("table"); //$NON-NLS-1$
		    			pairNode.setSourceSchema(((SQLTablePKey)sourcePkey).getSchema());
		    			pairNode.setSourceTable(((SQLTablePKey)sourcePkey).getName());
		    		}else if(sourcePkey instanceof SQLIndexPKey){
		    			pairNode.setType("index"); //$NON-NLS-1$
		    			pairNode.setSourceIndex(((SQLIndexPKey)sourcePkey).getName());
	    			}else if(sourcePkey instanceof SQLSchemaPKey){
		    			pairNode.setType("schema"); //$NON-NLS-1$
		    			pairNode.setSourceSchema(((SQLSchemaPKey)sourcePkey).getName());			    			
		    		}

		    		PKey targetPkey = pair.target;
		    		// The target key can override the type: an index or schema target sets that
		    		// type, so a table source with a schema target is written as a schema pair,
		    		// while a table target keeps the source's type.
		    		if(targetPkey instanceof SQLTablePKey){
		    			pairNode.setTargetSchema(((SQLTablePKey)targetPkey).getSchema());
		    			pairNode.setTargetTable(((SQLTablePKey)targetPkey).getName());
		    		}else if(targetPkey instanceof SQLIndexPKey){
		    			pairNode.setType("index"); //$NON-NLS-1$
		    			pairNode.setTargetIndex(((SQLIndexPKey)targetPkey).getName());
	    			}else if(targetPkey instanceof SQLSchemaPKey){
		    			pairNode.setType("schema"); //$NON-NLS-1$
		    			pairNode.setTargetSchema(((SQLSchemaPKey)targetPkey).getName());			    		
		    		}

		    		// Pairs are added to the base node one by one as they are built, one per
		    		// helper mapping.
		    		xmlModel.getDeploymentScriptBase().add(pairNode);
		    	}
			}

    	} catch (Exception e) {
            // A failure part way through is logged, and the pairs already written stay in the
            // script.
            ChgMgrUiPlugin.logException(e);
    	}
    }


	/**
	 * Fires when the helper changes.
	 *
	 * @param helper the renameHelper instance that changed state.
	 */
	public void renameHelperChanged(RenameHelper helper)
	{
		// make sure this editor doesn't have a second rename helper...
		Debug.assertion(IAManager.getString("DeploymentScriptEditor.RENAME_HELPER_MSG_01"), helper == m_renameHelper); //$NON-NLS-1$

		// Every change in the helper rewrites all table pairs in the script from the helper's
		// current contents.
		addRenameHelperToScript();
	}


	public IEditorSite getEditorSite(){
		return m_site;
	}

	public IEditorInput getEditorInput(){
		return m_input;
	}



    /**
     * Saves the change commands to the file given ChangeList and FileName.
     */
    public void saveChangeCommandFile( ChangeList p_chgList, String p_changeCmdFileName ) {

    	// store file persistently
    	IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_changeCmdFileName));

    	ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
    	// The DDL text is encoded with the platform default charset before being written.
    	InputStream istream = new ByteArrayInputStream(p_chgList.toDdl().toString().getBytes());

    	try {
    		// An existing file is overwritten with force set and no local history kept; otherwise
    		// it is created with force set.
    		if ( changeCmdFile.exists() ) {
    			changeCmdFile.setContents(istream, true, false, (IProgressMonitor)null);
    		} else {
    			changeCmdFile.create(istream, true, (IProgressMonitor)null);
    		}

			// The refresh makes the workspace pick up the new content at once.
			changeCmdFile.refreshLocal(IResource.DEPTH_ONE, null);

    	} catch (CoreException e) {
            // Failures are logged only; the caller gets no indication.
            ChgMgrUiPlugin.logException(e);
    	}


    }


    public boolean isMultipleProvisionNeeded() {
    	// The presence of the multiple provision element, even an empty one, is what requests the
    	// extra page.
    	DeploymentScriptElementNode parent = getInputContext().getModel().getDeploymentScriptBase().getMultipleProvisionConnectionInfosParentNode();
    	return parent != null;
    }



    public void addMultipleProvisionPage(boolean p_activatePage) {
        try {
	        // The page is added once; later calls can only activate it, by its page id.
	        if (m_multiProv == null) {
	        	m_multiProv = new DeploymentScriptMultipleProvisionPage(this);
				addPage(m_multiProv);
				if (p_activatePage) {
					setActivePage("Multiple Provision"); //$NON-NLS-1$
				}
        	} else if (p_activatePage) {
				setActivePage("Multiple Provision"); //$NON-NLS-1$
			}
        }catch (PartInitException e) {
        	ChgMgrUiPlugin.logException(e);
        }
    }

    public DeploymentScriptMultipleProvisionPage getMultipleProvisionPage() {
    	return m_multiProv;
    }


    /**
     * Creates the pages. All the pages have been created in this method
     */
    protected void addPages() {
        try {

            // Create Overview page
            m_overview = new DeploymentScriptOverviewPage(this);
            // Pages are added in tab order, so their indexes follow this sequence.
            addPage(m_overview);

            // Create Source Models page
            m_models = new DeploymentScriptModelsPage(this);
            addPage(m_models);

            // Create Change Commands page
            m_chgCmds = new DeploymentScriptChangeCommandsPage(this);
            addPage(m_chgCmds);

            // Create Undo Changes page
            m_undoChgs = new DeploymentScriptUndoPage(this);
            addPage(m_undoChgs);

			// Creates the input context that every later step reads, so it must come before the
			// multiple provision check and the rename helper below.
			addSourcePage("deployment_context"); //$NON-NLS-1$

            if(isMultipleProvisionNeeded()){
            	addMultipleProvisionPage(false);
            }

            // Marker helper used by setActivePage, modelChanged and the resource visitor; it
            // exists only once addPages reaches this point.
            m_errorAndWarnings = new DeploymentScriptEditorErrorMarker(this);

            // Listen to workspace changes
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_BUILD);
            
            // Builds the rename helper from the script now, so the editor is its listener before
            // any page can change it; the POST_BUILD listener registered above is removed in
            // dispose.
            this.m_renameHelper = getRenameHelper();

        } catch (PartInitException e) {
            // A page that fails to initialise stops the remaining steps, and the failure is only
            // logged.
            ChgMgrUiPlugin.logException(e);
        }
    }
    /**
	 * Adds the source page.
	 */
	private void addSourcePage(String contextId) {
		// The context and its model listener are set up before the duplicate check, so a repeated
		// call replaces m_context even when the source page already exists.
		m_context = new DeploymentScriptInputContext(this, getEditorInput());
		m_context.getModel().addModelChangedListener(this);

		// dsx should not allow same source page
		if (findPage(contextId) != null)
			return;

		DeploymentScriptSourcePage sourcePage = new DeploymentScriptSourcePage(this,
				IAManager.getString("DeploymentScriptEditor.XML_SOURCE_PAGE"), IAManager.getString("DeploymentScriptEditor.XML_SOURCE")); //$NON-NLS-1$ //$NON-NLS-2$
		// The source page edits the same context as the form pages, with the context's input as
		// its editor input.
		sourcePage.setInputContext(m_context);
		try {
			addPage(sourcePage, m_context.getInput());
		} catch (PartInitException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}


    public void doSave(IProgressMonitor monitor) {

		// commit all changes in pages
		IFormPage[] pages = getPages();
		// Dirty form pages commit their edits into the model first, so the context saves what the
		// forms show.
		for (int i = 0; i < pages.length; i++) {
			IFormPage page = pages[i];
			IManagedForm mform = page.getManagedForm();
			if (mform != null && mform.isDirty()) {
				mform.commit(true);
			}
		}

		// Check out if it needs to
		if (m_context.validateEdit()) {
			// save only when the context requires it
			if (m_context.mustSave()) { // normal case
				// Writes only when the context reports unsaved changes.
				m_context.doSave(monitor);
			}

		} else {
			// it was judged not a good idea to save
			undoEdit(getEditorInput());
		}

		// The dirty flag is cleared even when the edit was refused and a revert is scheduled;
		// editorDirtyStateChanged then refreshes the title and the actions.
		m_isDirty = false ;
		editorDirtyStateChanged();
	}



    /**
     * Save As is handled as a plain save.
     */
    public void doSaveAs() {
            // Save As is not offered, as isSaveAsAllowed returns false; if called, it saves in
            // place with no progress monitor.
            doSave(null);

    }
	public IFormPage[] getPages() {
		// FormEditor keeps plain editor parts and form pages in one list; only the form pages are
		// returned, in page order.
		ArrayList formPages = new ArrayList();
		for (int i = 0; i < pages.size(); i++) {
			Object page = pages.get(i);
			if (page instanceof IFormPage)
				formPages.add(page);
		}
		return (IFormPage[]) formPages.toArray(new IFormPage[formPages.size()]);
	}	


    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#editorDirtyStateChanged()
     */
    public void editorDirtyStateChanged() {
        // Besides the base notification, the action bar contributor updates its actions; with no
        // contributor that step is skipped.
        super.editorDirtyStateChanged();
        DeploymentScriptEditorContributor contributor = getContributor();
        if (contributor != null) {
            contributor.updateActions();
        }
    }

	private void undoEdit(IEditorInput input) {
		final InputContext context = this.m_context ;
		
		// The revert is posted to the display queue and runs after doSave returns, then the
		// context is marked as not validated.
		getSite().getShell().getDisplay().asyncExec(new Runnable () {
				public void run() {
				// undo or attempt to undo edit
				doRevert(context.getInput());
				context.setValidated(false);
			}
		});
	}


	/**
	 * Revert
	 */
	public void doRevert(IEditorInput input) {
		getActivePageInstance();
		InputContext context = m_context ;
		// Only the XML source page, found by the context id, is reverted to the saved file; form
		// pages are left as they are.
		IFormPage page = findPage(context.getId());
		if (page != null && page instanceof DeploymentScriptSourcePage) {
			DeploymentScriptSourcePage spage = (DeploymentScriptSourcePage) page;
			spage.doRevertToSaved(); // refresh page
		}
	}

    /**
     * Gets the contributor associated with this part.
     */
    public DeploymentScriptEditorContributor getContributor() {
        // The cast assumes the site's contributor is this editor's own contributor type.
        return (DeploymentScriptEditorContributor)getEditorSite().getActionBarContributor();
    }


    /**
     * Update the titlebar to tell its dirty state
     */
    public void updateTitle() {
        // Notifies title listeners; the dirty marker comes from PROP_DIRTY, fired in modelChanged.
        firePropertyChange(IWorkbenchPart.PROP_TITLE);
    }

    /**
     * Compares the base and target models and writes the resulting change commands to the given file.
     */
    public void generateChangeCommands(final String p_changeCmdFileName, final IFile p_chgcmdsFile) {

    	final String changeCmdFileName = p_changeCmdFileName;
        // run generate changes command while showing the busy cursor
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            public void run() {
            	try {
                    // get comparing models
                	Database[] models = { m_overview.getBaseModelDatabase(), m_overview.getTargetModelDatabase() };
            		// Compares base with target using the connection's upper-cased user name as
            		// implicit schema; the list is computed before the marker check, so a cancel
            		// there discards it.
            		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
            		ChangeList chglist = cm.toChangeList(models[0], models[1], getImplicitSchema());
            		
            		

					// Problem markers on the target model file itself, not its children, raise a
					// warning, and choosing Cancel ends generation without writing anything.
					IFile targetMdlFile = m_overview.getConnectionInfoSection().getTargetModelFile();
					IMarker[] markers = targetMdlFile.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
					if ( markers.length  > 0 ) {
						boolean bcontinue = openInvalidModelWarningDialog();
						if( !bcontinue ){
							return;
						}
					}            		
            		

            		// No differences: an information dialog is shown and no file is written.
            		if (chglist.size() == 0) {
            			Shell shell = getSite().getShell();
            			MessageDialog message = new MessageDialog(shell, IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG"), null, //$NON-NLS-1$
            					IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG_STR"), //$NON-NLS-1$
            					MessageDialog.INFORMATION, new String[] { IAManager.getString("DeploymentScriptEditor.OK") }, 1); //$NON-NLS-1$
            		    message.open();
            		    return;
            		}

            		IFile chgcmdsFile = p_chgcmdsFile;

            		// Without a file handle the workspace file is resolved from the name, used
            		// only for the refresh at the end.
            		if(chgcmdsFile == null){
                		IPath path = new Path(changeCmdFileName);
                		chgcmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
            		}

        		    // The DDL goes straight to disk at the platform location followed by the
        		    // workspace-relative name, for example a location of /ws and a name of
        		    // /proj/a.sql give /ws/proj/a.sql, and the refresh then brings the workspace
        		    // in sync.
        		    FileWriter fileWriter = new FileWriter(new StringBuffer().append(InternalPlatform.getDefault().getLocation().toString()).append(changeCmdFileName).toString());
        		    BufferedWriter out = new BufferedWriter(fileWriter);
            		chglist.toDdl(out);
            		out.close();

            		chgcmdsFile.refreshLocal(IResource.DEPTH_ONE, null);
            	} catch (Exception e) {
            	    // Any failure, including an I/O error while writing, is only logged.
            	    ChgMgrUiPlugin.logException(e);
            	}
            }
        });
    }


	public void addChangeCommand( String p_filename ) {
        // The duplicate check covers only the entries returned for the TOOL manager, compared by
        // file name.
        Object[] commands = getInputContext().getModel().getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL"); //$NON-NLS-1$
		if(newChangeCommandNode(commands, p_filename)){
	    	try{
				DeploymentScriptEditingModel model = getInputContext().getModel();
				// The changeCommands element is created when the script lacks one, and the new
				// entry is built under it.
				DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getChangeCommandsParentNode();
				if(parent == null){
					parent = (DeploymentScriptCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("changeCommands" , model.getDeploymentScriptBase()); //$NON-NLS-1$
				}
				DeploymentScriptChgCommandsNode chgcmd = (DeploymentScriptChgCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("changeCommandFile", parent); //$NON-NLS-1$
				chgcmd.setFileName(p_filename);
				// The entry is recorded with file type chx and manager TOOL whatever the file
				// name's extension.
				chgcmd.setCmdFileType("chx"); //$NON-NLS-1$
				chgcmd.setCmdManagedBy("TOOL"); //$NON-NLS-1$
				model.getDeploymentScriptBase().add(chgcmd);
	    	} catch (CoreException e) {
                ChgMgrUiPlugin.logException(e);
	    	}
		}
	}

	public ChangeCommand createTerminatorChangeCommand() {
		// Wraps the plugin's default statement terminator character in a change command.
		char stmtTerm = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
		return new SQLTerminationCharacter(stmtTerm);
	}

	public void addUndoCommand( String p_filename ){
        // Same pattern as addChangeCommand, for undo script entries under an undoScripts element.
        Object[] commands = getInputContext().getModel().getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL"); //$NON-NLS-1$
		if(newUndoScriptNode(commands, p_filename)){
	    	try{
				DeploymentScriptEditingModel model = getInputContext().getModel();
				DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getUndoScriptsParentNode();
				if(parent == null){
					parent = (DeploymentScriptCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScripts" , model.getDeploymentScriptBase()); //$NON-NLS-1$
				}
				DeploymentScriptUndoCommandsNode chgcmd = (DeploymentScriptUndoCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScriptFile", parent); //$NON-NLS-1$
				chgcmd.setFileName(p_filename);
				chgcmd.setCmdFileType("chx"); //$NON-NLS-1$
				chgcmd.setCmdManagedBy("TOOL"); //$NON-NLS-1$
				model.getDeploymentScriptBase().add(chgcmd);
	    	} catch (CoreException e) {
                ChgMgrUiPlugin.logException(e);
	    	}
		}
	}

    /**
     * Compares the latest database model with the base model and writes the undo commands to the given file.
     */
    public void generateUndoCommands(final String p_undoCmdFileName, final IFile p_undoCmdsFile) {

        // run generate changes command while showing the busy cursor
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            public void run() {
            	try {

                    // get comparing models
            		Database[] models = new Database[2];

            		// The live database goes first and the stored base model second, so the list
            		// holds the differences from the live state to the base model.
            		models[1] = m_overview.getBaseModelDatabase();

            		models[0] = getLatestBaseModelDatabase();

            		// Null means no connection info, no usable selected schema, or a failed or
            		// canceled load; a connection failure instead returns the target model, which
            		// is then compared.
            		if ( models[0] == null ) {
            			// something happened, return
            			return ;
            		}

            		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
            		ChangeList chglist = cm.toChangeList(models[0], models[1], getImplicitSchema());
            		// No differences: the undo messages are shown and no file is written.
            		if (chglist.size() == 0) {
            			Shell shell = getSite().getShell();
            			MessageDialog message = new MessageDialog(shell, GEN_UNDO_CMD_STATUS, null,
            					GEN_UNDO_CMD_STATUS_STR,
            					MessageDialog.INFORMATION, new String[] { IAManager.getString("DeploymentScriptEditor.OK") }, 1); //$NON-NLS-1$
            		    message.open();
            		    return;
            		}

            		ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
            		// The text is written through the workspace API in the platform default
            		// charset, overwriting with force set and no local history.
            		InputStream istream = new ByteArrayInputStream(chglist.toDdl().toString().getBytes());

            		if(p_undoCmdsFile.exists()){
            			p_undoCmdsFile.setContents(istream, true, false, (IProgressMonitor)null);
            		}else{
                		p_undoCmdsFile.create(istream, true, (IProgressMonitor)null);
            		}

            		p_undoCmdsFile.refreshLocal(IResource.DEPTH_ONE, null);
            	} catch (Exception e) {
            	    ChgMgrUiPlugin.logException(e);
            	}
            }
        });
    }

    /**
     * Compares the latest database model with the base model, writes the undo commands to the given file
     * and optionally registers the file in the deployment script.
     */
    public void generateUndoCommands(final String p_undoCmdFileName, final boolean p_newUndoCmdNode, final IFile p_undoCmdsFile) {

        // run generate changes command while showing the busy cursor
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            public void run() {
            	try {

                    // get comparing models
            		Database[] models = new Database[2];

            		// Same comparison as the two-argument form, live database first and base model
            		// second.
            		models[1] = m_overview.getBaseModelDatabase();

            		models[0] = getLatestBaseModelDatabase();

            		if ( models[0] == null ) {
            			// something happened, return
            			return ;
            		}

            		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
            		ChangeList chglist = cm.toChangeList(models[0], models[1], getImplicitSchema());
            		// Unlike the two-argument form, no return follows the message, so an empty
            		// script is still written and registered.
            		if (chglist.size() == 0) {
            			Shell shell = getSite().getShell();
            			MessageDialog message = new MessageDialog(shell, IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG"), null, //$NON-NLS-1$
            					IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG_STR"), //$NON-NLS-1$
            					MessageDialog.INFORMATION, new String[] { IAManager.getString("DeploymentScriptEditor.OK") }, 1); //$NON-NLS-1$
            		    message.open();
            		}

            		ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
            		InputStream istream = new ByteArrayInputStream(chglist.toDdl().toString().getBytes());

            		if(p_undoCmdsFile.exists()){
            			p_undoCmdsFile.setContents(istream, true, false, (IProgressMonitor)null);
            		}else{
                		p_undoCmdsFile.create(istream, true, (IProgressMonitor)null);
            		}

					// An undoScripts element is created when missing; the entry is added only when
					// p_newUndoCmdNode is true.
					DeploymentScriptEditingModel model = getInputContext().getModel();
					DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getUndoScriptsParentNode();
					if(parent == null){
						parent = (DeploymentScriptCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScripts" , model.getDeploymentScriptBase()); //$NON-NLS-1$
					}

					if(p_newUndoCmdNode){
						try{
							DeploymentScriptUndoCommandsNode chgcmd = (DeploymentScriptUndoCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScriptFile", parent); //$NON-NLS-1$
							chgcmd.setFileName(p_undoCmdFileName);
							chgcmd.setCmdFileType("chx"); //$NON-NLS-1$
							chgcmd.setCmdManagedBy("TOOL"); //$NON-NLS-1$
							model.getDeploymentScriptBase().add(chgcmd);
				    	} catch (CoreException e) {
			                ChgMgrUiPlugin.logException(e);
				    	}
					}

            		// The refresh runs after the script model is updated.
            		p_undoCmdsFile.refreshLocal(IResource.DEPTH_ONE, null);

            	} catch (Exception e) {
            	    ChgMgrUiPlugin.logException(e);
            	}
            }
        });
    }


    /**
     * Compares the target model with the base model, writes the undo commands to the given file
     * and optionally registers the file in the deployment script.
     */
    public void estimateUndoCommands(final String p_changeCmdFileName, final boolean p_newChgCmdNode, final IFile p_chgcmdsFile) {

    	final String changeCmdFileName = p_changeCmdFileName;
    	final boolean newChgCmdNode = p_newChgCmdNode;
    	final IFile chgcmdsFile = p_chgcmdsFile;
        // run generate changes command while showing the busy cursor
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            public void run() {
            	try {

                    // get comparing models
            		Database[] models = new Database[2];

            		// The target model is compared with the base model, so no connection is needed
            		// and the result estimates the undo commands.
            		models[1] = m_overview.getBaseModelDatabase();

            		models[0] = m_overview.getTargetModelDatabase();

            		ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
            		ChangeList chglist = cm.toChangeList(models[0], models[1], getImplicitSchema());
            		// An empty result only shows the message; the file is still written and, if
            		// asked, registered.
            		if (chglist.size() == 0) {
            			Shell shell = getSite().getShell();
            			MessageDialog message = new MessageDialog(shell, IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG"), null, //$NON-NLS-1$
            					IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG_STR"), //$NON-NLS-1$
            					MessageDialog.INFORMATION, new String[] { IAManager.getString("DeploymentScriptEditor.OK") }, 1); //$NON-NLS-1$
            		    message.open();
            		}

            		ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
        		    // The path is the platform location followed by the workspace-relative name,
        		    // as in generateChangeCommands.
        		    FileWriter fileWriter = new FileWriter(new StringBuffer().append(InternalPlatform.getDefault().getLocation().toString()).append(changeCmdFileName).toString());
        		    BufferedWriter out = new BufferedWriter(fileWriter);
            		chglist.toDdl(out);
            		out.close();

					DeploymentScriptEditingModel model = getInputContext().getModel();
					DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getUndoScriptsParentNode();
					if(parent == null){
						parent = (DeploymentScriptCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScripts" , model.getDeploymentScriptBase()); //$NON-NLS-1$
					}

					if(newChgCmdNode){
						try{
							DeploymentScriptUndoCommandsNode chgcmd = (DeploymentScriptUndoCommandsNode)model.getDeploymentScriptFactory().createDocumentNode("undoScriptFile", parent); //$NON-NLS-1$
							chgcmd.setFileName(changeCmdFileName);
							chgcmd.setCmdFileType("chx"); //$NON-NLS-1$
							chgcmd.setCmdManagedBy("TOOL"); //$NON-NLS-1$
							model.getDeploymentScriptBase().add(chgcmd);
				    	} catch (CoreException e) {
			                ChgMgrUiPlugin.logException(e);
				    	}
					}

            		// A null handle raises an exception here, which is logged like any other
            		// failure.
            		chgcmdsFile.refreshLocal(IResource.DEPTH_ONE, null);

            	} catch (Exception e) {
            	    ChgMgrUiPlugin.logException(e);
            	}
            }
        });
    }


	/**
	 * Returns true when no entry's file name equals the given name exactly: entries /p/a.sql and
	 * /p/b.sql with /p/b.sql give false, /p/c.sql gives true, and an empty array gives true.
	 */
	public boolean newChangeCommandNode(Object[] commands, String us){
		boolean needAdd = true;
		for(int i=0; i<commands.length; i++){
			if(((DeploymentScriptChgCommandsNode)commands[i]).getFileName().equals(us)){
				needAdd = false;
				break;
			}
		}
		return needAdd;
	}

	/**
	 * Same check for undo script entries; the array must hold undo nodes or the cast fails.
	 */
	public boolean newUndoScriptNode(Object[] commands, String us){
		boolean needAdd = true;
		for(int i=0; i<commands.length; i++){
			if(((DeploymentScriptUndoCommandsNode)commands[i]).getFileName().equals(us)){
				needAdd = false;
				break;
			}
		}
		return needAdd;
	}


	public ChangeList calculateChangeListFromChangeFiles( Object[] p_obj ) {
    	
    	ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
    	
    	// All files are parsed into this one list in array order, and the first exception stops
    	// the loop, leaving what was parsed so far.
    	ChangeList chgList = new ChangeList();
    	try {
    		
    		if(p_obj !=null && p_obj.length > 0){
    			Object[] os = new Object[p_obj.length];
    			for(int i=0; i<p_obj.length; i++){
    			    
    				String chgfilename = null;
    				if(p_obj[i] instanceof DeploymentScriptChgCommandsNode){
    					DeploymentScriptChgCommandsNode node = (DeploymentScriptChgCommandsNode)p_obj[i];
    					chgfilename = node.getFileName();
    				}else if(p_obj[i] instanceof DeploymentScriptUndoCommandsNode){
    					DeploymentScriptUndoCommandsNode node = (DeploymentScriptUndoCommandsNode)p_obj[i];
    					chgfilename = node.getFileName();
    				}
    				// File names are workspace-relative paths resolved against the workspace root.
    				IPath path = new Path(chgfilename);
            		IFile chgfile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
            		
            		// Missing files and files whose stream reports no available bytes are skipped
            		// without a message.
            		if(chgfile.exists()){
                		InputStream iStream = chgfile.getContents();
                		if ( iStream.available() > 0 ) {
                			Reader rdr = new InputStreamReader( iStream );
                			// Each file is parsed with the plugin's default statement terminator,
                			// alongside its file name.
                			cm.toChangeList(chgList, rdr, chgfile.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
                		}
            		}
            	}
    				
    		}
		} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException v9e) {
			// Both parser versions report through a dialog titled as a parse error, with the
			// exception text and status.
			IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, v9e.toString(), v9e);
			new ErrorDialog(getSite().getShell(), PARSER_ERROR_TITLE, v9e.toString(), status, IStatus.ERROR
					| IStatus.INFO).open();
		} catch (LuwParserRuntimeException e) {
	    	IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.toString(), e);
	    	new ErrorDialog(getSite().getShell(), PARSER_ERROR_TITLE, e.toString(), status, IStatus.ERROR | IStatus.INFO).open();
		    
		} catch (ChangeManagerException e) {
            
	    	IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.toString(), e);
	    	// Other failures share a generic dialog showing the exception text.
	    	new ErrorDialog(getSite().getShell(), "Dialog Title", e.toString(), status, IStatus.ERROR | IStatus.INFO).open();				//$NON-NLS-1$
	    		    	    
		} catch (CoreException e) {
            
	    	IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.toString(), e);
	    	new ErrorDialog(getSite().getShell(), "Dialog Title", e.toString(), status, IStatus.ERROR | IStatus.INFO).open();				//$NON-NLS-1$
	    		    	    
		} catch (NullPointerException e) {
            
	    	IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.toString(), e);
	    	new ErrorDialog(getSite().getShell(), "Dialog Title", e.toString(), status, IStatus.ERROR | IStatus.INFO).open();				//$NON-NLS-1$
	    		    	    
		} catch (Exception e) {
            
	    	IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.toString(), e);
	    	new ErrorDialog(getSite().getShell(), "Dialog Title", e.toString(), status, IStatus.ERROR | IStatus.INFO).open();				//$NON-NLS-1$
	    		    	    
		}
		
		// Never null: an empty list comes back when nothing was given or nothing parsed.
		return chgList;
	}
	
    /**
     * Private class to load database model within a runnable.
     */
    private class LoadDatabaseRunnable implements IRunnableWithProgress {
        /**
         * The model filled by reverse engineering, and below it the catalog schemas to load into
         * it.
         */
        Database m_db;
        EObject[] m_schemaList;

        public LoadDatabaseRunnable(Database p_db, EObject[] p_schemaList) {
            m_db = p_db;
            m_schemaList = p_schemaList;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            if (null == monitor) {
                // Callers may pass no monitor; a null one is replaced so the calls below need no
                // checks.
                monitor = new NullProgressMonitor();
            }
            // Total work equals the number of schemas, and the task title shows the database name.
            monitor.beginTask(new StringBuffer().append(IAManager.getString("DeploymentScriptEditor.LOAD_DATABASE")).append(" - ").append(m_db.getName()).toString(), m_schemaList.length);   //$NON-NLS-1$ //$NON-NLS-2$
            if (m_schemaList != null && m_schemaList.length > 0) {
                DatabaseREProvider provider = new DatabaseREProvider();
                // Example: three schemas give 100 / 3 = 33, and each schema load gets 33 >> 2 = 8
                // units; the length check above keeps the division away from zero.
                int count = 100 / m_schemaList.length;
                for (int schemaCount = 0; schemaCount < m_schemaList.length; schemaCount++) {
                    // Null entries are skipped; each catalog schema is refreshed and loaded before
                    // reverse engineering reads it.
                    if (m_schemaList[schemaCount] != null) {
                        ((ICatalogObject) m_schemaList[schemaCount]).refresh();
                        new CatalogUtil().load(m_schemaList[schemaCount], monitor, count >> 2);
                    }
                }
                int options = 0;
                // Reverse engineering copies the loaded schemas into the new model, with option
                // flags of zero.
                provider.reverseEngineer(m_db, options, null, m_schemaList, monitor);
            }
            monitor.done();
            // Cancellation is reported after done by throwing, which the caller catches as
            // InterruptedException and turns into a null result.
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
        }
    }


	public boolean isSaveAsAllowed(){
		return false ;
	}


	public boolean isDirty(){
		// Reports only m_isDirty, set by modelChanged and cleared by doSave.
		return m_isDirty ;
	}


	protected  void setActivePage( int pageIndex ){
		// After the switch, decoration runs through syncExec, which executes at once on the UI
		// thread and makes other threads wait; the marker helper must exist by then.
		super.setActivePage( pageIndex );
		getEditorSite().getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				m_errorAndWarnings.decorateResourcesInDSEditor();
			}
		});
	}


	public void dispose() {
		// The workspace listener added in addPages is removed first.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

		// remove markers
		IEditorInput input = getEditorInput();
		// Markers on the script file are deleted only while the file still exists.
		if (input instanceof FileEditorInput) {
			IFile file = ((FileEditorInput) input).getFile();
			if (file.exists()) {
			    m_errorAndWarnings.deleteMarkers(file);
			}
		}
		if (null != m_context && null != m_context.getModel()) {
			m_context.getModel().removeModelChangedListener(this);
		}
		if (null != m_managedTargetEditor) {
			// A dirty target editor prompts; answering no drops the reference without saving or
			// closing it, while yes, or a clean editor, saves if needed and closes it.
			if (m_managedTargetEditor.isDirty()
							&& !MessageDialog.openQuestion(null,
											IAManager.getString("DeploymentScriptEditor.closeModelTitle"),
											IAManager.getString("DeploymentScriptEditor.closeModelmessage"))) {
				m_managedTargetEditor = null;
			} else {
				if (m_managedTargetEditor.isDirty()) {
					m_managedTargetEditor.doSave(null);
				}
				getSite().getWorkbenchWindow().getActivePage().closeEditor(m_managedTargetEditor, true);
				m_managedTargetEditor = null;
			}
		}

		// Clearing the overview makes getAdapter return null from now on.
		m_overview = null;

		super.dispose() ;
	}


	public void modelChanged(IModelChangedEvent event) {
		// Marks the editor dirty, then tells the workbench and redecorates on the UI thread
		// through syncExec, which makes a caller on another thread wait.
		m_isDirty = true;
		getEditorSite().getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				firePropertyChange(IEditorPart.PROP_DIRTY) ;
				m_errorAndWarnings.decorateResourcesInDSEditor() ;
			}
		});
	}


	public void resourceChanged(final IResourceChangeEvent event){
		// Only POST_BUILD events arrive, as registered in addPages, and the visitor walks the
		// whole delta tree.
		IResourceDelta delta = event.getDelta();
		try {
			delta.accept(new ResourceDeltaVisitor());
		} catch (CoreException e) {
		    ChgMgrUiPlugin.logException(e);
		}
	}


	class ResourceDeltaVisitor implements IResourceDeltaVisitor {
	    public boolean visit(IResourceDelta delta) throws CoreException {
	        int kind = delta.getKind();
	        int flag = delta.getFlags();
	        IResource resource = delta.getResource();

	        // Non-file resources return true so the visit descends into projects and folders; each
	        // file returns false, having no children.
	        if (resource == null || !(resource instanceof IFile)) { // pre-screen the input
	            return true;
	        } else if (kind == IResourceDelta.REMOVED) {
		        // The check uses only the extension, so removing any deployxml file closes this
		        // editor without saving.
		        if ("deployxml".equals(delta.getFullPath().getFileExtension())) { //$NON-NLS-1$
		            close(false);
		        } else if (isResourceInDeplScript(resource)) {
		            processResourceChange(delta);
		        }
	        } else if (kind == IResourceDelta.ADDED) {
	        	// Added referenced files are flagged for reparsing on the change commands section
	        	// before the pages refresh; setFocus later clears the flags.
	        	if(isResourceInDeplScript(resource)){
		        	if( getChgCmdsPage().getChangeCommandsSection() !=  null ) {
		        	    getChgCmdsPage().getChangeCommandsSection().setParseChgFileFlag(((IFile)resource).getFullPath().toString());
		        	}
	        	    processResourceChange(delta);
	        	}
	        } else if (kind == IResourceDelta.MOVED_FROM) {
        		// For the old location of a move only the refresh runs.
        		if (isResourceInDeplScript(resource)){
        		    processResourceChange(delta);
        		}
	        } else if (kind == IResourceDelta.MOVED_TO) {
	        	if (isResourceInDeplScript(resource)){
		        	if( getChgCmdsPage().getChangeCommandsSection() !=  null ) {
		        	    getChgCmdsPage().getChangeCommandsSection().setParseChgFileFlag(((IFile)resource).getFullPath().toString());
		        	}
	        	    processResourceChange(delta);
	        	}
	        }
	        // Marker changes on command files redecorate the editor whatever the delta kind, even
	        // for files the script does not reference.
	        if( (flag & IResourceDelta.MARKERS) != 0 ){
	        	if ( "chx".equals(delta.getFullPath().getFileExtension()) //$NON-NLS-1$
	                || "sql".equals(delta.getFullPath().getFileExtension()) //$NON-NLS-1$
	                || "ddl".equals(delta.getFullPath().getFileExtension()) ){ //$NON-NLS-1$
					m_errorAndWarnings.decorateResourcesInDSEditor();
	        	}
	        }

	        return false;
	    }

		/**
		 * Tells whether the resource is a model or command file referenced by the deployment script.
		 */
		private boolean isResourceInDeplScript(IResource resource) {
		    String extension = resource.getFileExtension();
		    String fullPathName = resource.getFullPath().toString();
	        String name = resource.getName();

			// Without a context or a file extension nothing counts as referenced.
			if (m_context == null || extension == null) {
				return false;
			} else if (extension.equals("dbm") && m_context.getModel().getDeploymentScriptBase().getDBModel() != null) { //$NON-NLS-1$
				if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getBaseModelName())) {
					return true;
				} else if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getTargetModelName())) {
					return true;
				} else {
					Object[] srcModels = m_context.getModel().getDeploymentScriptBase().getSourceModels();
					for (int i = 0; i < srcModels.length; i++) {
						String srcModelName = ((DeploymentScriptDBSourceModelNode) srcModels[i]).getFileName();
						if (fullPathName.equals(srcModelName))
							return true;
					}
					return false;
				}
			} else if (extension.equals("chx") | extension.equals("ddl") | extension.equals("sql")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Command files match change command or undo entries by full workspace path, for
				// example /proj/cmds/a.sql against an entry of /proj/cmds/a.sql.
				Object[] chgFiles = m_context.getModel().getDeploymentScriptBase().getChangeCommands();
				for (int i = 0; i < chgFiles.length; i++) {
					String chgFileName = ((DeploymentScriptChgCommandsNode) chgFiles[i]).getFileName();
					if (fullPathName.equals(chgFileName)) {
						return true;
					}
				}
				Object[] undoFiles = m_context.getModel().getDeploymentScriptBase().getUndoScripts();
				for (int i = 0; i < undoFiles.length; i++) {
					String undoFileName = ((DeploymentScriptUndoCommandsNode) undoFiles[i]).getFileName();
					if (fullPathName.equals(undoFileName)) {
						return true;
					}
				}
				return false;
			}else {
				return false;
			}
		}

		private void processResourceChange(IResourceDelta delta) {
            // Section refreshes are posted with asyncExec because resource deltas can arrive
            // outside the UI thread, while decoration runs directly.
            final Display display = ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay();
            // Callers pass only files accepted by isResourceInDeplScript, so the extension is one
            // of dbm, chx, sql or ddl.
            if ( delta.getFullPath().getFileExtension().equals("dbm")){ //$NON-NLS-1$

        		m_errorAndWarnings.decorateResourcesInDSEditor() ;

                if (m_models != null && m_models.getSourceModelsSection()!=null) {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            m_models.getSourceModelsSection().refresh();
                        }
                    });
                }
            } else if( delta.getFullPath().getFileExtension().equals("chx") //$NON-NLS-1$
                || delta.getFullPath().getFileExtension().equals("sql") || delta.getFullPath().getFileExtension().equals("ddl") ) { //$NON-NLS-1$ //$NON-NLS-2$

        		m_errorAndWarnings.decorateResourcesInDSEditor() ;

                if (m_chgCmds != null && m_chgCmds.getChangeCommandsSection()!=null) {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            m_chgCmds.getChangeCommandsSection().refresh();
                        }
                    });
                }
            }
		}
	}


	public void setFocus() {
		super.setFocus();

		// Only while the change commands tab is showing: the section refreshes, then clears the
		// reparse flags set by the resource visitor.
		if ( m_chgCmds  != null && m_chgCmds.getIndex() == getCurrentPage()) {
			DeploymentScriptChangeCommandsSection section = m_chgCmds.getChangeCommandsSection();
			if (section!=null) {
				section.refresh() ;
				section.resetParseChangeFileFlags();
			}
		}
	}


	public static String copyright()
    {
        // Returns a constant notice string.
        return "Licensed Materials - Property of Sample Vendor 5724-L29 (C) Copyright Sample Vendor Corp. 2005." + //$NON-NLS-1$
               " All Rights Reserved. US Government Users Restricted Rights -" + //$NON-NLS-1$
               " Use, duplication or disclosure restricted by GSA ADP Schedule" + //$NON-NLS-1$
               " Contract with Sample Vendor Corp."; //$NON-NLS-1$
    }

	public boolean openInvalidModelWarningDialog(){

		String title = IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG"); //$NON-NLS-1$
		String message = IAManager.getString("DeploymentScriptEditor.TARGET_MODEL_INVALID_MSG"); //$NON-NLS-1$
		// OK is button 0 and Cancel is button 1, the default; MessageDialog.OK is 0, so only the
		// OK button returns true, while Cancel or closing the dialog returns false.
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message, MessageDialog.WARNING,
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1);
		if (dialog.open() == MessageDialog.OK) {
			return true;
		}
		return false;
	}


	public Object getAdapter(Class p_adapter){

		// Any adapter request, not only the outline, gets null before the overview page exists,
		// after dispose, or once its form is disposed.
		if(getOverviewPage() == null){
			return null;
		}else{
			if (getOverviewPage().getManagedForm().getForm().isDisposed()){
				return null;
			}
		}

		if (IContentOutlinePage.class.equals(p_adapter)) {
			// The outline is created once and registered for model changes, so it follows edits.
			if (null == m_outline) {
				m_outline = new DeploymentScriptOutlinePage(this);
				getInputContext().getModel().addModelChangedListener(m_outline);
			}
			return m_outline ;
		}
		return super.getAdapter(p_adapter);
	}


	public void selectionChanged(SelectionChangedEvent event) {
		Object selection = event.getSelection();
		if (selection instanceof TextSelection) {
			TextSelection textSelect = (TextSelection)selection;
			textSelect.getOffset();
		}
	}

	public void setOutlinePage(DeploymentScriptOutlinePage ds_outline){
		// Replaces the outline that getAdapter hands out; the new page is not registered as a
		// model listener here.
		this.m_outline = ds_outline;
	}
	
	public void addRenameListener(){

		Database targetDB = getOverviewPage().getTargetModelDatabase();

		// Attaches this editor's single rename adapter to the table objects of the target model.
		ModelPrimitives.addSpecificModelAdapter(targetDB, getRenameAdapter(), org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage.eINSTANCE.getTable());
	}

	private RenameListener getRenameAdapter()
	{
		// One adapter per editor until clearRenameHelper drops it.
		if ( m_renameAdapter == null )
		{
			m_renameAdapter = new RenameListener();
		}

		return m_renameAdapter;
	}	
	
	public String getImplicitSchema(){
		// Example: a connection user name of appuser gives APPUSER, and no connection info or no
		// user name gives an empty string; every change list comparison in this class passes this
		// value.
		ConnectionInfo info = getConnectionInfo(); 
		if( info == null )
		 return ""; //$NON-NLS-1$
		
		String name =info.getUserName();
		if(name == null)
		  return ""; //$NON-NLS-1$
		
		return name.toUpperCase();
		
	}
	
	public void setManagedTargetEditor(FlatPhysicalModelEditor editor) {
		// The assertion allows a first assignment, setting the same editor again, or clearing with
		// null, and trips when one editor is replaced by another.
		Debug.assertion("Error: resetting editor", m_managedTargetEditor == null || m_managedTargetEditor == editor || editor == null);
		m_managedTargetEditor = editor;
		
	}

}
