/*
 * Represents a failed deployment as an XML element tagged deployFailed, set two levels of
 * indentation deep, whose index and type attributes record the position and kind of the command
 * that failed; both are stored and returned as plain strings.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptDeployFailedNode extends
		DeploymentScriptObjectNode {
	private String CONN_KEYWD = "deployFailed"; //$NON-NLS-1$

	public DeploymentScriptDeployFailedNode() {
		super();
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}

	/**
	 * Returns the stored text unparsed, so a caller needing a numeric position must convert it
	 * itself.
	 */
	public String getErrorCommandPosition() {
		return getXMLAttributeValue("index"); //$NON-NLS-1$
	}

	public void setErrorCommandPosition(String pos) {
		setXMLAttribute("index", pos); //$NON-NLS-1$
	}

	public String getErrorCommandtype() {
		return getXMLAttributeValue("type"); //$NON-NLS-1$
	}

	public void setErrorCommandtype(String type) {
		setXMLAttribute("type", type); //$NON-NLS-1$
	}
	/**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 \u00a9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}
}
