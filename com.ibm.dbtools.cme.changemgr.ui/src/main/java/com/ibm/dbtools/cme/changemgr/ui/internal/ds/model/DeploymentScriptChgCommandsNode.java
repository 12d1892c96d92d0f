/*
 * Records one changeCommandFile element, indented two levels, holding the command file's name, its
 * type and whether the user or the tool manages it, each in its own attribute, to fulfil
 * DeploymentScriptCommandFileNode.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptChgCommandsNode extends DeploymentScriptObjectNode implements DeploymentScriptCommandFileNode{
	private String COMMAND_KEYWD = "changeCommandFile"; 
	private String COMMAND_FILENAME = "fileName";
	private String COMMAND_TYPE = "type";
	// Indicates who manages the creation of this file: user or tool.
	private String COMMAND_MANAGED_BY = "managedBy";

	public DeploymentScriptChgCommandsNode() {
		super();
		setLineIndent(2);
		setXMLTagName(COMMAND_KEYWD);		
	}

	public String getFileName() {
		return getXMLAttributeValue(COMMAND_FILENAME);
	}

	public void setFileName(String name) throws CoreException {
		setXMLAttribute(COMMAND_FILENAME, name);
	}
	public String getCmdFileType() {
		return getXMLAttributeValue(COMMAND_TYPE);
	}

	/**
	 * Any string is stored; the type values declared in DeploymentScriptCommandFileNode are not
	 * checked here.
	 */
	public void setCmdFileType(String type) throws CoreException {
		setXMLAttribute(COMMAND_TYPE, type);
	}

	public String getCmdManagedBy() {
		return getXMLAttributeValue(COMMAND_MANAGED_BY);
	}

	public void setCmdManagedBy(String managedBy) throws CoreException {
		setXMLAttribute(COMMAND_MANAGED_BY, managedBy);
	}
	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
