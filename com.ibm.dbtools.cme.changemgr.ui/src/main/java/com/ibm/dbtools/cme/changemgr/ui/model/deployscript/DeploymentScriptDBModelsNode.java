/*
 * Holds a base model name and a target model name in the baseModelName and targetModelName
 * attributes of a deployment-script node, with a getter and a setter for each. The constructor
 * leaves the tag name and indent at their inherited values.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBModelsNode extends DeploymentScriptObjectNode {

	private String MODELS_KEYWD = "model";
	private String MODEL_BASELINE = "baseModelName";
	private String MODEL_TARGET = "targetModelName";
	
	public DeploymentScriptDBModelsNode() {
		super();
	}
	
	/**
	 * Returns the stored value as it is, with no default put in when it is absent, unlike the
	 * connection node's instance name.
	 */
	public String getBaseModelName(){
		return getXMLAttributeValue(MODEL_BASELINE);
	}
	
	public void setTargetModelName(String name) throws CoreException{
		setXMLAttribute(MODEL_TARGET, name);
	}
	
	public String getTargetModelName(){
		return getXMLAttributeValue(MODEL_TARGET);
	}
	
	public void setBaseModelName(String name) throws CoreException{
		setXMLAttribute(MODEL_BASELINE, name);
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
