/*
 * A JFace wizard that shows a read-only list of change commands and, on finish, runs them against
 * a database as either a deploy or an undo. performFinish passes control to performDeploy. That
 * method takes connection details from the change management editor or from a deploy step page,
 * and reconnects if the shared connection is missing or closed. On the editor path it also checks
 * row counts, applies last-moment command changes, and for a forward deploy saves an undo small
 * model of the affected catalog objects. It then schedules an ExecuteChangeListJob whose
 * completion listener resets the editor's state. Callers must call setUndoFlag and
 * setAdminObjectEditor before addPages, and setUndoModelFile before a forward deploy, because
 * those steps read the values.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.changecmd.core.AbstractExecuteCommandsListener;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.DeployFailedfromOAEHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.compare.WrapperModelWalker;
import com.ibm.dbtools.cme.core.ui.internal.wizards.deploy.ExecuteChangeListJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;
import com.ibm.dbtools.cme.dbtest.internal.gen.RowCountChecker;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.ReverseRenameHelper;
import com.ibm.dbtools.sql.pkey.PKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

public class DeployCommandsWizard extends Wizard {

    /**
     * The command list is held by reference, so the commands page, the row count checker, the
     * services and the job all work on this same list object.
     */
    private ChangeList               m_changelist;

    private DeployStepWizardPage     m_deployStepPage;

    private ApplyDeltaResultPage     m_comparePage;

    private AbstractCommandsWizardPage m_changeCommandsPage;

    private IFile                    undoModelFile;
    private IFile                    m_targetModelFile;
    /**
     * Chooses between undo and deploy. It drives the icon, the window title, the help id, whether
     * an undo model is built, the job's undo argument and the history label.
     */
    private boolean                  m_undo;
    private ChangeManagementEditor   objAdminEditor;
    private Database                 m_preTargetDB;
    private Database                 m_postTargetDB;
    private Database                 m_baseDB;
    private Database                 m_catalogDB; 
    private ArrayList                m_schemaNames = new ArrayList();     
    
    private boolean                  m_refreshDDLAfterFinish = false;
    /**
     * Set from the connection's shared database during performDeploy; its vendor and version
     * choose the Services implementation.
     */
    private Database                 m_database = null;

    public DeployCommandsWizard(ChangeList p_changelist) {
        m_changelist = p_changelist;
    }

    public void setAdminObjectEditor(ChangeManagementEditor p_editor) {
        objAdminEditor = p_editor;
    }

    public ChangeManagementEditor getAdminObjectEditor() {
        return objAdminEditor;
    }

    public ChangeList getChangeList() {
        return m_changelist;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        // The plugin's compare-dialog flag is cleared on both finish and cancel, so it does not
        // outlive this wizard. A false result from performDeploy keeps the wizard open, as JFace
        // does for performFinish.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return performDeploy();
    }

    public boolean performCancel() {
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return super.performCancel();
    }

    private boolean performDeploy() {
        // instanceName is only filled on the editor path; on the deploy step page path it stays
        // null when written to the profile properties.
        ConnectionInfo connectionInfo = null;
        Connection connection = null;
        String instanceName = null;
        // testConnection returns true unconditionally here, so this body is always entered.
        if (testConnection()) {
            if (objAdminEditor != null) {

                // Get Connection Info from the ChangeManagement Editor. 
                connectionInfo = objAdminEditor.getConnectionInfo();
                // The shared connection may be absent or closed. Connecting through the profile
                // and then reading the shared connection again gives a live one.
                connection = connectionInfo.getSharedConnection();
                try {
                    // Test if this connection is closed
                    if (connection == null || connection.isClosed()) {
                        // Try to connect
                        connectionInfo.getConnectionProfile().connect();
                        connection = connectionInfo.getSharedConnection();
                    }
                } catch (SQLException e) {
                    ChgMgrUiPlugin.log(e);
                }
                instanceName = objAdminEditor.getInputContext().getModel().getDeploymentScriptBase().getConnectionInfo().getInstanceName();
            }
            else if (m_deployStepPage != null) {
                connectionInfo = m_deployStepPage.getConnectionInfo();
                // The page's user ID and password are written into the connection info before any
                // connect, so the profile connects with them.
                connectionInfo.setUserName(m_deployStepPage.getUserID());
                connectionInfo.setPassword(m_deployStepPage.getPassword());

                // Get Connection Info from the wizard where the connection info
                // may have never been used before, so it is likely NOT connected.
                connection = connectionInfo.getSharedConnection();
             // Try to connect if needed.
                try {
                    // Test if this connection is closed
                    if (connection == null || connection.isClosed()) {
                        // Try to connect
                        connectionInfo.getConnectionProfile().connect();
                        connection = connectionInfo.getSharedConnection();
                    }
                } catch (SQLException e) {
                    ChgMgrUiPlugin.log(e);
                }
            }
            // With neither an editor nor a deploy step page there is nothing to connect with, so
            // false keeps the wizard open.
            if (connectionInfo == null)
                return false;
            ConnectionProfile profile = (ConnectionProfile)connectionInfo.getConnectionProfile();
            Properties props = profile.getProperties(profile.getProviderId());
            // The instance name is passed to later steps through the profile's provider properties
            // under this key.
            props.setProperty("com.ibm.dbtools.cme.db.instance", instanceName); //$NON-NLS-1$
            
            if (objAdminEditor != null) {
                IFile log = objAdminEditor.getDeployCmdLogIFile();
                // The row count check before deployment is skipped when the last history event
                // recorded in the editor's metadata is "deploy".
                if( !(objAdminEditor.metadata().history().getLastHistoryId().equals("deploy")) ){ //$NON-NLS-1$

                    RowCountChecker validator = new RowCountChecker();
                   validator.checkNumRowsBeforeDeployment(connectionInfo, m_changelist , objAdminEditor.getDeploymentFileContainerName());
                   
                }
               
                // The list is stored as the restart commands and the editor is marked as running a
                // background job. The done listener below clears that flag again.
                objAdminEditor.setRestartCmds(m_changelist);
                objAdminEditor.getEditorPage().getMessagesSection().resetDeploymentStatusMsg();
                objAdminEditor.setBackgroundJobRunning(true);
                m_database = connectionInfo.getSharedDatabase();
                Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
                // A true result from the services means the user cancelled. Returning false leaves
                // the wizard open and schedules nothing.
                boolean cancel = services.updateLastMomentChangesToCommandList(m_undo, m_changelist);
                if(cancel){
                    return false;
                }
                

                // The undo model is built only for a forward deploy and before the job is created,
                // so it captures the catalog objects as they are before the commands run.
                if (!m_undo) {
                    makeUndoSmallModel(connectionInfo);
                }

                ExecuteChangeListJob executor = new ExecuteChangeListJob(connectionInfo.getConnectionProfile(),m_changelist,m_undo,null);

                // The editor holds the job reference until the done listener below sets it back to
                // null.
                objAdminEditor.setDeployChangeCommandJob(executor);
           
                // done runs when the job finishes. It unlocks the DDL section and clears the
                // editor's job state, then passes the UI work to the display thread with syncExec.
                executor.addJobChangeListener(new JobChangeAdapter() {
                    /*
                     * (non-Javadoc)
                     * @see org.eclipse.core.runtime.jobs.JobChangeAdapter#done(org.eclipse.core.runtime.jobs.IJobChangeEvent)
                     */
                    public void done(final IJobChangeEvent event) {
                        objAdminEditor.getEditorPage().getDDLSection().lockCMSE(false);
                        objAdminEditor.setBackgroundJobRunning(false);
                        objAdminEditor.setDeployChangeCommandJob(null);
                        Display.getDefault().syncExec(new Runnable() {
                            public void run() {
                                // If the editor was asked to close while the job ran, the flag is
                                // reset and the editor is closed without saving. Otherwise the
                                // editor is told the last history id.
                                if (objAdminEditor.isEditorCloseAfterJobCompletion()) {
                                    // close requested earlier - so reset flag
                                    objAdminEditor.setEditorCloseAfterJobCompletion(false);
                                    objAdminEditor.getSite().getPage().closeEditor(objAdminEditor, false);
                                } else {
                                    objAdminEditor.notifyDeploymentScriptState(objAdminEditor.metadata().history().getLastHistoryId());
                                }
                            }
                        });
                    }
                });
    
                // The display name is the script file name plus the attempt. For a script file
                // "changes" in forward mode it becomes "changes deploy".
                executor.setScriptDisplayName(objAdminEditor.getDeploymentScriptFile().getName() + " " + getCurrentEventAttempt());     //$NON-NLS-1$
                executor.setLogging(log);
                // The job stops at the first failing command. Per-command results go to the
                // DeployFailedfromOAEHelper listener added next.
                executor.setStopIfError(true);
                executor.addListener(new DeployFailedfromOAEHelper(m_changelist, objAdminEditor));
                objAdminEditor.markDirty(false);

                // The attempt is reported before schedule(), so it comes before any callback from
                // the job.
                this.recordHistoryEvent();
                executor.schedule();
            }       
        }
        // Without an editor this is reached only from a deploy step page; nothing is scheduled.
        return true;
    }

    /**
     * This routine creates the 'undo' version of the current changes that is stored as a small model file.  This undo file
     * is later used to undo the prior deployments. 
     *
     * @param connInfo
     */
    private void makeUndoSmallModel(ConnectionInfo connInfo) {
        // Must have been set through setUndoModelFile. The small model is written to this file,
        // and the empty-model branch reads its name and project.
        IFile undoFile = getUndoModelFile();

        // The map keys identify the objects that differ between the editor's catalog database and
        // its target database. Only the keys are used below.
        HashMap<PKey, ChangeData> objsToSave = objAdminEditor.getChangedObjectsFromXMLAsPKeyList(objAdminEditor.getCatalogDatabase(),
                objAdminEditor.getTargetDatabase());

        ArrayList tmp = new ArrayList(objsToSave.size());
        PKey pkey;
        for (Iterator i = objsToSave.keySet().iterator(); i.hasNext();) {
            pkey = (PKey) i.next();
            // The lookup fails when the catalog holds the object under another name, which is
            // handled below. If translating the rename gives back the same key, o stays null and
            // the object is skipped.
            EObject o = pkey.find(objAdminEditor.getCatalogDatabase());
            if (o == null) {
                /*
                 * This next bit is needed to deal with the scenario where an element that is
                 * in the deployment script has been renamed.  For example, if the catalog
                 * contains a column named X, and the target model contains a column named Y, 
                 * then the deployment script will contain an AlterTableRenameColumnCommand and,
                 * the pkey we have at this point will contain Y which, if this were regular
                 * forward engineering, would have already been renamed to X.  Hence, for
                 * deployment scripts, we need to store the old name along with the renamed
                 * object so that we know later on what we need to apply to the 'Undo' version
                 * of the catalog.
                 */
                ForwardEngineeringOptions feOptions = objAdminEditor.getCommandBuilder().getAdapter(ForwardEngineeringOptions.class);

                // The walker is built only with the forward engineering options, because it is
                // used here for nothing but translateRenameOperation.
                WrapperModelWalker walker = new WrapperModelWalker(null, null, null, feOptions, null); 

                // Reversing the rename helper maps the target-side name back to the catalog-side
                // name. A column renamed from X to Y therefore yields a key for X.
                PKey oldPkey  = walker.translateRenameOperation(new ReverseRenameHelper(feOptions.getRenameHelper()), pkey);

                // if this is a rename, then oldPkey will not equal pkey, and will thus have the old and correct name...
                if (!oldPkey.equals(pkey)) {
                    o = oldPkey.find(objAdminEditor.getCatalogDatabase());
                }
            }

            if (o != null) {
                SQLObject obj = (SQLObject)o;
                // A changed column, constraint, index or trigger is replaced by its table, so the
                // undo model saves the whole table. A null result, such as a child with no table
                // set, is skipped.
                obj = getParentIfNeeded(obj);
                if (obj != null) {
                    tmp.add(obj);

                    DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
                    DependencyImpactDescription[] impacts = null;

                    // Dependency impacts are gathered only for objects that implement
                    // ICatalogObject. The dependents and first source of each impact are added
                    // once each, using the contains check, so objects reached through several
                    // impacts are not repeated. Every impact must have at least one source,
                    // because element 0 is read.
                    if (obj instanceof ICatalogObject) {
                        if (obj instanceof LUWWrapper) {
                            impacts = depImpInstance.getAggregateImpacted(obj, -1); // get all
                            // objects under
                            // tablespace
                        } else {
                            impacts = depImpInstance.getDirectImpacted(obj, -1);
                        }

                        for (DependencyImpactDescription impact : impacts) {
                            SQLObject dependent = (SQLObject)impact.getTarget();
                            SQLObject source = (SQLObject)impact.getSource()[0];
                            if (!tmp.contains(dependent))
                                tmp.add(dependent);
                            if (!tmp.contains(source))
                                tmp.add(source);
                        }
                    }
                }
            }
        }

        // With at least one collected object, the small model is cut from the catalog database.
        // With none, an empty model is created instead. Its name is the undo file name up to
        // ".dbm", so "undo1.dbm" gives "undo1". The file name must contain ".dbm", or substring
        // receives -1 and throws.
        if (tmp.size() > 0) {
            CMEModelLoader.makeSmallModel(objAdminEditor.getCatalogDatabase(), undoFile, (SQLObject[])tmp
                    .toArray(new SQLObject[tmp.size()]), null, new NullProgressMonitor());
        } else {
            String newName = undoFile.getName().substring(0, undoFile.getName().indexOf(".dbm")); //$NON-NLS-1$
            CMEModelLoader.makeEmptyModel(undoFile.getProject(), connInfo, newName, false, null);
        }
        // The written model is unloaded after creation, so it does not stay loaded once this
        // method returns.
        CMEModelLoader.unloadModel(undoFile);
    }

    /**
     * Returns the owning table for columns, table constraints, indexes and triggers;
     * any other object is returned unchanged.
     */
    protected SQLObject getParentIfNeeded(SQLObject p_sqlObj) {

        if (p_sqlObj instanceof Column || p_sqlObj instanceof TableConstraint
                || p_sqlObj instanceof Index || p_sqlObj instanceof Trigger) {
            Table t = null;
            if (p_sqlObj instanceof TableConstraint) {
                t = ((TableConstraint)p_sqlObj).getBaseTable();
            } else if (p_sqlObj instanceof Column) {
                t = ((Column)p_sqlObj).getTable();
            } else if (p_sqlObj instanceof Index) {
                t = ((Index)p_sqlObj).getTable();
            } else if (p_sqlObj instanceof Trigger) {
                t = ((Trigger)p_sqlObj).getSubjectTable();
            }
            // t is null when the child object has no owning table set. The caller skips null
            // results.
            return t;
        }

        return p_sqlObj;
    }

    /**
     * This is only called on the editor path of performDeploy, where it yields "undo" or "deploy".
     * Without an editor it returns null.
     */
    private String getCurrentEventAttempt() {
        String returnValue = null;
        if (objAdminEditor != null) {
            if (getUndoFlag()) {
                returnValue = "undo";  //$NON-NLS-1$
            } else {
                returnValue = "deploy";  //$NON-NLS-1$
            }
        }
        return returnValue;
    }

    /**
     * Any exception while notifying the editor is logged and swallowed, so a failure here does not
     * stop the job from being scheduled.
     */
    private void recordHistoryEvent() {
        try {
            if (objAdminEditor != null) {
                
                if (getUndoFlag()) {
                    objAdminEditor.notifyDeploymentScriptState("undo");//$NON-NLS-1$
                } else {
                    objAdminEditor.notifyDeploymentScriptState("deploy"); //$NON-NLS-1$
                }
            }
        } catch (Exception e) {
            ChgMgrUiPlugin.logException(e);
        }
    }

    /**
     * Must be called before addPages, which reads the flag to pick the icon, the title and the
     * help id.
     */
    public void setUndoFlag(boolean p_undo) {
        m_undo = p_undo;
    }

    public boolean getUndoFlag() {
        return m_undo;
    }

    public void setUndoModelFile(IFile p_file) {
        this.undoModelFile = p_file;
    }

    public IFile getUndoModelFile() {
        return undoModelFile;
    }

    public void setTargetModelFile(IFile p_file) {
        m_targetModelFile = p_file;
    }

    public IFile getTargetModelFile() {
        return m_targetModelFile;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    public void addPages() {
        // The banner icon and the window title depend on m_undo, which is why the flag has to be
        // set before the pages are added.
        if (m_undo) {
            setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/deployundocmds_wiz.gif")); //$NON-NLS-1$
        } else {
            setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/deploychngcmds_wiz.gif")); //$NON-NLS-1$
        }

        if (m_undo) {
            setWindowTitle(IAManager.DeployCommandsWizard_UndoWindowTitle);
        } else {
            setWindowTitle(IAManager.DeployCommandsWizard_ChangeCommandWindowTitle);
        }

        if (m_undo) {
            setWindowTitle(IAManager.DeployCommandsWizard_UndoWindowTitle);
        } else {
            setWindowTitle(IAManager.DeployCommandsWizard_ChangeCommandWindowTitle);

            getAdminObjectEditor();
        }

        // Product and version come from the editor's connection metadata when an editor is set.
        // Otherwise the plugin's default database product and version are used. They select the
        // extender's read-only commands page.
        String product = (objAdminEditor != null) ? objAdminEditor.metadata().connection().product() : CMEDemoPlugin
                .getDefault().getDefaultDatabaseProduct();

        String version = (objAdminEditor != null) ? objAdminEditor.metadata().connection().version() : CMEDemoPlugin
                .getDefault().getDefaultDatabaseVersion();   
        m_changeCommandsPage = DeploymentScriptExtenders.getReadonlyCommandWizardPage(product, version);
        m_changeCommandsPage.setCommands(m_changelist);
        // Deployment options are hidden, because this page only shows the commands that will be
        // run.
        m_changeCommandsPage.setShowDeploymentOptions(false);
        m_changeCommandsPage.setTitle(IAManager.ChangeCommandsWizardPage_Change_Commands);
        m_changeCommandsPage.setDescription(IAManager.ChangeCommandsWizardPage_Verify_If_Commands_Are_Correct);
        addPage(m_changeCommandsPage);
        if (!m_undo) {
            // The shell's context help id is chosen by mode, with a separate id for undo.
            ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.deploy_commands_wiz"); //$NON-NLS-1$
        } else {
            ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.deploy_undo_commands_wiz"); //$NON-NLS-1$
        }
    }

    /**
     * Always returns true, so performDeploy's connection test never blocks deployment.
     */
    public boolean testConnection() {
    	return true;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage p_wizardPage) {
        // The commands page is the last page. Returning null disables Next on it.
        if (p_wizardPage == m_changeCommandsPage) {
            return null;
        }

        return super.getNextPage(p_wizardPage);
    }

    public DeployStepWizardPage getDeployStepWizardPage() {
        return m_deployStepPage;
    }

    public AbstractCommandsWizardPage getChangeCommandsWizardPage() {
        return m_changeCommandsPage;
    }

    /**
     * Returning true makes the JFace wizard container include a progress monitor area.
     */
    public boolean needsProgressMonitor() {
        return true;
    }

    /**
     * Finish is enabled only while the current page is the commands page or the compare page. On
     * any other page it stays disabled.
     */
    public boolean canFinish() {
        if (getContainer().getCurrentPage() == m_changeCommandsPage
                || getContainer().getCurrentPage() == m_comparePage) {
            return true;
        }
        return false;
    }

    /**
     * A command execution listener that reports command status to the editor and records a
     * deploy-failed node in the deployment script model. It reads the outer wizard's editor field,
     * so that field must be set before the listener is used.
     */
    class ProcessCommandsForDeployFailed extends AbstractExecuteCommandsListener {
        Database m_currentBaseDB;

        /**
         * The new ChangeList given here is replaced by the constructor argument, so positions are
         * computed against the list passed in.
         */
        ChangeList                chgList = new ChangeList();

        public ProcessCommandsForDeployFailed(Database p_currentBaseDB, ChangeList m_chgList) {
            m_currentBaseDB = p_currentBaseDB;
            this.chgList = m_chgList;
        }

        /**
         * The editor is told about each command, with code 2 before it runs and code 3 with its
         * result after. A deploy-failed node is then written for every executed command, whatever
         * its result.
         */
        public void commandsExecuted(ChangeCommand cmd, ChangeCommandResult result) {

            // Update the change command status
            objAdminEditor.processCommandExecution(result, cmd, 3);

            createDeployFailedNodeinDS(cmd);
        }

        public void commandsRunning(ChangeCommand cmd) {
            // Update the change command status
            objAdminEditor.processCommandExecution(null, cmd, 2);
        }


        /**
         * Add to DS Model - Deploy Failed Node.
         */
        private void createDeployFailedNodeinDS(ChangeCommand cmd) {

            DeploymentScriptDeployFailedNode deployFailedNode = null;
            int pos = 0;

            if (objAdminEditor != null) {
                try {
                    // A "deployfailed" history event is recorded before the node is fetched. On a
                    // CoreException the node stays null, and only the position is still computed.
                    objAdminEditor.metadata().history().recordHistoryEvent("deployfailed"); //$NON-NLS-1$
                    deployFailedNode = objAdminEditor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(true);
                } catch (CoreException e) {
                    ChgMgrUiPlugin.log(e);
                }
                pos = getErrorCmdPosition(cmd);

                if (deployFailedNode != null) {
                    // The node stores the position as a decimal string. The error type text is
                    // chosen by whether the command is a DB2CmdChangeCommand.
                    deployFailedNode.setErrorCommandPosition(Integer.toString(pos));
                    if (cmd instanceof DB2CmdChangeCommand) {
                        deployFailedNode.setErrorCommandtype(IAManager.DeployCommandsWizard_ErrorCmdtype0);
                    } else {
                        deployFailedNode.setErrorCommandtype(IAManager.DeployCommandsWizard_ErrorCmdtype1);
                    }
                }
            }
        }

        /*
         * Get the Error Command position
         */
        public int getErrorCmdPosition(ChangeCommand cmd) {
            // Commands are matched by comparing their toString text. The result is the zero-based
            // index of the first match. If no command matches, the list size is returned. For
            // example, with a list A, B, C, a command whose text equals B's gives 1, and an
            // unmatched command gives 3.
            int position = 0;

            Iterator iter = chgList.iterator();
            while (iter.hasNext()) {
                ChangeCommand cc = (ChangeCommand)iter.next();
                String cmdFromList = cc.toString();
                if (cmdFromList.equals(cmd.toString())) {
                    return position;
                } else {
                    position += 1;
                }
            }
            return position;
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved."  //$NON-NLS-1$
                + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

    /**
     * @param m_refreshDDLAfterFinish the m_refreshDDLAfterFinish to set
     */
    public void setRefreshDDLAfterFinish(boolean m_refreshDDLAfterFinish) {
        this.m_refreshDDLAfterFinish = m_refreshDDLAfterFinish;
    }

    /**
     * @return the m_refreshDDLAfterFinish
     */
    public boolean isRefreshDDLAfterFinish() {
        return m_refreshDDLAfterFinish;
    }
}
