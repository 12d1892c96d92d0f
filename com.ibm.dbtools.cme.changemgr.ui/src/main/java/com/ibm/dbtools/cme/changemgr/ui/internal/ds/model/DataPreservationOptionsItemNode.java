/*
 * Represents one option element of a deployment script document, with line indent 2, holding name
 * and value attributes; a value made of a single double quote is escaped when stored.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationOptionsItemNode extends DeploymentScriptObjectNode 
{

	public static String DATA_OPTION_ITEM_TAG="option";
	private String OPTION_NAME_ATTR = "name";
	private String OPTION_VALUE_ATTR = "value";
	/**
	 * Constructor
	 */
	public DataPreservationOptionsItemNode()
	{
		super();
		setLineIndent(2);
		setXMLTagName(DATA_OPTION_ITEM_TAG);
	}
	
	public String getOptionName()
	{
		return getXMLAttributeValue(OPTION_NAME_ATTR);
	
	}
	
	public void setOptionName(String name) throws CoreException
	{
		super.setXMLAttribute(OPTION_NAME_ATTR,name);
	
	}
	
	/**
	 * A value stored as the escaped entity for a double quote is turned back into a plain quote
	 * character. A missing attribute gives null.
	 */
	public String getOptionValue()
	{
		String value = getXMLAttributeValue(OPTION_VALUE_ATTR);
		if ("&quot;".equals(value))
		{
			value="\"";
		}
		return value;
	
	}
	
	public void setOptionValue(String value) throws CoreException
	{
		// Only a value that is exactly one double quote is escaped, e.g. " is stored as &quot;
		// while a"b is stored as is; value must not be null, since equals is called on it.
		if (value.equals("\""))
		{
			value="&quot;";
		}
		super.setXMLAttribute(OPTION_VALUE_ATTR,value);
	
	}
	public static String copyright(){ return "Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
															"\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
															"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; } //$NON-NLS-1$
}
