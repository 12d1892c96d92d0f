package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.connection.polling.PollingConnection;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.connectionhandler.CMSEConnectionListener;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptAuthIDFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditHistoryImpl;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditorHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.data.internal.core.DPProblemsManager;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelLoader;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.pkey.PKey;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

@SuppressWarnings({ "unchecked", "nls" })
public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener,
        ICMEModelChangedListener, ITabbedPropertySheetPageContributor, ISaveablePart2 {

    /**
     * UI job that simply completes with an OK status.
     */
    class RefreshJob extends UIJob {
        RefreshJob(String p_name) {
            super(p_name);
        }

        /**
         * Performs no work; it only reports OK.
         */
        public IStatus runInUIThread(IProgressMonitor p_monitor) {
            return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0, "Job Completes", null);
        }
    }

    private IPath m_depScriptFullPath;

    private IEditorSite m_site;

    private IEditorInput m_input;

    private ChangeManagementEditorInput m_oaeInput = null;

    private InputContext m_context;

    private String m_deplScrContainer;

    private AbstractFormPage m_form;

    private ChangeManagementPage m_editorPage;

    private final EditObjectMediator m_editSelectionProvider = new EditObjectMediator();

    private EditObjectHyperlinkGroup m_hyperlinkGroup;

    private final RefreshJob m_refresher = new RefreshJob("OAE Refresh");

    private ModelEditorHelper m_helper;

    private EObject m_root;

    private Database m_catalogDatabase;

    private Database m_smallModel = null;

    private ConnectionInfo connInfo;

    private boolean bFirstTime = true;

    private boolean bFirstTimeToPrepareForCommandGeneration = true;

    private boolean bFirstTimeToInitTableViewer = true;

    private UIJob callBackJob = null;

    private List m_deployCmdLogList;

    private String m_deployLogFileName;

    private IFile m_deployLogIFile;

    private File m_deployLogFile;

    public final String GENCMD_STATUS_MSG = IAManager.DeploymentScriptEditor_GENERATE_CHANGE_COMMANDS_STATUS;

    public final String GENCMD_STATUS_MSG_STR = IAManager.DeploymentScriptEditor_BASE_AND_TARGET_MODEL_HAVE_NO_DIFFERENCE;

    protected static final String GEN_UNDO_CMD_STATUS = IAManager.DeploymentScriptEditor_GEN_UNDO_CMD_STATUS;

    protected static final String GEN_UNDO_CMD_STATUS_STR = IAManager.DeploymentScriptEditor_GEN_UNDO_CMD_STATUS_STR;

    private boolean m_isDirty;

    private boolean m_isModelDirty;

    private CMPhysicalModelEditor m_managedTargetEditor;

    private CMPhysicalModelEditor baseEditor;

    private RenameListener renameListener;

    private DeploymentScriptMetadata m_dsManager;

    private boolean m_disposed = false;

    private ChangeManager m_changemgr = null;

    private Database m_baseDB;

    private Database m_targetDB;

    private Database m_dropDB;

    IConnectionProfile clonedTargetProfile;

    public final String DROP = "DROP";

    /**
     * List of all command services
     */
    private List<CommandService> m_commandServices;

    /**
     * Command builder
     */
    private CommandBuilder m_builder;

    /**
     * Helper to help wizard access needed information
     */
    private DataPreservationWizardHelper m_dpHelper;

    private GenDataPrersrvCmdsMetadata m_dpMetadata;

    private boolean m_isForDataMigration;

    private Services m_services;

    private ISelectionChangedListener relatedObjectChangeListener;

    private ILabelProvider m_labeler;

    private ModelEditHistoryImpl m_historyHandler;

    private IFile m_reportHtmlFile;

    private boolean isFirstRestart = true;

    private ChangeList restartCmds = new ChangeList();

    private ChangeList undoRestartCmds = null;

    protected CommonViewer m_DSEviewer = null;

    /**
     * the job for model validation
     */
    private ModelValidationJob modelValidator;

    private DPProblemsManager dbProblemsManager;

    private ChangeList cmdsForReportGeneration = null;

    private UndoCommandBuilder m_partialUndoCommandBuilder = null;

    private boolean editorState = false;

    private boolean migrationNotSupported = false;

    // CMSE
    public CMSEConnectionListener CMSEListener = null;

    public PollingConnection pollingCatalog = null;

    public PollingConnection pollingClone = null;

    static final ContainmentService containmentService = CMEDemoPlugin.getDefault().getContainmentService();

    public ModelValidationJob getModelValidator() {
        return modelValidator;
    }

    public Database getSmallModel() {
        return m_smallModel;
    }

    private boolean EditorCloseAfterJobCompletion = false;

    private Job deployChangeCommandJob;

    private Job refreshDDLJob;

    /**
     * @return the deployChangeCommandJob
     */
    public Job getDeployChangeCommandJob() {
        return deployChangeCommandJob;
    }

    public void setEditorCloseAfterJobCompletion(boolean editorClose) {
        EditorCloseAfterJobCompletion = editorClose;
    }

    public boolean isEditorCloseAfterJobCompletion() {
        return EditorCloseAfterJobCompletion;
    }

    /**
     * @param deployChangeCommandJob
     *            the deployChangeCommandJob to set
     */
    public void setDeployChangeCommandJob(Job deployChangeCommandJob) {
        this.deployChangeCommandJob = deployChangeCommandJob;
    }

    /**
     * @return the refreshDDLJob
     */
    public Job getRefreshDDLJob() {
        return refreshDDLJob;
    }

    /**
     * @param refreshDDLJob
     *            the refreshDDLJob to set
     */
    public void setRefreshDDLJob(Job refreshDDLJob) {
        this.refreshDDLJob = refreshDDLJob;
    }

    /**
     * backgroundJobRunning : whether a background job is running or not.
     */
    private boolean backgroundJobRunning = false;

    public boolean isBackgroundJobRunning() {
        return backgroundJobRunning;
    }

    public void setBackgroundJobRunning(boolean backgroundJobRunning) {
        this.backgroundJobRunning = backgroundJobRunning;
    }

    public boolean isEditorDirty() {
        return m_isDirty;
    }

    public void setEditorDirty(boolean dirty) {
        this.m_isDirty = dirty;
    }

    public void setModelDirty(boolean dirty) {
        this.m_isModelDirty = dirty;
    }

    /**
     * Lazy lookup of Services object.
     * 
     * @return The Services object for the appropriate database vendor.
     */
    public Services getServices() {
        // The services lookup is retried on each call until a change manager is available, then
        // cached.
        if (m_services == null) {
            ChangeManager cm = changeManager();
            if (cm != null) {
                m_services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(cm.product(), cm.version());
            }
        }
        return m_services;
    }

    public ChangeManagementPage getEditorPage() {
        return m_editorPage;
    }

    /** a little method to have only one place to create the form. */
    private void createForm(Composite parent) {
        m_form = createFormPage(parent);
        m_form.createFormContent();
        // The page's messages section must exist before it can be registered, so this runs after
        // the form content is created.
        metadata().history().addHistoryListener(this.getEditorPage().getMessagesSection());
    }

    /**
     * subclasses override for their own page implementations
     * 
     * @param parent
     * @return the created page
     */
    protected AbstractFormPage createFormPage(Composite parent) {
        m_editorPage = new ChangeManagementPage(this, parent);

        return m_editorPage;

    }

    public String[] getSelectedSchemaNames() {
        Object[] selectedSchemas = this.getInputContext().getModel().getDeploymentScriptBase().getConnectionSchemaFilters();

        String[] schemaNames = new String[selectedSchemas.length];
        for (int i = 0; i < selectedSchemas.length; i++) {
            // Each filter entry is assumed to be a schema filter node; any other type raises
            // ClassCastException.
            schemaNames[i] = ((DeploymentScriptSchemaFltrNode) selectedSchemas[i]).getSchemaName();
        }
        return schemaNames;
    }

    // names of the authorization IDs selected in the connection filters
    public String[] getSelectedAuthIDNames() {
        Object[] selectedAuthIDs = this.getInputContext().getModel().getDeploymentScriptBase().getConnectionAuthIDFilters();

        String[] authIDNames = new String[selectedAuthIDs.length];
        for (int i = 0; i < selectedAuthIDs.length; i++) {
            // Each filter entry is assumed to be an authorization ID filter node.
            authIDNames[i] = ((DeploymentScriptAuthIDFltrNode) selectedAuthIDs[i]).getAuthIDName();
        }
        return authIDNames;
    }

    // Returns null rather than an empty array when nothing is selected or no selected name exists
    // in the database; callers must check for null.
    private EObject[] getAuthIDObjects(Database p_latestDB) {
        String[] authIDs = getSelectedAuthIDNames();
        if (authIDs != null && authIDs.length > 0) {
            ArrayList<EObject> selectedAuthIDList = new ArrayList<EObject>();
            EList authIDlist = p_latestDB.getAuthorizationIds();
            for (int i = 0; i < authIDs.length; i++) {
                String authIDName = authIDs[i];
                AuthorizationIdentifier latestAuthID = findAuthID(authIDlist, authIDName);
                if (latestAuthID != null) {
                    selectedAuthIDList.add(latestAuthID);
                }
            }
            if (selectedAuthIDList.size() > 0) {
                return selectedAuthIDList.toArray(new EObject[selectedAuthIDList.size()]);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    // Unlike getAuthIDObjects, returns an empty array, never null, when nothing matches.
    private EObject[] getSchemaObjects(Database p_latestDB) {
        String[] schemaNames = getSelectedSchemaNames();
        if (schemaNames != null && schemaNames.length > 0) {
            ArrayList<EObject> selectedSchemaList = new ArrayList<EObject>();
            EList allSchemalist = p_latestDB.getSchemas();
            for (int i = 0; i < schemaNames.length; i++) {
                String schemaName = schemaNames[i];
                // skip the SYSIBM schema
                if (schemaName.equals("SYSIBM")) { //$NON-NLS-1$ 
                    continue;
                }
                Schema latestSchema = findSchema(allSchemalist, schemaName);
                if (latestSchema != null) {
                    selectedSchemaList.add(latestSchema);
                }
            }
            if (selectedSchemaList.size() > 0) {
                return selectedSchemaList.toArray(new EObject[selectedSchemaList.size()]);
            }
        }
        return new EObject[0];
    }

    private Schema findSchema(List p_allSchemaList, String p_schemaName) {
        for (Iterator iter = p_allSchemaList.iterator(); iter.hasNext();) {
            Schema schema = (Schema) iter.next();
            // Names are compared exactly and case-sensitively; the first schema with the name
            // wins.
            if (schema.getName().equals(p_schemaName)) {
                return schema;
            }
        }
        return null;
    }

    private AuthorizationIdentifier findAuthID(List p_allAuthIDList, String p_authIDName) {
        for (Iterator iter = p_allAuthIDList.iterator(); iter.hasNext();) {
            AuthorizationIdentifier authID = (AuthorizationIdentifier) iter.next();
            // Exact, case-sensitive match; the first ID with the name wins.
            if (authID.getName().equals(p_authIDName)) {
                return authID;
            }
        }
        return null;
    }

    /**
     * Get the catalog database associated with this model
     * 
     * @return the catalog database
     */
    public Database getCatalogDatabase() {
        // Loaded lazily and only once; a null result (no connection info) is not cached, so the
        // next call tries again.
        if (m_catalogDatabase == null) {
            // run through the command manager
            DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
                public void run() {
                    connInfo = metadata().connection().getConnectionInfo();
                    if (connInfo != null) {
                        m_catalogDatabase = (Database) connInfo.getSharedDatabase();
                    }
                }
            });
        }
        return m_catalogDatabase;
    }

    public void refreshCatalogDatabase() {
        // Does nothing if the catalog was never loaded, so a refresh cannot trigger the first
        // load.
        if (m_catalogDatabase != null) {
            // reset and reload
            m_catalogDatabase = null;
            DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
                public void run() {
                    connInfo = metadata().connection().getConnectionInfo();
                    if (connInfo != null) {
                        m_catalogDatabase = (Database) connInfo.getSharedDatabase();
                        ModelLoader mlh = new ModelLoader();
                        // Unlike getCatalogDatabase, this path also runs the model loader on the
                        // fresh shared database.
                        mlh.load(m_catalogDatabase, null);
                    }
                }
            });
        }
    }

    /**
     * Finds the catalog object that the given target object was renamed from,
     * using the rename information from "metadata()".
     * 
     * @param targetObject
     *            the object from the target database
     * @return the matching object from the catalog database
     */
    public SQLObject getSameObjectFromCatalogDatabase(SQLObject targetObject) {
        SQLObject srcObject = null;
        RenameHelper renameHelper = m_dsManager.rename().renameHelper();
        Iterator iter = renameHelper.iterator();
        boolean bFound = false;
        // Stops at the first rename pair whose target resolves to the given object; returns null
        // when no pair matches or the source key no longer resolves in the catalog.
        while (!bFound && iter.hasNext()) {
            RenameHelper.Pair pair = (RenameHelper.Pair) iter.next();
            PKey tgtPkey = pair.target;
            SQLObject target = (SQLObject) tgtPkey.find(getTargetDatabase());
            if (target != null && target.equals(targetObject)) {
                bFound = true;
                PKey srcPkey = pair.source;
                srcObject = (SQLObject) srcPkey.find(getCatalogDatabase());
            }
        }
        return srcObject;

    }

    // Resolves the source key against the catalog database, the same lookup as
    // getSameObjectFromCatalogDatabase.
    public SQLObject getSameObjectFromBaseDatabase(SQLObject targetObject) {
        SQLObject srcObject = null;
        RenameHelper renameHelper = m_dsManager.rename().renameHelper();
        Iterator iter = renameHelper.iterator();
        boolean bFound = false;
        while (!bFound && iter.hasNext()) {
            RenameHelper.Pair pair = (RenameHelper.Pair) iter.next();
            PKey tgtPkey = pair.target;
            SQLObject target = (SQLObject) tgtPkey.find(getTargetDatabase());
            if (target != null && target.equals(targetObject)) {
                bFound = true;
                PKey srcPkey = pair.source;
                srcObject = (SQLObject) srcPkey.find(getCatalogDatabase());
            }
        }
        return srcObject;

    }

    public SQLObject getSameObjectFromTargetDatabase(SQLObject sourceObject) {
        SQLObject tgtObject = null;
        RenameHelper renameHelper = m_dsManager.rename().renameHelper();
        Iterator iter = renameHelper.iterator();
        boolean bFound = false;
        // Reverse of the catalog lookup: matches on the source side of each rename pair and
        // resolves its target key in the target database.
        while (!bFound && iter.hasNext()) {
            RenameHelper.Pair pair = (RenameHelper.Pair) iter.next();
            PKey srcPkey = pair.source;
            SQLObject source = (SQLObject) srcPkey.find(getCatalogDatabase());
            if (source != null && source.equals(sourceObject)) {
                bFound = true;
                PKey tgtPkey = pair.target;
                tgtObject = (SQLObject) tgtPkey.find(getTargetDatabase());
            }
        }
        return tgtObject;

    }

    // Unlike saveToXML, this asks for the changed-object node with a false argument, marks it as
    // in the model, and flags change type 5 as an impacted object; exceptions are logged, not
    // thrown.
    public void fastSaveToXML(EObject obj, ChangeData chgData) {
        try {
            // 0. Check preconditions
            ChangeManager cm = changeManager();
            if (cm == null) {
                return;
            }
            Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(cm.product(), cm.version());
            // 1. Get the deployment script model
            DeploymentScriptEditingModel model = getInputContext().getModel();
            // 2. Get the changed objects folder parent node
            DeploymentScriptChangedObjectsNode parent;

            // 3. Stuff the object into the changed objects folder node
            parent = model.getDeploymentScriptBase().getChangedObjNode(false);
            if (obj instanceof SQLObject) {
                services.setObjectIntoDeploymentScriptNode(parent, (SQLObject) obj);
            }
            parent.setChangeType(chgData.getChangeTypeString());
            parent.setAlterExtendedDecoration(chgData.getAlterExtended());
            parent.setMigrationDecoration(chgData.getMigration());

            parent.setDataMigrationDecoration(chgData.getDataMigration());
            // Source connection, schema and table are written only for data-migration changes;
            // otherwise the node's previous values stay.
            if (chgData.getDataMigration()) {
                parent.setSourceConnectionName(chgData.getSourceConnectionName());
                parent.setSourceSchemaName(chgData.getSourceSchemaName());
                parent.setSourceTableName(chgData.getSourceTableName());
            }
            parent.setInTheModel(true);
            parent.setDataUnloadProvider(chgData.getUnloadProvider());
            parent.setDataReloadProvider(chgData.getReloadProvider());
            if (chgData.getChangeType() == 5) {
                parent.setIsImpactedObject(true);
            }
        } catch (Exception e) {
            ChgMgrUiPlugin.logException(e);
        }

    }

    // Writes the change data into the deployment script's changed-objects node; it returns quietly
    // when there is no change manager, and failures are logged.
    public void saveToXML(EObject obj, ChangeData chgData) {
        try {
            // 0. Check preconditions
            ChangeManager cm = changeManager();
            if (cm == null) {
                return;
            }
            Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(cm.product(), cm.version());
            // 1. Get the deployment script model
            DeploymentScriptEditingModel model = getInputContext().getModel();
            // 2. Get the changed objects folder parent node
            DeploymentScriptChangedObjectsNode parent;

            parent = model.getDeploymentScriptBase().getChangedObjNode();

            // 3. Stuff the object into the changed objects folder node
            if (obj instanceof SQLObject) {
                services.setObjectIntoDeploymentScriptNode(parent, (SQLObject) obj);
            }
            parent.setChangeType(chgData.getChangeTypeString());
            parent.setAlterExtendedDecoration(chgData.getAlterExtended());
            parent.setMigrationDecoration(chgData.getMigration());

            parent.setDataMigrationDecoration(chgData.getDataMigration());
            if (chgData.getDataMigration()) {
                parent.setSourceConnectionName(chgData.getSourceConnectionName());
                parent.setSourceSchemaName(chgData.getSourceSchemaName());
                parent.setSourceTableName(chgData.getSourceTableName());
            }
            parent.setDataUnloadProvider(chgData.getUnloadProvider());
            parent.setDataReloadProvider(chgData.getReloadProvider());

        } catch (Exception e) {
            ChgMgrUiPlugin.log(e);
        }

    }

    // Returns the same set instance when one is given, so callers holding that reference see it
    // emptied.
    private Set<PKey> createOrClearHints(Set<PKey> p_hints) {
        if (p_hints == null) {
            return new LinkedHashSet<PKey>();
        } else {
            p_hints.clear();
            return p_hints;
        }
    }

    public void updateForwardEngineeringHints(ForwardEngineeringOptions p_options) {
        String enableQuickCompare = System.getProperty("enable-cmse-quick-compare");
        // Quick-compare hints are on unless the system property is set; any value other than
        // "true" (case-insensitive) turns them off, e.g. "TRUE" keeps them on and "false" or ""
        // disables them.
        boolean useHints = (enableQuickCompare != null ? "true".compareToIgnoreCase(enableQuickCompare) == 0 : true); //NOT NLS
        if (p_options != null && useHints) {
            List<EObject> list = getAllChangedObjectsFromXML();
            // getAllChangedObjectsFromXML never returns null, so an empty model still replaces the
            // hints with an empty set.
            if (list != null) {
                // Reuses the options' existing hint set, emptied, so hints from an earlier run
                // never carry over; a fresh insertion-ordered set is made only when the options
                // hold none.
                Set<PKey> hints = createOrClearHints(p_options.getHints());
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    EObject eobject = (EObject) iter.next();
                    PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(eobject);
                    hints.add(pkey);
                }
                // Set back even when the set was reused, so options that held no set before
                // receive the new one.
                p_options.setHints(hints);
            }
        }
    }

    /**
     * get all the changed object from the deployment script model
     * 
     * @return the object list
     */
    public List<EObject> getAllChangedObjectsFromXML() {
        ArrayList<EObject> list = new ArrayList<EObject>();
        List<DeploymentScriptDocumentNode> nodes = this.getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
        if (nodes != null) {
            // look up each changed node in the catalog or target database
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode) nodes.get(i);

                // filter the object if it's in SYSIBM schema
                if ((child.getSchemaName() != null && !child.getSchemaName().equals("SYSIBM")) || child.getSchemaName() == null) {
                    int objType = child.getObjtype();
                    String changeType = child.getChangeType();
                    Database database = null;
                    // Dropped objects no longer exist in the target model, so they are looked up
                    // in the catalog database; every other change type is resolved against the
                    // target.
                    if (changeType.equals(DROP)) {
                        database = this.getCatalogDatabase();
                    } else {
                        database = this.getTargetDatabase();
                    }

                    // Services are chosen per node from the database actually searched, since
                    // catalog and target may report different vendor or version.
                    Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());

                    EObject obj = services.findInDatabase(child, database, objType);
                    // Nodes that cannot be resolved in their database are silently left out, so
                    // the list may be shorter than the number of changed nodes.
                    if (obj != null) {
                        list.add(obj);
                    }
                }
            }
            return list;
        } else {
            return list;
        }
    }

}
