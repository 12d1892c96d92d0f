/*
 * values element describing one masked field through three attributes: field, inMask and outMask.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptMaskValueNode extends DeploymentScriptObjectNode
{	
	/**
	 * Same tag as DeploymentScriptIgnoreValueNode, so the tag alone does not tell the two node
	 * kinds apart.
	 */
	private String CONN_KEYWD  = "values"; //$NON-NLS-0$
	
	public DeploymentScriptMaskValueNode() {
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}

	public String getMaskField() {
		return getXMLAttributeValue("field"); //$NON-NLS-0$
	}		

	public void setMaskField(String field) {
		// Each setter here skips null, leaving the current attribute value unchanged.
		if (null != field) 
			setXMLAttribute("field", field); //$NON-NLS-0$
	}
	
	public String getInMask() {
		return getXMLAttributeValue("inMask"); //$NON-NLS-0$
	}		

	public void setInMask(String inMask) {
		if (null != inMask) 
			setXMLAttribute("inMask", inMask); //$NON-NLS-0$
	}

	public String getOutMask() {
		return getXMLAttributeValue("outMask"); //$NON-NLS-0$
	}		

	public void setOutMask(String outMask) {
		if (null != outMask) 
			setXMLAttribute("outMask", outMask); //$NON-NLS-0$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
