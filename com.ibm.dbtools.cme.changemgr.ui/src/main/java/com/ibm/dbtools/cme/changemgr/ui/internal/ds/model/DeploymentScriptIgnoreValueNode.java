/*
 * values element carrying a single ignore attribute. It uses the same tag name as the mask value
 * node.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptIgnoreValueNode extends DeploymentScriptObjectNode
{	
	private String CONN_KEYWD  = "values";
	
	public DeploymentScriptIgnoreValueNode() {
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}

	public String getIgnoreField() {
		return getXMLAttributeValue("ignore");
	}		

	public void setIgnoreField(String field) {
		// A null field is skipped, keeping any current ignore value.
		if (null != field) 
			setXMLAttribute("ignore", field);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
