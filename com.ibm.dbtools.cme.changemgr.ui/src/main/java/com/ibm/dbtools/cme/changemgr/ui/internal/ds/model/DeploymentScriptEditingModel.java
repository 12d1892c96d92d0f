/*
 * Editing model for a deployment script XML document. The base node is created and the document
 * loaded the first time the base is asked for; after that the base is read through the document
 * handler's model. The document handler and the node offset handler are each created once and then
 * reused. setChangeCommandNode builds on this to find or create a named commands node. It then
 * inserts a tool-managed command file node unless that file name is already listed.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;

public class DeploymentScriptEditingModel extends XMLEditingModel {
	private DeploymentScriptBaseNode m_depBaseModel;

	private boolean m_isEnables;
    private DeploymentScriptDocumentHandler m_handler;
    private NodeOffsetHandler m_nodeOffsetHandler;

    private DeploymentScriptDocumentNodeFactory m_factory = new DeploymentScriptDocumentNodeFactory(this);

	public DeploymentScriptEditingModel(IDocument document, boolean isReconciling) {
		super(document, isReconciling);
	}

	/*
     * Creates a fresh deployment script base node attached to this model.
     */
    public DeploymentScriptBaseNode createDeploymentScriptBase() {
        // Each call discards any base already held and starts a new deploymentScript node, marked
        // as part of this model.
        m_depBaseModel = new DeploymentScriptBaseNode();
        m_depBaseModel.setXMLTagName("deploymentScript");
        m_depBaseModel.setInTheModel(true);
        m_depBaseModel.setModel(this);

        return m_depBaseModel;
    }

    /**
     * Returns the deployment script base, creating and loading it if the
     * model has not been loaded yet.
     */
    public DeploymentScriptBaseNode getDeploymentScriptBase() {
        return getDeploymentScriptBase(true);
    }

    /**
     * Returns the deployment script base. If the model has not been loaded
     * and createIfMissing is set, a new base is created and the document is
     * loaded; returns null if loading fails.
     *
     * @param createIfMissing
     */
    public DeploymentScriptBaseNode getDeploymentScriptBase(boolean createIfMissing) {
    	// Once the model is loaded, neither createIfMissing nor load is used again, and the base
    	// is taken from the handler.
    	if (!this.m_loaded) {
    		if (createIfMissing) {
    	    	this.createDeploymentScriptBase();
    	    	try {
					this.load();
				} catch (Exception e) {
					// Any failure while loading yields null, even though the new base is already
					// stored in m_depBaseModel.
					return null;
				}
    		}
    	}

        return m_handler.getModel().m_depBaseModel;
    }


    public boolean isEnabled() {
    	return m_isEnables;
    }

    public void setEnabled(boolean b) {
    	m_isEnables = b;
    }

    public DeploymentScriptDocumentNodeFactory getDeploymentScriptFactory() {
    	return m_factory;
    }

    /**
     * Builds a directory URL from the install location. A path such as /opt/tool gets the file:
     * prefix and a trailing slash, giving file:/opt/tool/. Returns null when there is no location
     * or the result is not a valid URL.
     */
    public URL getNLLookupLocation() {
        String location = getInstallLocation();
        if (location == null)
            return null;
        if (!location.startsWith("file:")) //$NON-NLS-0$
            location = "file:" + location; //$NON-NLS-0$
        try {
            URL resultURL = new URL(location + "/"); //$NON-NLS-0$
            return resultURL;
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    @Override
    protected DocumentHandler createDocumentHandler() {
        // Created once and then reused, so getDeploymentScriptBase always reads from the same
        // handler.
        if (m_handler == null)
            m_handler = new DeploymentScriptDocumentHandler(this);
        return m_handler;
    }

    @Override
    protected DocumentHandler createNodeOffsetHandler() {
        if (m_nodeOffsetHandler == null) {
            m_nodeOffsetHandler = new NodeOffsetHandler(this);
        }
        return m_nodeOffsetHandler;
    }

    public String getResourceString(String key) {
        throw new UnsupportedOperationException();
    }

    public void setChangeCommandNode(Object[] p_commands, String p_fileName, String p_file_type,
    		int p_pos, String p_parentTagName, String p_childTagName) {

		//Nodes will not be re-created if it already exists.
		DeploymentScriptBaseNode base = this.getDeploymentScriptBase(true);
		// A null base means loading failed, so nothing is added.
		if (base == null)
			return;
		DeploymentScriptObjectNode parent = base.getCommandsNode(p_parentTagName);
		// A missing commands node is created under the base by the factory, which must return a
		// DeploymentScriptCommandsNode for this tag or the cast fails.
		if( parent == null ) {
			parent = (DeploymentScriptCommandsNode) getDeploymentScriptFactory().createDocumentNode(p_parentTagName, getDeploymentScriptBase());
		}

		// Each entry of p_commands must be a DeploymentScriptCommandFileNode. A file name already
		// among them leaves the tree unchanged.
		if ( isNewCommandNode( p_commands, p_fileName ) ) {
			try {
				DeploymentScriptDocumentNode filenode = getDeploymentScriptFactory().createDocumentNode(p_childTagName, parent);
				// If the factory returns some other node type for p_childTagName, nothing is
				// added.
				if (filenode instanceof DeploymentScriptCommandFileNode) {
					DeploymentScriptCommandFileNode node = (DeploymentScriptCommandFileNode) filenode;
					node.setFileName(p_fileName);
					node.setCmdFileType(p_file_type);
					node.setCmdManagedBy("TOOL");

					// An in-range p_pos is kept and anything else appends. With 3 children under
					// the parent, p_pos 1 inserts at 1, while 5 or -1 both become 3.
					int position = parent.getNumChildren();
					getDeploymentScriptBase().add(node, (p_pos >= 0 && p_pos<position)?p_pos:position);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			} catch(Exception e) {
				ChgMgrUiPlugin.logException(e);
			}
		}
    }


    /**
     * Compares file names with equals, so the match is exact and case-sensitive. An empty array
     * counts as new.
     */
    private boolean isNewCommandNode(Object[] commands, String fileName) {
    	for ( int i = 0; i < commands.length; i++ ) {
    		if ( ((DeploymentScriptCommandFileNode)commands[i]).getFileName().equals(fileName) )
    			return false;
    	}
    	return true;
    }

    //TODO: NLS
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc."; //$NON-NLS-0$
    }


}
