package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptConnInfoNode extends DeploymentScriptObjectNode {

	private String CONN_KEYWD = "connectionInformation";
	private String CONN_NAME = "connectionName";
	private String INSTANCE_NAME = "instanceName";
	private static final String DEFAULT_INSTANCE_NAME = "DB2";
	
	public DeploymentScriptConnInfoNode() {
		super();
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}
	
	public String getConnectionName(){
		return getXMLAttributeValue(CONN_NAME);
	}
	
	/**
	 * A null name is ignored and "DB2" is dropped, so an earlier connection name stays in place.
	 */
	public void setConnectionName(String name){
		// the default instance name is not stored as a connection name
		if(name != null && !DEFAULT_INSTANCE_NAME.equals(name))
			setXMLAttribute(CONN_NAME, name);
	}

	/**
	 * An absent or empty instanceName attribute reads back as "DB2", so this never returns null or
	 * "".
	 */
	public String getInstanceName() {
		String instance = getXMLAttributeValue(INSTANCE_NAME);
		if(instance == null || "".equals(instance))
			instance = DEFAULT_INSTANCE_NAME;
		return instance;
	}
	public void setInstanceName(String p_name) {
		setXMLAttribute(INSTANCE_NAME, p_name); 
	}
	
    
	/**
	 * Returns the first child element with the given tag; with create set, a new one is built only
	 * when none is found. A "filter" element is inserted near the front; any other name is
	 * appended to the children.
	 */
	public DeploymentScriptDocumentNode getEnclosingElement(String elementName, boolean create){
		DeploymentScriptObjectNode element = null;
		DeploymentScriptDocumentNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof DeploymentScriptElementNode && ((DeploymentScriptElementNode)children[i]).getXMLTagName().equals(elementName)) {
				element = (DeploymentScriptElementNode) children[i];
				break;
			}
		}
		if (element == null && create) {
			element = new DeploymentScriptElementNode();
			element.setXMLTagName(elementName);
			element.setParentNode(this);
			element.setModel(getDeploymentScriptModel());
			element.setInTheModel(true);
			if (elementName.equals("filter")) {
				// children is the snapshot from before insertion: a leading schema or
				// databaseElements element keeps first place and filter goes at index 1, otherwise
				// filter goes first.
				if (children.length > 0 && children[0].getXMLTagName().equals("schema"))
					addChildNode(element, 1);
				else if (children.length > 0 && children[0].getXMLTagName().equals("databaseElements"))
					addChildNode(element, 1);
				else addChildNode(element, 0);
			} else {
				addChildNode(element, children.length);
			}
		}			
		
		return element;
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
