/*
 * Wraps the connectionInformation element, keeping connection and instance names in attributes.
 * getEnclosingElement finds a named child element or creates one, placing a new filter child near
 * the front and any other new child at the end.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

public class DeploymentScriptConnInfoNode extends DeploymentScriptObjectNode {
	private String CONN_KEYWD = "connectionInformation"; 
	private String CONN_NAME = "connectionName";
	private String INSTANCE_NAME = "instanceName";
	private final static String DEFAULT_INSTANCE_NAME = "DB2";

	public DeploymentScriptConnInfoNode() {
		super();
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);		
	}

	
	
	public String getConnectionName() {
		return getXMLAttributeValue(CONN_NAME);
	}

	public void setConnectionName(String name) {
		//Only set if given and not set to default.
		if (name != null && !DEFAULT_INSTANCE_NAME.equals(name)) {
			setXMLAttribute(CONN_NAME, name);
		}
	}
	
	public String getInstanceName() {
		String instance = getXMLAttributeValue(INSTANCE_NAME);
		// A missing or empty instance attribute reads as DB2.
		if (instance == null || "".equals(instance)) {
			instance = DEFAULT_INSTANCE_NAME;
		}
		return instance;
	}

	public void setInstanceName(String p_name) {
		setXMLAttribute(INSTANCE_NAME, p_name);
	}

	/**
	 * Returns the child element with the given tag name.
	 * 
	 * @param elementName
	 * @param create
	 *            whether to create the element if none exists
	 * @return the element, or null if none exists and create is false
	 */
	public DeploymentScriptDocumentNode getEnclosingElement(String elementName, boolean create) {
		DeploymentScriptObjectNode element = null;
		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		for (int i = 0; i < children.size(); i++) {
			// Only DeploymentScriptElementNode children are matched, and the first with the tag
			// wins.
			if (children.get(i) instanceof DeploymentScriptElementNode) {
				if (((DeploymentScriptElementNode) children.get(i)).getXMLTagName().equals(elementName)) {
					element = (DeploymentScriptElementNode) children.get(i);
					break;
				}
			}
		}
		if (element == null && create) {
			// The new node is linked to its parent and model and flagged as in the model before it
			// joins the child list.
			element = new DeploymentScriptElementNode();
			element.setXMLTagName(elementName);
			element.setParentNode(this);
			element.setModel(getDeploymentScriptModel());
			element.setInTheModel(true);
			if ("filter".equals(elementName)) {
				// A filter goes at index 1 when the first child is schema or databaseElements,
				// else at index 0; for children [schema, X] the result is [schema, filter, X].
				if (children.size() > 0 && children.get(0).getXMLTagName().equals("schema")) {
					addChildNode(element, 1);
				} else if (children.size() > 0 && children.get(0).getXMLTagName().equals("databaseElements")) {
					addChildNode(element, 1);
				} else {
					addChildNode(element, 0);
				}
			} else {
				// Any other new element is appended after the existing children.
				addChildNode(element, children.size());
			}
		}
		return element;
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}
}
