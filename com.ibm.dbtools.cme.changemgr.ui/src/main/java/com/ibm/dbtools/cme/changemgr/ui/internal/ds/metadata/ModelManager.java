/*
 * Connects a deployment script's editing model with its workspace file for the change management
 * editor. The base, target and undo model names are read as attributes of the script's "model"
 * child node and turned into files under the script's project. Source nodes are listed as paths
 * and removed by type through the base node, and a single RenameListener is created on first
 * request and then reused.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptAttribute;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptObjectNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.util.RenameHelper;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class ModelManager {

    private DeploymentScriptEditingModel	m_deployScrXMLModel;
    private IFile							m_deploymentScriptIFile;
    private RenameListener					m_renameListener;
    private boolean							m_isDBAdapted	= false;
	/**
	 * Only used to get the target database.
	 */
	private ChangeManagementEditor editor;
	
	protected ModelManager(ChangeManagementEditor editor, IFile p_deploymentScript, DeploymentScriptEditingModel p_deployScrXMLModel) {
		this.editor = editor;
		m_deployScrXMLModel = p_deployScrXMLModel;
	    m_deploymentScriptIFile = p_deploymentScript;

    }

	public Database getTargetDatabase() {
		return editor.getTargetDatabase();
	}

    /**
     * Creates the listener on the first call and returns that same instance afterward.
     */
    public RenameListener getRenameListener() {
        if (m_renameListener == null) {
            m_renameListener = new RenameListener();
        }
        return m_renameListener;
    }

    /**
     * The helper is used only if no listener exists yet; calling getRenameListener() first and
     * then this method returns the earlier listener, which was built without the helper.
     */
    public RenameListener getRenameListener(RenameHelper p_helper) {
        if (m_renameListener == null) {
            m_renameListener = new RenameListener(p_helper);
        }
        return m_renameListener;
    }

    public String getDeploymentScriptPortablePath() {
        return m_deploymentScriptIFile.getFullPath().toPortableString();
    }

    public IFile getDeploymentScriptFile() {
        return  m_deploymentScriptIFile;
    }

    /**
     * Joins the project's workspace path with the undo model name; for example project "/Proj" and
     * name "undo.dbm" give "/Proj/undo.dbm".
     */
    public IFile getUndoModelFile() {
    	IPath path = new Path(getModelAbsPath()).append(getUndoModelName());
    	return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }

    public String getUndoModelName() {
        return getConnectionTextValue("undoModelName", "model"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Persists undo model name.
     * 
     * @param text
     */
    public void setUndoModelName(String text) {
		DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
		DeploymentScriptDBModelsNode modelsNode = baseNode.getDBModel();
		try {
			modelsNode.setUndoModelName(text);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}	
    }
    
    public String getBaseModelName() {

		return getConnectionTextValue("baseModelName", "model"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getTargetModelName() {

		return getConnectionTextValue("targetModelName", "model"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setBaseModelName(String text) throws CoreException {

    	DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
		DeploymentScriptDBModelsNode modelsNode = baseNode.getDBModel();
		modelsNode.setBaseModelName(text);
    }

    public void setTargetModelName(String text) throws CoreException {
		
    	DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
		DeploymentScriptDBModelsNode modelsNode = baseNode.getDBModel();
		modelsNode.setTargetModelName(text);
    }

    /**
     * Resolves a file from the base model name attribute, with the project's workspace path as the
     * folder.
     */
    public IFile getBaseModelFile() {
    	IPath path = new Path(getModelAbsPath()).append(getBaseModelName());
    	return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }

    public IFile getTargetModelFile() {
    	IPath path = new Path(getModelAbsPath()).append(getTargetModelName());
    	return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }


    /**
     * @return Gets list of defined source models.
     */
    public IPath[] getSourceModelIPaths() {
        DeploymentScriptObjectNode[] nodes = getSources();
        ArrayList<IPath> names = new ArrayList<IPath>();
        for (DeploymentScriptObjectNode node : nodes) {
			String filename = getFileName(node);
			if(filename!=null) {
			    IPath p = new Path(filename);
			    names.add(p);	
			}
        }
        
        return names.toArray(new IPath[names.size()]);
    }

    /**
     * sources are the model node.
     * 
     * @return
     */
    private DeploymentScriptObjectNode[] getSources() {
        DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
        return baseNode.getSources();
    }


    /**
     * Connection sources give their connection name rather than a file name; any other node type
     * gives null.
     */
    public String getFileName(DeploymentScriptObjectNode p_node) {
        if(p_node instanceof DeploymentScriptDBSourceModelNode) {
            return ((DeploymentScriptDBSourceModelNode)p_node).getFileName();
        }
		    
        if(p_node instanceof DeploymentScriptDBSourceConnectionlNode) {
            return ((DeploymentScriptDBSourceConnectionlNode)p_node).getName();
        }
		    
        if(p_node instanceof DeploymentScriptDBSourceDSNode) {
            return ((DeploymentScriptDBSourceDSNode)p_node).getFileName();
        }
		    
        if(p_node instanceof DeploymentScriptDBSourceScriptNode) {
            return ((DeploymentScriptDBSourceScriptNode)p_node).getFileName();
        }
        return null;	
    }

    /**
     * Covers undo-command nodes first and falls back to getFileName for every other type.
     */
    public String getName(DeploymentScriptObjectNode p_node) {
        if(p_node instanceof DeploymentScriptUndoCommandsNode) {
            return ((DeploymentScriptUndoCommandsNode)p_node).getFileName();
        }
        return getFileName(p_node);

    }
    
    /**
     * The result is the project's path inside the workspace in portable form, not a file-system
     * path, which is why callers pass it to the workspace root.
     */
    private String getModelAbsPath() {

    	IFile scrFile = m_deploymentScriptIFile;
    	String path = scrFile.getProject().getFullPath().toPortableString();
	    return path; 
    }

    private IProject getProject() {
    	return m_deploymentScriptIFile.getProject();	
    }

    protected String getConnectionTextValue(String attrName, String nodeName) {
        // Reads the attribute value of the first matching child node; it returns an empty string
        // when no child with that tag has the attribute.
        ArrayList<DeploymentScriptDocumentNode> nodes = m_deployScrXMLModel.getDeploymentScriptBase(true).getChildNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodeName.equals(nodes.get(i).getXMLTagName())) {
                DeploymentScriptAttribute[] attr = nodes.get(i).getNodeAttributes();
                for (int j = 0; j < attr.length; j++) {
                    if (attrName.equals(attr[j].getName()))
                        return attr[j].getValue();
                }
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Removes all source models.
     * 
     * @throws CoreException
     */
	public void removeSourceModels() throws CoreException {

		DeploymentScriptBaseNode base = m_deployScrXMLModel.getDeploymentScriptBase();
		DeploymentScriptObjectNode[] nodes = base.getSources();
		if (nodes != null) {
		    // Goes through the array taken before any removal, so each removal runs on the full
		    // list of sources found at the start.
		    for (DeploymentScriptObjectNode node : nodes) {
		        removeSource(node);
		    }
		}		
	}

    /**
     * Removes specified source model and all other related nodes.
     * 
     * @param p_node
     * @throws CoreException
     */
	public void removeSource(DeploymentScriptObjectNode p_node) throws CoreException {

		DeploymentScriptBaseNode base = m_deployScrXMLModel.getDeploymentScriptBase();
		
		if(p_node instanceof DeploymentScriptDBSourceModelNode) {
			base.remove((DeploymentScriptDBSourceModelNode) p_node);
		}
			    
		else if(p_node instanceof DeploymentScriptDBSourceConnectionlNode) {
			base.remove((DeploymentScriptDBSourceConnectionlNode)p_node);
		}
			
		else if(p_node instanceof DeploymentScriptDBSourceDSNode) {
			base.remove((DeploymentScriptDBSourceDSNode)p_node);
		}
			   
		else if(p_node instanceof DeploymentScriptDBSourceScriptNode) {
			base.remove((DeploymentScriptDBSourceScriptNode)p_node);
		}
			    
		else if(p_node instanceof DeploymentScriptUndoCommandsNode) {
			base.remove((DeploymentScriptUndoCommandsNode)p_node);
		}
	}
	
    public static String copyright()
        {
            return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
        }
}
