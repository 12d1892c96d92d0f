/*
 * Represents a sourceScriptFile element, indented two levels, that stores the source script file's
 * name in its name attribute through getFileName and setFileName.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBSourceScriptNode extends DeploymentScriptObjectNode {
	/**
	 * The serialVersionUID for this instance of Serializable.
	 */
	private static final long serialVersionUID = 256L;
	
	private String SOURCE_KEYWD = "sourceScriptFile"; 
	private String SOURCE_FILENAME = "name";

	public DeploymentScriptDBSourceScriptNode() {
		super();
		setLineIndent(2);
		setXMLTagName(SOURCE_KEYWD);		
	}

	public String getFileName() {
		return getXMLAttributeValue(SOURCE_FILENAME);
	}

	public void setFileName(String name) throws CoreException {
		setXMLAttribute(SOURCE_FILENAME, name);
	}
	
	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
