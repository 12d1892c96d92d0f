/*
 * Models the databaseElements filter element and keeps a name in its type attribute.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptDBObjectsFltrNode extends
		DeploymentScriptObjectNode {
	private String DB_ELEM_KEYWD = "databaseElements";
	private String DB_ELEM_TYPE = "type";
	
	public DeploymentScriptDBObjectsFltrNode() {
		super();
	}

	public String getSchemaName() {
		return getXMLAttributeValue(DB_ELEM_TYPE);
	}

	/**
	 * A null name is skipped, so any earlier type value stays in place.
	 */
	public void setSchemaName(String name) {
		if(name != null)
			setXMLAttribute(DB_ELEM_TYPE, name);
	}
	
	/**
	 * Returns a fixed tag, so a setXMLTagName call on this node does not change what this method
	 * reports.
	 */
	public String getXMLTagName() {
		return DB_ELEM_KEYWD;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
