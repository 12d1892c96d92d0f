/*
 * Represents the data preservation command options element of a deployment script document, with
 * line indent 2, and reads and writes its cleanup and data file location attributes. It also looks
 * up the child provider node for a named provider. On request it creates that node and registers
 * it with the deployment script base.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationCommandOptionsNode extends DeploymentScriptObjectNode 
{

	public static String CMD_OPTNS_KEYWD="dataPreservationCommandOptions";
	/**
	 * Both attribute names are read and written through the inherited XML attribute helpers.
	 */
	private String CLEANUP_EXISTING_DATA_FILES_ATTR = "cleanupExistingFiles";
	private String DATAFILE_LOC_ATTR = "dataFileLocation";
	/**
	 * Constructor
	 */
	public DataPreservationCommandOptionsNode()
	{
		super();
		setLineIndent(2);
		setXMLTagName(CMD_OPTNS_KEYWD);
	}
	
	public String getCleanUpExistingFilesAttr()
	{
		return getXMLAttributeValue(this.CLEANUP_EXISTING_DATA_FILES_ATTR);
	
	}
	
	public void setCleanUpExistingFilesAttr(String name) throws CoreException
	{
		super.setXMLAttribute(this.CLEANUP_EXISTING_DATA_FILES_ATTR,name);
	
	}
	
	public String getDataFileLocationAttr()
	{
		// A missing location attribute is returned as an empty string, while a missing cleanup
		// attribute gives null.
		return getXMLAttributeValue(this.DATAFILE_LOC_ATTR)==null?"":getXMLAttributeValue(this.DATAFILE_LOC_ATTR);
	
	}
	
	public void setDataFileLocationAttr(String name) throws CoreException
	{
		super.setXMLAttribute(this.DATAFILE_LOC_ATTR,name);
	
	}
	public DataPreservationProviderNode getProviderNode(String providerName, boolean p_create) throws CoreException 
	{
		
		DataPreservationProviderNode providerNode=null;
		// iterate the child nodes and find the provider node which matches the given provider name
		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		// Every child is checked with no early exit, so if two providers share a name, the last
		// one in child order is returned.
		for (int i=0; i<children.size();i++)
		{
			if (children.get(i)instanceof DataPreservationProviderNode)
			{
				DataPreservationProviderNode node = (DataPreservationProviderNode)children.get(i);
				if (node.getProviderName().equals(providerName))
				{
					providerNode = node;
				}
			}
		}
		// if no provider was found, then create a new provider node as a child of this node
		if (providerNode==null && p_create)
		{
			providerNode = (DataPreservationProviderNode)this.getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode(DataPreservationProviderNode.DATA_PROVIDER_KEYWD,this);
			this.getDeploymentScriptModel().getDeploymentScriptBase().add(providerNode);
			providerNode.setProviderName(providerName);
		}
		return providerNode;
	
	}
	public static String copyright(){ return "Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
															"\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
															"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; } //$NON-NLS-1$
}
