package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * Node for the databaseElements tag; the schema name accessors use its type attribute.
 */
public class DeploymentScriptDBObjectsFltrNode extends DeploymentScriptObjectNode {
	/**
	 * The type attribute holds the schema name, so getSchemaName and setSchemaName read and write
	 * type.
	 */
	private String DB_ELEM_KEYWD = "databaseElements";
	private String DB_ELEM_TYPE = "type";

	public DeploymentScriptDBObjectsFltrNode() {
		super();
	}

	public String getSchemaName() {
		return getXMLAttributeValue(DB_ELEM_TYPE);
	}

	/**
	 * A null name is ignored, keeping the existing type value.
	 */
	public void setSchemaName(String name) {
		if (name != null) {
			setXMLAttribute(DB_ELEM_TYPE, name);
		}
	}

	public String getXMLTagName() {
		return DB_ELEM_KEYWD;
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
