/*
 * Represents the sourceModelFile element: the constructor sets that tag and an indent of 2, and
 * the file name is read from and written to the element's name attribute.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBSourceModelNode extends
		DeploymentScriptObjectNode {

	private String SOURCE_MDL_KEYWD = "sourceModelFile";
	private String SOURCE_MDL_FILENAME = "name";
	
	public DeploymentScriptDBSourceModelNode() {
		super();
		setLineIndent(2);
		setXMLTagName(SOURCE_MDL_KEYWD);
	}
	
	public String getFileName(){
		return getXMLAttributeValue(SOURCE_MDL_FILENAME);
	}
	
	/**
	 * Writes the name attribute, not a fileName attribute as the command-file node does.
	 */
	public void setFileName(String name) throws CoreException{
		setXMLAttribute(SOURCE_MDL_FILENAME, name);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
