package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

/**
 * Node for the sourceModelFile element; the model file name is stored in its name attribute, not a
 * fileName attribute.
 */
public class DeploymentScriptDBSourceModelNode extends DeploymentScriptObjectNode {
	/**
	 * The serialVersionUID for this instance of Serializable.
	 */
	private static final long serialVersionUID = 273L;
	
	private String SOURCE_MDL_KEYWD = "sourceModelFile"; 
	private String SOURCE_MDL_FILENAME = "name";

	public DeploymentScriptDBSourceModelNode() {
		super();
		setLineIndent(2);
		setXMLTagName(SOURCE_MDL_KEYWD);		
	}

	public String getFileName() {
		return getXMLAttributeValue(SOURCE_MDL_FILENAME);
	}

	public void setFileName(String name) throws CoreException {
		setXMLAttribute(SOURCE_MDL_FILENAME, name);
	}
	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
