/*
 * option element with an id attribute and an enabled flag stored as the text true or false.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptProcessOptionNode extends DeploymentScriptObjectNode {

	public static final long serialVersionUID = 65538;
	
	public DeploymentScriptProcessOptionNode() {
		setLineIndent(2);
		setXMLTagName("option"); //$NON-NLS-0$
	}

	public String getId() {
		return getXMLAttributeValue("id"); //$NON-NLS-0$
	}

	public void setId(String p_id) {
		setXMLAttribute("id", p_id); //$NON-NLS-0$
	}

	public boolean isEnabled() {
		// Only the exact string true counts as enabled. A missing attribute, TRUE or any other
		// value reads as false.
		return "true".equals(getXMLAttributeValue("enabled")); //$NON-NLS-0 //$NON-NLS-1$
	}

	public void setEnabled(boolean p_enabled) {
		setXMLAttribute("enabled", p_enabled?"true":"false"); //$NON-NLS-0$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}
	
}
