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
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.mdleditor.ui.internal.commands.ModelEditHistoryImpl;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.CopyDataPair;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Display;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwGrantOnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.changemgr.ui.log.ChgMgrCommandLog;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.UserIdentification;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.core.ui.internal.dialogs.DisplayMessage;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptInputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import java.text.MessageFormat;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.common.ui.action.actions.global.GlobalActionManager;
import org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedEvent;
import com.ibm.dbtools.cme.changemgr.ui.provider.ChangeManagementContentProvider;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.internal.InternalProfileManager;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import com.ibm.datatools.core.ui.properties.PropertySheetPage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.ODAEObjectAdapter;
import com.ibm.dbtools.cme.changemgr.ui.util.DropObject;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffError;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate.CachingRelatedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectChangedListener;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.changemgr.ui.util.ChangeCommandGenerationHelper;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.report.provider.ChangeHtmlReportProvider;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Besides being the editor part, the class serves five listener and contributor roles:
 * resourceChanged receives workspace deltas, selectionChanged receives viewer selections,
 * modelHasChanged receives deployment script model events, getContributorId names the tabbed
 * property contributor, and promptToSaveOnClose decides the close prompt. Most editing work is
 * delegated to the property, DDL and messages sections of m_editorPage, so nearly every public
 * editing method requires createPartControl to have built the form first.
 */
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
         * Does no work of its own; refresh schedules it through the site's progress service, and
         * refresh only does so while the job's state is Job.NONE, so at most one run is pending at
         * a time.
         */
        public IStatus runInUIThread(IProgressMonitor p_monitor) {
            return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0, "Job Completes", null);
        }
    }

    // File-system location of the script, set in init from IFile.getLocation; this differs from
    // the workspace-relative paths used elsewhere in the class.
    private IPath m_depScriptFullPath;

    private IEditorSite m_site;

    private IEditorInput m_input;

    // Set only when the editor is opened with a ChangeManagementEditorInput; it carries the action
    // type, metaclass and selected objects that setFocus replays through processObjectWithAction.
    // reset clears it, so a reset editor replays nothing.
    private ChangeManagementEditorInput m_oaeInput = null;

    // Created in createPartControl and disposed in dispose; it owns the deployment script editing
    // model that almost every method reads through getInputContext().getModel().
    private InputContext m_context;

    // Workspace path of the folder holding the script, e.g. "/P/scripts" for "/P/scripts/dep.xml";
    // initializeDPVariables resolves it back to a container.
    private String m_deplScrContainer;

    private AbstractFormPage m_form;

    private ChangeManagementPage m_editorPage;

    // Shared relay for edit-object changes; registerEditorListeners wires it to the hyperlink
    // group in both directions.
    private final EditObjectMediator m_editSelectionProvider = new EditObjectMediator();

    private EditObjectHyperlinkGroup m_hyperlinkGroup;

    // A single job instance is reused so refresh can test its state and avoid scheduling it twice.
    private final RefreshJob m_refresher = new RefreshJob("OAE Refresh");

    private ModelEditorHelper m_helper;

    // Lazily taken from the managed target editor's resource by getRoot; reset sets it back to
    // null so the next getRoot looks again.
    private EObject m_root;

    // The shared database of the main connection; filled lazily by getCatalogDatabase and reloaded
    // in place by refreshCatalogDatabase and refreshConnectionInfo, so other code holding it sees
    // the reload.
    private Database m_catalogDatabase;

    // The small model last written by saveModel, exposed through getSmallModel and cleared on
    // dispose.
    private Database m_smallModel = null;

    // Set as a side effect of getCatalogDatabase and refreshCatalogDatabase; getTargetDatabase and
    // saveModel read it, so one of those must have run first or they fail on a null.
    private ConnectionInfo connInfo;

    // True until the first setFocus runs its one-time load; reset sets it back so the load runs
    // again.
    private boolean bFirstTime = true;

    // Guards the one-time work of prepareForCommandGeneration; reset and setFirstTimeForCmdGen
    // re-arm it.
    private boolean bFirstTimeToPrepareForCommandGeneration = true;

    // While true, modelHasChanged leaves the dirty flag alone and setCallback stores its job
    // instead of scheduling it; the first edit call or the table-viewer init job sets it false.
    private boolean bFirstTimeToInitTableViewer = true;

    // Job held back until the table viewer has been filled; the init job's done listener schedules
    // it once and clears it.
    private UIJob callBackJob = null;

    // Lines collected for the deployment log; stays null until initCmdLogList.
    private List m_deployCmdLogList;

    // Workspace path of the log, "<script path without extension>.log", filled with the two fields
    // below by either log getter.
    private String m_deployLogFileName;

    private IFile m_deployLogIFile;

    private File m_deployLogFile;

    // Status text read by other classes; the instance fields and the static ones below differ only
    // in how callers reach them.
    public final String GENCMD_STATUS_MSG = IAManager.DeploymentScriptEditor_GENERATE_CHANGE_COMMANDS_STATUS;

    public final String GENCMD_STATUS_MSG_STR = IAManager.DeploymentScriptEditor_BASE_AND_TARGET_MODEL_HAVE_NO_DIFFERENCE;

    protected static final String GEN_UNDO_CMD_STATUS = IAManager.DeploymentScriptEditor_GEN_UNDO_CMD_STATUS;

    protected static final String GEN_UNDO_CMD_STATUS_STR = IAManager.DeploymentScriptEditor_GEN_UNDO_CMD_STATUS_STR;

    // File-level dirty state reported by isDirty; markDirty sets it and doSave clears it.
    private boolean m_isDirty;

    // Set when model content changed; markModelDirty sets this flag and also the file-level flag,
    // while doSave clears both.
    private boolean m_isModelDirty;

    private CMPhysicalModelEditor m_managedTargetEditor;

    private CMPhysicalModelEditor baseEditor;

    private RenameListener renameListener;

    // The deployment script metadata returned by metadata(); it is null until createPartControl
    // and every helper that reads connection, models, history or rename data goes through it.
    private DeploymentScriptMetadata m_dsManager;

    // Set by dispose and by internalForceClose; setFocus and getAdapter return early once it is
    // true.
    private boolean m_disposed = false;

    // Cached change manager; changeManager replaces it when the connection's product or version
    // changes and sets it to null when no connection can be made.
    private ChangeManager m_changemgr = null;

    private Database m_baseDB;

    // The editable target database, taken lazily by getTargetDatabase from a cloned profile's
    // shared database; reset and dispose set it to null.
    private Database m_targetDB;

    // An empty model built from the catalog on first use; getChangedObjectsFromXML adds clones of
    // the dropped objects to it.
    private Database m_dropDB;

    // Cloned profile backing the target database; dispose removes its polling listeners,
    // disconnects it and removes it from the profile manager.
    IConnectionProfile clonedTargetProfile;

    // Change-type value compared with each node's change type in getAllChangedObjectsFromXML.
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

    // Data preservation metadata, rebuilt by initializeDPVariables and handed to the command
    // builder; resetDPMapping reuses it when present.
    private GenDataPrersrvCmdsMetadata m_dpMetadata;

    // True when the copy data helper holds source and target table pairs; initializeDPVariables
    // sets it and also turns interleaved data preservation off in that case.
    private boolean m_isForDataMigration;

    private Services m_services;

    private ISelectionChangedListener relatedObjectChangeListener;

    private ILabelProvider m_labeler;

    private ModelEditHistoryImpl m_historyHandler;

    // Cached report file; saveCommandsForReportGeneration sets it to null so the next openReport
    // builds a fresh report.
    private IFile m_reportHtmlFile;

    // First-restart flag and restart command lists shared with other classes through the getters
    // and setters further down; generateDoCommands and reset set the flag back to true.
    private boolean isFirstRestart = true;

    private ChangeList restartCmds = new ChangeList();

    private ChangeList undoRestartCmds = null;

    protected CommonViewer m_DSEviewer = null;

    /**
     * the job for model validation
     */
    private ModelValidationJob modelValidator;

    // Created by the table-viewer init job's done listener for the ".changexml" file next to the
    // script; null until then.
    private DPProblemsManager dbProblemsManager;

    private ChangeList cmdsForReportGeneration = null;

    private UndoCommandBuilder m_partialUndoCommandBuilder = null;

    // Snapshot of m_isDirty taken by saveEditorState and written back by restoreEditorState.
    private boolean editorState = false;

    // Set by getTargetDatabase when an old project cannot be migrated; the table-viewer init job
    // then skips its work and the target job closes the editors.
    private boolean migrationNotSupported = false;

    // CMSE
    public CMSEConnectionListener CMSEListener = null;

    // Polling connections on the main and cloned profiles, created once by getTargetDatabase with
    // the CMSE listener attached.
    public PollingConnection pollingCatalog = null;

    public PollingConnection pollingClone = null;

    // Evaluated once when the class is loaded, so the plugin must already be available at that
    // point.
    static final ContainmentService containmentService = CMEDemoPlugin.getDefault().getContainmentService();

    // Null until the table-viewer init job finishes; doSave checks for null before validating.
    public ModelValidationJob getModelValidator() {
        return modelValidator;
    }

    public Database getSmallModel() {
        return m_smallModel;
    }

    // Set true by promptToSaveOnClose when the user agrees to close while a background job runs.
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

    // Maintained by whoever starts background jobs; promptToSaveOnClose reads it to choose its
    // dialogs.
    public boolean isBackgroundJobRunning() {
        return backgroundJobRunning;
    }

    public void setBackgroundJobRunning(boolean backgroundJobRunning) {
        this.backgroundJobRunning = backgroundJobRunning;
    }

    public boolean isEditorDirty() {
        return m_isDirty;
    }

    // Changes only the flag; unlike markDirty it fires no property change, so the workbench is not
    // told.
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
        // Stays null while changeManager returns null and is retried on the next call; once set it
        // is not replaced, even if the connection's product or version later changes.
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
        // getEditorPage reads m_editorPage, which createFormPage must have assigned before this
        // line, or the history listener cannot be attached.
        m_form.createFormContent();
        metadata().history().addHistoryListener(this.getEditorPage().getMessagesSection());
    }

    /**
     * subclasses override for their own page implementations
     * 
     * @param parent
     * @return the created page
     */
    protected AbstractFormPage createFormPage(Composite parent) {
        // Overrides must also set m_editorPage, since most of the editor reaches the page's
        // sections through that field rather than through m_form.
        m_editorPage = new ChangeManagementPage(this, parent);

        return m_editorPage;

    }

    public String[] getSelectedSchemaNames() {
        // Each filter node is cast to DeploymentScriptSchemaFltrNode, so the filter list must hold
        // only schema filters; the names keep the filter order and the array is empty when there
        // are no filters.
        Object[] selectedSchemas = this.getInputContext().getModel().getDeploymentScriptBase().getConnectionSchemaFilters();

        String[] schemaNames = new String[selectedSchemas.length];
        for (int i = 0; i < selectedSchemas.length; i++) {
            schemaNames[i] = ((DeploymentScriptSchemaFltrNode) selectedSchemas[i]).getSchemaName();
        }
        return schemaNames;
    }

    // names of the authorization IDs selected in the connection filters
    public String[] getSelectedAuthIDNames() {
        // Same cast and ordering rules as getSelectedSchemaNames, applied to authorization ID
        // filter nodes.
        Object[] selectedAuthIDs = this.getInputContext().getModel().getDeploymentScriptBase().getConnectionAuthIDFilters();

        String[] authIDNames = new String[selectedAuthIDs.length];
        for (int i = 0; i < selectedAuthIDs.length; i++) {
            authIDNames[i] = ((DeploymentScriptAuthIDFltrNode) selectedAuthIDs[i]).getAuthIDName();
        }
        return authIDNames;
    }

    // Unlike getSchemaObjects this returns null, not an empty array, when no filter is set or no
    // filtered name exists in the database; addAuthIDFromDatabasePlusFilter checks for that null.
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

    // Never returns null: with filters {SYSIBM, APP, GONE} and a database that holds APP, the
    // result is [APP], since SYSIBM is skipped and GONE is not found.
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
                // Names that no longer exist in the database are dropped silently rather than
                // reported.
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

    // Linear scan with case-sensitive equals; the first schema with that name wins, and the result
    // is null when none matches.
    private Schema findSchema(List p_allSchemaList, String p_schemaName) {
        for (Iterator iter = p_allSchemaList.iterator(); iter.hasNext();) {
            Schema schema = (Schema) iter.next();
            if (schema.getName().equals(p_schemaName)) {
                return schema;
            }
        }
        return null;
    }

    // Same linear, case-sensitive, first-match scan as findSchema, over authorization IDs.
    private AuthorizationIdentifier findAuthID(List p_allAuthIDList, String p_authIDName) {
        for (Iterator iter = p_allAuthIDList.iterator(); iter.hasNext();) {
            AuthorizationIdentifier authID = (AuthorizationIdentifier) iter.next();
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
        // Runs the lookup through the data tools command manager; if the connection info is null
        // the field stays null and the next call tries again. The lookup also sets the connInfo
        // field that getTargetDatabase depends on.
        if (m_catalogDatabase == null) {
            // run through the command manager
            DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
                public void run() {
                    connInfo = metadata().connection().getConnectionInfo();
                    if (connInfo != null) {
                        m_catalogDatabase = connInfo.getSharedDatabase();
                    }
                }
            });
        }
        return m_catalogDatabase;
    }

    public void refreshCatalogDatabase() {
        // Does nothing until the catalog has been loaded once; after that it fetches the shared
        // database again and reloads it with ModelLoader, and leaves the field null if connection
        // info has disappeared.
        if (m_catalogDatabase != null) {
            // reset and reload
            m_catalogDatabase = null;
            DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
                public void run() {
                    connInfo = metadata().connection().getConnectionInfo();
                    if (connInfo != null) {
                        m_catalogDatabase = connInfo.getSharedDatabase();
                        ModelLoader mlh = new ModelLoader();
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
        // Walks the rename pairs until a pair's target key resolves, in the target database, to an
        // object equal to the argument, then resolves that pair's source key in the catalog. The
        // result is null when the object is not a rename target or its source no longer exists;
        // getTargetDatabase is called for every pair, so the first call may build the target.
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

    // Uses the same rename-pair walk as getSameObjectFromCatalogDatabase, matching targets in
    // getTargetDatabase and resolving the source key with getCatalogDatabase.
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

    // Inverse lookup: pairs are matched by source key against the catalog, and the target key is
    // resolved in the target database; null when no pair matches.
    public SQLObject getSameObjectFromTargetDatabase(SQLObject sourceObject) {
        SQLObject tgtObject = null;
        RenameHelper renameHelper = m_dsManager.rename().renameHelper();
        Iterator iter = renameHelper.iterator();
        boolean bFound = false;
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

    public void fastSaveToXML(EObject obj, ChangeData chgData) {
        // Records one changed object in a changed-object node and copies the ChangeData
        // decorations onto it. Unlike saveToXML it asks for the node with
        // getChangedObjNode(false), marks it as in the model, and flags DATA changes as impacted
        // objects; any exception is logged and swallowed.
        try {
            // 0. Check preconditions
            ChangeManager cm = changeManager();
            // Without a change manager there are no vendor services to write the node, so the call
            // leaves the XML untouched.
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
            // Source connection, schema and table are written only for data migration; otherwise
            // the node keeps whatever values it already had.
            if (chgData.getDataMigration()) {
                parent.setSourceConnectionName(chgData.getSourceConnectionName());
                parent.setSourceSchemaName(chgData.getSourceSchemaName());
                parent.setSourceTableName(chgData.getSourceTableName());
            }
            parent.setInTheModel(true);
            parent.setDataUnloadProvider(chgData.getUnloadProvider());
            parent.setDataReloadProvider(chgData.getReloadProvider());
            if (chgData.getChangeType() == ChangeData.DATA) {
                parent.setIsImpactedObject(true);
            }
        } catch (Exception e) {
            ChgMgrUiPlugin.logException(e);
        }

    }

    // Same node update as fastSaveToXML but through getChangedObjNode(), without the in-the-model
    // and impacted flags; exceptions are logged with ChgMgrUiPlugin.log.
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

    // Reuses the set the options already hold, so anyone sharing that instance sees it emptied and
    // refilled; a new LinkedHashSet keeps insertion order.
    private Set<PKey> createOrClearHints(Set<PKey> p_hints) {
        if (p_hints == null) {
            return new LinkedHashSet<PKey>();
        } else {
            p_hints.clear();
            return p_hints;
        }
    }

    public void updateForwardEngineeringHints(ForwardEngineeringOptions p_options) {
        // With the property absent hints are used; a value equal to "true" in any letter case,
        // e.g. "TRUE", also enables them, while any other value, e.g. "false" or "yes", disables
        // them.
        String enableQuickCompare = System.getProperty("enable-cmse-quick-compare");
        boolean useHints = (enableQuickCompare != null ? "true".compareToIgnoreCase(enableQuickCompare) == 0 : true); //NOT NLS
        if (p_options != null && useHints) {
            // Each changed object found in the catalog or target becomes a PKey hint; the hint set
            // is replaced on every call, not merged with older hints.
            List<EObject> list = getAllChangedObjectsFromXML();
            if (list != null) {
                Set<PKey> hints = createOrClearHints(p_options.getHints());
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    EObject eobject = (EObject) iter.next();
                    PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(eobject);
                    hints.add(pkey);
                }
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
        // Never returns null: the result is empty when there are no nodes, and nodes whose object
        // cannot be found are skipped without an error.
        ArrayList<EObject> list = new ArrayList<EObject>();
        List<DeploymentScriptDocumentNode> nodes = this.getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
        if (nodes != null) {
            // look up each changed node in the catalog or target database
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                // The schema test below keeps nodes with no schema and nodes in any schema other
                // than SYSIBM.
                DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode) nodes.get(i);

                // filter the object if it's in SYSIBM schema
                if ((child.getSchemaName() != null && !child.getSchemaName().equals("SYSIBM")) || child.getSchemaName() == null) {
                    int objType = child.getObjtype();
                    String changeType = child.getChangeType();
                    Database database = null;
                    // A dropped object exists only in the catalog, so DROP nodes are looked up
                    // there and all other change types in the target.
                    if (changeType.equals(DROP)) {
                        database = this.getCatalogDatabase();
                    } else {
                        database = this.getTargetDatabase();
                    }

                    // Services are chosen per database vendor and version, so catalog and target
                    // lookups may go through different services.
                    Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());

                    EObject obj = services.findInDatabase(child, database, objType);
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



	// Set up a hashmap that maps pkey to changing types (create, alter, drop)
	public HashMap<PKey, ChangeData> getChangedObjectsFromXMLAsPKeyList(Database source, Database target) {
		return getChangedObjectsFromXMLAsPKeyList(source, target, false);
	}
	
	// Returns null without a change manager, otherwise a map from each found object's PKey to a
	// ChangeData rebuilt from the node's decorations. A CREATE whose object already exists in
	// source, an ALTER whose object is neither in source nor the target of a rename, and a DROP or
	// ALTER whose object is not in its database each yield an ERROR status and mark the node for
	// removal. A CREATE that is missing from target is skipped without error; nodes with equal
	// keys collapse, the later one winning.
	public HashMap<PKey, ChangeData> getChangedObjectsFromXMLAsPKeyList(Database source, Database target, boolean b_calledFromOpenSmallModel) {
		HashMap<PKey, ChangeData> list = null;
		List<IStatus> statusResults = new ArrayList<IStatus>(64);
		ArrayList<DeploymentScriptChangedObjectsNode> needToRemoveNodes = new ArrayList<DeploymentScriptChangedObjectsNode>();
        ChangeManager cm = changeManager();
		if (cm != null) {
			list = new HashMap<PKey, ChangeData>();
			List<DeploymentScriptDocumentNode> nodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
			if (nodes != null) {
				int size = nodes.size();
				for (int i = 0; i < size; i++) {
			        DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode)nodes.get(i);
			        // objects in the SYSIBM schema are not shown
			        if ((child.getSchemaName() != null && !(child.getSchemaName().equals("SYSIBM"))) || child.getSchemaName() == null) {
				        int objType = child.getObjtype();
				        String changeType = child.getChangeType();
				        // get database to find in
				        Database database;
				        // DROP nodes are resolved in the source database, every other change type
				        // in the target.
				        if (changeType.equals("DROP")) {
				        	database = source;
				        } 
				        else {
				        	database = target;
				        }
				        
				        Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());
				        EObject obj = services.findInDatabase(child, database, objType);
				        if (obj != null) {
				            ChangeData chgData = new ChangeData(ChangeData.convertToChangeType(changeType));
				            
				            chgData.setAlterExtended(child.getAlterExtendedDecoration());
				            chgData.setMigration(child.getMigrationDecoration());
				            chgData.setDataMigration(child.getDataMigrationDecoration());
				            chgData.setUnloadProvider(child.getDataUnloadProvider());
				            chgData.setReloadProvider(child.getDataReloadProvider());
				            chgData.setIsImpactedObject(child.getIsImpactedObject());
				            if (child.getDataMigrationDecoration()) {
				            	chgData.setSourceConnectionName(child.getSourceConnectionName());
					            chgData.setSourceSchemaName(child.getSourceSchemaName());
					            chgData.setSourceTableName(child.getSourceTableName());
				            }
				            PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(obj);
				            boolean bAddToList = true;
				            // Creating an object that the source already holds would clash, so
				            // such a node is reported and removed instead of being returned.
				            if (changeType.equals("CREATE")) {
				            	EObject objInSource = services.findInDatabase(child, source, objType);
				                if (objInSource != null) {
				                    IStatus status = processErrorStatus(pkey, chgData);
				                    statusResults.add(status);
									needToRemoveNodes.add(child);
									bAddToList = false;
				                }
				            } else if (changeType.equals("ALTER")) {
				            	// Will search for the changed object in the rename helper list before error is issued
				            	EObject objInSource = services.findInDatabase(child, source, objType);
				                // An ALTER whose key is missing from the source may be a renamed
				                // object, so the rename pairs are searched for a target key equal
				                // to this key and its source key is resolved in the source
				                // database.
				                if (objInSource == null) {
									RenameHelper rh = m_dsManager.rename().renameHelper();
									Iterator pairs = rh.iterator();
									boolean bFound = false;
									while (!bFound && pairs.hasNext()) {
										RenameHelper.Pair pair = (RenameHelper.Pair)pairs.next();
										PKey tgtPkey = pair.target;
										if (tgtPkey != null && tgtPkey.equals(pkey)) {
											bFound = true;
											PKey srcPkey = pair.source;
											objInSource = srcPkey.find(source);
										}
									}
									if (objInSource == null) {
					                    IStatus status = processErrorStatus(pkey, chgData);
					                    statusResults.add(status);
										needToRemoveNodes.add(child);
										bAddToList = false;
				                    }
				                }
				            }                
				            if (bAddToList) {
				            	list.put(pkey, chgData);
				            }
				        } else {
				        	// Builds the display name, e.g. schema "APP" and object "T1" give
				        	// "APP.T1"; a node without a schema shows the bare name.
				        	String name = child.getObjName();
				        	String schemaName = child.getSchemaName();
				        	if (schemaName != null) {
				        		name = schemaName + "." + name;
				        	}
				        	if (changeType.equals("DROP")) {
								String errorMsg = composeErrorMessage(name, "DROP");
								IStatus status = new Status(IStatus.ERROR, "com.ibm.dbtools.cme.changemgr.ui", 0, errorMsg, null);
								statusResults.add(status);
								needToRemoveNodes.add(child);
				        	} else if (changeType.equals("ALTER")) {
								String errorMsg = composeErrorMessage(name, "ALTER");
								IStatus status = new Status(IStatus.ERROR, "com.ibm.dbtools.cme.changemgr.ui", 0, errorMsg, null);
								statusResults.add(status);
								needToRemoveNodes.add(child);
							}
				        }
			        }
			    }
			}		
		}
		// Errors are shown and the bad nodes removed only for the small-model path; other callers
		// get a map that simply leaves those objects out.
		if (b_calledFromOpenSmallModel && statusResults.size() > 0) {
            reportError(statusResults);
            removeChangeObjectNodesFromXml(needToRemoveNodes);
        }    
		return list;
	}

	/**
	 *  Set up a hashmap that maps EObject to changing types (create, alter, drop)
	 *  
	 * @return HashMap or null
	 */
	public HashMap<EObject, ChangeData> getChangedObjectsFromXML() {
		// Returns null without a change manager or without changed nodes, otherwise a map from
		// live objects to their ChangeData. It also has side effects: each dropped object is
		// cloned into the drop database, impacted objects go to the property section's
		// impacted-tables list instead of the map, and one error dialog is shown after the loop if
		// any node's object was missing.
		PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
		boolean bError = false;
		ChangeManager cm = changeManager();
		if (cm != null) {
			HashMap<EObject, ChangeData> list = new HashMap<EObject, ChangeData>();
			List<DeploymentScriptDocumentNode> nodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
			if (nodes != null) {
				int size = nodes.size();
				// The drop database is created here on first use even when no node is a DROP.
				CloneObject dropClone = new CloneObject(getDropDatabase());
				for (int i = 0; i < size; i++) {
	                DeploymentScriptChangedObjectsNode child = (DeploymentScriptChangedObjectsNode)nodes.get(i);
	                // objects in the SYSIBM schema are not shown
	                if ((child.getSchemaName() != null && !(child.getSchemaName().equals("SYSIBM"))) || child.getSchemaName() == null) {
		                int objType = child.getObjtype();
		                String changeType = child.getChangeType();
		                // get database to find in
		                Database database;
		                if (changeType.equals("DROP")) {
		                	database = getCatalogDatabase();
		                } else {
		                	database = getTargetDatabase();
		                }
		                Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(database.getVendor(), database.getVersion());
		                EObject obj = services.findInDatabase(child, database, objType);
		                // A dropped object is looked up again through its PKey in the same
		                // database before its clone is added to the drop model; if that lookup
		                // fails, obj becomes null and the node counts as an error.
		                if (changeType.equals("DROP") && obj != null) {
		                    PKey pkey = pkeyProvider.identify(obj);
		                	obj = pkey.find(database);
		                    // add a clone of the dropped object to the drop database model
		                	dropClone.addToSmallModel(obj, false, null, this);
		                }
		                if (obj != null) {
		                    ChangeData chgData = new ChangeData(ChangeData.convertToChangeType(changeType));
		                    
		                    chgData.setAlterExtended(child.getAlterExtendedDecoration());
		                    chgData.setMigration(child.getMigrationDecoration());
		                    chgData.setDataMigration(child.getDataMigrationDecoration());
		                    chgData.setUnloadProvider(child.getDataUnloadProvider());
		                    chgData.setReloadProvider(child.getDataReloadProvider());
		                    chgData.setIsImpactedObject(child.getIsImpactedObject());
		                    if (child.getDataMigrationDecoration()) {
		                    	chgData.setSourceConnectionName(child.getSourceConnectionName());
			                    chgData.setSourceSchemaName(child.getSourceSchemaName());
			                    chgData.setSourceTableName(child.getSourceTableName());
		                    }
		                    if (!child.getIsImpactedObject()) {
		                    	list.put(obj, chgData);
		                    } else {
		                    	m_editorPage.getPropertySection().addToImpactedTblsList(obj, chgData);
		                    }
		                } else {
		                	bError = true;
		                }
	                }
				}
				if (bError) {
					reportError(IAManager.ObjectAdministrationEditor_ErrorGettingChangedObjects,
							IAManager.ObjectAdministrationEditor_CanNotFindChangedObjectsInTargetDatabase);
				}
				return list;
			}
		}
		return null;
	}

	// Safe to call from any thread: off the UI thread it re-posts itself with asyncExec and
	// returns at once, and it does nothing once the display is disposed.
	void reportError(final String title, final String message) {
    	Display display = getEditorSite().getShell().getDisplay();
    	if (display.isDisposed()) return;
    	if (display.getThread() != Thread.currentThread()) {
    		display.asyncExec(new Thread(){ public void run() { reportError(title, message); } });
    		return;
    	}

        MessageDialog.openError(getEditorSite().getShell(), title, message);
    }

	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parent parent of the new object
	 * @param p_dataObjType type of new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(EObject p_parent, int p_dataObjType) {
		// Reads m_services directly rather than through getServices, so createPartControl must
		// have set it before this is called.
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		return createObject(p_parent, metaClass);
	}
	
	// The tablespace type travels as the second element of the parents list, e.g. [parent,
	// Integer(tbType)], and the property section reads it from there.
	public EObject createTablespace(EObject p_parent, int p_dataObjType, int tbType) {
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		ArrayList list = new ArrayList();
		list.add(p_parent);
		list.add(Integer.valueOf(tbType));
		EObject newObj = createObject(list, metaClass);
		return newObj;
	}
	
	/**
	 * Create a new object in the new database of the specified type
	 * @param list parents of the new object
	 * @param p_dataObjType type of new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(ArrayList list, int p_dataObjType) {
		EClass metaClass = m_services.fromDataBaseTypeToMetaClass(p_dataObjType);
		EObject newObj = createObject(list, metaClass);
		return newObj;
	}

	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parent parent of the new object
	 * @param p_metaclass EClass of the new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(EObject p_parent, EClass p_metaclass) {
		ArrayList list = new ArrayList();
		list.add(p_parent);
		EObject newObj = createObject(list, p_metaclass);
		return newObj;
	}

	/**
	 * Create a new object in the new database of the specified type
	 * @param p_parents parents of the new object
	 * @param p_metaclass EClass of the new object
	 * @return the newly created EObject, or null if none was created
	 */
	public EObject createObject(List p_parents, EClass p_metaclass) {
		// After the first direct edit, modelHasChanged starts marking the editor dirty and
		// setCallback schedules its jobs at once.
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}

		// Only schema creation needs the list of existing schemas, which the property section
		// presumably uses to check the new schema against.
		if (p_metaclass == SQLSchemaPackage.eINSTANCE.getSchema()) {
			setExistingSchemaList(p_parents);
		}
		
		EObject newObj = m_editorPage.getPropertySection().createObject(p_parents, p_metaclass);
		if (newObj != null) {
			getHyperlinkGroup().setEditObject(newObj, null);
		}
		return newObj;
	}

	/**
	 * Set the existing schema list (catalog schemas and schemas of the first parent) in the property section
	 * @param p_parents 
	 */
	private void setExistingSchemaList(List p_parents) {
		// Concatenates catalog schemas and the first parent's schemas without removing duplicates;
		// the first parent must be a Database or the cast fails.
		List schemaList = new ArrayList();
		for (Object schema : getCatalogDatabase().getSchemas())
			schemaList.add(schema);
		for (Object schema : ((Database) p_parents.get(0)).getSchemas())
			schemaList.add(schema);
		m_editorPage.getPropertySection().setExistingSchemaList(schemaList);
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - can be null if cloning top-level schema
	 * @param p_dataObjType type of new object
	 * @param newSchema intended schema for cloned object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, Schema newSchema, 
			Table newTable, boolean cloneDependents, boolean copyData) {
		// The first element is the root of the clone tree, so the hyperlink group shows the
		// clone's top object.
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, newSchema, newTable, cloneDependents, copyData);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	public void copyDataOnly(ArrayList<CopyDataPair> p_copyDataPairs) {
		m_editorPage.getPropertySection().copyDataOnly(p_copyDataPairs);
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - can be null if cloning top-level schema
	 * @param p_dataObjType type of new object
	 * @param newSchema intended schema for cloned object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, Schema newSchema, 
			boolean cloneDependents, boolean copyData, boolean refreshTableViewer) {
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, newSchema, cloneDependents, copyData, refreshTableViewer);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	/**
	 * Clones the object of the specified type into the new database
	 * @param p_parent parent of the object to be cloned - must not be null
	 * @param p_dataObjType type of new object
	 * @param cloneDependents if true then the dependents (all children) are also cloned
	 * @param copyData if true then copy the object's data as well as it's structure
	 * @return the new cloned object
	 */
	public EObject[] cloneObject(EObject p_parent, int p_dataObjType, boolean cloneDependents, boolean copyData, boolean refreshTableViewer) {
		EObject[] newObjs = m_editorPage.getPropertySection().cloneObject(p_parent, cloneDependents, copyData, refreshTableViewer);
		// show the first cloned object in the hyperlinkgroup - that is the root of the clone tree
		if (newObjs != null && newObjs.length > 0) {
			getHyperlinkGroup().setEditObject(newObjs[0], null);
		}
		return newObjs;
	}
	
	public void implicitCreateObject(EObject source, EObject editObject, boolean copyData) {
		// The hyperlink group is pointed at the object before the property section works on it, so
		// the page shows the object being created.
		getHyperlinkGroup().setEditObject(editObject, null);
		m_editorPage.getPropertySection().implicitCreateObject(source, editObject, copyData);
	}

	public void alterObject(final List<EObject> objects) {
		
		// Runs in a forked, cancelable progress dialog with 1000 units per object, e.g. 3 objects
		// give 3000 units and each SubProgressMonitor gets 1000.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				final int scale = 1000;
				// Notification is off for the whole batch and back on afterwards; the model is
				// then marked dirty and the property section refreshed once for the batch rather
				// than once per object.
				setNotification(false);
				monitor.beginTask(IAManager.ChangeManagementEditor_AddObjectToCMSE, objects.size() * scale);
				for (int index = 0; index < objects.size(); index++) {
					alterObject(objects.get(index), new SubProgressMonitor(monitor, 1 * scale));
				}
				monitor.done();
				setNotification(true);
				markModelDirty();
				updatePropertySection();
			}
		};
		try {
			new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(true, true, op);
		} catch (Exception e) {
			// Failures in the dialog are only printed; nothing is logged or shown to the user.
			e.printStackTrace();
		}
	}
	
	// Runs through syncExec when called off the UI thread, so the hyperlink group already shows
	// the object when the caller goes on to alter it.
	private void updateTableViewInput(final EObject editObject) {
		Display display = getSite().getShell().getDisplay();
    	if( display.isDisposed())
    		return;
    	if( display.getThread() != Thread.currentThread()) {
    		display.syncExec(new Thread(){ public void run() { updateTableViewInput(editObject); } });
    		return;
    	}
		getHyperlinkGroup().setEditObject(editObject, null);
	}
	
	public void alterObject(final EObject editObject) {
		alterObject(editObject, new NullProgressMonitor());
	}
	
	/**
	 * Refuses to alter and shows an error when there is no open connection. The error is shown
	 * through reportError, which moves it to the UI thread when needed.
	 */
	public void alterObject(final EObject editObject, final IProgressMonitor monitor) {
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}
		
		try {
			// getConnection may connect the profile or open a credentials dialog, and a closed
			// connection makes the alter refuse; an SQLException from isClosed is logged and the
			// alter is skipped.
			if (getConnection() == null || getConnection().isClosed()) {
				reportError(IAManager.ObjectAdministrationEditor_ErrorInConnection, IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				return;
			}
			updateTableViewInput(editObject);
			m_editorPage.getPropertySection().alterObject(editObject, monitor);		
		} catch (SQLException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	// Public flag that applyChangesToTargetModel and the batch alter and drop methods turn off
	// around bulk work and back on afterwards.
	boolean notification = true;

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public void dropObject(final List<EObject> objects) {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				final int scale = 1000;
				setNotification(false);
				monitor.beginTask(IAManager.ChangeManagementEditor_AddSelectDropObjecToCMSE, objects.size() * scale);
				// Null entries are skipped but still count toward the 1000 units per entry, so
				// progress can finish early.
				for (int index = 0; index < objects.size(); index++) {
					if (objects.get(index) != null) {
						dropObject(objects.get(index), new SubProgressMonitor(monitor, 1 * scale));
					}
				}
				monitor.done();
				setNotification(true);
				markModelDirty();
				updatePropertySection();
			}
		};
		try {
			new ProgressMonitorDialog(getSite().getShell()).run(true, true, op);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void dropObject(final EObject editObject) {
		dropObject(editObject, new NullProgressMonitor());
	}
	
	// Same connection guard as alterObject, but the table view input is not switched to the
	// dropped object.
	public void dropObject(final EObject editObject, final IProgressMonitor monitor) {
		if (bFirstTimeToInitTableViewer) {
			bFirstTimeToInitTableViewer = false;
		}
		
		try {
			if (getConnection() == null || getConnection().isClosed()) {
				reportError(IAManager.ObjectAdministrationEditor_ErrorInConnection, IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				return;
			}
			m_editorPage.getPropertySection().dropObject(editObject, monitor);
		} catch (SQLException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	public boolean isBaseModelSame() {
		ConnectionInfo connInfo = metadata().connection().getConnectionInfo();
		// Without connection info there is nothing to compare against, so the base is treated as
		// changed.
		if (connInfo == null) {
			return false;
		}
		// May open a credentials dialog, so this overload must run on the UI thread.
		requestPasswordIfNeeded(connInfo);
		return isBaseModelSame(connInfo.getUserName(), connInfo.getPassword(), null);
	}
	
	public boolean isBaseModelSame(String p_username, String p_password, IWizardContainer p_wizardContainer) {
		boolean bPass = true;
		
		// The catalog database is the shared one that the refresh reloads in place, so the base is
		// a copy taken before it.
		Database baseDB = ModelHelper.cloneDatabase(getCatalogDatabase());
		// A null result means the catalog could not be connected or refreshed, and the check
		// fails.
		Database catalogDB = refreshConnectionInfo(metadata().connection().getConnectionInfo());
		
		if (catalogDB == null) {
			return false;
		}
		
		// Without a change manager no commands are checked and the result stays true.
		ChangeManager cm = changeManager();
		if (cm != null) {  
			ChangeList changeCommands = m_editorPage.getDDLSection().getCommands();
			// we will use the extracted refresh base model helper
			bPass = RefreshBaseModelHelper.isChangeCommandsValidInCatalog(baseDB, catalogDB, changeCommands);
		}	
		
		return bPass;
	}
	
	// Rules for a create: a null key fails; an object already in the catalog fails; otherwise it
	// passes when it has no parent key, or its parent is created by the same commands, or the
	// parent exists in the catalog. E.g. creating table S.T together with schema S passes even
	// though S is not yet in the catalog.
	private boolean isCatalogValidForCreate(Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates) {
		boolean bPass = true;
		if (p_pkey != null) {
			if (p_pkey.find(p_catalogDB) == null) { // didn't exist in the old catalog
				PKey parentPKey = p_pkey.getParentPKey();
				if (parentPKey != null) {
					if (containsEqualPKey(p_creates, parentPKey)) {
						bPass = true;
					}
					else { // parent must exist in the catalog
						bPass = parentPKey.find(p_catalogDB) != null;
					}
				}
				else {
					bPass = true;
				}
			}
			else { // exists in the old catalog
				bPass = false;
			}
		}
		else {
			bPass = false;
		}
		return bPass;
	}
	
	/**
	 * Determines if the list of pkeys supplied contains a pkey that is equal to the supplied pkey (not the same instance)
	 * 
	 * @param pkeys list of pkeys
	 * @param pkey 
	 * @return true if a pkey that is equal to pkey is in the list
	 */
	private boolean containsEqualPKey(ArrayList<PKey> pkeys, PKey pkey) {
		// Compares with equals, not identity, because keys built by different commands are
		// separate instances; a null list or key gives false.
		boolean bPass = false;
		if (pkeys != null && pkey != null) {
			Iterator iterator = pkeys.iterator();
			while (iterator.hasNext()) { // use the equals method as opposed to using contains
				PKey current = (PKey) iterator.next();
				bPass = pkey.equals(current);
				if (bPass) { // break out of loop if found
					break;
				}
			}
		}
		return bPass;
	}
	
	/**
	 * Checks to see if the catalog database is valid to do a drop.
	 * Currently the check is simple; Does the object to be dropped exist in the catalog.
	 * 
	 * @param p_obj the object to be dropped
	 * @return true if the object exists in the catalog
	 */
	private boolean isCatalogValidForDrop(EObject p_obj) {
		// if obj not null then it means it exists in the catalog
		if (p_obj != null) {
			// The object is looked up in the refreshed catalog before this call, so a non-null
			// object means the drop target still exists.
			return true;
		}
		return false;
	}
	
	/**
	 * Checks to see if the catalog database is valid to do an alter.
	 * Currently the check is done as follows;
	 * <ul>
	 * <li> Does the object to be alter exist in the catalog.
	 * <li> If the answer to the above is yes then it means that we can check to see if the object
	 * 	  has been altered. If the object has indeed been altered then the base model is not valid. 
	 * </ul>
	 * 
	 * @param p_catalogDB the catalog database
	 * @param p_baseDB the base database
	 * @param p_pkey the pkey of the object
	 * @param p_creates the things that were created into the selected catalog
	 * @param p_provider the pkey provider
	 * @return true if the object exists in the catalog and has not been altered otherwise, false.
	 */
	private boolean isCatalogValidForAlter(Database p_baseDB, Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates, PKeyProvider p_provider) {
		boolean bPass = true;
		if (p_pkey != null) {
			// A privilege is checked through the object it belongs to; a privilege key with no
			// parent passes without further checks.
			if (p_pkey instanceof SQLPrivilegePKey) {
				p_pkey = ((SQLPrivilegePKey) p_pkey).getParentPKey();
				if (p_pkey == null) {
					return bPass;
				}
			}
			
			EObject catalogObject = p_pkey.find(p_catalogDB);
			if (catalogObject != null) { // exists in catalog
				// The object counts as unchanged only if the refreshed catalog and the base copy
				// compare equal under ModelPrimitives.equals, so a concurrent change to it in the
				// database fails the check.
				EObject baseObject = p_pkey.find(p_baseDB);	
				bPass = ModelPrimitives.equals(catalogObject, baseObject, p_provider);
			}
			else { // did not exist in 'original' catalog
				// An object missing from the catalog is only valid when the same command list
				// creates it.
				bPass = containsEqualPKey(p_creates, p_pkey);
			}
		}
		else {
			bPass = false;
		}
		return bPass;
	}



	private boolean isCatalogValidForGrant(Database p_catalogDB,
			PKey p_pkey, ChangeList cmds, ArrayList<PKey> p_creates) {
		boolean bPass = true;
		if (p_pkey != null) {

			// Every grant in the group is checked: each granted-on target missing from the catalog
			// must be among the creates, and one failure makes the whole group fail.
			for (ChangeCommand c : cmds) {
				if (c instanceof LuwGrantOnCommand) {
					PKey grantCmdPKey = ((LuwGrantOnCommand) c).pkey();
					if (grantCmdPKey instanceof SQLPrivilegePKey) {
						PKey tablePKey = ((SQLPrivilegePKey) grantCmdPKey)
								.getTarget();
						// Only a target missing from the catalog is checked against the creates,
						// and the result fails if any such target fails.
						if (tablePKey != null
								&& tablePKey.find(p_catalogDB) == null)
							bPass = bPass && containsEqualPKey(p_creates, tablePKey);
					}
				}
			}
		} else {
			bPass = false;
		}

		return bPass;
	}

	/**
	 * 
	 * Compare change commands against the latest db in the catalog.
	 * 
	 * @return true if no conflict, otherwise returns false
	 */
	protected boolean isChangeCommandsValidInCatalog(Database baseDB, Database catalogDB) {
		// Two passes: the first groups commands by PKey (grants under their parent key), collects
		// the keys of creates and rename targets, and checks each drop at once; the second judges
		// each group by its first command. E.g. [create T, alter T] gives group T starting with a
		// create, so only the create rule applies. Both passes stop at the first failure.
		boolean bPass = true;
		PKeyProvider pkProvider = CMEDemoPlugin.getDefault()
				.getPKeyProvider(baseDB);
		// Get a list of commands that group events associated with the same pkey
		HashMap<PKey, ChangeList> pkeys = new HashMap<PKey, ChangeList>();
		if (pkProvider != null) {
			ChangeList changeCommands = m_editorPage.getDDLSection()
					.getCommands();
			ChangeCommand[] commands = changeCommands
					.toArray(new ChangeCommand[changeCommands.size()]);
			/*
			 * Collect the pkeys of created objects (including rename targets)
			 * and pass them to the validity checks, so that objects created by
			 * these commands are not reported as missing from the catalog.
			 */
			ArrayList<PKey> creates = new ArrayList<PKey>();
			for (ChangeCommand command : commands) {
				if (command != null) {
					PKey pkey = command.pkey();
					if (command instanceof LuwGrantOnCommand) {
						// Grants are grouped under the key of their parent object so they land in
						// the same group as that object's other commands.
						pkey = pkey.getParentPKey();
					}
					if (pkey != null) {
						if (!pkeys.containsKey(pkey)) {
							ChangeList list = new ChangeList();
							list.add(command);
							pkeys.put(pkey, list);
						} else {
							ChangeList list = pkeys.get(pkey);
							list.add(command);
						}
						if (command instanceof LUWSQLCreateCommand) {
							creates.add(pkey);
						} else if (command instanceof LuwRenameTableCommand) {
							// A rename makes its target table exist, so the target key joins the
							// creates list for later parent and grant checks.
							PKey targetPKey = ((LuwRenameTableCommand) command)
									.getTargetTablePKey();
							creates.add(targetPKey);
						} else if (command instanceof LUWSQLDropCommand) {
							// Drops are checked as soon as they are seen; a missing object ends
							// the scan with false.
							EObject obj = pkey.find(catalogDB);
							bPass = isCatalogValidForDrop(obj);
						}
					}
				}
				if (!bPass) {
					break;
				}
			}
			/*
			 * Compare change command pkeys against pkeys obtained from latest
			 * database depending on the first action applied to the pkey
			 */
			if (bPass) {
				for (Iterator iterator = pkeys.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry<PKey, ChangeList> entry = (Map.Entry<PKey, ChangeList>) iterator
							.next();
					ChangeList cmds = entry.getValue();
					if (cmds != null && cmds.size() > 0) {
						ChangeCommand firstCmd = cmds.getFirst();
						PKey pkey = entry.getKey();
						if (firstCmd instanceof LUWSQLCreateCommand) {
							bPass = isCatalogValidForCreate(catalogDB,
									pkey, creates);
						} else if (firstCmd instanceof LuwGrantOnCommand) {
							bPass = isCatalogValidForGrant(catalogDB,
									pkey, cmds, creates);
						} else if (firstCmd instanceof LUWSQLAlterCommand) {
							bPass = isCatalogValidForAlter(baseDB, catalogDB,
									pkey, creates, pkProvider);
						}
					}
					if (!bPass) {
						break;
					}
				}
			}
		}
		return bPass;
	}

	// Builds a new, empty Database through the connection's database definition, copies vendor and
	// version onto it, then inside the command manager refreshes the shared catalog and loads only
	// the filtered schemas and authorization IDs into the new database. Without a connection the
	// empty database is still returned; on an exception the current target database is returned
	// instead and the error is shown asynchronously.
	public Database getLatestBaseModelDatabase(
			IWizardContainer p_wizardContainer) {
		ConnectionInfo connInfo = metadata()
				.connection().getConnectionInfo();
		try {
			DatabaseDefinition dbDef = connInfo.getDatabaseDefinition();
			EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
			final Database database = (Database) dbDef.getDataModelElementFactory().create(
					dbClass);
			database.setVendor(dbDef.getProduct());
			database.setVersion(dbDef.getVersion());
			DataToolsPlugin.getDefault().getCommandManager()
					.runCommand(new Runnable() {
						@Override
						public void run() {
							Connection connection = getConnection();
							if (connection != null) {
								Database catalogDB = connInfo
										.getSharedDatabase();
								if (catalogDB != null) {
									// The shared catalog is refreshed first so the loader copies
									// current definitions rather than cached ones; a refresh
									// failure is logged and loading goes on with the cached model.
									if (catalogDB instanceof ICatalogObject) {
										try {
											((ICatalogObject) catalogDB)
													.refresh();
										} catch (Exception e) {
											ChgMgrUiPlugin
													.log(e);
										}
									}
									String dbName = catalogDB.getName();
									if (dbName != null) {
										database.setName(dbName);
									}
									// A set, so a schema and an authorization ID that resolve to
									// the same object are loaded only once.
									Set<EObject> schemas = new HashSet<EObject>();
									addSchemasFromDatabasePlusFilter(schemas,
											catalogDB);
									addAuthIDFromDatabasePlusFilter(schemas,
											catalogDB);
									if (schemas != null) {
										EObject[] schemaObjects = schemas
												.toArray(new EObject[schemas
														.size()]);
										new ProgressMonitorDialog(getSite()
												.getShell());
										// The loader copies the chosen schemas and authorization
										// IDs from the connection into the new database.
										CMEModelLoader loader = new CMEModelLoader(
												connInfo, database,
												schemaObjects, 0, null, true);
										loader.run(null);											
									}
								}
							} else {
								ChgMgrUiPlugin.logErrorMessage("Can't get connection.");
							}
						}
					});
			return database;
		} catch (Exception e) {
			e.printStackTrace();
			ChgMgrUiPlugin.logException(e);
			getSite()
					.getShell()
					.getDisplay()
					.asyncExec(
							new DisplayMessage(getSite().getShell(), "",
									e.toString(), DisplayMessage.ERROR));
			return getTargetDatabase();
		}
	}

	private void addSchemasFromDatabasePlusFilter(Set<EObject> p_schemas,
			Database p_catalogDB) {
		p_schemas.addAll(Arrays.asList(getSchemaObjects(p_catalogDB)));
	}

	private void addAuthIDFromDatabasePlusFilter(Set<EObject> p_schemas,
			Database p_catalogDB) {
		EObject[] authList = getAuthIDObjects(p_catalogDB);
		if (authList != null && authList.length > 0) {
			p_schemas.addAll(Arrays.asList(authList));
		}
	}

	// Derives the log from the script path, e.g. "/P/s/dep.xml" gives "/P/s/dep.log"; both log
	// getters fill all three log fields, so whichever runs first caches the result for the other.
	public File getDeployCmdLogFile() {
		if (m_deployLogFile == null) {
			m_deployLogFileName = getDeploymentFileNameWithNoExtension() + "."
					+ "log";
			m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(new Path(m_deployLogFileName));
			m_deployLogFile = m_deployLogIFile.getLocation().toFile();
		}
		return m_deployLogFile;
	}

	public IFile getDeployCmdLogIFile() {
		if (m_deployLogIFile == null) {
			m_deployLogFileName = getDeploymentFileNameWithNoExtension() + "."
					+ "log";
			m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(new Path(m_deployLogFileName));
			m_deployLogFile = m_deployLogIFile.getLocation().toFile();
		}
		return m_deployLogIFile;
	}
	
	public void initCmdLogList() {
		this.m_deployCmdLogList = new ArrayList();
	}

	public List getCmdLogList() {
		return this.m_deployCmdLogList;
	}

	// The workspace is refreshed after writing so the new or changed log file shows up in the
	// workspace.
	public void saveLogFile(IFile p_deployIFile, List p_cmdLogList) {
		ChgMgrCommandLog cmdLog = new ChgMgrCommandLog(p_deployIFile);
		cmdLog.log(p_cmdLogList);
    try{
    	if (p_deployIFile.exists()) {
    		p_deployIFile.refreshLocal(IResource.DEPTH_ONE, null);
    	}
	} catch (CoreException e) {
		ChgMgrUiPlugin.logException(e);
	}
    }
	
	// With no shared connection, the given credentials are applied only if both are non-null and
	// the profile is connected. With an existing connection and different credentials, the
	// connection is removed, closed and reopened with the new ones. Returns false only when no
	// shared connection exists afterwards; connection exceptions propagate to the caller.
	public boolean testConnection(String p_username,String p_password) throws Exception{
		boolean pass = true;
		ConnectionInfo connectionInfo = metadata()
				.connection().getConnectionInfo();
		Connection connection = connectionInfo.getSharedConnection();
		if (connection == null) {
			if (p_username != null && p_password != null) {
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);
			}
			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();
			// Binds a database model to the new connection so the shared database is available for
			// later lookups.
			new DatabaseProviderHelper().setDatabase(connection,
					connectionInfo, connectionInfo.getDatabaseName());
		} else {
			if (!connectionInfo.getUserName().equals(p_username)
					|| !connectionInfo.getPassword().equals(p_password)) {
				connectionInfo.removeSharedConnection();
				connection.close();
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);
				connectionInfo.getConnectionProfile().connect();
				connection = connectionInfo.getSharedConnection();
				new DatabaseProviderHelper().setDatabase(connection,
						connectionInfo, connectionInfo.getDatabaseName());
			}
		}
		if (connection == null) {
			pass = false;
		}
		return pass; 
	}
  public ConnectionInfo getConnectionInfo(){
	  return metadata()
				.connection().getConnectionInfo();
  }

	// Returns the shared connection, connecting the profile when there is none, or null when there
	// is no connection info. If connecting throws, the user is asked for a user ID and password;
	// OK stores them and reads the shared connection under a busy indicator, while cancel logs the
	// error and returns null.
	public Connection getConnection() {
		Connection connection = null;
		if (connection == null) {
			ConnectionInfo connectionInfo = metadata()
					.connection().getConnectionInfo();
			try {
				if (connectionInfo == null)
					return connection;
				connection = connectionInfo.getSharedConnection();
				if (connection == null) {
					connectionInfo.getConnectionProfile().connect();
					connection = connectionInfo.getSharedConnection();
				}
				if (connection != null) {
				} else {
					return null;
				}
			} catch (Exception e) {
				UserIdentification idDialog = new UserIdentification(
						connectionInfo.getUserName());
				if (idDialog.open() == Window.OK) {
					String us = idDialog.getUserNameInformation();
					String pa = idDialog.getPasswordInformation();
					connectionInfo.setUserName(us);
					connectionInfo.setPassword(pa);
					try {
						ConnectionHelper helper = new ConnectionHelper();
						BusyIndicator.showWhile(Display.getCurrent(), helper);
						connection = helper.getConnection();
						if (connection == null) {
							e.printStackTrace();
							connection = null;
						}
					} catch (Exception ex) {
						ChgMgrUiPlugin.logException(ex);
					}
				} else {
					ChgMgrUiPlugin.logException(e);
					connection = null;
				}

			}

		}
		return connection;
	}

	// Runnable for BusyIndicator.showWhile; an exception is logged and leaves m_connection null,
	// which the caller treats as no connection.
	private class ConnectionHelper implements Runnable {
		private Connection m_connection;

		public void run() {
			try {
				m_connection = metadata()
						.connection().getConnectionInfo().getSharedConnection();
			} catch (Exception e) {
				ChgMgrUiPlugin.logException(e);
			}
		}

		public Connection getConnection() {
			return m_connection;
		}
	}

	public void requestPasswordIfNeeded(ConnectionInfo p_connectionInfo) {
		String pw = p_connectionInfo.getPassword();
		// Prompts when the password is null or blank, e.g. "  ", or when there is no shared
		// connection yet; cancel leaves the stored user name and password unchanged.
		if (pw == null || pw.trim().equals("")
				|| p_connectionInfo.getSharedConnection() == null) {
			String msg = NLS.bind(
					IAManager.DeploymentScriptEditor_ENTER_PASSWORD_FOR_CONNECTION,
					p_connectionInfo.getName());
			UserIdentification idDialog = new UserIdentification(
					p_connectionInfo.getUserName(), msg);
			if (idDialog.open() == Window.OK) {
				String us = idDialog.getUserNameInformation();
				String pa = idDialog.getPasswordInformation();
				p_connectionInfo.setUserName(us);
				p_connectionInfo.setPassword(pa);
			}
		}
	}

	// Connects when the shared connection is missing or closed, binds a database model if none
	// exists yet, then refreshes and reloads the shared catalog inside the command manager.
	// Returns null when no connection can be had or when the refresh throws; errors are logged and
	// shown asynchronously.
	public Database refreshConnectionInfo(ConnectionInfo p_connectionInfo) {
		Database catalogDB = null;

		try {
			Connection connection = p_connectionInfo.getSharedConnection();
			if (connection == null || connection.isClosed()) {
				p_connectionInfo.getConnectionProfile().connect();
				connection = p_connectionInfo.getSharedConnection();
			}
			if (connection != null) {
				catalogDB = p_connectionInfo.getSharedDatabase();
				if (catalogDB == null) {
					new DatabaseProviderHelper().setDatabase(connection,
							p_connectionInfo, p_connectionInfo.getDatabaseName());
					catalogDB = p_connectionInfo.getSharedDatabase();
				}
				if (catalogDB != null) {
						if (catalogDB instanceof ICatalogObject) {
							final Database catDB = catalogDB;
							try {
								DataToolsPlugin.getDefault()
										.getCommandManager()
										.runCommand(new Runnable() {
											@Override
											public void run() {
												((ICatalogObject) catDB)
														.refresh();
												new ModelLoader().load(catDB,
														null);
											}
										});
							} catch (Exception e) {
								ChgMgrUiPlugin.logException(e);
								catalogDB = null;
								getSite()
										.getShell()
										.getDisplay()
										.asyncExec(
												new DisplayMessage(getSite()
														.getShell(), "", e
														.toString(),
														DisplayMessage.ERROR));

							}
						}
				}
			} else {
				ChgMgrUiPlugin.logErrorMessage("Can't get connection.");
			}
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
			getSite()
					.getShell()
					.getDisplay()
					.asyncExec(
							new DisplayMessage(getSite().getShell(), "",
									e.toString(), DisplayMessage.ERROR));

		}
		return catalogDB;
	}

	private void setDeploymentFileContainerName(IFile file) {
		String scrpath = file.getFullPath().toString();

		// Keeps everything before the last slash, e.g. "/P/scripts/dep.xml" gives "/P/scripts".
		int idx = scrpath.lastIndexOf('/');
		m_deplScrContainer = scrpath.substring(0, idx);
	}

	public String getDeploymentFileContainerName() {
		return m_deplScrContainer;
	}

	public String getDeploymentFileNameWithNoExtension() {
		// Drops only the extension, e.g. "/P/s/dep.xml" gives "/P/s/dep"; the log, report and undo
		// file names are derived from this.
		IFile srcFile = ((IFileEditorInput) getEditorInput()).getFile();
		return srcFile.getFullPath().removeFileExtension().toString();
	}

	public IPath getDepScriptFullPath() {
		return m_depScriptFullPath;
	}

	public InputContext getInputContext() {
		return m_context;
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		m_site = site;
		setSite(site);

		// The hyperlink group is created here, before any control exists, because it is registered
		// below as the site's selection provider.
		m_hyperlinkGroup= new EditObjectHyperlinkGroup(getSite().getShell().getDisplay(), getModelEditorHelper());
		m_hyperlinkGroup.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		getSite().setSelectionProvider(m_hyperlinkGroup);

		if (input instanceof IFileEditorInput) {
			m_input = input;
		} else if (input instanceof ChangeManagementEditorInput) {
			// The wrapping input is kept for its action data, while m_input becomes the plain file
			// input that the rest of the editor casts to IFileEditorInput.
			m_oaeInput = (ChangeManagementEditorInput) input;
			m_input = ((ChangeManagementEditorInput) input).getFileEditorInput();
		}
		IFile file = ((IFileEditorInput) m_input).getFile();
		m_depScriptFullPath = file.getLocation();
		setPartName(file.getName());

		// Derived from the workspace path, not from the file-system location stored above.
		setDeploymentFileContainerName(file);
		
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getSite().getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.cmse"); //$NON-NLS-1$
	}

	/**
	 * Returns the deployment script file of this editor's input.
	 */
	public IFile getDeploymentScriptFile() {
		return ((IFileEditorInput)m_input).getFile();
	}

	/**
	 * Returns the management editor site
	 * @return IEditorSite for this editor
	 */
	public IEditorSite getEditorSite() {
		return m_site;
	}

	public IEditorInput getEditorInput() {
		return m_input;
	}

	/**
	 * Save the change command file.
	 *
	 */
	public void saveChangeCommandFile(ChangeList p_chgList,
			String p_changeCmdFileName) {
		// Writes the commands' DDL as bytes in the platform default encoding, replacing an
		// existing file or creating it with force set; a CoreException is logged and the file may
		// stay unchanged.
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(new Path(p_changeCmdFileName));

		ChgMgrUiPlugin.getDefault()
				.getDefaultScriptTerminator();
        InputStream istream = new ByteArrayInputStream(
                                  p_chgList.toDdl().getBytes());
        try {
			if (changeCmdFile.exists()) {
				changeCmdFile.setContents(istream, true, false, null);
			} else {
				changeCmdFile.create(istream, true, null);
			}

	    	// Refreshes the file so the workspace matches what was written.
	    	changeCmdFile.refreshLocal(IResource.DEPTH_ONE, null);
		}
        catch (CoreException e) {
        	ChgMgrUiPlugin.logException(e);
		}
	}

	public boolean isMultipleProvisionNeeded() {
		DeploymentScriptElementNode parent = getInputContext().getModel().
            getDeploymentScriptBase().getMultipleProvisionConnectionInfosParentNode();
        return (parent != null);

	}



	@Override
	public void createPartControl(Composite parent) {
		// create new input context for this object admin ui editing
		// this will create a new deployment script and open the deployment script editor
		//
		m_context = new DeploymentScriptInputContext(this, getEditorInput());
		// The input context builds the editing model from the script file; if the model is null no
		// metadata, form or listeners are created.
		DeploymentScriptEditingModel deployEditingModel = getInputContext().getModel();
		if (deployEditingModel != null) {
			// From here on metadata() is non-null; every later step relies on it.
			m_dsManager  = new DeploymentScriptMetadata(this, getDeploymentScriptFile(), deployEditingModel);
			ChangeManager cm = changeManager();
			if (cm != null) {
				m_services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(cm.product(), cm.version()); 
			}
			// The form is built only after the connection and catalog checks pass; otherwise the
			// editor closes itself asynchronously.
			if (checkIfEditorCanOpen()) {
				createForm(parent);
				//Closes any currently open model editors for the given connection profile
				if (!WizardUtilHelper.closeOpenCMSEEditors(metadata().connection().getConnectionName(), IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false)) {
					//If the model editors are not closed, then CMSE should not be opened
					internalForceClose();
				} else {
					// On a fresh editor there is no edit object yet, so initializeModel supplies a
					// root.
					EObject object = getHyperlinkGroup().getEditObject();
					if (object == null) {
						object = initializeModel();
						if (object != null) {
							getHyperlinkGroup().setEditObject(object, null);
						}
					}
					// Listeners come after the initial edit object is set, so that first set does
					// not go through the mediator.
					registerEditorListeners();
					enableOperationHistory();
				}
			} else {
				internalForceClose();
			}
		}
	}

	// m_disposed is set at once so setFocus and getAdapter stop working; the close itself runs
	// later in a UI job without saving.
	private void internalForceClose() {
		m_disposed = true;
		UIJob closeJob = new UIJob(IAManager.ObjectAdministrationEditor_GetTargetDatabase) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IWorkbenchPage page = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if (page != null) {
					page.closeEditor(ChangeManagementEditor.this, false);
				}
				return Status.OK_STATUS;
			}
		};
		closeJob.schedule();
	}

	// Returns true without checks when there is no metadata or connection manager, false when the
	// connection is closed, and true without the availability check when no active page exists
	// yet. Otherwise the catalog database must pass isObjectAvailable, or a warning is shown and
	// the editor does not open.
	private boolean checkIfEditorCanOpen() {
		if (metadata() != null) {
			ConnectionManager connectionMgr = metadata().connection();
			if (connectionMgr != null) {
				connectionMgr.product();
				connectionMgr.version();
				ProfileManager.getInstance().getProfileByName(connectionMgr.getConnectionName());
				if (connectionMgr.isConnectionClosed()) {
					return false;
				} else {
					if (getSite().getWorkbenchWindow().getActivePage() == null) {
						// no active page yet, so the availability check is skipped
						return true;
					}
					// Loading the catalog here also sets connInfo as a side effect.
					Database database = getCatalogDatabase();
					ISelection selection = new StructuredSelection(database);
					if (!WizardUtilHelper.isObjectAvailable(selection)) {
						String name = database.getName();
						String message = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE, IAManager.ChangeManagementContentProvider_ChangeManagementFullName, name);
						MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.NewDeploymentScriptWizard_TITLE, message);
						return false;
					}
				}
			}
		}
		return true;
	}

	public void enableOperationHistory() {
		IActionBars bars = getEditorSite().getActionBars();
		// Routes the workbench's global undo and redo actions to handlers created for this part,
		// so undo and redo follow the operation history while the editor is active.
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), GlobalActionManager.getInstance().createActionHandler(this, GlobalActionId.UNDO));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), GlobalActionManager.getInstance().createActionHandler(this, GlobalActionId.REDO));
		bars.updateActionBars();
		bars.getMenuManager().update();
	}

	public void disableOperationHistory() {
		IActionBars bars = getEditorSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), null);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), null);
		bars.updateActionBars();
		bars.getMenuManager().update();
	}

	// Action type 2 alters and 3 drops; other values are ignored. The table view is switched only
	// when a non-null object differs from the current edit object, and unlike alterObject and
	// dropObject no connection check is made.
	public void processObjectWithAlterOrDrop(int actionType, EObject p_selectedObject, IProgressMonitor monitor) {
		EObject editObj = getHyperlinkGroup().getEditObject();
		if (actionType == 2) {
			if (editObj != p_selectedObject && p_selectedObject != null) {
				updateTableViewInput(p_selectedObject);
			}
			m_editorPage.getPropertySection().alterObject(p_selectedObject, monitor);
		} else if (actionType == 3) {
			if (editObj != p_selectedObject && p_selectedObject != null) {
				updateTableViewInput(p_selectedObject);
			}
			m_editorPage.getPropertySection().dropObject(p_selectedObject, monitor);
		}
	}

	public void processObjectWithAction(final Object p_selectedObject) {
		// m_oaeInput must be non-null; setFocus calls this only when the editor was opened with a
		// ChangeManagementEditorInput.
		final int actionType = m_oaeInput.getActionType();
		// Action type 1 creates under the selection, which may be one parent object or a list of
		// parents.
		if (actionType == 1) {
			EClass metaClass = m_oaeInput.getMetaClass();
			if (p_selectedObject instanceof EObject) {
				m_editorPage.getPropertySection().createObject((EObject) p_selectedObject, metaClass);
			} else if (p_selectedObject instanceof List) {
				m_editorPage.getPropertySection().createObject((List) p_selectedObject, metaClass);
			}
		} else if ( (actionType == 2) || (actionType == 3) ) {
			if (p_selectedObject instanceof List) {
				// Process the selected objects in a cancelable progress monitor dialog
				IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						
						List selectedObjs = (List)p_selectedObject;
						int scale = 1000;
						// 1000 units per selected entry, matching the SubProgressMonitor given to
						// each object.
						monitor.beginTask(IAManager.ChangeManagementEditor_AddObjectToCMSE, selectedObjs.size() * scale);
						for (int index = 0; index < selectedObjs.size(); index++) {
							Object obj = selectedObjs.get(index);
							if (obj instanceof EObject) {
								processObjectWithAlterOrDrop(actionType, (EObject) obj, new SubProgressMonitor(monitor, 1 * scale));
							} else {
								monitor.worked(1);
							}
						}
						monitor.done();
					}
				};
				ProgressMonitorDialog pmd = null;
				try {
					pmd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
					pmd.run(true, true, op);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p_selectedObject instanceof EObject) {
				processObjectWithAlterOrDrop(actionType, ((EObject) p_selectedObject), new NullProgressMonitor());
			}
		}
	}

	/**
	 * Returns the current edit object of the hyperlink group, or the root
	 * of the managed target editor when there is none.
	 * 
	 * @return the object to edit
	 */
	private EObject initializeModel() {
		// If the edit object is null for some reason, use the EObject from the
		// managed target editor.
		EObject editObject = getHyperlinkGroup().getEditObject();
		// Falls back to getRoot, which can also return null when there is no managed target
		// editor.
		if (editObject == null) {
			return getRoot();
		}
		return editObject;
	}

	// The hyperlink group and the mediator listen to each other, so a change echoes back;
	// fireEditObjectChanged skips the originating provider and the mediator ignores unchanged
	// objects, which stops the loop. Must be paired with unRegisterEditorListeners.
	private void registerEditorListeners() {
		// Add the selection provider to the list of listeners interested in
		// model events from the hyperlink group 
		getHyperlinkGroup().addEditObjectListener(getEditObjectSelectionProvider());
		// Add the hyperlink group to the list of listeners interested in 
		// model selection events 
		getEditObjectSelectionProvider().addEditObjectListener(getHyperlinkGroup());
		// Add the history state as a listener of model selection events.
		getHyperlinkGroup().addEditObjectListener(getHistoryState());
	}

	private void unRegisterEditorListeners() {
		// Remove the selection provider from the list of listeners interested in
		// model events from the hyperlink group 
		getHyperlinkGroup().removeEditObjectListener(getEditObjectSelectionProvider());
		// Remove the hyperlink group from the list of listeners interested in 
		// model selection events 
		getEditObjectSelectionProvider().removeEditObjectListener(getHyperlinkGroup());
		// Remove the history state as a listener of model selection events.
		getHyperlinkGroup().removeEditObjectListener(getHistoryState());
	}

	// Created on first use and reused, so the same history listener is added and later removed.
	private ModelEditHistoryImpl getHistoryState() {
		if (m_historyHandler == null) {
			m_historyHandler = new ModelEditHistoryImpl(getModelEditorHelper());			
		} 
		return m_historyHandler;
	}

	// Takes the first root element of the managed target editor's resource and casts it to
	// Database; the label provider is set at the same time. It stays null, and is retried next
	// call, while no managed editor or resource exists.
	public EObject getRoot() {
		if (m_root == null) {
			if (m_managedTargetEditor != null) {
				Resource resource = m_managedTargetEditor.getResource();
				if (m_managedTargetEditor.getResource() != null) {
					EObject[] objects = ResourceUtil.getRootElements(resource);

					if (objects != null && objects.length > 0) {
						m_root = objects[0];
						Database db = (Database) m_root;
						m_labeler = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
					}
				}
			}
		}
		return m_root;
	}

	// Writes the small target model: every changed object found in the target, plus dropped
	// objects found in the catalog, goes into it with the script path stored as a property. With
	// nothing to store an empty model is written; without a change manager nothing is written.
	public void saveModel(IProgressMonitor monitor) {

		IFile filePath = metadata().models().getTargetModelFile();

		// get the objects in the changed object list
		HashMap<PKey, ChangeData> objsToSave = getChangedObjectsFromXMLAsPKeyList(getCatalogDatabase(), getTargetDatabase());
		
		// make sure we have something
		if (objsToSave == null) {
			return;
		}
		// If there are changes
		ArrayList<SQLObject> tmp = new ArrayList<SQLObject>(objsToSave.size());

		Iterator<PKey> i = objsToSave.keySet().iterator();
		while (i.hasNext()) {
			PKey pkey = i.next();
			// The lookup before this line loads both databases, so the fields used here are filled
			// by then.
			EObject o = pkey.find(m_targetDB);
			ChangeData chgData = objsToSave.get(pkey);
			// A DROP is taken from the catalog because it is gone from the target; a CREATE or
			// ALTER missing from the target is left out silently.
			if (chgData.getChangeType() == ChangeData.DROP  || o == null) {
				// check against catalog still in case its just a dropped object
				if (chgData.getChangeType() == ChangeData.DROP) {
					o = pkey.find(m_catalogDatabase);
					if (o != null) {
						tmp.add((SQLObject) o);
					}
				}
			} else {
				tmp.add((SQLObject) o);
			}
		}
		if(tmp.size() > 0) {
			m_smallModel = CMEModelLoader.makeSmallModel(m_targetDB, filePath, tmp.toArray(new SQLObject[tmp.size()]), 
					// Record the deployment script path as a model property
					new String[][] { { "deploymentScriptPath", metadata().models().getDeploymentScriptPortablePath()
						} }, new SubProgressMonitor(monitor, 1000));
		} else {
			// Uses connInfo, set when the catalog database was loaded.
			m_smallModel = CMEModelLoader.makeEmptyModel(filePath.getProject(), connInfo, filePath.getName(), false, 
				new String[][] { { "deploymentScriptPath", metadata().models().getDeploymentScriptPortablePath()} });
		}
		
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// Unknown total work (-1), so the progress shows as busy.
			monitor.beginTask(IAManager.DeploymentScriptEditor_SaveDeploymentScriptMessage, -1);

			// When validation fails nothing is written and the context's validated flag is reset
			// later on the UI thread.
			if (m_context.validateEdit()) {
				if (m_context.mustSave()) {
					m_context.doSave(new SubProgressMonitor(monitor, 1000));
					saveModel(new SubProgressMonitor(monitor, 1000));
				} 
			} else {
				undoEdit(getEditorInput());
			}

			// Both dirty flags are cleared even when validation failed and nothing was saved.
			m_isDirty = false;
			m_isModelDirty = false;
			editorDirtyStateChanged();
			firePropertyChange(IEditorPart.PROP_DIRTY);

			// The model is validated before the managed target editor, and then the base editor,
			// save their own files.
			if (m_managedTargetEditor != null && m_managedTargetEditor.isDirty()) {
				if (modelValidator != null) {
					modelValidator.setElementList(getAllChangedObjectsFromXML());
					modelValidator.validate(getSite());
				}
				m_managedTargetEditor.doSave(monitor);
				if (baseEditor != null) {
					baseEditor.doSave(monitor);
				}
			}
			
		} finally {
			monitor.done();
		}
	}

	// Records the state as a new history event only when it differs from the last one, then sets
	// the page controls for the last history ID. "deploy" and "deployfailed" lock editing and
	// allow undo; "undo" and "new" reopen editing; "undodeployfailed" only allows restart;
	// "generate" and "model" turn off undo and restart. An unknown ID changes no control, and if
	// recording fails the old ID decides.
	public void notifyDeploymentScriptState(String state) {
		String lastHistoryID = metadata().history().getLastHistoryId();
 
		if (!state.equals(lastHistoryID)) {
			try {
				metadata().history().recordHistoryEvent(state);
				lastHistoryID = metadata().history().getLastHistoryId();
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}

		if (lastHistoryID.equals("deploy")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getMessagesSection().enableUndo(true);
			m_editorPage.getMessagesSection().enableRestart(false);
		} else if (lastHistoryID.equals("undo")) {
			m_editorPage.getPropertySection().enablePreviewLink(true);
			m_editorPage.getPropertySection().enableRunButton(true);
			m_editorPage.getPropertySection().enableCreateAlterDrop(true);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getDDLSection().enableUndoButton(true);
			m_editorPage.getMessagesSection().enableRestart(false);
			m_editorPage.getMessagesSection().enableUndo(false);
		} else if (lastHistoryID.equals("new")) {
			m_editorPage.getPropertySection().enablePreviewLink(true);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getDDLSection().reset();
			m_editorPage.getPropertySection().enableCreateAlterDrop(true);
			m_editorPage.getDDLSection().enableViewReportButton(false);
			m_editorPage.getMessagesSection().enableRestart(false);
			m_editorPage.getMessagesSection().enableUndo(false);
		} else if (lastHistoryID.equals("deployfailed")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getMessagesSection().enableUndo(true);
			m_editorPage.getMessagesSection().enableRestart(true);
		} else if (lastHistoryID.equals("undodeployfailed")) {
			m_editorPage.getPropertySection().enablePreviewLink(false);
			m_editorPage.getPropertySection().enableRunButton(false);
			m_editorPage.getPropertySection().enableCreateAlterDrop(false);
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(true);
		} else if (lastHistoryID.equals("generate")) {
			// call to generate deployment script
			// similar to deploy, don't want user to be able to undo nor restart
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(false);
		} else if (lastHistoryID.equals("model")) {
			// call to add or update metadata
			// similar to deploy, don't want user to be able to undo nor restart
			m_editorPage.getMessagesSection().enableUndo(false);
			m_editorPage.getMessagesSection().enableRestart(false);
		}
	}

	public void updatePropertySection() {
		m_editorPage.getPropertySection().updateViewerFromModel();
	}

	public void editorDirtyStateChanged() {
		ChangeManagementContributor contributor = getContributor();
		if (contributor != null) {
			contributor.updateActions();
		}
	}

	public ChangeManagementContributor getContributor() {
		// The double cast passes through Object to satisfy the compiler; the site's contributor
		// must be a ChangeManagementContributor or this throws.
		return (ChangeManagementContributor) (Object) getEditorSite().getActionBarContributor();
	}

	public EList getItemsInChangeList() {
		return m_editorPage.getPropertySection().getTableViewerList();
	}

	public void populateImpactedObject() {
		m_editorPage.getPropertySection().populateTree();
	}

	public void doSaveAs() {
		doSave(null);
	}

	private void undoEdit(IEditorInput input) {
		final InputContext context = m_context;

		// Posted asynchronously so the reset happens after the current save call has returned.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				context.setValidated(false);
			}});
	}

	public void updateTitle() {
		firePropertyChange(PROP_TITLE);
	}

	/**
	 * Creates a CopyDataHelper from the changed objects of the deployment
	 * script base. Shows an error and returns null when there is no base.
	 * 
	 * @return The CopyDataHelper object initialized from the
	 *         ChangeManagementEditor, or null.
	 */
	public CopyDataHelper getCopyDataHelper() {
		// Use the changed objects of the deployment script base as the inputs
		// to the OAECopyDataHelperImpl.
		DeploymentScriptBaseNode deploymentBase = m_context.getModel().getDeploymentScriptBase();
		// The helper is built from the changed-object nodes and the current target database field,
		// which may still be null if the target has not been loaded.
		if (deploymentBase != null) {
			return new OAECopyDataHelperImpl(deploymentBase.getChangedObjNodes(), m_targetDB);
		} else {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DDLSection_ErrorMessage, new Object[] {IAManager.OAE_ErrorOpeningBaseModelFile}));
			MessageDialog.openError(getEditorSite().getShell(), IAManager.EditModelActionDelegate_Open_Title, IAManager.OAE_ErrorOpeningBaseModelFile
					+ System.getProperty("line.separator") + IAManager.OAE_RecommendClosingReOpenCME);
			return null;
		}
	}

	public void addChangeCommand(String p_filename) {

		// check to see if the given file is already a part of the deployment
		// script, if not then create a new change command node
		Object cmds[] = getInputContext().getModel().getDeploymentScriptBase().
				getChangeCommandsManagedBy("TOOL");
		// A file name already listed among the TOOL-managed change commands is not added again;
		// the comparison is exact and case-sensitive.
		boolean isNew = newChangeCommandNode(cmds, p_filename);
		if (isNew) {
			try {
				DeploymentScriptEditingModel model = getInputContext().getModel();
				// make sure the deployment script base has a "changeCommands" node
				DeploymentScriptCommandsNode parent = model.getDeploymentScriptBase(true).getChangeCommandsParentNode();
				// Creates the "changeCommands" parent node on first use; a CoreException during
				// creation is logged and nothing is added.
				if (parent == null) {
					parent = (DeploymentScriptCommandsNode) model.getDeploymentScriptFactory().createDocumentNode("changeCommands", model.getDeploymentScriptBase());
				}
				DeploymentScriptChgCommandsNode chgcmd = (DeploymentScriptChgCommandsNode) model.getDeploymentScriptFactory().createDocumentNode("changeCommandFile",
								parent);
				chgcmd.setFileName(p_filename);
				chgcmd.setCmdFileType("sql");
				chgcmd.setCmdManagedBy("TOOL");
				model.getDeploymentScriptBase().add(chgcmd);

			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}
	}

	public ChangeCommand createTerminatorChangeCommand() {

		// Wraps the plugin's default terminator character in a command.
		char stmtTerm = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
		ChangeCommand chgCmd = new SQLTerminationCharacter(stmtTerm);
		return chgCmd;
	}

	public boolean newChangeCommandNode(Object cmds[], String us) {

		// True when no node's file name equals the given one; an empty array gives true.
		for (int i = 0; i < cmds.length; i++) {
			if (((DeploymentScriptChgCommandsNode) cmds[i]).getFileName().equals(us)) {
				return false;
			}
		}
		return true;
	}

	public boolean newUndoScriptNode(Object cmds[], String us) {

		for (int i = 0; i < cmds.length; i++) {
			if (((DeploymentScriptUndoCommandsNode) cmds[i]).getFileName().equals(us)) {
				return false;
			}
		}
		return true;
	}

	public boolean isSaveAsAllowed() {

		return false;
	}

	public boolean isDirty() {

		return m_isDirty;
	}



	public boolean isModelDirty() {
		return m_isModelDirty;
	}

	public void markDirty() {
		// Skips the work when already dirty, which avoids a repeated property change and table
		// refresh.
		if (!isDirty()) {
			markDirty(true);
		}
	}
	public void markDirty(final boolean refreshViewer) {
		// Marshals itself onto the UI thread with syncExec, so the caller waits until the flag is
		// set and the event fired; it does nothing once the display is disposed.
		Display display = getEditorSite().getShell().getDisplay();
		if (display.isDisposed()) {
			return;
		}

		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					markDirty(refreshViewer);
				};
			});
			return;
		}
		m_isDirty = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
		if (refreshViewer) {
			m_editorPage.getPropertySection().refreshTableViewer();
		}
	}

	// Skips the work when the model is already dirty; otherwise the DDL section is reset and the
	// run button enabled.
	public void markModelDirty() {
		if (!isModelDirty()) {
			markModelDirty(true);
		}
	}

	public void markModelDirty(final boolean enableRunButton) {
		Display display = getEditorSite().getShell().getDisplay();
		if (display.isDisposed()) {
			return;
		}

		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					markModelDirty(enableRunButton);
				};
			});
			return;
		}

		// mark both dirty (dirty model will also mark dirty file)
		m_isModelDirty = true;
		// Marks the file dirty too; markDirty() itself does nothing if the file is already dirty.
		markDirty();

		// reset to mark as unrun
		m_editorPage.getDDLSection().reset();
		// The DDL section is reset so previously generated commands are treated as not run; the
		// run button is turned on only when the caller asks.
		if (enableRunButton) {
			m_editorPage.getPropertySection().enableRunButton(true);
		}
	}
	// Tears down in order: flags the editor disposed, stops listening to the workspace, cleans the
	// change recorders of the target and catalog models, disposes metadata, context and model,
	// clears problem markers, detaches listeners, unloads the target and undo resources, and
	// finally removes the cloned profile and its polling listeners.
	public void dispose() {
		m_disposed = true;

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		CMEModelLoader.removeAndCleanChangeRecorder(m_targetDB);
		CMEModelLoader.removeAndCleanChangeRecorder(m_catalogDatabase);
		CMEModelLoader.removeAllObjectsFromLoadedList();
		if (metadata() != null) {
			metadata().dispose();
		}
		getInputContext().dispose();
		IEditorInput input = getEditorInput();
		if (getInputContext().getModel() != null){
			getInputContext().getModel().dispose();
		}
		if (input instanceof FileEditorInput) {
			IFile file = ((FileEditorInput) input).getFile();

			try {
				// DEPTH_ZERO with subtypes included removes every problem marker on the script
				// file itself but not on other resources.
				file.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
			} catch (CoreException e) {
				// fail silently
			}
		}
		if (m_context != null && m_context.getModel() != null) {
			m_context.getModel().removeModelChangedListener(this);
		}

		unRegisterEditorListeners();
		m_smallModel = null;

		IFile targetFile = metadata().models().getTargetModelFile();
		Resource r= EMFUtilities.getEMFResource(targetFile);
		if (r != null) {
			// important to refer to EMF Resource object instead of IFile because
			// the IFile might already be deleted.
			r.eSetDeliver(false);
			// Delivery is turned off on the line above so adapters get no notifications while the
			// resource unloads.
			r.unload();
			EMFUtilities.cleanUpAndRemoveFromResourceSet(r);
		}

		IFile undoModelFile = metadata().models().getUndoModelFile();
		if (undoModelFile!=null)
		{
			r = EMFUtilities.getEMFResource(undoModelFile);
			if (r != null){
				// important to refer to EMF Resource object instead of IFile because
				// the IFile might already be deleted.
				r.eSetDeliver(false);
				r.unload();
				EMFUtilities.cleanUpAndRemoveFromResourceSet(r);
			}
		}
		m_targetDB = null;
		// The polling listeners are removed before the clone disconnects, so the listener is not
		// called for that disconnect.
		if (clonedTargetProfile != null) {
			try {
				pollingCatalog.removePollingConnectionListener(CMSEListener);
				pollingClone.removePollingConnectionListener(CMSEListener);
				clonedTargetProfile.disconnect();
				InternalProfileManager.getInstance().removeProfile(clonedTargetProfile);
				clonedTargetProfile = null;
			} catch (ConnectionProfileException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}
		super.dispose();
	}

	public boolean isDisposed() {
		return m_disposed;
	}
	public void modelHasChanged(ICMEModelChangedEvent event) {
		// Changes made while the model is first loaded do not mark the editor dirty; the property
		// change is still fired synchronously on the UI thread.
		if (!bFirstTimeToInitTableViewer) {
			m_isDirty = true;
		}
		getEditorSite().getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		try {
			// Each delta node goes to ResourceDeltaVisitor; a CoreException is logged and the rest
			// of the delta is skipped.
			delta.accept(new ResourceDeltaVisitor());
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	public void setCallback(UIJob job) {
		// Before the table viewer is filled the job is stored, replacing any job stored earlier; a
		// null job clears the stored one.
		if (job != null && !bFirstTimeToInitTableViewer) {
			job.schedule();
		} else {
			callBackJob = job;
		}
	}

	public void setFocus() {
		if (isDisposed()) {
			return;
		}

		if (metadata() == null) {
			return;
		}

		// The whole block runs once per editor (or once after each reset), so later focus changes
		// only return.
		if (bFirstTime) {
			bFirstTime = false;

			final List<Object> finalList;
			ArrayList<Object> list = null;
			if (m_oaeInput != null) {
				Object selObjs = m_oaeInput.getSelectedObj();

				// Only a list selection is copied and replayed later; a single selected object
				// leaves finalList null and is not processed.
				if (selObjs instanceof List) {
					// OK, multiple objects are selected
					int size = ((List<?>) selObjs).size();
					list = new ArrayList<Object>(size);
					for (int i = 0; i < size; i++) {
						list.add(((List<?>) selObjs).get(i));
					}

				}
			}

			finalList = list;

			// Filled in after the target job finishes. getChangedObjectsFromXML is called for its
			// side effects, the drop model, impacted list and error dialog, before the table
			// viewer reads the model.
			final Job initTableViewerJob = new UIJob(IAManager.ObjectAdministrationEditor_InitializeTableViewer) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (m_editorPage != null && m_editorPage.getPropertySection() != null &&
								!migrationNotSupported){
						long start = System.currentTimeMillis();
						getChangedObjectsFromXML();
						m_editorPage.getPropertySection().initTableViewer();
						// Sets the page controls for the current history state once the table is
						// filled.
						notifyDeploymentScriptState(metadata().history().getLastHistoryId());

						if (bFirstTimeToInitTableViewer) {
							bFirstTimeToInitTableViewer = false;
						}
					}
					return Status.OK_STATUS;

				}
			};

			initTableViewerJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					// Runs once the viewer is filled: focuses the form, creates the validator and
					// problems manager, replays the opening action and schedules any pending
					// callback, in that order.
					if (m_form != null && !migrationNotSupported) {
						m_form.setFocus();
					}
					if (m_editorPage != null) {

						// make sure this window is the foremost window after
						// it open
						ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().bringToTop(m_editorPage.getEditor());
						// We need to validate the local model now
						modelValidator = new ModelValidationJob("Model Validation");

						IFile resource = ResourcesPlugin.getWorkspace().getRoot()
								.getFile(new Path(getDeploymentFileNameWithNoExtension()+".changexml"));
						if (resource != null) {
							dbProblemsManager = new DPProblemsManager(resource);
						}

						// The replay needs the filled table, which is why it happens here rather
						// than in createPartControl.
						if (m_oaeInput != null && finalList != null) {
							processObjectWithAction(finalList);
						}
						if (callBackJob != null) {
							callBackJob.schedule();
							callBackJob = null;
						}
					}
				}
			});

			// Loads the target database first; when migration is not supported it closes every
			// editor open on that database name, saving them, and cancels.
			Job getTargetDBJob = new UIJob(IAManager.ObjectAdministrationEditor_GetTargetDatabase) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (m_editorPage != null) {
						Database db = getTargetDatabase();
						if (migrationNotSupported){
							// close all the editors that are open on this database
							ChangeManagementEditor [] editors = WizardUtilHelper.findAllOpenEditors(db.getName());
							for (ChangeManagementEditor editor:editors){
								ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, true);
							}
							return Status.CANCEL_STATUS;
						}

						m_editorPage.getPropertySection().setTargetDatabase(db);
						// enable the hyperlink for the target database
						getHyperlinkGroup().setEditObject(db, null);
						return Status.OK_STATUS;
					}
					return Status.CANCEL_STATUS;
				}
			};
			// The init job is scheduled even when the target job is cancelled; it checks
			// migrationNotSupported itself.
			getTargetDBJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					initTableViewerJob.schedule();
				}
			});
			getTargetDBJob.schedule();

			// A local variable that shadows the connInfo field; the field is not changed here.
			ConnectionInfo connInfo = metadata().connection().getConnectionInfo();

			if (connInfo != null) {
				// 	Get the root CMSE folder
				Object changeManagemtnFolder = ChangeManagementContentProvider.getChangeManagementFolderMap().get(connInfo.getConnectionProfile());

				// Refreshes the change-management node of this profile in the data source
				// explorer, using the first explorer view found on the active page.
				if (changeManagemtnFolder != null) {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

					// Find the DataSourceExplorerView object
					if (page != null) {
						IViewReference[] views = page.getViewReferences();
						for (IViewReference vref : views) {
							IViewPart vp = vref.getView(false);
							if (vp != null && vp instanceof DataSourceExplorerView) {
								m_DSEviewer = ((DataSourceExplorerView)vp).getCommonViewer();
								m_DSEviewer.refresh(changeManagemtnFolder);
								break;
							}
						}
					}
				}
			}

		}
	}

	public boolean prepareForCommandGeneration() {
		boolean bConnection = true;
		// The data preservation setup and builder creation run only once; later calls return true
		// until setFirstTimeForCmdGen(true) or reset re-arms the flag.
		if (bFirstTimeToPrepareForCommandGeneration) {
			bFirstTimeToPrepareForCommandGeneration = false;

			initializeDPVariables();
			bConnection = initializeChangeCommandServiceAndBuilder();
		}

		return bConnection;
	}

	public boolean openInvalidModelWarningDialog(){
		String title = IAManager.DeploymentHyperlinkSection_GENCMD_STATUS_MSG;
		String message = IAManager.DeploymentScriptEditor_TARGET_MODEL_INVALID_MSG;
		// Cancel is the default button (index 1); only OK, index 0, returns true, and closing the
		// dialog returns false.
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.OK_LABEL,
		                                         IDialogConstants.CANCEL_LABEL }, 1);
		int code = dialog.open();
		if (code == 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 *  Open warning dialog - cannot close this Editor when other jobs are running
	 */
	public void openBackgroundTaskRunningWarningDialog(){
		String title = IAManager.ChangeManagementEditor_BackgroundTaskInProgress_MSG;
		String message =
		    IAManager.ChangeManagementEditor_EditorCloseWarning_msg1+IAManager.ChangeManagementEditor_EditorCloseWarning_msg2+IAManager.ChangeManagementEditor_EditorCloseWarning_msg3;
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.OK_LABEL }, 1);
		dialog.open();
	}

	public int openEditorCloseWhileBackgroundTaskRunningWarningDialog(){
		String title = IAManager.ChangeManagementEditor_BackgroundTaskInProgress_MSG;
		String message = IAManager.ChangeManagementEditor_EditorCloseWarning_msg4+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg5+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg6+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg7+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg8+
			               IAManager.ChangeManagementEditor_EditorCloseWarning_msg9;
		// A running deploy job gets a longer message; otherwise the generic background-task text
		// is used.
		if (getDeployChangeCommandJob() != null && getDeployChangeCommandJob().getState() == Job.RUNNING){
			message = IAManager.ChangeManagementEditor_EditorCloseWarning_msg10+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg11+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg12+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg13+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg14+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg15+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg16+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg17+
			          IAManager.ChangeManagementEditor_EditorCloseWarning_msg18;

		}
		// Yes returns 0 and No returns 1, with No as the default button; promptToSaveOnClose
		// switches on these codes.
		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}

	/**
	 *  Open yes/ no dialog whether to save resource when editor close
	 */
	public int openSaveConfirmationDialog(){
		String title = IAManager.ChangeManagementEditor_EditorCloseSaveResource_Title;
		String message =	IAManager.ChangeManagementEditor_EditorCloseSaveResource_MSG;

		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.QUESTION ,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}

	/**
	 *  Open yes/ no dialog when no connection established w/ possible outcome of losing changes made if yes is chosen
	 *
	 */
	public int openNoConnectionWarningDialog(){
		String title = IAManager.ChangeManagementEditor_EditorClose_NoConnection_Title;
		String message =	IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg1+
		                 " "+IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg2+
		                 IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg3+
		                 IAManager.ChangeManagementEditor_EditorClose_NoConnection_msg4;

		MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), title, null, message,
		                                         MessageDialog.WARNING,
		                                         new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
		dialog.open();
		return dialog.getReturnCode();
	}

	/**
	 * @return the undo Database
	 */
	@SuppressWarnings("null")
	public Database getUndoDatabase()
	{
		Database returnDB = null;
		// Returns null when the undo file does not exist or does not load as exactly one root
		// object.
		IFile undoFile = metadata().models().getUndoModelFile();
		if (undoFile.exists()) {
			EObject[] theSchemaCat = null;
			theSchemaCat = CMEModelLoader.loadModel(undoFile, false);

			if (theSchemaCat != null && theSchemaCat.length == 1) {
				returnDB = (Database) theSchemaCat[0];
			}
		}

		return returnDB;

	}
	boolean targetAlreadyFullyLoaded = false;
	public void forceLoadTarget() {
	}
	// Builds the target by cloning the main profile as "<name>_CLONE" and connecting it; on
	// failure an error is shown and null returned, and the next call tries again with a new clone.
	// Requires connInfo from getCatalogDatabase and, for the listener, a built editor page. After
	// loading it either converts an old project or re-applies the saved changes from the target
	// model file.
	public Database getTargetDatabase() {
		if (m_targetDB == null) {
			IConnectionProfile profile = connInfo.getConnectionProfile();

			clonedTargetProfile = InternalProfileManager.getInstance().cloneProfile(profile, null, connInfo.getName() + "_CLONE");
			if (clonedTargetProfile.connect() != Status.OK_STATUS) {
				MessageDialog.openError(getEditorSite().getShell(),
				                        IAManager.ObjectAdministrationEditor_ErrorInConnection,
				                        IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
				clonedTargetProfile = null;
			} else {
				IManagedConnection managedConnection = clonedTargetProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
				 IConnection iconnection = managedConnection.getConnection();
				 ConnectionInfo connectionInfo = null;
				 if (iconnection != null) {
					connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
					m_targetDB = connectionInfo.getSharedDatabase();
				 }
				// force a load of the schemas now
				m_targetDB.getSchemas();

				// Polling is created only once, on the first successful load.
				if (CMSEListener == null) {
					CMSEListener = new CMSEConnectionListener(profile, clonedTargetProfile, m_editorPage.getEditor());
					pollingCatalog = new PollingConnection(profile);
					pollingCatalog.addPollingConnectionListener(CMSEListener);
					// 5 * 60000 ms = 300000 ms, i.e. five minutes between polls, with automatic
					// reconnect.
					pollingCatalog.setPollingInterval(5*60000); // 5 minutes between polling attempts
					pollingCatalog.setAutomaticReconnect(true);

					pollingClone = new PollingConnection(clonedTargetProfile);
					pollingClone.addPollingConnectionListener(CMSEListener);
					pollingClone.setPollingInterval(5*60000); // 5 minutes between polling attempts
					pollingClone.setAutomaticReconnect(true);

				}
				// if the target xml model exists then we will need to apply the changes to the target DB
				IFile targetFile = metadata().models().getTargetModelFile();
				// A non-empty base model name marks an old-style project; it is converted only if
				// nothing has been deployed yet (last history "new", "generate" or "model"),
				// otherwise migration is refused.
				if (!metadata().models().getBaseModelName().isEmpty()) {
					String lastHistoryID = metadata().history().getLastHistoryId();
					migrationNotSupported = false;
					if (lastHistoryID.equals("new") ||lastHistoryID.equals("generate") ||lastHistoryID.equals("model")) {
						convertOldCMSEProjectToSmallModel(targetFile, connectionInfo);
					} else {
						reportError(IAManager.MigrationOfOldCMSEtoNewCMSEProject, IAManager.MigrationOfOldCMSEtoNewCMSEProject_NOT_SUPPORTED);
						migrationNotSupported = true;
					}
				} else if (targetFile.exists() && m_targetDB != null) {
					// ensure the changes are applied to the target model
					HashMap<PKey, ChangeData> errorMap = applyChangesToTargetModel(targetFile);
					// Errors from re-applying the saved changes are reported asynchronously as
					// statuses.
					if (errorMap != null && errorMap.size() > 0) {
						reportError(errorMap);
					}
				}

			}

		}
		return m_targetDB;
	}



	public Database getDropDatabase() {
		if (m_dropDB == null) {
			// Built from the catalog on first use and then kept until reset clears it.
			m_dropDB = CMEModelLoader.makeEmptyModel(getCatalogDatabase(),null);
		}
		return m_dropDB;
	}
	
	/**
	 * <p>
	 * For an old cmse project, this method applies the differences between the
	 * <em>base</em> and <em>target</em> models to the target model, and copies
	 * the base model to a new <em>undo</em> model.
	 * 
	 * @param targetFile
	 *            The 'current target' model file.
	 */
	private void convertOldCMSEProjectToSmallModel(IFile targetFile,
			ConnectionInfo connInfo) {
		
		// old cmse project
		IFile baseFile = metadata().models().getBaseModelFile();
		// Either model failing to load ends the conversion with an error dialog and leaves the
		// project unchanged.
		EObject[] basedbObj = CMEModelLoader.loadModel(baseFile, false);
		if ((basedbObj == null) || (basedbObj.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningBaseModelFile);
			return;
		}
		EObject[] targetdbObj = CMEModelLoader.loadModel(targetFile, false);
		if ((targetdbObj == null) || (targetdbObj.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningTargetModelFile);
			return;
		}
		
		final Database basedb = (Database) basedbObj[0];
		final Database targetdb = (Database) targetdbObj[0];

		// create the target
		new ModelLoader().load(m_targetDB,null);

		// The base-to-target delta is computed and applied inside the command manager, then the
		// table viewer is updated with the applied differences.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
					public void run() {

			// compare base to target and apply the differences to the new
			// target model
			Delta delta = changeManager().toDelta(basedb, targetdb);
			delta.apply(m_targetDB);

			updateTableViewerAfterMigrate(delta.getDiffs(), m_targetDB);
			delta = null;

		}});
		
		// switch the model names to the small model layout and copy base to undo
		try {
			String targetName = targetFile.getProject().getName();
			String smallModelTargetName = DeploymentScriptProjectCreator.makeSmallTargetModelName(targetName);
			String smallModelUndoName = DeploymentScriptProjectCreator.makeUndoFileName(targetName);
			
			// Clearing the base model name marks the project as converted, so getTargetDatabase
			// does not convert it again.
			metadata().models().setBaseModelName(null);
			metadata().models().setTargetModelName(smallModelTargetName);
			metadata().models().setUndoModelName(smallModelUndoName);

			IFile undoFile = metadata().models().getUndoModelFile();
			// The old base model becomes the undo model by copying its file.
			baseFile.copy(undoFile.getFullPath(), IResource.NONE, null);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}

		// Saves at once so the new model names and changes are written.
		doSave(new NullProgressMonitor());

	}
	/**
	 * Applies the changes in the deployment script model
	 * to the {@link #m_targetDB target model}.
	 * <p>
	 * Objects to be dropped are dropped from the target model with drop commands.
	 */
	private HashMap<PKey, ChangeData> applyChangesToTargetModel(IFile modelFile) {
		// Applies the saved small model to the target in stages: it classifies the changed keys
		// into create, alter and drop lists, builds a staging small model of the altered objects,
		// applies the staging-to-saved delta onto m_targetDB, drops the dropped objects, and
		// attaches adapters to the changed objects. Keys that cannot be resolved go to the
		// returned error map, which is also handed to the property section; a model file that will
		// not load gives null.
		EObject[] db = CMEModelLoader.loadModel(modelFile, false);
		if ((db == null) || (db.length == 0)) {
			reportError(
					IAManager.EditModelActionDelegate_Open_Title,
					IAManager.OAE_ErrorOpeningSmallModelFile);
			return null;
		}

		final Database modelToApply = (Database) db[0];

		ForwardEngineeringOptions fe = new ForwardEngineeringOptions();

		Set<PKey> hints = createOrClearHints(fe.getHints());

		// m_targetDB acts as the source and the saved model as the target, with error reporting
		// and node removal switched on.
		HashMap<PKey, ChangeData> l = getChangedObjectsFromXMLAsPKeyList(m_targetDB,(Database)db[0], true);
		Set<PKey> set = l.keySet();

		final List<EObject> alterList = new ArrayList<EObject>();
		final List<EObject> dropList = new ArrayList<EObject>();

		// create an array list for create
		final List<EObject> createList = new ArrayList<EObject>();

		HashMap<PKey, ChangeData> errorMap = new HashMap<PKey, ChangeData>(l
				.size());

		for (Iterator<PKey> iter = set.iterator(); iter.hasNext();) {

			PKey pkey = iter.next();
			hints.add(pkey);
			ChangeData chgData = l.get(pkey);

			// change type 1: create
			if (chgData.getChangeType() == ChangeData.CREATE) {
				// Find the corresponding object from the model. This
				// assumes that
				// the namespace does not change.

				EObject obj = pkey.find(modelToApply);
				// add all objects of type create to this array list
				createList.add(obj);
				m_services.getSchemaFromObject((SQLObject) obj);

				// A create whose key already resolves in the catalog is recorded as an error but
				// still stays in the create list.
				EObject objInTargetDB = pkey.find(m_catalogDatabase);
				if (objInTargetDB != null) {
					// if an object to be created is in the target, put it into the error map
					errorMap.put(pkey, chgData);
				}

			} else {
				// Find the corresponding object from the model, falling back
				// to the source of a rename whose target is this key.

				EObject obj = pkey.find(m_targetDB);
				// An object missing under its key may have been renamed, so the rename pairs
				// supply the source key to look it up in the target.
				if (obj == null) {
					RenameHelper rh = m_dsManager.rename().renameHelper();
					Iterator pairs = rh.iterator();
					boolean bFound = false;
					while (!bFound && pairs.hasNext()) {
						RenameHelper.Pair pair = (RenameHelper.Pair) pairs.next();
						PKey tgtPkey = pair.target;
						if(tgtPkey!=null && tgtPkey.equals(pkey)){
							bFound = true;
							PKey srcPkey = pair.source;
							obj = (SQLObject)srcPkey.find(m_targetDB);
						}
					}
				}

				if (obj != null) {	
					// change type 2: alter
					// Need to make a list of objects to apply to the model
					if (chgData.getChangeType() == ChangeData.ALTER) {
					 alterList.add((SQLObject) obj);
					m_services.getSchemaFromObject((SQLObject) obj);
					} else if (chgData.getChangeType() == ChangeData.DROP) {
						// change type 3: drop
						dropList.add(obj);
					}
				} else {
					// could not find object - put the object in the error map
					// so the property section can display which objects are
					// not valid.
					ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_ErrorSaveModel);
					errorMap.put(pkey, chgData);
					continue;
				}
			}
		}
		fe.setHints(hints);
		// add the system objects that are also found in the model to apply
		List<EObject> systemObjects = CMEModelLoader.getSystemObjects((LUWDatabase) m_targetDB, null);
		// System objects of the target that also appear in the saved model join the alter list so
		// the staging model includes them in the delta.
		for(int i=0; i<systemObjects.size(); i++){
			if(systemObjects.get(i) instanceof SQLObject){
				// ok to cast
				SQLObject foundObject = m_services.getObject(modelToApply, null, systemObjects.get(i));
				if(foundObject != null){
					alterList.add((SQLObject)systemObjects.get(i));
				}
			}
		}
		IFile tempModel = null;
		final Database smallCatalogModel;
		// With nothing to alter an empty staging model is used, and no temporary file is created.
		if (alterList.size() == 0) {
			// no changes, just create an empty model to use
			smallCatalogModel= CMEModelLoader.makeEmptyModel(m_targetDB,null);
		} else {
			IPath containerPath = modelFile.getProject().getFullPath()
					.makeAbsolute();
			String tempName = "StagingSmallModel.dbm"; //$NON-NLS-1$
			containerPath = containerPath.append(tempName);
			// A fixed temporary file name in the script's project; it is unloaded and deleted
			// after the delta has been applied.
			tempModel = modelFile.getProject().getFile(tempName);
			smallCatalogModel = CMEModelLoader.makeSmallModel(
					m_targetDB,
					tempModel, alterList
							.toArray(new SQLObject[alterList.size()]),
					null, new NullProgressMonitor());
		}

		getEditorPage().getPropertySection().setSmallModel(modelToApply);
		// The delta is applied inside the command manager.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable(){
			public void run() {
				Delta delta = changeManager().toSmallModelDelta(smallCatalogModel, modelToApply);
				List<DiffError> errors = delta.apply(m_targetDB);
				if (errors != null && errors.size() > 0) {
					// filter the create errors
					for (int i = errors.size() - 1; i >= 0; i--) {
						// Walking backwards lets errors.remove(i) run without skipping the next
						// entry; a DiffCreate error with code 2 is kept only when its key matches
						// an object in createList.
						if (errors.get(i).diff instanceof DiffCreate
								&& errors.get(i).error == 2) {
							// unless the object is in the list of creates,
							// remove it from the list of errors
							
							boolean found = false;
							
							PKey pkeyToLookFor = errors.get(i).pkey;
							
							PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
							
							for (int j = 0; !found
									&& j < createList.size(); j++) {
								PKey pkeyInList = provider.identify(createList.get(j));
								if(pkeyToLookFor.equals(pkeyInList)){
									found = true;
								}
	
							}
							
							if(!found){
								// remove it from the list so it does not get
								// reported to the errorPropertySection
								errors.remove(i);
							}
						
						}
					}
					if (errors.size() > 0) {
						getEditorPage().getPropertySection()
							.setDeltaErrors(errors);
					}
				}
		}});
			
		if (dropList.size() > 0) {
			// sort the objects in the drop list by dependency
			EObject[] sortedList = getServices().sortSQLObjectsByDependency(dropList.toArray(new EObject[dropList.size()]));
			for(int i=0; i< sortedList.length; i++){
				// hydrate the object.
				CMEModelLoader.ensureObjectFullyLoaded(sortedList[i], null, null);
			}
			DropObject dropObject = new DropObject(m_targetDB);
			dropObject.setCatalogDatabase(m_catalogDatabase);
			for(int i=0; i< sortedList.length; i++){
		
				ICommand deleteObjCommand = dropObject.dropCommand(sortedList[i]);
		
				// Each drop runs as its own operation in the workbench operation history; a
				// failure is logged and the remaining drops still run.
				IOperationHistory history = OperationHistoryFactory
						.getOperationHistory();
				try {
					history.execute(deleteObjCommand, new NullProgressMonitor(),
							null);
				} catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}

		// Notification is off while adapters are attached and back on afterwards.
		setNotification(false);
		for (Iterator<PKey> iter = set.iterator(); iter.hasNext();) {
			PKey pkey = iter.next();
			ChangeData chgData = l.get(pkey);
			// Dropped objects are no longer in the target, so they get no adapters.
			if (chgData.getChangeType() == ChangeData.DROP) {
				continue;
			}
			EObject obj = pkey.find(m_targetDB);
			if (obj != null) {
				// altered objects also get the rename listeners
				if (chgData.getChangeType() == ChangeData.ALTER) {
					// Altered objects also get the editor's rename listener; created objects get
					// only the object adapter.
					CMEModelLoader.addNecessaryAdapters(obj,
							ODAEObjectAdapter.registerAdapter(this),
							getRenameListeners());
				} else {
					CMEModelLoader.addNecessaryAdapters(obj,
							ODAEObjectAdapter.registerAdapter(this), null);
				}
			} else {
				ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_UnalbeToLocateNewlyCreateObject);
			}
		}
		setNotification(true);

		// The staging model is unloaded before its file is deleted.
		if (tempModel != null) {
			CMEModelLoader.unloadModel(tempModel);
			if (tempModel.exists()) {
				try {
					tempModel.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}

		// pass the ErrorMap to the PropertySection
		getEditorPage().getPropertySection().setErrorMap(errorMap);
		return errorMap;
	}
	
	// Shows the statuses only for a non-empty map; null or empty does nothing.
	public void processErrorMap(HashMap<PKey, ChangeData> p_errorMap){
		// if the errorMap has an error (non null and > 0), report the error
		if(p_errorMap !=null && p_errorMap.keySet()!= null && p_errorMap.keySet().size() > 0){
			reportError(p_errorMap);
		}
		
	}

	/**
	 * Removes the given change object nodes from the deployment script model
	 * and marks the model dirty.
	 * @param p_nodesFromXML
	 */
	public void removeChangeObjectNodesFromXml(ArrayList<DeploymentScriptChangedObjectsNode> p_nodesFromXML){
		// Null or empty input changes nothing and does not mark the model dirty.
		if(p_nodesFromXML == null || p_nodesFromXML.size() <=0){
			return;
		}
		Iterator<DeploymentScriptChangedObjectsNode> iter = p_nodesFromXML.iterator();
		while(iter.hasNext()){
			DeploymentScriptChangedObjectsNode child = iter.next();
			
			DeploymentScriptBaseNode baseNode =	getInputContext().getModel().getDeploymentScriptBase();
			try {
				// A node that cannot be removed is logged and the loop goes on with the rest.
				baseNode.remove(child);
			} catch (CoreException e) {
				ChgMgrUiPlugin.logErrorMessage(IAManager.ChangeManagementEditor_EncounterProblemWhenTryingToRemove
								+ child
								+ IAManager.ChangeManagementEditor_FromModelObject);
			}			
		}
		// The model is marked dirty once, after all removals.
		markModelDirty();
		return;
	}	

	/**
	 * Sets the new {@link #m_targetDB target model}.
	 * 
	 * @param newTargetDB
	 */
	public void setTargetDatabase(Database newTargetDB){
		// Replaces only the field; the cloned profile and polling behind the old target are left
		// as they are.
		m_targetDB = newTargetDB;
	}
	
	/**
	 * Causes the updates to Table Viewer and marks the associated editor
	 * dirty.
	 * 
	 * @param appliedToModel
	 *            - the list of changes already applied to the model file
	 */
	public void updateTableViewerAfterMigrate(List appliedToModel) {
		// The three overloads hand the applied changes to the property section and then mark the
		// editor dirty.
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(
				appliedToModel);
		markDirty();
	}

	public void updateTableViewerAfterMigrate(List appliedToModel, Database smallCatalogModel) {
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(
				appliedToModel, smallCatalogModel);
		markDirty();

	}

	public void updateTableViewerAfterMigrate(Map<PKey, ChangeData> appliedToModel) {
		m_editorPage.getPropertySection().updateTableViewerAfterMigrate(appliedToModel);
		markDirty();
	}

	@Override
	public Object getAdapter(Class p_adapter) {
		// After disposal no adapter is given, including the superclass's.
		if (isDisposed()) {
			return null;
		}

		if (ISelectionChangedListener.class.equals(p_adapter)) {
			return getSite().getSelectionProvider();
		} else if (ModelEditorHelper.class.equals(p_adapter)) {
			return getModelEditorHelper();
		} else if (IPropertySheetPage.class.equals(p_adapter)) {
			// A new property sheet page is created for each request.
			return new PropertySheetPage(this);
		} else if (IUndoContext.class.equals(p_adapter)) {
			return DataToolsPlugin.getDefault().getCommandManager().getUndoContext();
		}
		return super.getAdapter(p_adapter);
	}

	public ModelEditorHelper getModelEditorHelper() {
		// Each editor has its own singleton helper instance.
		if (m_helper == null) {
			// One helper per editor, created on first use.
			m_helper = new ModelEditorHelperImpl();
		}
		return m_helper;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		Object selection = event.getSelection();
		if (selection instanceof TextSelection) {
			TextSelection ts = (TextSelection) selection;
			int start = ts.getOffset();

		}
	}

	/**
	 * Returns the mediator used as the edit object selection provider.
	 * 
	 * @return EditObjectMediator object
	 */
	protected EditObjectMediator getEditObjectSelectionProvider() {
		return m_editSelectionProvider;
	}

	protected EditObjectHyperlinkGroup getHyperlinkGroup() {
		return m_hyperlinkGroup;
	}

	public String getImplicitSchema() {
		
		// The upper-cased user name of the connection, e.g. "dbuser" gives "DBUSER"; an empty
		// string when there is no connection info or user name.
		ConnectionInfo info = metadata().connection().getConnectionInfo();
		if (info == null)
			return "";  // $NON-NLS-1$
		
		String name = info.getUserName();
	
		if (name == null)
			return "";	 // $NON-NLS-1$
	
		return name.toUpperCase();
	
	}
	/**
	 * Returns the Editor's rename listeners.
	 */
	public RenameListener[] getRenameListeners() {
		// Always one element, the lazily created rename listener.
		RenameListener[] listeners = new RenameListener[1];
		listeners[0] = getRenameListener();
		return listeners;
	}

	public RenameListener getRenameListener() {
		if (renameListener == null) {
			// Built by the models metadata around the rename helper, so renames it sees are
			// recorded there.
			renameListener = metadata().models().getRenameListener(metadata().rename().renameHelper());
		}
		return renameListener;
	}
	
	public void setRenameListener(RenameListener renameListener) {
		this.renameListener = renameListener;
	}

	public DeploymentScriptMetadata metadata(){
		return this.m_dsManager;
	}
	// Three paths. With the connection closed and no active page, it tries an auto-connect without
	// a job and returns the cached manager, which may be null. With the connection closed and no
	// way to auto-connect, it shows an error, clears the cache and returns null. Otherwise it
	// returns the cached manager, fetching a new one when product or version changed, or null when
	// either is unknown.
	public ChangeManager changeManager() {

		ConnectionManager connectionMgr = metadata().connection();
		String product = connectionMgr.product();
		String version = connectionMgr.version();

		IConnectionProfile connectionProfile = ProfileManager.getInstance()
				.getProfileByName(connectionMgr.getConnectionName());

		// The no-page case avoids dialogs, since there may be no window to show them in yet.
		if (connectionMgr.isConnectionClosed()
				&& getSite().getWorkbenchWindow().getActivePage() == null) {
			if (connectionProfile != null && connectionProfile.isAutoConnect()) {
				connectionProfile.connectWithoutJob();
			}
			return m_changemgr;
		}

		// The connect call runs only when the profile exists and allows auto-connect, because of
		// short-circuit evaluation.
		if (connectionMgr.isConnectionClosed()
				&& (connectionProfile == null
						|| !connectionProfile.isAutoConnect() 
						|| connectionProfile.connect() != Status.OK_STATUS)) {

			MessageDialog
					.openError(
							getSite().getShell(),
							IAManager.ObjectAdministrationEditor_ErrorInConnection,
							IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);

			m_changemgr = null;
			return m_changemgr;
		}
		if (product != null && version != null) {
			if (m_changemgr == null || !product.equals(m_changemgr.product())
					|| !version.equals(m_changemgr.version())) {
				m_changemgr = ChangeServices.getChangeManager(product, version);
			}
		} else {
			m_changemgr = null;
		}

		return m_changemgr;
	}

	// Clears the sections and the cached target, base and drop databases and re-arms the
	// first-time flags, so the next setFocus reloads everything. The catalog database, services
	// and change manager are kept.
	public void reset() {
		m_editorPage.getPropertySection().reset();
		m_editorPage.getDDLSection().reset();
		m_editorPage.getMessagesSection().reset();
		m_targetDB = null;
		m_baseDB = null;
		m_dropDB = null;	
		m_oaeInput = null;		
		bFirstTime = true;
		isFirstRestart = true;
		undoRestartCmds = null;
		bFirstTimeToPrepareForCommandGeneration = true;
		m_root = null;

	}

	public void setFirstTimeForCmdGen(boolean firstTime){
		bFirstTimeToPrepareForCommandGeneration = firstTime;
	}
	public boolean getIsFirstTime(){
		return bFirstTime;
	}
	
	/**
	 * Convenience method for refreshing: schedules the refresh job and
	 * refreshes the DDL text viewer.
	 * 
	 */
	public void refresh() {

		// Marshals itself onto the UI thread with syncExec and does nothing once the display is
		// disposed.
		if (!getEditorSite().getShell().getDisplay().isDisposed()) {
			// If we are not in the UI thread, run again synchronously in it
			if (getEditorSite().getShell().getDisplay().getThread() != Thread
					.currentThread()) {
				getEditorSite().getShell().getDisplay().syncExec(
						new Runnable() {
							public void run() {
								// And repeat..
								refresh();
							}
						});
			} else {
				// Make sure refresh job is not running
				if (m_refresher.getState() == Job.NONE) {
					// The refresh job is scheduled only when it is neither waiting nor running.
					IWorkbenchSiteProgressService ps = getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
					ps.schedule(m_refresher);
				}
				
				// recalculate the DDL
				m_editorPage.getDDLSection().refreshTextViewer();
				// After a failed deploy the messages section gets focus so the failure is visible.
				if(this.metadata().history().getLastHistoryId().equals("deployfailed")){
					m_editorPage.getMessagesSection().getSection().setFocus();
				}

			}
		}
	}

	/**
	 * Generates the DDL and returns the commands that will be used for the deployment of this model.
	 * @return ChangeList of commands
	 */
	
	public ChangeList generateDoCommands(IProgressMonitor p_monitor){
		// A new generation re-arms the first-restart flag before the DDL is rebuilt.
		setFirstRestart(true);
		m_editorPage.getDDLSection().generateDDL(p_monitor);
		return m_editorPage.getDDLSection().getCommands(false);
	}

	/**
	 * Return a list of the DDL Commands that will be used for the deployment of this model.
	 * @return ChangeList of commands
	 */
	
	public ChangeList getGeneratedCommands(){
		return m_editorPage.getDDLSection().getCommands();
		
	}

	public void setFirstRestart(boolean isFirst)
	{
		this.isFirstRestart = isFirst;
	}
	
	public boolean getFirstRestart()
	{
		return isFirstRestart;
	}
	
	public void setRestartCmds(ChangeList cmds)
	{
		restartCmds = cmds;
	}
	
	public ChangeList getRestartCmds()
	{
		return restartCmds;
	}



	public void setUndoRestartCmds(ChangeList cmds) {
		this.undoRestartCmds = cmds;
	}

	public ChangeList getUndoRestartCmds(){
		return this.undoRestartCmds;
	}

	public ChangeList generateUndoCommands(IProgressMonitor p_monitor) {
		return m_editorPage.getMessagesSection().generateUndoDDL(p_monitor);
	}

	public ChangeList getGeneratedUndoCommands() {
		return m_editorPage.getMessagesSection().getGeneratedUndoCommands();
	}

	private void update() {
		getEditObjectSelectionProvider().getEditObject();
		refresh();
	}

	private void updateCurrentObjectStatus() {
		EObject current = getHyperlinkGroup().getEditObject();
		if ( current != null ) {
			IStatusLineManager statusLineMan = this.getEditorSite().getActionBars().getStatusLineManager();
		}
 	}

	/**
	 * Prepare the actual command execution by iterating over all the change commands 
	 * to be executed, and get a COUNT of them since some are nested. (This is needed
	 * straight up like this to avoid having to add job/task info into the CHANGE COMMAND
	 * interface.
	 * 
	 * return An int indicating a count of change commands to be executed
	 */
	public int prepareExecutionForProgress(ChangeList p_commands){
		int commandCount = 0;
		if (p_commands != null && p_commands.size() > 0) {
			Iterator iter = p_commands.iterator();
			// For each command in the list
			ChangeCommand cc;
			while (iter.hasNext()) {
				cc = (ChangeCommand) iter.next();
				if(cc instanceof NoOpCommand){
					// nothing, logically this message was added to the ddlsection by the generator
					// but it is not strictly a change command (i.e., creates/alters the schema).
					// It's really only meant for display purposes.
				} else if(cc instanceof CompositeChangeCommand && ((CompositeChangeCommand)cc).getExecutionSeparately()){
					commandCount = commandCount + ((CompositeChangeCommand)cc).getChangeCommands().size();
				} else {
					commandCount++;
				}
			}
		}
		
		//prepare the progress display section for number of jobs
		if (commandCount != 0) {
			resetMessagesSectionProgress(commandCount);
		}
		return commandCount;
	}

	public void resetMessagesSectionProgress(int p_changeCommandsSize) {
		m_editorPage.getMessagesSection().resetProgress(p_changeCommandsSize);
	}

	public void processCommandExecution(ChangeCommandResult p_result, ChangeCommand p_changecmd, int p_runMode) {
		m_editorPage.getMessagesSection().processCommandExecution(p_result, p_changecmd, p_runMode);
		
	}

	// Rebuilds data preservation state from the current databases: the migration flag comes from
	// the copy data helper, the wizard helper is created once and reused, and a new metadata
	// object gets the load providers, preservation and undo switched on and the descriptor's
	// commands. Reads m_catalogDatabase and m_targetDB directly, so both should be loaded first.
	protected void initializeDPVariables() {

		CopyDataHelper helper = getCopyDataHelper();
		
		//If the data migration wizard generated the cmds, the helper's source target
		//list will contain the list of from and to tables.
		m_isForDataMigration = false;
		// A null helper (no deployment base) leaves the migration flag false.
		if (helper != null) {
			if(helper.getSourceTargetTablePair().size() > 0){
				m_isForDataMigration = true;
			}
		}		
		
		IContainer m_cmdFileContainer = null;
		// The container must exist in the workspace; it is resolved from the stored folder path.
		m_cmdFileContainer = (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getDeploymentFileContainerName()));
		String filePathStr = m_cmdFileContainer.getFullPath().toString();
		
		String m_defFileNamePrefix = getDeploymentFileNameWithNoExtension();
				
		if (m_dpHelper == null) {
			m_dpHelper = new DataPreservationWizardHelper(m_defFileNamePrefix, filePathStr, new CachingRelatedAdapter(m_dsManager), m_catalogDatabase, m_targetDB);
		}
								
		m_dpMetadata = new GenDataPrersrvCmdsMetadata(m_dpHelper, m_catalogDatabase, m_targetDB, m_dsManager.data().getDataCommandContext());
			
		//Set the load provider for undo data restore commands for Load Utility so that when undo ddl is generated
		//it uses the same load provider settings for restoring data using DEL files
    	HashMap<SQLTablePKey, String> loadProviders = CMSEUtil.getDPLoadProviders(getInputContext());
		// The load providers are stored so the undo DDL restores data with the same provider
		// settings.
		m_dpMetadata.saveLoadProviderForDataRestoreInUndo(loadProviders);

		m_dpHelper.setDPMetadata(m_dpMetadata);
		m_dpMetadata.setDataMigration(m_isForDataMigration);
		m_dpMetadata.setDataPreservationEnabled(true);
		m_dpMetadata.setUndoEnabled(true);
		m_dpMetadata.setChangeCommands(m_dpHelper.getChangeCommandsDescriptor().getCommands());
		if (m_isForDataMigration) {
			m_dpMetadata.setInterleavedDP(false);
		}				
	}
	
	// Creates the builder from the first single-deploy command service and configures it with both
	// databases, the script metadata, the data preservation metadata and the implicit schema. Any
	// failure is logged and shown with advice to reopen the editor, and false is returned.
	protected boolean initializeChangeCommandServiceAndBuilder() {
		boolean status = false;
		String errMsg = null;
		ChangeManager cm = changeManager();
		if (cm != null) {
			ChangeCommandGenerationHelper ccgHelper = ChangeCommandGenerationHelper.getDefault();
			m_commandServices = ccgHelper.initializeSingleDeployServices(cm);
			if (m_commandServices.size() > 0) {
				m_builder = m_commandServices.get(0).createBuilder();
				ccgHelper.initializeBuilder(m_builder, m_catalogDatabase, m_targetDB, m_dsManager, m_dpMetadata, getImplicitSchema());
				status = true;
			}
			else {
				errMsg = IAManager.OAE_ErrorLoadingInGenerationServices;
			}
		}
		else {
			errMsg = IAManager.OAE_ErrorLoadingInChangeManagementService;
		}
		
		if (!status) {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DDLSection_ErrorMessage, new Object[] {errMsg}));
			MessageDialog.openError(getEditorSite().getShell(), 
					                IAManager.ExecuteChangeCommandsActionDelegate_ExceptionErrorDialogTitle, 
					                errMsg + System.getProperty("line.separator") + //$NON-NLS-1$
					                IAManager.OAE_RecommendClosingReOpenCME);
		}
		return status;
	}

	public void setDPMetadata(GenDataPrersrvCmdsMetadata p_dpMetadata){
		m_dpMetadata = p_dpMetadata;
	}

	public GenDataPrersrvCmdsMetadata getDPMetadata(){
		return m_dpMetadata;
	}

	// Null until initializeChangeCommandServiceAndBuilder succeeds; on each call the copy data
	// helper and forward-engineering hints are refreshed before the builder is returned.
	public CommandBuilder getCommandBuilder() {
		if (m_builder != null) {
			CopyDataHelper helper = getCopyDataHelper();
			if (helper != null) {
				m_builder.setCopyDataHelper(helper);
			}

			ForwardEngineeringOptions options = m_builder.getAdapter(ForwardEngineeringOptions.class);
			updateForwardEngineeringHints(options);
		}
		return m_builder;
	}

	public IPath getFilePath() {
		return new Path(metadata().changeCommands().getFileName());
	}
	
	// Without a stored undo file the default is "<script path without extension>_undoddl.sql",
	// e.g. "/P/s/dep_undoddl.sql".
	public IPath getUndoFilePath() {
		String fileName = metadata().undoCommands().getFileName();
		if (fileName == null) {
			fileName = getDeploymentFileNameWithNoExtension() + "_undoddl." + "sql"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new Path(fileName);
	}
	
	// m_dpHelper must exist (initializeDPVariables creates it); the descriptor is updated only for
	// a non-null path and a non-empty command list.
	public void saveCommands(IPath p_filePath, ChangeList p_commands) {
		CommandsDescriptor desc = m_dpHelper.getChangeCommandsDescriptor();

		if (p_filePath != null && p_commands != null && p_commands.size() > 0) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(p_filePath);
			desc.setCommands(p_commands);
			desc.setFile(file);
			desc.setCommit(true);		
		}
	}

	public void saveCommandsForReportGeneration(ChangeList p_chgList) {
		m_reportHtmlFile = null;
		cmdsForReportGeneration = p_chgList;
	}

	// Builds the report in a user background job only if none is cached, then opens it in the
	// workbench browser editor from a UI job; nothing happens without saved commands, a change
	// manager or a report provider.
	public void openReport() {
		if (cmdsForReportGeneration != null && cmdsForReportGeneration.size() > 0) {
			// find the report provider
			ChangeManager cm = ChangeServices.getChangeManager(metadata().connection().product(), metadata().connection().version());
			if (cm != null) {
				final ChangeHtmlReportProvider reportProvider = cm.getChangeReportProvider();
				if (reportProvider != null) {
					try {
						// create the report job
						Job openReportJob = new Job(IAManager.DDLSection_GeneratingChangeReport) {
							public IStatus run(IProgressMonitor p_monitor) {
								try {
									p_monitor.beginTask(IAManager.DDLSection_GeneratingChangeReport, 400);
									// The cached file is reused until
									// saveCommandsForReportGeneration clears it.
									if (m_reportHtmlFile == null) {
										m_reportHtmlFile = 
											reportProvider.buildReport(p_monitor, 
											                           metadata().connection().getConnectionInfo(), 
											                           metadata().connection().getInstanceName(),
											                           getDeploymentScriptFile(),
											                           getCatalogDatabase(), 
											                           getTargetDatabase(), 
											                           cmdsForReportGeneration);
									}
									if (m_reportHtmlFile != null && m_reportHtmlFile.exists()) {
										final IEditorInput input = new FileEditorInput(m_reportHtmlFile);
										UIJob viewReportJob = 
											new UIJob(IAManager.DDLSection_GeneratingChangeReport) {
											    	public IStatus runInUIThread(IProgressMonitor p_monitor) {
											    		p_monitor.beginTask(IAManager.DDLSection_OpeningChangeReport, 1);
														try {
															IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
															workbench.getActiveWorkbenchWindow().getActivePage().openEditor(input, "org.eclipse.ui.browser.editor"); //$NON-NLS-1$
														} catch (PartInitException e) {
															ChgMgrUiPlugin.log(e);
															e.printStackTrace();
														}
														
														p_monitor.done();
											    		return Status.OK_STATUS;
											    	}
											    };
										viewReportJob.schedule();
									}
								}
								finally {
									p_monitor.done();
								}
								return Status.OK_STATUS;
							}
						};
	
						openReportJob.setUser(true);
						openReportJob.schedule();
					}
					catch (Exception e) {
						// Covers only failures while creating and scheduling the job; errors
						// inside the job are not caught here.
						ChgMgrUiPlugin.log(e);
						e.printStackTrace();						
						MessageDialog.openError(this.getSite().getShell(), IAManager.ObjectAdministrationEditor_Information, IAManager.ObjectAdministrationEditor_ThereAreErrorInWritingTheChangeReport);
					}
				}
			}
		}
	}
	
	public DataPreservationWizardHelper getDataPreservationWizardHelper(){
		return m_dpHelper;
	}
	
	public ISelectionChangedListener getRelatedObjectPropertyListener() {
		return this.relatedObjectChangeListener;
	}
	
	public void setRelatedObjectPropertyListener(ISelectionChangedListener listener) {
		this.relatedObjectChangeListener = listener;
	}

	public static String copyright(){ 
		
		return "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
		+ "5724-X85 " //$NON-NLS-1$
		+ "\u00A9 Copyright Example Corp. 2005, 2010." //$NON-NLS-1$
		+ " All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."  //$NON-NLS-1$
		 ; 
	}

	// Keeps the current edit object and its control and relays changes between providers and
	// listeners; it also listens to its own selection events, though selectionChanged ignores
	// events whose source is the mediator.
	class EditObjectMediator implements EditObjectChangedListener, EditObjectProvider,
			ISelectionChangedListener, ISelectionProvider
	{
		private EObject m_editObject;
		private Control m_editObjectControl;
		/**
		 * Identity lists, so a listener added twice is held once and removal matches the same
		 * instance.
		 */
		private ListenerList m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
		
		private final ListenerList m_selectionListners = new ListenerList(ListenerList.IDENTITY);

		public EditObjectMediator() {
			super();
			addSelectionChangedListener(this);
		}
		
		/**
		 * Compares by identity: the same object and control return false with no events, which is
		 * what stops the echo between the mediator and the hyperlink group. The fields are set
		 * before firing, so listeners reading getEditObject already see the new object.
		 */
		private boolean updateEditObjectChangedListeners(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			if ((m_editObject == p_newEditObject) && (m_editObjectControl == control)) {
				return false;
			}
			m_editObject = p_newEditObject;
			m_editObjectControl = control;

			fireEditObjectChanged(p_provider, m_editObject, control);
			updateCurrentObjectStatus();
			updateStatusLine();
			
			return true;
		}
		
		/**
		 * Updates the status line on the UI thread.
		 */
		private void updateStatusLine() {			
			// Marshals itself onto the UI thread with syncExec and does nothing once the display
			// is disposed.
			Display display = getEditorSite().getShell().getDisplay();
			if (display.isDisposed()) {
				return;
			}
			if (display.getThread() != Thread.currentThread()) {
				display.syncExec(new Runnable() {
					public void run() {
						updateStatusLine();
					}
				});
				return;
			}
			
			IStatusLineManager statusLineMan = getEditorSite().getActionBars().getStatusLineManager();
			statusLineMan.update(true);
		}
	
		private boolean updateEditObjectChangedListeners(IStructuredSelection p_selection) {
			// Only the first element counts, and only if it is an EObject.
			if (p_selection.size() > 0 && p_selection.getFirstElement() instanceof EObject) {
				return updateEditObjectChangedListeners(this, (EObject)p_selection.getFirstElement(), null);
			}
			return false;
		}
	
		/**
		 * Responds to selection changes from other sources and updates the
		 * edit object listeners when the selection holds a new edit object.
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			if (p_event != null) {
				if (p_event.getSource() != this) {
					// Ignore selection events that originate from this component
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					// The selection is cast to IStructuredSelection and its first element to
					// EObject; listeners are updated only when the hyperlink group reports that
					// object as new.
					if (selection.size() > 0) {
						EObject e = (EObject)selection.getFirstElement();
						if (getHyperlinkGroup().isNewEditObject(e)) {
							updateListeners(selection);
						}
					}
				}
			}
		}	
		
		/**
		 * Updates the edit object listeners and the editor on the UI thread.
		 */
		private void updateListeners(final IStructuredSelection selection) {
			// Runs on the UI thread, waiting there through syncExec when needed, then notifies the
			// edit listeners and refreshes the editor.
			Display display = getSite().getShell().getDisplay();
			if (display.isDisposed()) {
				return;
			}
			if (display.getThread() != Thread.currentThread()) {
				display.syncExec(new Runnable() {
					public void run() {
						updateListeners(selection);
					}
				});
				return;
			}

			updateEditObjectChangedListeners(selection);
			update();		
		}
		
		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
			// Events from the mediator itself and null objects are ignored; the editor refreshes
			// only when the edit object really changed.
			if (p_provider != this && p_newEditObject != null && updateEditObjectChangedListeners(p_provider, p_newEditObject, null)) {
				update();
			}
		}
	
		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			if (p_provider != this && p_newEditObject != null && updateEditObjectChangedListeners(p_provider, p_newEditObject, control)) {
				update();
			}
		}
	
		public EObject getEditObject() {
			return m_editObject;
		}
	
		public void addEditObjectListener(EditObjectChangedListener p_listener) {
			m_editObjectListeners.add(p_listener);
		}
	
		public void removeEditObjectListener(EditObjectChangedListener p_listener) {
			m_editObjectListeners.remove(p_listener);
		}
		
		public void removeAllEditObjectListeners() {
			// Replaces the list rather than clearing it.
			m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
		}
	
		/**
		 * Sets the current edit object
		 */
		public void setEditObject(EObject p_newEditObject, Control control) {
			// A null argument fails the instanceof test and is ignored.
			if (p_newEditObject instanceof EObject) {
				// If edit object is an identity specifier, then replace with its container edit object
				if(p_newEditObject instanceof DB2IdentitySpecifier){
					// An identity specifier is not edited on its own, so its container, e.g. the
					// column that owns it, becomes the edit object.
					p_newEditObject = p_newEditObject.eContainer();
				}
				if (updateEditObjectChangedListeners(this, p_newEditObject, control)) {
					update();
				}
			}
		}
		
		/**
		 * Sets the fields and forwards to the hyperlink group without firing any change events.
		 */
		public void resetEditObject(EObject newValue, Control newControl) {
			m_editObject = newValue;
			m_editObjectControl = newControl;
			getHyperlinkGroup().resetEditObject(newValue, newControl);
		}
	
		/**
		 * Works on a snapshot of the listeners and skips the one that caused the change; each
		 * event names the mediator as its provider.
		 */
		public void fireEditObjectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control control) {
			Object[] listeners = m_editObjectListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				EditObjectChangedListener listener = (EditObjectChangedListener)listeners[i];
				if (listener != p_provider)
					listener.objectChanged(this, p_newEditObject, control);
			}
		}
		
		protected void fireSelectionChanged(ISelection selection) {
			// The event's source is the mediator, so the mediator's own selectionChanged ignores
			// it; SafeRunner keeps one failing listener from stopping the others.
			final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
			Object[] listeners = m_selectionListners.getListeners();
			for (int i = 0; i < listeners.length; ++i) {
				final ISelectionChangedListener l = (ISelectionChangedListener) listeners[i];
				SafeRunner.run(new SafeRunnable() {
					public void run() {
						l.selectionChanged(event);
					}
				});
			}
		}
		
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			m_selectionListners.add(listener);
		}
		public ISelection getSelection() {
			return null;
		}
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			m_selectionListners.remove(listener);
		}
		public void setSelection(ISelection selection) {
		}
	}
	
	/**
	 * <code>ModelEditorHelper</code> implementation backed by the
	 * ChangeManagementEditor.
	 */
	private class ModelEditorHelperImpl implements ModelEditorHelper {
		/**
		 * Recomputed by every isReadOnly call, so a value set through setReadOnly lasts only until
		 * the next check.
		 */
		boolean m_isReadOnly;

		public EditObjectHyperlinkGroup getHyperlinkGroup() {
			return ChangeManagementEditor.this.getHyperlinkGroup();
		}
	
		public IEditorSite getSite() {
			return ChangeManagementEditor.this.getEditorSite();
		}
	
		public void update() {
			ChangeManagementEditor.this.update();
		}
	
		public boolean isReadOnly() {
			//Find out if the file is meant to be
			//read only
			boolean readonly = false;
			
			// An input that does not adapt to IFile is treated as read-only.
			IFile file = ChangeManagementEditor.this.getEditorInput().getAdapter(IFile.class);
			if(file != null)
			{
			    readonly = file.isReadOnly();
			}else{
				readonly = true;
			}
			if(m_isReadOnly != readonly){
			    //Make the shift from not read 
			    //only to read or vice versa
			    m_isReadOnly = readonly ;
			}
			return m_isReadOnly;
		}
	
	    public void setReadOnly(boolean p_isReadOnly) {
	    	m_isReadOnly = p_isReadOnly ;
	    }
	    
        /**
         * Returns null, so no context menu is supplied through this helper.
         */
        public MenuManager getContextMenuManager() {
            // No context menu manager is supplied
            return null;
        }
	
	}



  /**
  * Resets the data preservation mappings, or initializes the data preservation
  * variables if there are none yet.
  */
 public void resetDPMapping () {
   // Existing metadata only has its mappings reset; without it the whole data preservation setup
   // is run.
   if (m_dpMetadata != null) {
     m_dpMetadata.resetDPMappings();
   } else {
     initializeDPVariables();
   }
 }
 
  /**
   * The <code>ResourceDeltaVisitor</code> class checks the deltas of files
   * against the deployment script.
   */
  class ResourceDeltaVisitor implements IResourceDeltaVisitor {
    /**
     * This method is called for every delta in the tree.
     * 
     * @param delta the IResourceDelta to visit
     * @return boolean true if visitChildren is true, false otherwise.
     */
    public boolean visit(IResourceDelta delta) throws CoreException {
      int kind = delta.getKind();
      delta.getFlags();
      IResource resource = delta.getResource();

      // Only do something if resource is an IFile
      if (resource != null && resource instanceof IFile) {
        // Only added and moved-in files are checked; other kinds of delta are passed over.
        switch (kind) {
        case IResourceDelta.ADDED:
          isResourceInDeplScript(resource);
          break;
        case IResourceDelta.MOVED_TO:
          isResourceInDeplScript(resource);
          break;
        }

        // Stop traversing tree at a file
        return false;
      }

      // Returning false at a file stops the walk there; folders and projects return true so their
      // children are visited.
      return true;
    }

    /**
     * This method checks whether a resource belongs to the deployment script.
     * 
     * @param resource the IResource to check
     * @return boolean value if resource is within or not
     */
    private boolean isResourceInDeplScript(IResource resource) {
    	//Is this file in deployment script?
        String extension = resource.getFileExtension();
        String fullPathName = resource.getFullPath().toString();
        String name = resource.getName();        
        
        if (m_context == null)
          return false; //We do not have an InputContext
        
        // Undo and target models are matched by simple file name, while source models are matched
        // by full workspace path.
        if ("dbm".equals(extension) && 
        		(m_context.getModel().getDeploymentScriptBase().getDBModel() != null)){
	        if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getUndoModelName()))
	        	return true;
	
	        if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getTargetModelName()))
	        	return true;
	        
			//Check whether current resource is one of the source models 		
			Object[] srcModels = m_context.getModel().getDeploymentScriptBase().getSources();
			for (int i=0; i < srcModels.length; i++)
			{
				//A source may be a model, script or deployment script node
				String srcModelName = null;
				Object node = srcModels[i];

				if( node instanceof DeploymentScriptDBSourceModelNode )
					srcModelName = ((DeploymentScriptDBSourceModelNode)srcModels[i]).getFileName();
				else if( node instanceof DeploymentScriptDBSourceScriptNode )
					srcModelName = ((DeploymentScriptDBSourceScriptNode)srcModels[i]).getFileName();
				else if( node instanceof DeploymentScriptDBSourceDSNode )
					srcModelName = ((DeploymentScriptDBSourceDSNode)srcModels[i]).getFileName();

				if( srcModelName != null && fullPathName.equals(srcModelName) )
					return true;									
			}
			
			return false;        	
        }
        else if ("ddl".equals(extension) |
        		"sql".equals(extension))
        {
	        // Change command and undo script files are matched by full workspace path, e.g.
	        // "/P/s/dep.sql".
	        Object [] chgFiles = m_context.getModel().getDeploymentScriptBase().getChangeCommands();	        
	        for (int i=0; i < chgFiles.length; i++){
	        	String chgFileName = ((DeploymentScriptChgCommandsNode)chgFiles[i]).getFileName();
	        	if (fullPathName.equals(chgFileName))
	        		return true;	        	
	        }
	        
	        Object [] undoFiles = m_context.getModel().getDeploymentScriptBase().getUndoScripts();
	        for (int i=0; i < undoFiles.length; i++){
	        	String undoFileName = ((DeploymentScriptUndoCommandsNode)undoFiles[i]).getFileName();
	        	if (fullPathName.equals(undoFileName))
	        		return true;
	        }
	        
	        return false;
        }
        else        
  		return false;    	 

    }// isResourceInDeplScript
  }// ResourceDeltaVisitor

  /**
   * This method returns the contributor ID for the tabbed property sheet.
   * 
   * @return String contributor id
   */
  public String getContributorId() {
    return com.ibm.datatools.core.ui.properties.PropertySheetPage.CONTRIBUTOR_ID;
  }
  /**
   * This method assures that the connection of the script and the connections
   * of all changed object sources are still open.
   */
  public boolean assureConnections() {
	  
    // to stop editor from being used if a connection is gone
    ConnectionManager connectionMgr = metadata().connection();
    // A closed main connection stops everything with an error naming that connection.
    if (connectionMgr.isConnectionClosed()) {
      Object[] values = new Object[] { connectionMgr.getConnectionName() };
      MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, NLS.bind(
          IAManager.DDLSection_ConnDoesNotExist_MSG, values));
      return false;
    } else {
      List<DeploymentScriptDocumentNode> chgNodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
      if (chgNodes != null) {
        int size = chgNodes.size();
        for (int idx = 0; idx < size; idx++) {
          // check for connnections
          DeploymentScriptChangedObjectsNode chgNode = (DeploymentScriptChangedObjectsNode) (chgNodes.get(idx));
          String srcConnName = chgNode.getSourceConnectionName();
          // Each changed object with a non-empty source connection name needs that connection to
          // exist and be connected; the first one that fails shows an error and returns false.
          if (srcConnName != null && !srcConnName.equals("")) {
            ConnectionInfo connInfo = ConnectionService.getConnectionInfo(srcConnName);
            if (connInfo == null){
              Object[] values = new Object[] { srcConnName };
              MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, NLS.bind(
                  IAManager.DDLSection_ConnDoesNotExist_MSG, values));
              return false;            
            }
            if (connInfo.getConnectionProfile().getConnectionState() != IConnectionProfile.CONNECTED_STATE){
            	Object [] values = new Object[] {srcConnName};
            	MessageDialog.openError(getSite().getShell(), 
		                          IAManager.ObjectAdministrationEditor_ErrorInConnection, 
		                          NLS.bind(IAManager.DDLSection_ConnDoesNotExist_MSG, values));
                return false;            	
            }
          }
        }// for
      }// if
    }
    return true;
  }// assureConnections  

  // Begin Database Problems Processing
  /**
   * This method provides access to the DPProblemsManager instance associated with the editor
   * 
   * @return DPProblemsManager the problems manager of the editor
   */
  public DPProblemsManager getDPProblemsManager() {
    return dbProblemsManager;
  }

  // Severity is the highest child severity, and the message and code follow it; a severity outside
  // OK, INFO, WARNING and ERROR keeps its value but gets code ERROR and the error message. E.g.
  // children INFO and WARNING give severity WARNING with the warning message.
  private static class AggregateStatus implements IStatus {
    private final Collection<? extends IStatus> children;
    private final int severity;
    private final int code;
    private final String message;

    AggregateStatus(Collection<? extends IStatus> statuses) {
      final int maxSeverity = getMaximalSeverity(statuses);

      int newCode;
      String msg;
      switch (maxSeverity) {
        case IStatus.OK:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AllCheckPass;
          break;

        case IStatus.INFO:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneInfoCondition;
          break;

        case IStatus.WARNING:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneWarningCondition;
          break;

        case IStatus.ERROR:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneErrorCondition;
          break;

        default:
          newCode = IStatus.ERROR;
          msg = IAManager.ChangeManagementEditor_AtLeastOneErrorCondition;
          break;
      }

      // The collection is kept as given, not copied.
      children = statuses;
      severity = maxSeverity;
      code = newCode;
      message = msg;
    }

    public IStatus[] getChildren() {
      return children.toArray(new IStatus[children.size()]);
    }

    public int getSeverity() {
      return severity;
    }

    public int getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }

    public Throwable getException() {
      return null;
    }

    public String getPlugin() {
      return CMEDemoPlugin.getId();
    }

    public boolean isMultiStatus() {
      return true;
    }

    public boolean isOK() {
      return severity == IStatus.OK;
    }

    /**
     * Bitwise test, as in IStatus: severity WARNING (2) matches the mask WARNING | ERROR (6).
     */
    public boolean matches(int severityMask) {
      return (getSeverity() & severityMask) != 0;
    }

    /**
     * Scans in order and stops once a severity of ERROR or higher is reached, so [ERROR, CANCEL]
     * yields ERROR while [CANCEL, ERROR] yields CANCEL.
     */
    private int getMaximalSeverity(Collection<? extends IStatus> statuses) {
      int result = IStatus.OK;
      for (final Iterator<? extends IStatus> iter = statuses.iterator(); iter.hasNext();) {
        final IStatus nextStatus = (IStatus) iter.next();
        if (nextStatus.getSeverity() > result) {
          result = nextStatus.getSeverity();

          if (result >= IStatus.ERROR)
            break;
        }
      }
      return result;
    }

  }

  // Purpose: to determine whether save is needed upon exit
  // from script.
  /**
   * This method determines how the editor is to be closed. It restores the saved
   * editor state if a background job is running. If the connection is closed and
   * cannot be reopened, a warning dialog decides whether the close goes on. If a
   * background job is running, the user is asked whether to save a dirty editor and
   * whether to close while the job runs, in which case the job is cancelled.
   * 
   * @return int one of the ISaveablePart2 return codes
   */
  public int promptToSaveOnClose() {
	// A background job may have changed the dirty flag, so the saved state is restored first; that
	// restore saves if the editor was clean.
	if( backgroundJobRunning )
		restoreEditorState();
	// DEFAULT lets the workbench show its usual save prompt; a clean editor instead answers NO so
	// no prompt appears.
	int returnCode = DEFAULT;

	// get the isDirty flag
	if (!isDirty()) {
		returnCode = NO;
	}

	// check for connection, if not display warning dialog
	ConnectionManager connectionMgr = metadata().connection();
	IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(connectionMgr.getConnectionName());
	// Applies only once the target has been built (pollingClone is set) and the connection cannot
	// be reopened; Yes closes without saving and anything else cancels the close.
	if( connectionMgr.isConnectionClosed() && (connectionProfile == null || !connectionProfile.isAutoConnect() || connectionProfile.connect() != Status.OK_STATUS) && pollingClone != null) {
		int rc = openNoConnectionWarningDialog();
		if (rc == 0) {
			return NO;
		} else {
			// user cancelled so return CANCEL
			// to cancel shell close
			return CANCEL;
		}
	}
	// A dirty editor is offered a save first; either way the close is cancelled unless the next
	// dialog changes the answer.
	if (backgroundJobRunning) {
		if(isDirty()) {
			int rc = openSaveConfirmationDialog();
			if (rc == 0) {
				// save and quit
				doSave(new NullProgressMonitor());
			}
			returnCode = CANCEL;
		}
		//close while running warning		
		int rc = openEditorCloseWhileBackgroundTaskRunningWarningDialog();
		switch(rc){
			case 0:
				// Yes leaves the editor open (CANCEL) and cancels the DDL refresh job if one is
				// set, otherwise the deploy job, so the editor can close when the job ends; with
				// neither job set it closes at once with NO.
				setEditorCloseAfterJobCompletion(true);
				if( refreshDDLJob != null ){
					refreshDDLJob.cancel();
					returnCode = CANCEL;
				}
				else if( deployChangeCommandJob != null ){
					deployChangeCommandJob.cancel();	
					returnCode = CANCEL;
				}
				else
					returnCode = NO;
				break;
			case 1:
				returnCode = CANCEL;
				break;
			default:
				break;
		}
	}
	return returnCode;
  }
  
  /*
   * Remembers the dirty state so that restoreEditorState can put it back
   */
  public void saveEditorState(){
	  editorState = m_isDirty;
  }
  // Puts back the dirty flag saved by saveEditorState and saves when that flag was clean.
  public void restoreEditorState(){
	  m_isDirty = editorState;
	  if (!isDirty()){
	      doSave(new NullProgressMonitor());	      
	  }

  }
  
  /*
   * Method to load up the undo command list if it is available,
   * This is only possible right after a deploy
   */
  public ChangeList getUndoCommandsFromFile(){

	  ChangeList cl = null;

	  // An undo command list exists only right after a deploy, so any other last history ID gives
	  // null.
	  if( "deploy".equals(metadata().history().getLastHistoryId()) ){

		  String undoFile = metadata().undoCommands().getFileName();

		  if( undoFile != null && undoFile.length() > 0 ){

			  Reader inFile = null;
			  try { 
				  // The name is first tried as a file-system path; if it is not found there, the
				  // exception is ignored and the name is read as a workspace path instead.
				  inFile = new BufferedReader( new FileReader(undoFile) );
			  } 
			  catch(FileNotFoundException e){}

			  if (inFile == null) {
				  final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				  IFile changeCmdFile = root.getFile(new Path(undoFile));
				  try{
					  inFile = new BufferedReader(new InputStreamReader(changeCmdFile.getContents()));
				  }
				  catch(CoreException e){
					  ChgMgrUiPlugin.logErrorMessage(e.toString());
				  }
			  }

			  if( inFile != null ){				  				  
	           // Parses the undo file into commands with the plugin's default statement
	           // terminator.
	           cl = changeManager().toChangeList( null, inFile, undoFile, ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			  }
		  }
	  }
	  return cl;
  }
  
  public UndoCommandBuilder getPartialUndoCommandBuilder() {
     return m_partialUndoCommandBuilder;
  }

  public void setPartialUndoCommandBuilder(UndoCommandBuilder undoBuilder) {
     m_partialUndoCommandBuilder = undoBuilder;
  }

  /*
   * This method allows objects to be tracked when performing
   * an operation that may require the undo of such actions.
   */

  boolean objectListCapture = false;
  Map<PKey,ChangeData>  capturedObjects = null;
  Map<EObject,PKey> visitedMap = null;
  
  // Turns capture on and creates the two maps on first use, or empties them, so each capture
  // starts from nothing.
  public void startObjectListCapture(){
	  objectListCapture = true;
	  if( capturedObjects == null ){
		  capturedObjects = new LinkedHashMap<PKey,ChangeData>();
		  visitedMap = new LinkedHashMap<EObject,PKey>();
	  }
	  else{
		  capturedObjects.clear();
		  visitedMap.clear();
	  }			  
  }
  
  // Climbs at most two levels: a data type goes to its container, and if that container is a
  // column, to the column's container, e.g. a column's type ends at the table that owns the
  // column.
  private EObject getCorrectParent(EObject obj){
	  EObject returnValue = obj;
	  if( returnValue instanceof DataType ){
		  returnValue = ContainmentServiceImpl.INSTANCE.getContainer(returnValue);
	  }
	  if( returnValue instanceof Column ){
		  returnValue = ContainmentServiceImpl.INSTANCE.getContainer(returnValue);
	  }			  
	  return returnValue;
  }
  
  // Memoizes keys in visitedMap, which startObjectListCapture must have created; an exception
  // while identifying is swallowed, leaving the result null and the object unmapped.
  public PKey capturePKeyValue(EObject obj){
	  PKey addPKey = null;
	  if( obj != null ){
		  addPKey = visitedMap.get(obj);
		  if( addPKey == null ){
			  PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
			  try{
				  addPKey = provider.identify(obj);
				  if (addPKey != null){
					  visitedMap.put(obj, addPKey);
				  }	  
			  }
			  catch (Exception e){}
		  }
	  }
	  return addPKey;
  }
  
  // A data type or column is recorded as its parent with change type 2, whatever type was passed.
  // Only the first capture of a key is kept, e.g. a create followed by an alter of the same key
  // stays a create.
  public void addToCaptureList( EObject obj, int changeType, boolean migration, boolean dataMigration ){
	  
	  EObject objectToAdd = obj;
	  int ctype = changeType;
	  
	  EObject newObject = getCorrectParent(obj);
	  if( newObject != objectToAdd ){
		  // the parent is recorded as changed
		  ctype = 2;
		  objectToAdd = newObject;
	  }

	  PKey toAdd = capturePKeyValue(objectToAdd);
	  if (toAdd != null){
		  if( !capturedObjects.containsKey(toAdd) ){
			  ChangeData newChangeData = new ChangeData(ctype,migration,dataMigration);
			  capturedObjects.put(toAdd, newChangeData );
		  }
	  }
  }
  
  // Returns the live map, which the next startObjectListCapture clears.
  public Map<PKey,ChangeData> stopObjectListCapture(){
	  objectListCapture = false;
	  return capturedObjects;
  }
  
  public boolean isCaptureModeOn(){
	  return objectListCapture;
  }
  
  // Marshals itself onto the UI thread with asyncExec, then shows the errors through a UI job
  // delayed by 1000 ms whose returned status carries them: one status as is, several wrapped in an
  // AggregateStatus.
  void reportError(final HashMap<PKey,ChangeData> p_errorMap){

	  if (p_errorMap != null && p_errorMap.size() > 0) {
		  
		  Display display = getEditorSite().getShell().getDisplay();
		  if (display.isDisposed()){
			  return;
		  }
		  if( display.getThread() != Thread.currentThread()){
			  display.asyncExec(new java.lang.Thread() { public void run() { reportError(p_errorMap); }});							
			  return;
		  }

		  UIJob displayErrorsJob = new UIJob(IAManager.ChangeManagementEditor_OpenChangeManagementScript) {
			  public IStatus runInUIThread( IProgressMonitor monitor ) {
				  
				  final Collection<PKey>  keys = p_errorMap.keySet();
				  List<IStatus> statusResults = new ArrayList<IStatus>(64);
				  for( final PKey pkey : keys ){

					  ChangeData chgData = p_errorMap.get(pkey);
					  IStatus status = processErrorStatus(pkey,chgData);
					  statusResults.add(status);
				  }
					  
				  IStatus finalResult;
				  if (statusResults.isEmpty()) {
					  finalResult = Status.OK_STATUS;
				  } else if (statusResults.size() == 1) {
					  finalResult = statusResults.iterator().next();
				  } else {
					  finalResult = new AggregateStatus(statusResults);
				  }
				  return finalResult;	
			  }
			  
		  };
		  displayErrorsJob.schedule(1000l);
	  }
	  
  }
  
  // Same marshalling and delayed job as the map overload, but the statuses are already built.
  void reportError(final List<IStatus> p_errorStatus){
	  //Check to see if this process is being called from a background process, if so move it into the UI thread so it can be controlled
	  if (p_errorStatus != null && p_errorStatus.size() > 0) {
		  
		  Display display = getEditorSite().getShell().getDisplay();
		  
		  if (display.isDisposed()){
			  return;
		  }
		  if( display.getThread() != Thread.currentThread()){
			  display.asyncExec(new java.lang.Thread() { public void run() { reportError(p_errorStatus); }});							
			  return;
		  }				  

		  UIJob displayErrorsJob = new UIJob(IAManager.ChangeManagementEditor_OpenChangeManagementScript) {
			  public IStatus runInUIThread( IProgressMonitor monitor ) {
				  
				  IStatus finalResult;
				  if (p_errorStatus.isEmpty()) {
					  finalResult = Status.OK_STATUS;
				  } else if (p_errorStatus.size() == 1) {
					  finalResult = p_errorStatus.iterator().next();
				  } else {
					  finalResult = new AggregateStatus(p_errorStatus);
				  }
				  return finalResult;	
			  }
			  
		  };
		  displayErrorsJob.schedule(1000l);
	  }
  }
  
  // Unrecognised change types give an empty message.
  public String composeErrorMessage(String p_name, String p_changeType)
  {
	  String errorMsg="";
	  
	  if( "ALTER".equals(p_changeType) )
	  {
  		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToChangeObject, p_name );
	  }
	  else if( "DROP".equals(p_changeType) )
	  {
		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToDropObject, p_name );
	  }
	  else if( "CREATE".equals(p_changeType) )
	  {
  		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToCreateObject, p_name );
	  }
	  
	  return errorMsg;
  }
  
  // Always returns an ERROR status with a message built from the key's string form; the key must
  // be a PKeyImpl for the cast, and an unknown change type gives an empty message.
  public IStatus processErrorStatus(PKey pkey, ChangeData p_chgData)
  {
	  String errorMsgs = "";
	  
	  // change types: 1 created, 2 changed, 3 dropped
	  if( p_chgData.getChangeType() == ChangeData.ALTER )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"ALTER");
	  }
	  else if( p_chgData.getChangeType() == ChangeData.DROP )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"DROP");						  
	  }
	  else if( p_chgData.getChangeType() == ChangeData.CREATE )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"CREATE");
	  }		  

	  IStatus status = new Status(IStatus.ERROR,"com.ibm.dbtools.cme.changemgr.ui",0,errorMsgs, null);
	  return status;
  }
}
