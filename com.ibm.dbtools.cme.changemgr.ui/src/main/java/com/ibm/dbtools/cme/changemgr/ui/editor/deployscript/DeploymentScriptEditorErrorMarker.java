package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptAttribute;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * This class is responsible for decorating the files in the package explorer
 * to indicate if any errors are found in the deployment script.
 *
 */
public class DeploymentScriptEditorErrorMarker {
    
    /**
     * Reference to the deployment script editor.
     */
    DeploymentScriptEditor m_editor;
    
    /**
     * List containing the resources (files) that are missing, but should be in the project directory.
     * This list is populated when the problem markers are put on the resources. These markers are used
     * to provide the decoration in the package explorer for the file extension of those resources.
     */
    ArrayList m_missingResourceList = new ArrayList();
    
    /**
     * List containing the resources (files) that have error markers put on them. This list is populated 
     * when the problem markers are put on the resources. These markers are used to provide the decoration 
     * in the package explorer for the file extension of those resources.
     */
    ArrayList m_chgFileWithErrMarker = new ArrayList();
    
    /**
     * List containing the resources (files) that have unsaved changes with 
     * errors. This list is populated from the recorded error status of the unsaved files.
     * These markers are used to provide the decoration in the package explorer for 
     * the file extension of those resources.
     */
    ArrayList m_parseErrInUncommitedChgFile = new ArrayList();
    
    /**
     * The error decorator.
     */
    ErrorDecorator m_decorator; 
    
    /**
     * HashMap containing names of Uncommited Change Commands Files and their error status
     */
    HashMap m_uncommitedChangesErrorStatus;
    
   
    /**
     * Constructor
     * 
     * @param editor The deployment editor.
     */
    public DeploymentScriptEditorErrorMarker(DeploymentScriptEditor editor) {        
        m_editor = editor;        
        m_decorator = ErrorDecorator.getErrorDecorator();
        m_uncommitedChangesErrorStatus = new HashMap();
    }
    
    /**
     * set the unCommited ChangeFile ErrorStatus in the hashMap
     * 
     * @param filename the unCommitted change script file name
     * @param errorStatus the error status for the uncommited changeScript
     */
    public void setUnCommitedChangeErrStatus(String filename, boolean errorStatus){
        // A later call for the same file replaces the earlier status.
        m_uncommitedChangesErrorStatus.put(filename, new Boolean(errorStatus));        
    }
    
    /**
     * reset the unCommited ChangeFile ErrorStatus in the hashMap
     * 
     * @param filename the unCommitted change script file name
     */
    public void resetUnCommitedChangeErrStatus(String filename){
        // Once removed, the file is judged again by its workspace markers on the next decorate
        // pass.
        m_uncommitedChangesErrorStatus.remove(filename);        
    }
    
    /**
     * Decorate the files in the deployment script editor.
     */
    public void decorateResourcesInDSEditor() {
        IEditorInput input = m_editor.getEditorInput();
        if (input instanceof FileEditorInput) {
            FileEditorInput fileInput = ((FileEditorInput)input);
            IFile file = fileInput.getFile();
            if (file.exists()) {
                //Refresh the markers
                deleteMarkers(file);
                // Must run after deleteMarkers, which replaces the three lists; otherwise nodes
                // from the last pass would be reported twice.
                computeProblemList();
                
                //Set markers for the missing files in the package explorer
                if (m_missingResourceList.size() > 0) {
                    Iterator it = m_missingResourceList.iterator();
                    while (it.hasNext()) {
                        Object res = it.next();
                        // Nodes of other types keep an empty name and the generic resource label.
                        String resourceName = "";
                        String resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.RESOURCE");
                        if (res instanceof DeploymentScriptChgCommandsNode){
                            resourceName = ((DeploymentScriptChgCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.CMD_FILE");
                        } else if (res instanceof DeploymentScriptUndoCommandsNode) {
                            resourceName = ((DeploymentScriptUndoCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.UNDO_SCRIPT_FILE");
                        } else if (res instanceof DeploymentScriptDBSourceModelNode){
                            resourceName = ((DeploymentScriptDBSourceModelNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.SOURCE_MODEL_FILE");                            
                        }
                        
                        Map attributeMap = new HashMap(1);
                        attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
                        // The single-space argument fills the gap between the type and the name in
                        // the localized message pattern.
                        String[] args = {resourceType, " ", resourceName};//$NON-NLS-3$
                        String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_1", args);                       
                        MarkerUtilities.setMessage(attributeMap, message);
                        
                        try {
                            MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                        } catch (CoreException e) {
                            ChgMgrUiPlugin.logException(e);
                        }
                    }
                }

                //Set markers for the files with parsing errors
                if (m_chgFileWithErrMarker.size() > 0) {
                    Iterator it = m_chgFileWithErrMarker.iterator();
                    while (it.hasNext()) {
                        Object res = it.next();
                        String resourceName = "";
                        String resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.RESOURCE");
                        if (res instanceof DeploymentScriptChgCommandsNode){
                            resourceName = ((DeploymentScriptChgCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.CMD_FILE");
                        } else if (res instanceof DeploymentScriptUndoCommandsNode) {
                            resourceName = ((DeploymentScriptUndoCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.UNDO_SCRIPT_FILE");
                        } 
                         
                        Map attributeMap = new HashMap(1);
                        // Committed files with markers are errors. Unsaved files with recorded
                        // parse errors are only warnings, since they may still change before
                        // saving.
                        attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                        String[] args = {resourceType, " ", resourceName};//$NON-NLS-3$
                        String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_2", args);                       
                        MarkerUtilities.setMessage(attributeMap, message);
                        
                        try {
                            MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                        } catch (CoreException e) {
                            ChgMgrUiPlugin.logException(e);
                        }
                    }
                }
                
              //Set markers for the "modified/uncommited" files with parsing errors
                if (m_parseErrInUncommitedChgFile.size() > 0) {
                    Iterator it = m_parseErrInUncommitedChgFile.iterator();
                    while (it.hasNext()) {
                        Object res = it.next();
                        String resourceName = "";
                        String resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.RESOURCE");
                        if (res instanceof DeploymentScriptChgCommandsNode){
                            resourceName = ((DeploymentScriptChgCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.UNSAVED_CMD_FILE");
                        } else if (res instanceof DeploymentScriptUndoCommandsNode) {
                            resourceName = ((DeploymentScriptUndoCommandsNode)res).getFileName();
                            resourceType = IAManager.getString("DeploymentScriptEditorErrorMarker.UNSAVED_UNDO_SCRIPT");
                        } 
                       
                        Map attributeMap = new HashMap(1);
                        attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
                        String[] args = {resourceType, " ", resourceName};//$NON-NLS-3$
                        String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_2", args);                       
                        MarkerUtilities.setMessage(attributeMap, message);
                        
                        try {
                            MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                        } catch (CoreException e) {
                            ChgMgrUiPlugin.logException(e);
                        }
                    }
                }
                //Set markers for the missing files in the package explorer
                String missingMdlFileName = getMissingBaseDBMFile();
                if (missingMdlFileName != null) {
                    Map attributeMap = new HashMap(1);
                    String basemodel = IAManager.getString("DeploymentScriptEditorErrorMarker.BASE_MODEL");
                    attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                    String[] args = {basemodel, " ", missingMdlFileName};
                    String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_1", args);                       
                    MarkerUtilities.setMessage(attributeMap, message);
                    
                    try {
                        MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
                String missingConnName = getMissingConnectionName();
                if (missingConnName != null) {
                    Map attributeMap = new HashMap(1);
                    String connection = IAManager.getString("DeploymentScriptEditorErrorMarker.CONNECTION");
                    attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                    String[] args = {connection, " ", missingConnName};
                    String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_1", args);                       
                    MarkerUtilities.setMessage(attributeMap, message);
                    
                    try {
                        MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
                missingMdlFileName = getMissingTargetDBMFile();
                if (missingMdlFileName != null) {
                    Map attributeMap = new HashMap(1);
                    String targetModel = IAManager.getString("DeploymentScriptEditorErrorMarker.TARGET_MODEL");
                    attributeMap.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                    String[] args = {targetModel, " ", missingMdlFileName};
                    String message = IAManager.getString("DeploymentScriptEditorErrorMarker.STATUS_INFO_1", args);                       
                    MarkerUtilities.setMessage(attributeMap, message);
                    
                    try {
                        MarkerUtilities.createMarker(file, attributeMap, IMarker.PROBLEM);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
                
               //Update the list of resources that need marking/need to be decorated. 
                //The deployment script file..decoration needed on if there is any error in the file
                m_missingResourceList.add(file);
               //The parent deployment script container folder..decoration needed on if there is any error in the file
                IContainer parent = file.getParent();
                m_missingResourceList.add(parent);
                // Add all the changeCommand and UndoScript files that have errors
                m_missingResourceList.addAll(m_chgFileWithErrMarker);
                m_missingResourceList.addAll(m_parseErrInUncommitedChgFile);
               
                //Sets the problem list that is to be decorated.
                ErrorDecorator.setProblemList(m_missingResourceList);
                // The decorator may not have existed when the constructor ran, for example if the
                // decorator was disabled or not yet created. So it is looked up again, and label
                // events are skipped if it is still absent.
                if (m_decorator == null) {
                    m_decorator = ErrorDecorator.getErrorDecorator();
                }
                //Fire a label Event so that the decoration happens in Package Explorer view
                if (m_decorator != null) {
                    m_decorator.fireLabelEvent();
                }
                
            }
        }
    }
    
    /**
     * Deletes markers if any from the deployment script file
     * @param file The deployment script file
     */
    public void deleteMarkers(IFile file){
        try {
            // Only this file's own PROBLEM markers are removed (DEPTH_ZERO, subtypes excluded), so
            // markers made by other builders of a different type stay in place.
            file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
        } catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
        }
        // Fresh lists rather than clear() calls, because ErrorDecorator.setProblemList was given
        // the previous m_missingResourceList and keeps that reference.
        m_missingResourceList = new ArrayList();
        m_chgFileWithErrMarker = new ArrayList();
        m_parseErrInUncommitedChgFile = new ArrayList();
    }
    
    /**
     * Method to get the missing connection name. 
     * 
     * @return <code>String</code> The missing connection name. Null, if found.
     */
    private String getMissingConnectionName() {
        DeploymentScriptBaseNode deployScrBase = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        if (deployScrBase != null && deployScrBase.getDBModel() != null) {
            // The value returned here is discarded.
            deployScrBase.getDBModel().getDocumentAttribute("targetModelName");
            DeploymentScriptAttribute connName = deployScrBase.getConnectionInfo().getDocumentAttribute("connectionName");
            // connNameStr is compared only while the overview page exists. Without that page no
            // connection is reported missing.
            String connNameStr = connName.getValue();

            if (m_editor.getOverviewPage() != null) {
                Hashtable vec = m_editor.getOverviewPage().getExistingConnections();
                Set set = vec.keySet();
                boolean exists = false;
                for (Iterator iter = set.iterator(); iter.hasNext();) {
                    String connectioninfo = (String)iter.next();
                    // The match ignores case, so "MyConn" and "MYCONN" count as the same
                    // connection.
                    if (connNameStr.equalsIgnoreCase(connectioninfo)) {
                        exists = true;
                    }
                }
                if (exists == true) {
                    connNameStr = null;
                }                    
                return connNameStr;
            }
            return null;
        } 
        return null;
    }   
    
    /**
     * Method to get the missing base model file name. 
     * 
     * @return <code>String</code> The missing base model file name. Null, if found.
     */
    private String getMissingBaseDBMFile() {
        DeploymentScriptBaseNode deployScrBase = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        if (deployScrBase != null && deployScrBase.getDBModel() != null) {
            DeploymentScriptAttribute baseDBM = deployScrBase.getDBModel().getDocumentAttribute("baseModelName");
            // The model path is the deployment file's container plus "/" plus the stored name, for
            // example "proj/dir" + "/" + "base.dbm" gives "proj/dir/base.dbm". The returned full
            // path is what appears in the marker message.
            String baseDBMName = m_editor.getDeploymentFileContainerName() + "/" + baseDBM.getValue();
            IFile baseDBMFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(baseDBMName));
            if (!baseDBMFile.exists()){
                return baseDBMName;
            }
        } 
        return null;
    }    
 
    /**
     * Method to get the missing target model file name. 
     * 
     * @return <code>String</code> The missing target model file name. Null, if found.
     */
    private String getMissingTargetDBMFile() {
        DeploymentScriptBaseNode deployScrBase = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        if (deployScrBase != null && deployScrBase.getDBModel() != null) {
            DeploymentScriptAttribute targetDBM = deployScrBase.getDBModel().getDocumentAttribute("targetModelName");
            // Built the same way as the base model path, from the container of the deployment
            // file.
            String targetDBMName = m_editor.getDeploymentFileContainerName() + "/" + targetDBM.getValue();
            IFile targetDBMFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(targetDBMName));
            if (!targetDBMFile.exists()){
                return targetDBMName;
            }
        } 
        return null;
    }    
    
    /**
     * Computes the missing changeCommands, undoScripts and sourceModels files
     * in the project explorer.
     */
    private void computeProblemList() {
        // Like the getMissing* methods, a model without a deployment script base yields no
        // problems.
        DeploymentScriptBaseNode deployScrBase = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        if (deployScrBase == null) {
            return;
        }
        
        Object[] sourceModels = deployScrBase.getSourceModels();
        
        //Source Models
        for (int i=0; i<sourceModels.length;i++) {
            DeploymentScriptDBSourceModelNode sourceModelNode = (DeploymentScriptDBSourceModelNode)sourceModels[i];
            String srcfilename = sourceModelNode.getFileName();        
            IFile filename = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(srcfilename));
            if (!filename.exists()){
                m_missingResourceList.add(sourceModelNode);
            } 
        }
                
        //Change commands
        Object[] changeCommands = deployScrBase.getChangeCommands();
        for (int i=0; i<changeCommands.length;i++) {
            DeploymentScriptChgCommandsNode changeCommandNode = (DeploymentScriptChgCommandsNode)changeCommands[i];
            String cmdsfilename = changeCommandNode.getFileName();        
            IFile filename = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(cmdsfilename));
            if (!filename.exists()){
                m_missingResourceList.add(changeCommandNode);
            } else {
                try {
                    // A file with unsaved changes in another editor is judged by its recorded
                    // parse status and not by markers on disk, since the saved copy may be stale.
                    if (m_uncommitedChangesErrorStatus.containsKey(cmdsfilename)){
                        Boolean errStatus = (Boolean)m_uncommitedChangesErrorStatus.get(cmdsfilename);
                        if (errStatus != null && errStatus.booleanValue()) 
                            m_parseErrInUncommitedChgFile.add(changeCommandNode);
                    } else {
                        // Any PROBLEM marker on the file counts, warnings included, and the file
                        // is then flagged as having parse errors.
                        IMarker[] markers = filename.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
                        if (markers.length > 0)
                            m_chgFileWithErrMarker.add(changeCommandNode);
                    }
                } catch (CoreException e) {e.printStackTrace();ChgMgrUiPlugin.logException(e);}
            }
        }
        //Undo scripts
        Object[] undoScripts = deployScrBase.getUndoScripts();
        for (int i=0; i<undoScripts.length;i++) {
            DeploymentScriptUndoCommandsNode undoScriptNode = (DeploymentScriptUndoCommandsNode)undoScripts[i];
            String undofilename = undoScriptNode.getFileName();        
            IFile filename = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(undofilename));
            if (!filename.exists()){
                m_missingResourceList.add(undoScriptNode);
            } else {
                try {
                    if ( m_uncommitedChangesErrorStatus.containsKey(undofilename)) { 
                        Boolean errStatus = (Boolean)m_uncommitedChangesErrorStatus.get(undofilename);
                        if (errStatus != null && errStatus.booleanValue())
                            m_parseErrInUncommitedChgFile.add(undoScriptNode);
                    } else {
                        IMarker[] markers = filename.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);                        
                        if (markers.length > 0)
                            m_chgFileWithErrMarker.add(undoScriptNode);
                    }
                } catch (CoreException e) {e.printStackTrace();ChgMgrUiPlugin.logException(e);}
            }
        }
    }
    
    /**
     * Get a boolean to determine if the filename has unCommited changes
     * 
     * @param filename of type String
     * @return boolean to indicate whether the filename specified has unCommited changes
     */
    public boolean hasUnCommitedChanges(String filename){
        return m_uncommitedChangesErrorStatus.containsKey(filename);
    }  
    
    /**
     * Get a boolean to determine if the resource is missing from the project directory.
     * @param resourceType The type of the resource.
     * @param resourceName The fully qualified resource name.
     * @return <code>boolean</code> 
     */
    public boolean isResourceMissing(String resourceType, String resourceName){
        boolean isResourceMissing = false;
        
        Iterator it = m_missingResourceList.iterator();
        while (it.hasNext()) {
            Object res = it.next();
            if (m_chgFileWithErrMarker.contains(res) || m_parseErrInUncommitedChgFile.contains(res)) {
                continue;
            }
            // Only the keys "changeCommands" and "undoScripts" match. Any other type returns
            // false, source models included.
            if (resourceType.equals("changeCommands") && res instanceof DeploymentScriptChgCommandsNode) {
                String resName = ((DeploymentScriptChgCommandsNode)res).getFileName();
                if (resName.equals(resourceName)) {
                    isResourceMissing = true;
                }
            } else if (resourceType.equals("undoScripts") && res instanceof DeploymentScriptUndoCommandsNode) {
                String resName = ((DeploymentScriptUndoCommandsNode)res).getFileName();
                if (resName.equals(resourceName)) {
                    isResourceMissing = true;
                }
            }
        }
        return isResourceMissing;
    }
    
    /**
     * Check if a resource has parse errors in the current project
     * @param resourceType the type of the resource
     * @param resourceName the name of the resource
     * @return boolean value whether a resource has parse Errors in the current project.
     */
    public boolean hasParseErrors(String resourceType, String resourceName){
        boolean hasParseErrors = false;
        
        // Only unsaved files are checked here. Saved files with markers sit in
        // m_chgFileWithErrMarker and are not reported.
        Iterator it = m_parseErrInUncommitedChgFile.iterator();
        while (it.hasNext()) {
            Object res = it.next();
            if (resourceType.equals("changeCommands") && res instanceof DeploymentScriptChgCommandsNode) {
                String resName = ((DeploymentScriptChgCommandsNode)res).getFileName();
                if (resName.equals(resourceName)) {
                    hasParseErrors = true;
                }
            } else if (resourceType.equals("undoScripts") && res instanceof DeploymentScriptUndoCommandsNode) {
                String resName = ((DeploymentScriptUndoCommandsNode)res).getFileName();
                if (resName.equals(resourceName)) {
                    hasParseErrors = true;
                }
            }
        }
        return hasParseErrors;
    }
    
    /**
     * Returns the copyright notice.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }   
}
