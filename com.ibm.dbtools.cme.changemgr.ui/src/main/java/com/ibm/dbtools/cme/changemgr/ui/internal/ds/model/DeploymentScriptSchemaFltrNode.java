package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * This class contains information related to each schema filter item.
 * 
 * Example:
 *     <schema name="TEST" />
 *     <schema name="TEST1" />
 */
public class DeploymentScriptSchemaFltrNode extends DeploymentScriptObjectNode {

	private String SCHEMA_KEYWD = "schema"; //$NON-NLS-1$
	private String SCHEMA_NAME = "name"; //$NON-NLS-1$
	
	/**
	 * Unlike the other nodes in this package, the constructor sets neither an indent nor a tag
	 * name. The tag comes from the getXMLTagName override instead.
	 */
	public DeploymentScriptSchemaFltrNode() {
		super();
	}
	
	public String getSchemaName()
	{
		return getXMLAttributeValue(SCHEMA_NAME);
	}

	/**
	 * @param name The name to set.
	 */
	public void setSchemaName(String name){
		if (name != null) setXMLAttribute(SCHEMA_NAME,name);
	}

	/**
	 * Always returns "schema", whatever tag name may have been stored on the node through
	 * setXMLTagName.
	 */
	public String getXMLTagName()
	{
		return SCHEMA_KEYWD;
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
