/*
 * Wraps an authid element whose name is kept in the name attribute; getXMLTagName is overridden to
 * report authid instead of the tag being set in a constructor.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * Holds the name of an authid element in the deployment script.
 */
public class DeploymentScriptAuthIDFltrNode extends DeploymentScriptObjectNode {
	private final String AUTHID_KEYWD = "authid";
	private final String AUTHID_NAME = "name";

	public DeploymentScriptAuthIDFltrNode() {
		super();
	}

	public String getAuthIDName() {
		return getXMLAttributeValue(AUTHID_NAME);
	}

	/**
	 * A null name is ignored, keeping any earlier value.
	 */
	public void setAuthIDName(String name) {
		if (name != null) {
			setXMLAttribute(AUTHID_NAME, name);
		}
	}

	public String getXMLTagName() {
		return AUTHID_KEYWD;
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}
}
