/*
 * Represents a sourceConnection element, indented two levels; getName and setName read and write
 * its name attribute, so the connection name is distinct from the XML tag name, which stays
 * sourceConnection.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBSourceConnectionlNode extends DeploymentScriptObjectNode {
	/**
	 * The serialVersionUID for this instance of Serializable.
	 */
	private static final long serialVersionUID = 257L;
	
	private String SOURCE_KEYWD = "sourceConnection"; 
	private String SOURCE_FILENAME = "name";

	public DeploymentScriptDBSourceConnectionlNode() {
		super();
		setLineIndent(2);
		setXMLTagName(SOURCE_KEYWD);		
	}

	public String getName() {
		return getXMLAttributeValue(SOURCE_FILENAME);
	}

	public void setName(String name) throws CoreException {
		setXMLAttribute(SOURCE_FILENAME, name);
	}
	
	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
