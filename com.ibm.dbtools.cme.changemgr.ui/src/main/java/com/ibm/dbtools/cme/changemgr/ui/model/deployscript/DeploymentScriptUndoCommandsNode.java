/*
 * Records an undo script file in a deployment script as an undoScriptFile element with file name,
 * type and managed-by attributes, exposed through the command file node interface. Its setters
 * pass the value straight to setXMLAttribute with no null check, unlike the other nodes here. Each
 * setter declares CoreException from that call.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptUndoCommandsNode extends DeploymentScriptObjectNode implements DeploymentScriptCommandFileNode{
	private String COMMAND_KEYWD = "undoScriptFile";
	private String COMMAND_FILENAME = "fileName";
	private String COMMAND_TYPE = "type";
	private String COMMAND_MANAGED_BY = "managedBy";
	
	public DeploymentScriptUndoCommandsNode() {
		super();
	    setLineIndent(2);
	    // Set at construction so every instance carries the undoScriptFile tag and a line indent
	    // of 2.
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
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
