package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.CMSEUtil;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.ShowChangeCommandsPage;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationWizardHelper;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.maintenance.internal.ui.MaintCmdsGenWinzardHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.progress.UIJob;

/**
 * This class implements the customize data preservation wizard
 */
public class CustomizeDataPreservationWizard extends Wizard implements
        INewWizard {
    /** The name of this section in its file. */
    private static final String DIALOG_SETTINGS_SECTION = "CustomizeDataPreservationWizard"; //$NON-NLS-1$

    private static final String DEPLOY_NOW = "deploy.now"; //$NON-NLS-1$

    /**
     * Index indicating delta ddl deployment script file has been touched.
     */
    public static final int DELTA_DDL_FILE = 0;

    /**
     * Index indicating undo ddl deployment script file has been touched.
     */
    public static final int UNDO_DDL_FILE = 1;

    /** Number of deployment script files. */
    public static final int NUM_DDL_FILES = 9;

    /**
     * The Generate Commands Wizard Report File
     */
    private IFile m_reportHtmlFile;

    /**
     * The source change management editor
     */
    private ChangeManagementEditor m_editor;

    /**
     * Current deployment script model
     */
    private DeploymentScriptEditingModel m_deplScrXMLModel;

    /**
     * File container for both the delta and undo script
     */
    private IContainer m_cmdFileContainer;

    /**
     * Default generate command file name prefix
     */
    private String m_defFileNamePrefix;

    /**
     * base schemas model
     */
    private Database m_baseDBModel;

    /**
     * target schemas model
     */
    private Database m_targetDBModel;

    /**
     * Current connection info
     */
    private ConnectionInfo m_connectionInfo;

    /**
     * List of schemas specified as filters
     */
    private String[] m_schemaFilters;

    /**
     * Flags indicating, per file index, whether commands were generated
     */
    private boolean[] hasGenCommands = new boolean[NUM_DDL_FILES];

    private DataPreservationWizardHelper m_dpHelper;
    private MaintCmdsGenWinzardHelper m_maintCmdsHelper;

    // Pages used by the wizard
    ShowChangeCommandsPage m_finalCommandPage;

    // Dialog store
    private IDialogSettings m_dialogSettings;

    /**
     * 
     * Constructor.
     * 
     * @param p_editor
     */
    public CustomizeDataPreservationWizard(ChangeManagementEditor p_editor) {
        m_editor = p_editor;

        setWindowTitle(IAManager.CustomizeDataPreservationWizard_CustomizeDataPreservationWizard);
        setNeedsProgressMonitor(true);

        // The settings section is created once, on first use, with deploy-now off. Later runs
        // reuse the stored value.
        m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings()
                .getSection(DIALOG_SETTINGS_SECTION);
        if (m_dialogSettings == null) {
            m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings()
                    .addNewSection(DIALOG_SETTINGS_SECTION);
            m_dialogSettings.put(DEPLOY_NOW, false);
        }

        // init reads the editor's model, container and metadata, so the editor must already be set
        // above.
        init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish() {
        IWizardPage curPage = getContainer().getCurrentPage();
        // The page showing when Finish is pressed has not gone through getNextPage. Its values
        // must be post-processed here, or they would be lost.
        m_dpHelper.postProcessCurrentPage(curPage);

        // clear data preservation problems before running the progress monitor
        m_editor.getDPProblemsManager().clearMarkers();

        DataPreservationEntry[] dpEntries = m_editor.getDPMetadata()
                .getDataPreservationEntries();
        for (DataPreservationEntry entry : dpEntries) {
            // Only entries of type 0 or 2 update the data providers. The source table key is used,
            // except under data migration, where the target table key is used. Entries with no key
            // are left unchanged.
            if (entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE
                    || entry.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) {
                SQLTablePKey pKey = entry.getSourceTablePKey();
                if (m_dpHelper.getMetadata() != null
                        && m_dpHelper.getMetadata().isDataMigration()) {
                    pKey = entry.getTargetTablePKey();
                }
                if (pKey != null) {
                    CMSEUtil.updateDataProvider(entry
                            .getUnloadProviderName(),
                            entry.getLoadProviderName(),
                            m_editor.getInputContext(), pKey);
                }
            }
        }

        // refresh data preservation state of the DDL section
        m_editor.getEditorPage().getDDLSection().checkDataPreservation();
        
        // perform save and close in progress monitor
        try {
            // The runnable is forked and can be cancelled. Failures are logged and keep the
            // wizard open.
            getContainer().run(true, true,
                    new ProcessFinishRunnable());
        } catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
            return false;
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
            return false;
        }

        // The wizard closes only when both helpers report that they can finish. An error in the
        // runnable keeps the wizard open above.
        return canFinish();
    }

    /**
     * 
     * Initializes the wizard.
     */
    public void init() {
        // get the deployment script editing model
        m_deplScrXMLModel = m_editor.getInputContext().getModel();

        // get the deployment script file container
        m_cmdFileContainer = (IContainer) ResourcesPlugin.getWorkspace()
                .getRoot().findMember(
                        new Path(m_editor.getDeploymentFileContainerName()));

        // get the file name without extension
        m_defFileNamePrefix = m_editor.getDeploymentFileNameWithNoExtension();

        DeploymentScriptMetadata manager = m_editor.metadata();

        m_baseDBModel = m_editor.getCatalogDatabase();
        m_targetDBModel = m_editor.getTargetDatabase();

        m_connectionInfo = manager.connection().getConnectionInfo();
        // The schema filters are always empty here, so the maintenance helper runs without schema
        // filtering.
        m_schemaFilters = new String[0];

        // reset the generated-commands flags
        for (int idx = 0; idx < NUM_DDL_FILES; idx++)
            hasGenCommands[idx] = false;

        // The command file container must exist in the workspace. findMember returns null
        // otherwise, and this line would then fail.
        String filePathStr = m_cmdFileContainer.getFullPath().toString();

        m_dpHelper = m_editor.getDataPreservationWizardHelper();

        // initialize the maintenance command page
        m_maintCmdsHelper = new MaintCmdsGenWinzardHelper();
        
        // Initialize helper with required data
        m_maintCmdsHelper.setSchemaFilters(m_schemaFilters);
        
        // Set the default name for the command file
        m_maintCmdsHelper
                .setDefaultCommandFileNamePrefix(m_defFileNamePrefix);
        
        // Set the default path for the command file location
        m_maintCmdsHelper.setCmdFilePathStr(filePathStr);

        // Set the current connection info
        m_maintCmdsHelper.setConnectionInfo(m_connectionInfo);

        // Set the current data base models
        m_maintCmdsHelper.setDBModels(m_baseDBModel, m_targetDBModel);

        // The existing maintenance file names are passed for both the change scripts and the undo
        // scripts, so the maintenance pages can account for files that are already listed.
        m_maintCmdsHelper
                .setExistingMaintCmdFileNames(getExistingMaintenanceCommandFileNames(false));
        m_maintCmdsHelper
                .setExistingUndoMaintCmdFileNames(getExistingMaintenanceCommandFileNames(true));
    }

    /**
     * 
     * Converts the schema filter objects into a simplified array of schema
     * names.
     * 
     * @param connectionSchemaFilters
     * 
     * @return the extracted schema names
     */
    private String[] getSchemaFilters(Object[] connectionSchemaFilters) {
        // A null input gives an empty array. Every element must be a schema filter node, or the
        // cast fails.
        if (connectionSchemaFilters == null)
            return new String[0];

        String[] schemaNames = new String[connectionSchemaFilters.length];
        for (int i = 0; i < connectionSchemaFilters.length; i++) {
            DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode) connectionSchemaFilters[i];
            schemaNames[i] = node.getSchemaName();
        }

        return schemaNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    public void addPages() {
        // Set the icon
        setDefaultPageImageDescriptor(IconManager
                .getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/generatechngcmd_wiz.gif")); //$NON-NLS-1$

        
        // add the data preservation pages
        ArrayList pages = m_dpHelper.getWizardPages(getContainer(), m_editor
                .metadata().data().getDataCommandContext(), m_editor
                .getCopyDataHelper());
        WizardPage page;

        for (Iterator it = pages.iterator(); it.hasNext();) {
            page = (WizardPage) it.next();
            addPage(page);
        }

        // pass the data preservation metadata to the command options
        GenDataCommandOptions options = getCommandBuilder()
                .getAdapter(GenDataCommandOptions.class);
        // The metadata is shared with the command options only when the builder supplies
        // GenDataCommandOptions. The editor always receives it.
        if (options != null) {
            options.setGenDataPrersrvCmdsMetadata(m_dpHelper.getMetadata());
        }

        m_editor.setDPMetadata(m_dpHelper.getMetadata());

        // File names cannot be changed on the options page, because the output files come from the
        // editor's own paths.
        m_dpHelper.getDataOptionsPage().setEnableFilenameChanges(false);

        pages = m_maintCmdsHelper.getWizardPages();
        for (Iterator it = pages.iterator(); it.hasNext();) {
            page = (WizardPage) it.next();
            addPage(page);
        }
        
        // This must run after the data preservation pages are created, because it fills the helper
        // metadata that those pages and the final build use.
        initDPVariables();

        // register context sensitive help
        ChgMgrUiPlugin
                .getDefault()
                .getHelpSystem()
                .setHelp(
                        getShell(),
                        "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz"); //$NON-NLS-1$
    }

    /**
     * 
     * Hook for adding the rename helper node to the deployment script; does
     * nothing in this wizard.
     */
    public void addRenameHelperToScript() {
    }

    
    /**
     * 
     * Indicate if the 'Finish' operation can be performed at this time
     * 
     * @return current status of update operation
     */
    public boolean canFinish() {
        boolean canFinish = false;

        // Both the data preservation helper and the maintenance helper must agree before Finish is
        // enabled.
        if (m_dpHelper.canFinish() && m_maintCmdsHelper.canFinish()) {
            canFinish = true;
        }
        return canFinish;
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage wizardPage) {
        IWizardPage nextPage = null;

        // Data preservation pages come first. They share their connection info with both load
        // descriptors before post-processing, so the load and undo-load commands target the
        // editor's current connection.
        if (m_dpHelper.isDataPreservationPage(wizardPage)) {
            m_dpHelper.getUndoLoadDescriptor().setConnectionInfo(
                    m_editor.metadata().connection().getConnectionInfo());
            m_dpHelper.getLoadDescriptor().setConnectionInfo(
                    m_editor.metadata().connection().getConnectionInfo());
            m_dpHelper.postProcessCurrentPage(wizardPage);
            // The maintenance options are taken from the command builder only after the last data
            // preservation page. This way the maintenance pages see options that include every
            // data preservation choice.
            if (m_dpHelper.isLastDataPreservationPage(wizardPage)) {
                MaintenanceOptions options = getCommandBuilder()
                        .getAdapter(MaintenanceOptions.class);
                if (options != null) {
                    m_maintCmdsHelper.setMaintenanceOptions(options);
                }
            }
            // findNextPage may skip bypassable pages, so preProcessNextPage runs on the page that
            // will actually be shown.
            nextPage = findNextPage(wizardPage);
            m_dpHelper.preProcessNextPage(nextPage);
        } else if (m_maintCmdsHelper
                .isMaintCommandsGenPage(wizardPage)) {
            m_maintCmdsHelper.postProcessCurrentPage(wizardPage);
            nextPage = findNextPage(wizardPage);
            m_maintCmdsHelper.preProcessNextPage(nextPage);
        } else {
            nextPage = findNextPage(wizardPage);
        }

        return nextPage;
    }

    /**
     * 
     * Returns array list of existing maintenance command file names. This
     * implementation collects the names from either the undo or the change
     * scripts.
     * 
     * @param p_undoFlag
     *            truth value indicating that undo maintenance command names
     *            should be returned.
     * 
     * @return array list of existing maintenance command file names.
     */
    public ArrayList getExistingMaintenanceCommandFileNames(boolean p_undoFlag) {
        ArrayList rebindFileNames = new ArrayList();

        int i = 0;
        Object[] nodes = (Object[]) null;
        if (p_undoFlag) {
            nodes = m_deplScrXMLModel.getDeploymentScriptBase()
                    .getUndoScripts();
            for (; i < nodes.length; i++) {
                DeploymentScriptUndoCommandsNode obj = (DeploymentScriptUndoCommandsNode) nodes[i];
                // A node is counted only when its file name ends in "sql", its command file type
                // is "MAINTENANCE", and it is managed by "TOOL". A null file type is checked
                // first, so it is rejected without an exception.
                if ((obj.getFileName().endsWith(
                        "sql")) //$NON-NLS-1$
                        && (obj.getCmdFileType() != null)
                        && (obj.getCmdFileType().equals(
                                "MAINTENANCE")) //$NON-NLS-1$
                        && (obj
                                .getCmdManagedBy()
                                .equals(
                                        "TOOL"))) { //$NON-NLS-1$
                    rebindFileNames.add(obj.getFileName());
                }
            }
        } else {
            nodes = m_deplScrXMLModel.getDeploymentScriptBase()
                    .getChangeCommands();
            for (; i < nodes.length; i++) {
                DeploymentScriptChgCommandsNode obj = (DeploymentScriptChgCommandsNode) nodes[i];
                if ((obj.getFileName().endsWith(
                        "sql")) //$NON-NLS-1$
                        && (obj.getCmdFileType() != null)
                        && (obj.getCmdFileType().equals(
                                "MAINTENANCE")) //$NON-NLS-1$
                        && (obj
                                .getCmdManagedBy()
                                .equals(
                                        "TOOL"))) { //$NON-NLS-1$
                    rebindFileNames.add(obj.getFileName());
                }
            }
        }

        return rebindFileNames;
    }


    /**
     * Initializes the data preservation builder variables
     */
    private void initDPVariables() {
        // populate the wizard helper with needed info
        m_dpHelper.getMetadata().setDataPreservationEnabled(true);
        m_dpHelper.setChangeCommands(m_dpHelper.getMetadata().getChangeCommands());
        
        m_dpHelper.getChangeCommandsDescriptor().setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
        
        m_dpHelper.setDoCommandsFileName(m_editor.getFilePath());
        m_dpHelper.setUndoCommandsFileName(m_editor.getUndoFilePath());
        // Undo generation is always on, and the undo data file name is derived from the undo
        // script path by getUndoDataFilename.
        m_dpHelper.setGenUndoFlag(true);
        m_dpHelper.setUndoDataFileName(getUndoDataFilename());
    }
    
    /**
     * 
     * Locates the next page that fails to indicate that it should be skipped.
     * 
     * @param p_page
     *            page on which to start next search
     * 
     * @return updated version of page that should be next in line
     */
    private IWizardPage findNextPage(IWizardPage p_page) {
        IWizardPage next = super.getNextPage(p_page);

        // A page is skipped only when it is a ByPassWizardPage that reports it can be skipped. Any
        // other page type is always returned as the next page.
        while ((next != null)
                && ((next instanceof ByPassWizardPage) && (((ByPassWizardPage) next)
                        .canSkipPage()))) {
            // Calling the overridden getNextPage, not super, lets the helper pre- and
            // post-processing run for each skipped page too. It also keeps skipping recursively
            // until a page that cannot be skipped is reached, or null at the end.
            next = getNextPage(next);
        }

        return next;
    }

    public String getUndoDataFilename(){
        String filename = getUndoFilePath().toString();
        // The undo file path must contain an underscore: everything from the last underscore on is
        // replaced, so "dir/app_undo.sql" gives "dir/app_undoimport.sql". Without an underscore,
        // lastIndexOf returns -1 and substring throws.
        String root = filename.substring(0,filename.lastIndexOf("_"));//$NON-NLS-1$
        return new StringBuilder(root).append("_undoimport.").append("sql").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Returns the filename for the deltaddl deploymentscript
     * 
     * @return the filename
     */
    public IPath getFilePath() {
        return m_editor.getFilePath();
    }

    /**
     * Returns the filename for the undo ddl deploymentscript
     * 
     * @return the filename
     */
    public IPath getUndoFilePath() {
        return m_editor.getUndoFilePath();
    }

    /**
     * Returns the deployment script model
     * 
     * @return the deployment script model
     */
    public DeploymentScriptEditingModel getDeplScrXMLModel() {
        return m_deplScrXMLModel;
    }

    /**
     * Returns the base database
     * 
     * @return the database
     */
    public Database getBaseDBModel() {
        return m_baseDBModel;
    }

    /**
     * Returns the target database
     * 
     * @return the database
     */
    public Database getTargetDBModel() {
        return m_targetDBModel;
    }

    /**
     * @return the default command builder
     */
    public CommandBuilder getCommandBuilder() {
        return m_editor.getCommandBuilder();
    }
    
    /**
     * Connects the file to the text file buffer manager and returns its
     * buffer.
     * 
     * @param file
     * @return the text file buffer of the file, or null if connecting failed
     */
    static ITextFileBuffer getBufferManager(IFile file) {
        ITextFileBuffer result = null;

        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        try {
            // The file is connected but never disconnected here. Callers holding the buffer own
            // the connection. A CoreException is logged and null is returned.
            fbm.connect(file.getFullPath(), null);
            result = fbm.getTextFileBuffer(file.getFullPath());
        } catch (CoreException e) {
            ChgMgrUiPlugin.log(e);
        }

        return result;
    }

    /**
     * 
     * Sets the initialization routine for the final change command page to
     * ensure that the correct data is cached for access during the finish
     * operation.
     * 
     * @param p_page
     *            final change command page
     */
    private void setFinalChangeCommandPageInitializer(
            ShowChangeCommandsPage p_page) {
        p_page.setPageInitializer(new IRunnableWithProgress() {
            public void run(IProgressMonitor p_monitor) {
                try {
                    p_monitor
                            .beginTask(
                                    IAManager.GenerateCommandsWizard_InitializeProgress,
                                    200);

                    // remember map-based reference so that finish will have
                    // command data
                    Map<String, ChangeList> map = m_finalCommandPage
                            .getFileCommandMap();

                    // The metadata's change commands are reset to an empty list before the
                    // rebuild, so commands from an earlier initialization are not carried over.
                    m_dpHelper.getMetadata().setChangeCommands(new ChangeList());
                    // The 200 units are split evenly: 100 for the change commands and 100 for the
                    // undo commands. When there is no undo builder, its 100 units are reported as
                    // worked, so the task still totals 200.
                    ChangeList commands = getCommandBuilder().buildCommands(
                            new SubProgressMonitor(p_monitor, 100));
                    // The map is the page's own map. Entries put here, keyed by script file name,
                    // stay available to the finish operation.
                    map.put(m_editor.metadata().changeCommands().getFileName(),
                            commands);

                    UndoCommandBuilder undoBuilder = getCommandBuilder()
                            .getAdapter(UndoCommandBuilder.class);
                    if (undoBuilder != null) {
                        ChangeList undoCommands = undoBuilder
                                .buildUndo(new SubProgressMonitor(p_monitor,
                                        100));
                        map.put(m_editor.metadata().undoCommands()
                                .getFileName(), undoCommands);
                    } else
                        p_monitor.worked(100);
                    
                    

                    // This runs after both builds, so problem decoration reflects the freshly
                    // generated load and unload commands.
                    checkDataPreservation();
                } finally {
                    p_monitor.done();
                }
            }

            private void checkDataPreservation() {
                GenDataCommandOptions options = getCommandBuilder()
                        .getAdapter(GenDataCommandOptions.class);

                if (options != null) {
                    // set up error decoration for data transfer failures
                    ArrayList problemList = new ArrayList();

                    for (DataPreservationEntry entry : options
                            .getGenDataPrersrvCmdsMetadata()
                            .getActiveCreateDropMappings()) {
                        DataPreservationColumnMappingUtility validator = entry
                                .getEntryValidator();
                        // For each active create/drop mapping whose column mapping is invalid, its
                        // load and unload commands are marked as problems. A null command is left
                        // out. The list replaces any earlier one and label listeners are then
                        // notified.
                        if (!validator.isValid()) {
                            ChangeCommand loadCommand = entry
                                    .getDataLoadProvider().getDataLoadCommand();
                            if (loadCommand != null) {
                                problemList.add(loadCommand);
                            }
                            ChangeCommand unloadCommand = entry
                                    .getDataUnloadProvider()
                                    .getDataUnloadCommand();
                            if (unloadCommand != null) {
                                problemList.add(unloadCommand);
                            }
                        }
                    }

                    ErrorDecorator.setProblemList(problemList);
                    ErrorDecorator.getErrorDecorator().fireLabelEvent();
                }
            }

        });
    }

    /**
     * 
     * Class used for preparing final change commands for saving
     */
    private class ProcessFinishRunnable implements IRunnableWithProgress {
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor p_monitor) {
            if (p_monitor == null)
                p_monitor = new NullProgressMonitor();

            // The total is 600 units, but the steps here only report 300 directly. The rest is
            // whatever generateDoCommands and generateUndoCommands report on the same monitor.
            p_monitor
                    .beginTask(
                            IAManager.GenerateCommandsWizard_GeneratingCommandsTask,
                            600);

            try {
                ChangeList doCommands = m_editor
                        .generateDoCommands(p_monitor);

                m_editor.saveCommands(m_editor.getFilePath(), doCommands);

                // The delta script node is rewritten later in updateDeploymentScript only when the
                // change commands descriptor is marked for commit. So this flag must be set before
                // that call.
                hasGenCommands[DELTA_DDL_FILE] = m_dpHelper
                        .getChangeCommandsDescriptor().isCommit();
                p_monitor.worked(100);

                ChangeList undoCommands = m_editor
                        .generateUndoCommands(p_monitor);
                
                m_editor.saveCommands(m_editor.getUndoFilePath(), undoCommands);

                // This flag must also be set before updateDeploymentScript, which checks it to
                // decide whether the undo script node is rewritten.
                hasGenCommands[UNDO_DDL_FILE] = m_dpHelper
                        .getUndoCommandsDescriptor().isCommit();
                p_monitor.worked(100);

                updateDeploymentScript();
                p_monitor.worked(50);

                // remove multi-provisioning commands
                resetMultiProvCommands();

                // The report data is taken from the do commands only. Undo commands are not passed
                // on for the report.
                m_editor.saveCommandsForReportGeneration(doCommands);
                
                p_monitor.worked(50);

                Job refreshEditorJob = refreshEditorJob();
                // The refresh and save run as a UIJob, because this runnable runs off the UI
                // thread and the editor must be touched on the UI thread.
                refreshEditorJob.schedule();
                
            } finally {
                p_monitor.done();
            }
        }

        /**
         * @return a UI job that refreshes and saves the editor
         */
        private Job refreshEditorJob() {
            return new UIJob(IAManager.CustomizeDataPreservationWizard_RefreshEditor){

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    monitor.beginTask(IAManager.CustomizeDataPreservationWizard_RefreshEditor, IProgressMonitor.UNKNOWN);
                    m_editor.refresh();
                    // Saving after the refresh persists the model changes made by the runnable,
                    // including removed nodes and rewritten script entries.
                    m_editor.doSave(monitor);
                    return Status.OK_STATUS;
                }
            };
        }

        /**
         * 
         * Removed any multi-provisioning connection information nodes from
         * deployment model so they will not be processed in this generated
         * scenario
         */
        private void resetMultiProvCommands() {
            DeploymentScriptMPConnInfoNode[] mpConnNodes = m_deplScrXMLModel
                    .getDeploymentScriptBase()
                    .getMultipleProvisionConnectionInfoNodes();
            if (mpConnNodes != null)
                for (int i = 0; i < mpConnNodes.length; i++) {
                    try {
                        // A failure to remove one node is logged, and the remaining nodes are
                        // still processed.
                        m_deplScrXMLModel.getDeploymentScriptBase().remove(
                                mpConnNodes[i]);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
        }

        /**
         * 
         * Updates the full script meta model
         */
        private void updateDeploymentScript() {
            // Each script node is rewritten only when its flag was set during this finish. A
            // history event is always recorded, even when neither flag is set.
            if (hasGenCommands[DELTA_DDL_FILE])
                handleDeltaDDLDeploymentScriptUpdate();

            if (hasGenCommands[UNDO_DDL_FILE])
                handleUndoDDLDeploymentScriptUpdate();

            recordHistoryEvent();

            addRenameHelperToScript();
        }

        /**
         * 
         * Handles update of delta ddl script file to the meta model
         */
        private void handleDeltaDDLDeploymentScriptUpdate() {
            Object[] commands = extractChangeDeploymentScriptNodes();

            // The position hint 1 for change commands, against 0 for undo scripts, decides where
            // the node is placed among its siblings in the deployment model.
            updateFile(getFilePath().toString(),
                    "sql", commands, //$NON-NLS-1$
                    1,
                    "changeCommands", //$NON-NLS-1$
                    "changeCommandFile"); //$NON-NLS-1$

        }

        /**
         * 
         * Handles update of undo ddl script file to the meta model
         */
        private void handleUndoDDLDeploymentScriptUpdate() {
            Object[] commands = extractUndoDeploymentScriptNodes();

            updateFile(getUndoFilePath().toString(),
                    "sql", commands, //$NON-NLS-1$
                    0,
                    "undoScripts", //$NON-NLS-1$
                    "undoScriptFile"); //$NON-NLS-1$
        }

        /**
         * 
         * Record user initiated change as history event
         */
        private void recordHistoryEvent() {
            try {
                m_editor
                        .metadata()
                        .history()
                        .recordHistoryEvent(
                                "generate"); //$NON-NLS-1$

            } catch (CoreException e) {
                ChgMgrUiPlugin.logException(e);
            }
        }

        /**
         * 
         * Extracts the set of undo deployment script nodes that contain
         * references to generated commands
         * 
         * @return extracted set of undo nodes
         */
        private Object[] extractUndoDeploymentScriptNodes() {
            return getDeplScrXMLModel()
                    .getDeploymentScriptBase()
                    .getUndoScriptsManagedBy(
                            "TOOL"); //$NON-NLS-1$
        }

        /**
         * 
         * Extracts the set of change deployment script nodes that contain
         * references to the command files
         * 
         * @return extracted set of change command nodes
         */
        private Object[] extractChangeDeploymentScriptNodes() {
            return getDeplScrXMLModel().getDeploymentScriptBase()
                    .getChangeCommandsManagedBy(
                            "TOOL"); //$NON-NLS-1$
        }

        /**
         * 
         * Utility for handling actual storing of file info in the deployment
         * model
         * 
         * @param p_filename
         *            file to be saved
         * @param p_type
         *            type of file (SQL,DPT,...)
         * @param p_commands
         *            commands to be reset to the given file
         * @param p_posHint
         *            position hint for sibling command ordering
         * @param p_commandsTagName
         *            property for where to store aggregated commands
         * @param p_fileTagName
         *            property for where to store file name
         */
        private void updateFile(String p_filename, String p_type,
                Object[] p_commands, int p_posHint, String p_commandsTagName,
                String p_fileTagName) {
            m_deplScrXMLModel.setChangeCommandNode(p_commands, p_filename,
                    p_type, p_posHint, p_commandsTagName, p_fileTagName);
        }
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }
    
    /**
     * Get the copyright
     * 
     * @return a copyright String
     */
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 "
                + "\u00A9" + 
                " Copyright Acme Corp. 2005, 2010. " +
                "All Rights Reserved. US Government Users Restricted Rights - Use, " +
                "duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    }
    

}
