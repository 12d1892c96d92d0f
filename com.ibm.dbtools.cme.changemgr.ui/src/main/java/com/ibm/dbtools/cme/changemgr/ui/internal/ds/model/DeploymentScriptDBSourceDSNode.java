/*
 * Represents a source deployment script file element, tagged sourceDeplymentScriptFile as spelled
 * and indented two levels, whose file name is stored in its name attribute through getFileName and
 * setFileName.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBSourceDSNode extends DeploymentScriptObjectNode {
	/**
	 * The serialVersionUID for this instance of Serializable.
	 */
	private static final long serialVersionUID = 272L;
	
	private String SOURCE_KEYWD = "sourceDeplymentScriptFile"; 
	private String SOURCE_FILENAME = "name";

	public DeploymentScriptDBSourceDSNode() {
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
