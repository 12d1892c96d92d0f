package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the editing model for the dependent change script XML deployment control script files.
 * 
 */
public class DeploymentScriptEditingModel extends XMLEditingModel{
	
	/**
	 * The value node for this dependent change script XML deployment control script file
	 */
	private DeploymentScriptBaseNode m_depBaseModel;
	
	/**
	 * False if editing is to be disabled.
	 */
	private boolean m_isEnables;
	
	/**
	 * The DefaultHandler for loading the XML document from the file
	 */
	private DeploymentScriptDocumentHandler m_handler;
	
	/**
	 * The handler for creating the model from the document
	 */
	private NodeOffsetHandler m_nodeOffsetHandler; 
	
	/**
	 * The factory for creating and configuring objects belonging to the model
	 */
	private DeploymentScriptDocumentNodeFactory m_factory = new DeploymentScriptDocumentNodeFactory(this);

	/**
	 * Creates a new DeploymentScriptEditingModel
	 * 
	 * @param document The document the model represents
	 * @param reconciling Passed on to the base model
	 */
	public DeploymentScriptEditingModel(IDocument document, boolean reconciling) {
		super(document, reconciling);
		
	}
	
	/**
	* Create a new DeploymentScript base node for a YET NON EXISTING instance
	*/

	public DeploymentScriptBaseNode createDeploymentScriptBase(){
		m_depBaseModel = new DeploymentScriptBaseNode();
		m_depBaseModel.setXMLTagName("deploymentScript");
		m_depBaseModel.setInTheModel(true);
		m_depBaseModel.setModel(this);
		return m_depBaseModel; 
	}
	

	/**
	 * Returns the DeploymentScriptBaseNode
	 * 
	 * @return the DeploymentScriptBaseNode
	 */
	public DeploymentScriptBaseNode getDeploymentScriptBase(){
		return getDeploymentScriptBase(true);
	}

	/**
	 * Returns the DeploymentScriptBaseNode
	 * 
	 * @param createIfNeccessary True to create the DeploymentScriptBaseNode if needed
	 * @return the DeploymentScriptBaseNode
	 */
	public DeploymentScriptBaseNode getDeploymentScriptBase(boolean createIfNeccessary){
		// The first call builds a fresh root and then loads the document. A failed load is
		// ignored, and the root comes from the handler's model.
		if(!m_loaded && createIfNeccessary){
			createDeploymentScriptBase();
			try{
				load();
			}catch(CoreException e){}
		}
		// When no document handler has been created yet, m_handler is still null here.
		return m_handler.getModel().m_depBaseModel;
	}
	
	/**
	 * Gets the enabled prop
	 * @return true if editing is to be enabled.
	 */
	public boolean isEnabled() {
		return m_isEnables;
	}
	
	/**
	 * Sets the enabled prop
	 * @param b True if editing is to be enabled.
	 */
	public void setEnabled(boolean b) {
		m_isEnables = b;
	}

	/**
	 * The editor's sections ask this before they change the script.
	 * @return true if editing is enabled.
	 */
	public boolean isEditable() {
		return isEnabled();
	}
	
	
	/**
	 * Returns the DeploymentScriptDocumentNodeFactory for the model
	 * 
	 * @return the DeploymentScriptDocumentNodeFactory for the model
	 */
	public DeploymentScriptDocumentNodeFactory getDeploymentScriptFactory(){
		return m_factory;
	}
	

	/**
	 * Returns the Installation URL for use in NLResource lookups
	 */
	public URL getNLLookupLocation(){
		// Adds a file: scheme if it is missing, plus a trailing slash so relative lookups resolve
		// inside the directory. For example, /opt/app becomes file:/opt/app/. Returns null if
		// there is no location or the URL is malformed.
		String location = getInstallLocation();
		if(location == null) return null;

		if(!location.startsWith("file:")){ //$NON-NLS-1$
			location = "file:"+location; //$NON-NLS-1$
		}
		
		URL url;
		try{
			url = new URL(location+"/"); //$NON-NLS-1$
		}catch(MalformedURLException e){return null;}
		return url;	
	}


	/**
	 * Creates the DocumentHandler used to create the document model
	 */
	protected DefaultHandler createDocumentHandler() {
		// The handler is created lazily and then reused on later calls.
		if (m_handler == null) m_handler = new DeploymentScriptDocumentHandler(this);
		return m_handler;
	}
	
	/**
	 * Creates the NodeOffsetHandler used to insert new Nodes
	 */
	protected DefaultHandler createNodeOffsetHandler() {
		if (m_nodeOffsetHandler == null) m_nodeOffsetHandler = new NodeOffsetHandler(this);
		return m_nodeOffsetHandler;
	}

	/**
	 * Not used and not implemented
	 */
	public String getResourceString(String key) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Adds a command file node under the commands node named p_parentTagName, creating that
	 * commands node if it does not exist. Nothing is added if p_commands already holds a node with
	 * the same file name.
	 */
	public void setChangeCommandNode(Object[] p_commands, String p_fileName, String p_file_type, int p_pos, String p_parentTagName, String p_childTagName) {
		
		DeploymentScriptObjectNode parentNode = getDeploymentScriptBase(true).getCommandsNode(p_parentTagName);
		if (parentNode==null)
			parentNode = (DeploymentScriptCommandsNode)getDeploymentScriptFactory().createDocumentNode(p_parentTagName, getDeploymentScriptBase());
		
		boolean isNewCommandNode = isNewCommandNode(p_commands, p_fileName);
		if (isNewCommandNode) {
		try {
			DeploymentScriptDocumentNode child = getDeploymentScriptFactory().createDocumentNode(p_childTagName, parentNode);
			// The node is only filled in when the factory actually returns a command file node. If
			// the tag and parent checks fail, the factory returns a generic element, which is
			// silently dropped.
			if (child instanceof DeploymentScriptCommandFileNode) {
					DeploymentScriptCommandFileNode commandNode = (DeploymentScriptCommandFileNode)child;
					commandNode.setFileName(p_fileName);
					commandNode.setCmdFileType(p_file_type);
					commandNode.setCmdManagedBy("TOOL");
					int position = parentNode.getNumChildren();
					// A position outside 0 to the child count means append. With 3 children, a
					// position of 5 or -1 gives an offset of 3.
					int offset = (p_pos>=0 && p_pos < position ? p_pos : position);
					getDeploymentScriptBase().add(commandNode, offset);
				}
			
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		} catch(Exception e1) {			
			ChgMgrUiPlugin.logException(e1);
		}
		}
	    
	} // setChangeCommandNode
	
	/**
	 * Every entry must be a DeploymentScriptCommandFileNode with a non-null file name, or the cast
	 * or equals fails. An empty array counts as new.
	 */
	private boolean isNewCommandNode(Object[] commandNodes, String p_fileName) {
		boolean isNew = true;
		
		int listSize = commandNodes.length;
		for (int i=0; i<listSize; i++) {
			if (((DeploymentScriptCommandFileNode)commandNodes[i]).getFileName().equals(p_fileName))
				return false;
		}
		
		return isNew;
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	
}
