/*
 * Represents a changeCommandFile element in a deployment script model. The constructor fixes the
 * tag name and an indent of 2. Each getter and setter pair reads or writes one XML attribute
 * (fileName, type or managedBy) through the inherited attribute helpers, so callers can handle
 * this node through the command-file interface.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptChgCommandsNode extends
		DeploymentScriptObjectNode implements DeploymentScriptCommandFileNode {

	/**
	 * Attribute and tag names are instance fields, so they are set once super() returns and before
	 * the rest of the constructor body runs, which lets setXMLTagName use COMMAND_KEYWD.
	 */
	private String COMMAND_KEYWD = "changeCommandFile";
	private String COMMAND_FILENAME = "fileName";
	private String COMMAND_TYPE = "type";
	private String COMMAND_MANAGED_BY = "managedBy";
	
	public DeploymentScriptChgCommandsNode() {
		super();
		setLineIndent(2);
		setXMLTagName(COMMAND_KEYWD);
	}
	
	public String getFileName(){
		return getXMLAttributeValue(COMMAND_FILENAME);
	}
	
	public void setFileName(String name) throws CoreException{
		setXMLAttribute(COMMAND_FILENAME, name);
	}
	public String getCmdFileType(){
		return getXMLAttributeValue(COMMAND_TYPE);
	}
	
	public void setCmdFileType(String type) throws CoreException{
		setXMLAttribute(COMMAND_TYPE, type);
	}
	public String getCmdManagedBy(){
		return getXMLAttributeValue(COMMAND_MANAGED_BY);
	}
	
	public void setCmdManagedBy(String managedBy) throws CoreException{
		setXMLAttribute(COMMAND_MANAGED_BY, managedBy);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
