package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.project.internal.core.ProjectExplorer;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowService;
import com.ibm.dbtools.cme.core.ui.internal.services.ITaskDoneListener;
import com.ibm.dbtools.cme.core.ui.internal.services.Task;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.InternalProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.progress.UIJob;

public class DeploymentScriptProjectCreator extends Task {

    String m_deploymentscriptName;
    String m_targetName;
    String m_connectionName;
    String undoFileName;
    String m_instanceName;
    ArrayList<ITaskDoneListener> m_taskDoneListeners = new ArrayList<ITaskDoneListener>(); // List of ITaskDoneListener
                                                                                           // objects
    IRunnableContext m_runnableContext;
    Connection m_connection;
    ConnectionInfo m_connectionInfo;
    List m_schemas;
    boolean m_isCreateDbOnly;
    Shell m_shell;
    IWorkbench workbench;
    IProject project;
    IFile scriptFile;

    public void addTaskDoneListener(ITaskDoneListener listener) {
        m_taskDoneListeners.add(listener);
    }

    /**
     * @return the undoFileName
     */
    public String getUndoFileName() {
        return undoFileName;
    }

    /**
     * @param undoFileName
     *            the undoFileName to set
     */
    public void setUndoFileName(String undoFileName) {
        this.undoFileName = undoFileName;
    }

    /**
     * @return the m_deploymentscriptName
     */
    public String getM_deploymentscriptName() {
        return m_deploymentscriptName;
    }

    /**
     * @param name
     *            the m_deploymentscriptName to set
     */
    public void setM_deploymentscriptName(String name) {
        m_deploymentscriptName = name;
    }

    /**
     * @return the m_targetName
     */
    public String getM_targetName() {
        return m_targetName;
    }

    /**
     * @param name
     *            the m_targetName to set
     */
    public void setM_targetName(String name) {
        m_targetName = name;
    }

    /**
     * @return the m_connectionName
     */
    public String getM_connectionName() {
        return m_connectionName;
    }

    /**
     * @param name
     *            the m_connectionName to set
     */
    public void setM_connectionName(String name) {
        m_connectionName = name;
    }

    /**
     * @return the m_instanceName
     */
    public String getM_instanceName() {
        return m_instanceName;
    }

    /**
     * @param name
     *            the m_instanceName to set
     */
    public void setM_instanceName(String name) {
        m_instanceName = name;
    }

    /**
     * @return the m_runnableContext
     */
    public IRunnableContext getM_runnableContext() {
        return m_runnableContext;
    }

    /**
     * @param context
     *            the m_runnableContext to set
     */
    public void setM_runnableContext(IRunnableContext context) {
        m_runnableContext = context;
    }

    /**
     * @return the m_connection
     */
    public Connection getM_connection() {
        return m_connection;
    }

    /**
     * @param m_connection
     *            the m_connection to set
     */
    public void setM_connection(Connection m_connection) {
        this.m_connection = m_connection;
    }

    /**
     * @return the m_connectionInfo
     */
    public ConnectionInfo getM_connectionInfo() {
        return m_connectionInfo;
    }

    /**
     * @param info
     *            the m_connectionInfo to set
     */
    public void setM_connectionInfo(ConnectionInfo info) {
        m_connectionInfo = info;
    }

    /**
     * @return the m_schemas
     */
    public List getM_schemas() {
        return m_schemas;
    }

    /**
     * @param m_schemas
     *            the m_schemas to set
     */
    public void setM_schemas(List m_schemas) {
        this.m_schemas = m_schemas;
    }

    /**
     * @return the m_isCreateDbOnly
     */
    public boolean isM_isCreateDbOnly() {
        return m_isCreateDbOnly;
    }

    /**
     * @param createDbOnly
     *            the m_isCreateDbOnly to set
     */
    public void setM_isCreateDbOnly(boolean createDbOnly) {
        m_isCreateDbOnly = createDbOnly;
    }

    /**
     * @return the shell
     */
    public Shell getM_shell() {
        return m_shell;
    }

    /**
     * @param m_shell
     *            the shell to set
     */
    public void setM_shell(Shell m_shell) {
        this.m_shell = m_shell;
    }

    /**
     * @return the scriptFile
     */
    public IFile getScriptFile() {
        return scriptFile;
    }

    /**
     * @param scriptFile
     *            the scriptFile to set
     */
    public void setScriptFile(IFile scriptFile) {
        this.scriptFile = scriptFile;
    }

    /**
     * @return the workbench
     */
    public IWorkbench getWorkbench() {
        return workbench;
    }

    /**
     * @param workbench
     *            the workbench to set
     */
    public void setWorkbench(IWorkbench workbench) {
        this.workbench = workbench;
    }

    /**
     * @return the project
     */
    public IProject getProject() {
        return project;
    }

    /**
     * @param project
     *            the project to set
     */
    public void setProject(IProject project) {
        this.project = project;
    }

    public DeploymentScriptProjectCreator(IWorkbench workbench, IRunnableContext runnableContext, Shell shell) {
        this.workbench = workbench;
        this.m_runnableContext = runnableContext;
        this.m_shell = shell;
    }

    /*
     * Creates a new project with a unique name based on the connection name and a new deployment script in it, using
     * <code>connInfo</code> passed in.
     * 
     * @return true if the deployment script was created and opened.
     */
    public boolean createNewDeploymentScript(ConnectionInfo connInfo) {
        boolean successFlag = false;

        String newName = findUniqueProjectName(connInfo.getName());
        IProject proj = createProject(newName);

        // If project creation failed or the project does not exist, false is returned without
        // creating a script.
        if (proj != null && proj.exists()) {
            successFlag = createNewDeploymentScript(connInfo, proj);
        } else {
            return successFlag;
        }

        return successFlag;
    }

    /*
     * Creates a new deployment script in the given project using <code>connInfo</code> passed in.
     * 
     * @return true if the deployment script was created and opened.
     */
    public boolean createNewDeploymentScript(ConnectionInfo connInfo, IProject proj) {
        boolean successFlag = false;

        // The connection info is looked up again by profile name; the result sets the connection
        // info and the instance name, while the shared connection comes from the connInfo passed
        // in.
        ConnectionInfo ci = findConnection(connInfo.getName());
        DatabaseInfo.getDB2InstanceName(ci);

        setProject(proj);
        // A project named "Conn" gives the undo model "Conn_undo.dbm", the target model
        // "Conn_SmallModel.dbm" and the script "Conn.changexml"; a name that already contains a
        // dot is used unchanged for both model names.
        setUndoFileName(makeUndoFileName(proj.getName()));
        setM_targetName(makeSmallTargetModelName(proj.getName()));
        setM_connection(connInfo.getSharedConnection());
        setM_connectionName(connInfo.getName());
        setM_connectionInfo(ci);
        setM_instanceName(DatabaseInfo.getDB2InstanceName(ci));
        setM_isCreateDbOnly(false); // default to not create db only

        IFile newScriptFile = createNewFile(makeScriptFileName(proj.getName()));
        // If the file cannot be created, nothing else is set up and false is returned.
        if (newScriptFile == null) {
            return successFlag;
        }
        setScriptFile(newScriptFile);
        setM_deploymentscriptName(newScriptFile.getName());

        String vendor = connInfo.getDatabaseDefinition().getProduct();
        String version = connInfo.getDatabaseDefinition().getVersion();

        ProcessFlowManager factory = ProcessFlowService.factory(vendor, version);
        // This writes the initial script with no schemas, no authorization IDs, empty additional
        // objects and the "inPlace" process.
        editScriptFile(newScriptFile, (EObject[]) null, (List) null, "", "inPlace", factory.createDefaultProcessFlowOptions());

        selectAndReveal(newScriptFile, workbench.getActiveWorkbenchWindow());

        // The result only tells whether the open operation ran; the editor itself opens later in a
        // UI job.
        successFlag = openDeploymentScript(newScriptFile);

        return successFlag;
    }

    /**
     * @param targetProject
     * 
     *            Create the deployment files then return the deployment file handle
     */
    public IFile createDeploymentFiles(IProject targetProject) {
        // This uses m_deploymentscriptName as a base name and appends ".changexml", so it must be
        // set beforehand.
        String deploymentScript = m_deploymentscriptName + "." + "changexml"; //$NON-NLS-1$ //$NON-NLS-2$
        IFile deploymentFile;
        IPath containerPath = new Path(targetProject.getName()).makeAbsolute();
        IPath deploymentFilePath = containerPath.append(deploymentScript);
        deploymentFile = ResourcesPlugin.getWorkspace().getRoot().getFile(deploymentFilePath);

        // create the deployment file
        WorkspaceModifyOperation op = new WorkspaceModifyOperation(null) {
            protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
                try {
                    // The task has 2000 units but only 1000 are given to file creation.
                    monitor.beginTask("Progress", 2000); //$NON-NLS-1$
                    createFile(deploymentFile, null, new SubProgressMonitor(monitor, 1000));
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            // This runs forked and cancelable; cancellation returns null without showing an error.
            m_runnableContext.run(true, true, op);
        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof CoreException) {
                ChgMgrUiPlugin.log(e);
                ErrorDialog.openError(getShell(), IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, null,
                        ((CoreException) e.getTargetException()).getStatus());
            } else {
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(getShell(), IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, e.getMessage());
            }
            return null;
        } catch (Exception e) {
            ChgMgrUiPlugin.log(e);
            MessageDialog.openError(getShell(), IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, e.getMessage());
            return null;
        }

        return (deploymentFile);
    }

    /*
     * Adds a nature to a project
     * 
     * @param IProject The project to add nature to
     * 
     * @param String The id of the nature to add
     */
    public void addNature(IProject proj, String natureId) throws CoreException {
        // Adding a nature the project already has does nothing.
        if (!proj.hasNature(natureId)) {
            try {
                IProjectDescription description = proj.getDescription();
                String[] natures = description.getNatureIds();
                // The new nature is appended after the existing ones, so their order is kept.
                String[] newNatures = new String[natures.length + 1];
                System.arraycopy(natures, 0, newNatures, 0, natures.length);
                newNatures[natures.length] = natureId;
                description.setNatureIds(newNatures);
                proj.setDescription(description, null);
            } catch (CoreException e) {
                // The status built here is never used; the failure is shown only through the log
                // and the dialog.
                new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, IAManager.ModelCopyWizard_FAILURE_SETTING_PROJECT_DESCRIPTION, e);
                ChgMgrUiPlugin.getDefault();
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(m_shell, IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, e.getMessage());
            }
        }
    }

    /*
     * Creates and opens the given project and adds the database design nature to it.
     */
    public void createProject(IProject newProject) throws CoreException {
        // The project must not already exist, or creation fails with a CoreException.
        newProject.create(new NullProgressMonitor());
        newProject.open(new NullProgressMonitor());

        // The nature is added only after the project is open, since a closed project's description
        // cannot be changed.
        addNature(newProject, "com.ibm.datatools.core.ui.DatabaseDesignNature"); //$NON-NLS-1$
    }

    /*
     * Creates a project with the given name.
     * 
     * @return the created project, or null if it could not be created.
     */
    public IProject createProject(String projName) {
        IProject newProj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
        try {
            createProject(newProj);
        } catch (CoreException e) {
            new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, IAManager.ModelCopyWizard_FAILURE_CREATE_PROJECT, e);
            ChgMgrUiPlugin.getDefault();
            ChgMgrUiPlugin.log(e);
            MessageDialog.openError(m_shell, IAManager.DeploymentScriptProjectCreator_ErrorCreateProject, e.getMessage());
            // On failure, null is returned after the error dialog so that callers can check for
            // it.
            newProj = null;
        }
        return newProj;
    }

    protected final String separator = System.getProperty("line.separator"); //$NON-NLS-1$
    protected final String tab = "    "; //$NON-NLS-1$

    /**
     * This method builds all the tags associated with a deployment script for connection information
     */
    public String buildConnnectionInformationXMLString(String schemas, String addlObjects, String authIDs, int numTab) {
        StringBuffer sb = new StringBuffer();
        /**
         * Build the connectionInformation tag
         */
        sb.append(tabs(numTab) + "<" + "connectionInformation" + separator); //$NON-NLS-1$ //$NON-NLS-2$
        // Attribute values are escaped here, while schema names, authorization IDs and the process
        // ID elsewhere are written as given.
        sb.append(tabs(numTab + 1) + "connectionName" + " = " + "\"" + handleReservedXMLCharacters(m_connectionName) + "\"" + separator); //$NON-NLS-1$ 
        // The closing quote carries the ">" that ends the opening connectionInformation tag, so
        // this attribute must stay the last one.
        sb.append(tabs(numTab + 1) + "instanceName" + " = " + "\"" + handleReservedXMLCharacters(m_instanceName) + "\">" + separator); //$NON-NLS-1$ 
        sb.append(getFilters(schemas, addlObjects, authIDs, numTab + 1));
        sb.append(tabs(numTab) + "</" + "connectionInformation" + ">" + separator); //$NON-NLS-1$ 
        sb.append(separator);

        return sb.toString();
    }

    public String tabs(int numTab) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < numTab; i++) {
            buff.append(tab);
        }
        return buff.toString();
    }

    /**
     * A null value is returned unchanged, so a null field becomes the text "null" once it is
     * concatenated into an attribute.
     */
    private String handleReservedXMLCharacters(String value) {
        if (value != null) {
            // the ampersand goes first so that the other entities are not escaped twice
            value = value.replace("&", "&amp;");
            value = value.replace("\"", "&quot;");
            value = value.replace("\'", "&apos;");
            value = value.replace(">", "&gt;");
            value = value.replace("<", "&lt;");
        }
        return value;
    }

    private String getFilters(String schemas, String addlObjects, String authIDs, int numTab) {
        StringBuffer sb = new StringBuffer();
        sb.append(tabs(numTab) + "<" + "filter" + ">" + separator); //$NON-NLS-1$
        if (schemas != null && schemas.length() > 0) {
            sb.append(schemas);
        }
        // Unlike schemas and additional objects, an empty authorization ID string is still
        // appended; only null is skipped, which is what buildAuthIDListString returns for an empty
        // list.
        if (authIDs != null) {
            sb.append(authIDs);
        }
        if (addlObjects != null && addlObjects.length() > 0) {
            sb.append(addlObjects);
        }

        sb.append(tabs(numTab) + "</" + "filter" + ">" + separator); //$NON-NLS-1$
        return sb.toString();
    }

    /*
     * This method adds model xml tags to the deployment xml file.
     */
    private String buildModelXMLString(int numTab) {
        StringBuffer sb = new StringBuffer();

        /**
         * Build the model tag
         */
        sb.append(tabs(numTab) + "<" + "model" + separator); //$NON-NLS-1$ 
        sb.append(tabs(numTab + 1) + "undoModelName" + " = " + "\"" + handleReservedXMLCharacters(undoFileName) + "\"" + separator); //$NON-NLS-1$ 
        // The closing quote carries the ">" that ends the opening model tag, so targetModelName
        // must stay the last attribute.
        sb.append(tabs(numTab + 1) + "targetModelName" + " = " + "\"" + handleReservedXMLCharacters(m_targetName) + "\">" + separator); //$NON-NLS-1$ 
        sb.append(tabs(numTab) + "</" + "model" + ">" + separator); //$NON-NLS-1$ 
        // empty line after the model element
        sb.append(separator);

        return sb.toString();
    }

    /**
     * This method creates the preamble to the deployment xml file.
     */
    private String buildPreamble() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + separator); //$NON-NLS-1$
        sb.append("<deploymentScript>" + separator); //$NON-NLS-1$

        return sb.toString();
    }

    /*
     * This method closes out the deployment xml xml file.
     */
    private String buildClosing() {
        // This ends with a CRLF followed by the platform separator, so the closing tag is followed
        // by a blank line on every platform.
        return ("</deploymentScript>\r\n" + separator); //$NON-NLS-1$
    }

    /**
     * This method adds all the empty deployment script xml tags to a deployment script
     */
    private String buildChangeXMLString() {
        StringBuffer sb = new StringBuffer();
        /**
         * Build the change tag
         */
        sb.append(tabs(1) + "<" + "changeCommands" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(tabs(1) + "</" + "changeCommands" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(separator);
        return sb.toString();
    }

    /**
     * This method adds all the empty deployment script xml tags to a deployment script
     */
    private String buildModelChangesXMLString() {
        StringBuffer sb = new StringBuffer();
        /**
         * Build the model changes tag
         */
        sb.append(tabs(1) + "<" + "modelChanges" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(tabs(1) + "</" + "modelChanges" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(separator);
        return sb.toString();
    }

    /*
     * This method adds undo xml tags to the deployment xml file.
     */
    private String buildUndoXMLString() {
        StringBuffer sb = new StringBuffer();

        /**
         * Build the undo tag
         */
        sb.append(tabs(1) + "<" + "undoScripts" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(tabs(1) + "</" + "undoScripts" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(separator);

        return sb.toString();
    }

    /*
     * This method adds history xml tags to the deployment xml file.
     */
    private String buildHistoryXMLString() {
        StringBuffer sb = new StringBuffer();

        /**
         * Build the history tag
         */
        sb.append(tabs(1) + "<" + "history" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(tabs(1) + "<" + "event" + " id=\"new\" />" + separator); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        sb.append(tabs(1) + "</" + "history" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        sb.append(separator);

        return sb.toString();
    }

    /*
     * This method adds process xml tags to the deployment xml file.
     */
    private String buildProcessXMLString(String processID, List<ProcessFlowOption> options, int numTab) {
        // With no process ID the whole process element is left out, options included.
        if (processID == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        /**
         * Build the process tag
         */
        sb.append(tabs(numTab) + "<" + "process" + " " + "id" + "=\"" + processID + "\" >" + separator); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append(getProcessOptionInformation(options, numTab + 1));
        sb.append(tabs(numTab) + "</" + "process" + ">" + separator); //$NON-NLS-1$ //$NON-NLS-2$
        // empty line after the process element
        sb.append(separator);

        return sb.toString();
    }

    private String getProcessOptionInformation(List<ProcessFlowOption> options, int numTab) {
        // A null option list gives a process element with no option children.
        if (options == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (ProcessFlowOption option : options) {
            sb.append(tabs(numTab) + "<option" + " " + "id" + "=\"" + option.id() + "\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // Each option is written as enabled="true" or enabled="false" from its boolean value.
            String value = option.value() ? "true" : "false";
            sb.append("enabled" + "=\"" + value + "\" />" + separator); //$NON-NLS-1$ //$NON-NLS-2$ 
        }

        return sb.toString();
    }

    public String schemaTag(String name) {
        return ("<schema name= \"" + name + "\"/>" + separator); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String authIDTag(String name) {
        return ("<authid name= \"" + name + "\"/>" + separator); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String buildSchemaListString(EObject[] schemas, int numTab) {
        StringBuffer sb = new StringBuffer();
        Schema schema;
        if (schemas != null && schemas.length > 0) {

            for (int i = 0; i < schemas.length; i++) {
                // Entries that are not schemas are skipped; because instanceof is false for null,
                // the null check below never fails.
                if (schemas[i] instanceof Schema) {
                    schema = (Schema) schemas[i];
                    if (schema != null) {
                        // Each schema tag is indented one level deeper than numTab; with numTab 2
                        // that is three four-space tabs, or twelve spaces.
                        sb.append(tabs(numTab + 1) + schemaTag(schema.getName()));
                    }
                }
            }
        }
        return sb.toString();
    }

    public String buildAuthIDListString(List<EObject> authList, int numTab) {
        // A null or empty list gives null rather than an empty string, and getFilters skips null.
        if (authList == null || authList.size() == 0) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            // Entries that are not authorization identifiers are skipped without notice.
            for (Object authObject : authList) {
                if (authObject instanceof AuthorizationIdentifier) {
                    AuthorizationIdentifier auth = (AuthorizationIdentifier) authObject;
                    sb.append(tabs(numTab + 1) + authIDTag(auth.getName()));
                }
            }
            return sb.toString();
        }
    }

    /*
     * Edit the deployment script with the information it needs, using the default process flow options of the given
     * vendor and version.
     * 
     * @params scriptFile - a IFile handle to a new deployment script file
     */
    public void editScriptFile(IFile scriptFile, String schemas, String addlObjects, String vendor, String version) {
        ProcessFlowManager factory = ProcessFlowService.factory(vendor, version);
        // The process ID is always "inPlace" here, with the default options for the given vendor
        // and version.
        editScriptFile(scriptFile, schemas, addlObjects, "inPlace", factory.createDefaultProcessFlowOptions());
    }

    /*
     * Edit the deployment script with the information it needs. using the array of schemas.
     * 
     * @params scriptFile - a IFile handle to a new deployment script file schemas - array of schemas
     */
    public void editScriptFile(IFile scriptFile, EObject[] schemas, String addlObjects, String processID, List<ProcessFlowOption> options) {
        editScriptFile(scriptFile, schemas, null, addlObjects, processID, options);
    }

    /**
     * Schemas and authorization IDs are built with numTab 2, so their tags sit one level inside
     * the filter element, which is at level 2.
     */
    public void editScriptFile(IFile scriptFile, EObject[] schemas, List<EObject> authList, String addlObjects, String processID, List<ProcessFlowOption> options) {
        String schemasString, authidString;

        schemasString = buildSchemaListString(schemas, 2);
        authidString = buildAuthIDListString(authList, 2);
        editScriptFile(scriptFile, schemasString, authidString, addlObjects, processID, options);

    }

    /*
     * Edit the deployment script with the information it needs.
     * 
     * @params scriptFile - a IFile handle to a new deployment script file
     */
    public void editScriptFile(IFile scriptFile, String schemas, String addlObjects, String processID, List<ProcessFlowOption> options) {
        editScriptFile(scriptFile, schemas, null, addlObjects, processID, options);
    }

    /*
     * Edit the deployment script with the information it needs.
     * 
     * @params scriptFile - a IFile handle to a new deployment script file
     */
    public void editScriptFile(IFile scriptFile, String schemas, String authIDs, String addlObjects, String processID, List<ProcessFlowOption> options) {

        // Build string for new xml file
        StringBuffer sb = new StringBuffer();
        sb.append(buildPreamble());
        sb.append(separator);

        sb.append(buildConnnectionInformationXMLString(schemas, addlObjects, authIDs, 1));
        sb.append(separator);

        sb.append(buildHistoryXMLString());
        sb.append(separator);

        sb.append(buildModelXMLString(1));
        sb.append(separator);

        sb.append(buildProcessXMLString(processID, options, 1));
        sb.append(buildChangeXMLString());
        sb.append(separator);

        sb.append(buildUndoXMLString());
        sb.append(separator);

        sb.append(buildModelChangesXMLString());
        sb.append(separator);

        sb.append(buildClosing());
        sb.append(separator);

        try {
            // The bytes are encoded as UTF-8 to match the encoding declared in the preamble and
            // the charset set on the file below.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(sb.toString().getBytes("UTF-8")); //$NON-NLS-1$ 
            IProgressMonitor monitor = new NullProgressMonitor();
            scriptFile.setCharset("UTF-8", monitor); //$NON-NLS-1$ 
            // Flag 0 means no forced or history-keeping write, so setContents may fail when the
            // file is not in sync with the file system.
            scriptFile.setContents(inputStream, 0, monitor);
            inputStream.close();
        } catch (CoreException e) {
            ChgMgrUiPlugin.log(e);
            MessageDialog.openError(m_shell, IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, e.getMessage());
        } catch (IOException e) {
            ChgMgrUiPlugin.log(e);
            MessageDialog.openError(m_shell, IAManager.DeploymentScriptProjectCreator_ErrorCreatingNewDeploymentScript, e.getMessage());
        }
    }

    /**
     * Creates the given file with the given contents, or with empty contents if none are given.
     */
    public void createFile(IFile fileHandle, InputStream contents, IProgressMonitor monitor) throws CoreException {
        if (contents == null) {
            // A null content stream becomes an empty stream, so the file is created with zero
            // bytes.
            contents = new ByteArrayInputStream(new byte[0]);
        }
        try {
            fileHandle.create(contents, false, monitor);
        } catch (CoreException e) {
            // If the file already existed locally (path occupied), just refresh to get contents
            if (e.getStatus().getCode() == IResourceStatus.PATH_OCCUPIED) {
                fileHandle.refreshLocal(IResource.DEPTH_ZERO, null);
            } else {
                throw e;
            }
        }

        // Cancellation is checked only after the file is created or refreshed, so a cancelled run
        // still leaves the file in the workspace.
        if (monitor.isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Creates an empty file with the given name in the current project and returns its handle, or null on failure.
     */
    public IFile createNewFile(String fileName) {
        final IFile newFileHandle = project.getFile(fileName);
        WorkspaceModifyOperation op = new WorkspaceModifyOperation(null) {
            protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
                createFile(newFileHandle, null, new SubProgressMonitor(monitor, 1000));
            }
        };

        try {
            m_runnableContext.run(true, true, op);

        } catch (InterruptedException e) {
            return null;
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof CoreException) {
                ErrorDialog.openError(m_shell, IAManager.NewDeploymentScriptWizardPage_ErrorNewDeploymentScript, null,
                        ((CoreException) e.getTargetException()).getStatus());
            } else {
                MessageDialog.openError(m_shell, "error", e.getTargetException().getMessage());
            }
            return null;
        }

        return newFileHandle;
    }

    /**
     * Opening happens asynchronously: this operation only schedules the UI job, and the task-done
     * listeners are notified when that job finishes.
     */
    private class CreateDeploymentScriptOperation extends WorkspaceModifyOperation {

        IFile newScriptFile;

        CreateDeploymentScriptOperation(IFile newScriptFile) {
            this.newScriptFile = newScriptFile;
        }

        @Override
        public void execute(IProgressMonitor monitor) {
            try {
                monitor.beginTask(IAManager.NewDeploymentScriptWizard_CreateModelsTask, 1);
                Job openScript = openDeploymentScriptJob(workbench, newScriptFile);
                openScript.addJobChangeListener(new JobChangeAdapter() {
                    public void done(IJobChangeEvent event) {
                        // Listeners are told when the job is done whether it succeeded or failed.
                        processTaskDone();
                    }
                });
                openScript.schedule();

            } catch (Exception e) {
                ChgMgrUiPlugin.log(e);
            } finally {
                monitor.done();
            }
        }
    }

    public void selectAndReveal(final IResource resource, final IWorkbenchWindow window) {
        // validate the input
        if (window == null || resource == null) {
            return;
        }
        IWorkbenchPage page = window.getActivePage();
        if (page == null) {
            return;
        }

        // get all the view and editor parts
        List parts = new ArrayList();
        IViewReference[] viewReferences = page.getViewReferences();

        for (int i = 0; i < viewReferences.length; i++) {
            IWorkbenchPart part = viewReferences[i].getPart(false);
            if (part != null) {
                parts.add(part);
            }
        }
        // get all the view and editor parts
        IEditorReference[] editorReferences = page.getEditorReferences();

        for (int i = 0; i < editorReferences.length; i++) {
            // Only parts that are already created are used, since getPart(false) does not restore
            // parts.
            if (((IWorkbenchPartReference) editorReferences[i]).getPart(false) != null) {
                parts.add(((IWorkbenchPartReference) editorReferences[i]).getPart(false));
            }
        }

        final ISelection selection = new StructuredSelection(resource);
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            IWorkbenchPart part = (IWorkbenchPart) it.next();
            // The Project Explorer is refreshed and the current project expanded before selection,
            // so the new resource can be shown.
            if (part instanceof ProjectExplorer) {
                ((ProjectExplorer) part).getCommonViewer().refresh(true);
                ((ProjectExplorer) part).getCommonViewer().setExpandedState(project, true);
            }
            ISetSelectionTarget target = null;
            if (part instanceof ISetSelectionTarget) {
                target = (ISetSelectionTarget) part;
            } else {
                // Parts that do not implement the interface are asked for it through their
                // adapter.
                target = part.getAdapter(ISetSelectionTarget.class);
            }

            if (target != null) {
                final ISetSelectionTarget finalTarget = target;
                WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
                    public void execute(final IProgressMonitor monitor) {
                        finalTarget.selectReveal(selection);
                    }
                };

                try {
                    // This runs in the calling thread without cancel, since selection changes the
                    // UI.
                    m_runnableContext.run(false, false, op);
                } catch (InvocationTargetException e) {
                    ChgMgrUiPlugin.log(e);
                } catch (InterruptedException e) {
                    ChgMgrUiPlugin.log(e);
                }
            }
        }
    } // selectAndReveal

    /**
     * Returns the absolute location of the project with the given name.
     * 
     * @param projName
     * @return IPath to the container
     */
    public static IPath getContainerFullPath(String projName) {
        // Null or empty names give null, and a leading slash is removed; getLocation may give null
        // for a project with no location.
        if (projName == null || projName.length() < 1) {
            return null;
        }
        String container = projName;
        IProject project;
        // if this is a full path
        if (container != null && container.startsWith("/")) //$NON-NLS-1$ 
        {
            container = container.substring(1, container.length());
        }

        project = ResourcesPlugin.getWorkspace().getRoot().getProject(container);

        final IPath projectPath = project.getLocation();
        final IPath absProjectPath = projectPath.makeAbsolute();

        return absProjectPath;
    }

    public static ConnectionInfo findConnection(String connectionName) {
        IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(connectionName);
        // The profile is expected to exist and to provide this managed connection; the result is
        // null only when it has no open connection.
        IManagedConnection managedConnection = connectionProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");//$NON-NLS-1$ 
        IConnection conn = managedConnection.getConnection();
        ConnectionInfo connectionInfo = null;
        if (conn != null) {
            connectionInfo = (ConnectionInfo) conn.getRawConnection();
        }
        return connectionInfo;
    }

    /**
     * Get the project handle for the given name, with or without a leading slash.
     * 
     * @return IProject for handle
     */
    public static IProject getProjectHandle(String pName)
    {
        String projName = pName;
        // if this is a full path
        if (pName != null && pName.startsWith("/")) //$NON-NLS-1$ 
        {
            projName = pName.substring(1, pName.length());
        }

        IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);

        return proj;
    }

    /**
     * Find a unique name for the project.
     * 
     * @return Project name in a unique way
     */
    public String findUniqueProjectName(String baseName)
    {
        int index = 0;
        String uniqueName = baseName;
        boolean foundOne = false;

        IProject proj;
        while (!foundOne) {
            // The first candidate is the bare base name, since index becomes 1 and adds no suffix;
            // later tries append 2, 3 and so on, giving "Conn", "Conn2", "Conn3" for a base name
            // of "Conn".
            uniqueName = baseName + (++index > 1 ? Integer.toString(index) : "");
            proj = ResourcesPlugin.getWorkspace().getRoot().getProject(uniqueName);
            // The loop ends at the first name whose project does not yet exist, so it relies on
            // the workspace having finitely many projects with this prefix.
            foundOne = (proj == null || !proj.exists());
        }
        return uniqueName;
    }

    /**
     * return a baseline file name; if there is no extension, "_base.dbm" is appended
     * 
     * @param baselineName
     *            - String base line file name
     * @return String - the baseline file name
     * 
     */
    public String makeBaselineName(String baselineName) {
        // The check looks for any dot, so "a.b" is returned unchanged even if it is not a .dbm
        // name.
        return (baselineName.indexOf('.') == -1 ? (baselineName + "_base." + "dbm") : baselineName); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * return a undo file name; if there is no extension, "_undo.dbm" is appended
     * 
     * @param undoName
     *            - String undo file name
     * @return String - name of the file which is the undo file name
     * 
     */
    public static String makeUndoFileName(String undoName) {
        return (undoName.indexOf('.') == -1 ? (undoName + "_undo." + "dbm") : undoName); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * return a deployment script file name by appending the script file name extension to the given name
     * 
     * @param fileName
     *            - String file name
     * @return String - name of the deployment script file
     * 
     */
    public static String makeScriptFileName(String fileName) {
        return (fileName + "." + "changexml"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * return the target model name; if there is no extension, "_SmallModel.dbm" is appended
     * 
     * @param targetModelName
     *            - String target model name
     * @return String - name of the target model file
     * 
     */
    public static String makeSmallTargetModelName(String targetModelName) {
        // If there is no extension defined - go ahead and add it
        return (targetModelName.indexOf('.') == -1 ? (targetModelName + "_SmallModel." + "dbm") : targetModelName); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * Convenience method to get the shell.
     */
    private Shell getShell() {
        return m_shell;
    }

    /**
     * Create a job that opens the deployment script in the editor.
     * 
     * @param workbench
     * @param newScriptFile
     * @return Job - the job that opens the script
     */
    public static Job openDeploymentScriptJob(final IWorkbench workbench, final IFile newScriptFile) {
        return new UIJob(IAManager.NewDeploymentScriptWizard_OpenDeploymentScriptJob) {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                try {
                    monitor.beginTask(IAManager.NewDeploymentScriptWizard_OpenDeploymentScriptJob, IProgressMonitor.UNKNOWN);
                    IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
                    IWorkbenchPage page;
                    // need to have the page to find the editor descriptor
                    if (workbenchWindow != null) {
                        page = workbenchWindow.getActivePage();
                        if (page != null) {
                            IDE.openEditor(page, newScriptFile, true);
                        }
                    }
                } catch (PartInitException e) {
                    ChgMgrUiPlugin.log(e);
                    // The localized message is passed where the plug-in ID is expected.
                    return new Status(IStatus.ERROR, e.getLocalizedMessage(), 0, "", e);
                } finally {
                    monitor.done();
                }
                return Status.OK_STATUS;
            }
        };
    }

    // Add the deployment script provided to the deployment script editor
    public boolean openDeploymentScript(IFile newScriptFile) {
        boolean flag = true;
        try {
            CreateDeploymentScriptOperation op = new CreateDeploymentScriptOperation(newScriptFile);
            m_runnableContext.run(false, false, op);
        } catch (java.lang.reflect.InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
            flag = false;
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
            flag = false;
        }
        return flag;

    }

    /**
     * This will be called when any async interaction initiated by the task is done with the workspace, such as
     * opening the deployment script.
     */
    public void processTaskDone() {
        // With no listeners registered, nothing happens.
        if (m_taskDoneListeners == null || m_taskDoneListeners.size() <= 0) {
            return;
        }

        // Listeners are called in the order they were added.
        for (int i = 0; i < m_taskDoneListeners.size(); i++) {
            ITaskDoneListener listener = m_taskDoneListeners.get(i);
            listener.taskDone();
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    /*
     * Clone the connection
     */
    IConnectionProfile cloneConnection(ConnectionInfo ci) {
        IConnectionProfile profile = ci.getConnectionProfile();
        IConnectionProfile newProfile = InternalProfileManager.getInstance().cloneProfile(profile, null, ci.getName() + " Clone For ODA"); //$NON-NLS-1$

        // This compares by identity with OK_STATUS, so an equivalent OK status object still counts
        // as failure.
        if (newProfile.connect() != Status.OK_STATUS) {
            MessageDialog.openError(m_shell, IAManager.ObjectAdministrationEditor_ErrorInConnection, IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect);
            newProfile = null;
        }

        return newProfile;
    }

    /*
     * Save a model file, from the given database model in the given file handle. The database model will be added
     * without any changes to the contents of the model file.
     */
    IStatus saveModelFile(final IFile file, final Database database) {
        DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
            @Override
            public void run() {
                ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
                // The resource URI is the workspace path of the file, so the model is saved inside
                // the workspace at that file.
                Resource resource = resourceSet.createResource(URI.createPlatformResourceURI(file.getFullPath().toString()));
                try {
                    DataToolsPlugin.getDefault().getCommandManager().addContents(resource, database);
                    // Dangling references are resolved twice in a row.
                    ResourceUtil.resolveDanglingReferences(resource);
                    ResourceUtil.resolveDanglingReferences(resource);
                    Map saveOptions = new HashMap();
                    // The save writes an XML declaration and UTF-8 encoding.
                    saveOptions.put("DECLARE_XML", Boolean.TRUE); //$NON-NLS-1$
                    saveOptions.put("ENCODING", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
                    resource.save(saveOptions);

                } catch (IOException e) {
                    ChgMgrUiPlugin.logException(e);
                }
            }

        });
        // OK is always returned; save errors are only logged.
        return Status.OK_STATUS;
    }
}
