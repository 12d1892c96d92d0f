/*
 * Schema filter element holding a single name attribute; no constructor sets its tag or indent.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptSchemaFltrNode  extends DeploymentScriptObjectNode {
	private String SCHEMA_KEYWD     = "schema";
	private String SCHEMA_NAME  	= "name";
	
	
	public String getSchemaName() {
	    return getXMLAttributeValue(SCHEMA_NAME);
	}
	
	public void setSchemaName(String name) {
	    if (name != null) {
	        setXMLAttribute(SCHEMA_NAME, name);
	    }
	}

	/**
	 * The tag comes from overriding this getter, so callers of it always get "schema".
	 */
	public String getXMLTagName() {
		return SCHEMA_KEYWD;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
