package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

/**
 * DeploymentScriptProcessParentNode class is used as root node for a process of a DS document.
 * 
 */
public class DeploymentScriptProcessParentNode extends DeploymentScriptObjectNode {

	public static final long serialVersionUID = 65538L;

	/**
	 * 
	 * DeploymentScriptProcessParentNode constructor.
	 * set indent as 2 and tag name as process
	 */
	public DeploymentScriptProcessParentNode()
	{
		super();
		// Process elements are written two levels deep under the document root.
		setLineIndent(2);
		setXMLTagName("process"); //$NON-NLS-1$
	}

	/**
	 * @return Returns the Id (process type).
	 */
	public String getProcessType()
	{
		return getXMLAttributeValue("id"); //$NON-NLS-1$
	}

	/**
	 * @param p_type The Id to set (process type).
	 */
	public void setProcessType(String p_type){
		// A null type is ignored, so an id already present is kept rather than cleared.
		if (p_type != null) setXMLAttribute("id", p_type); //$NON-NLS-1$
	}
	
	/**
	 * Returns only the direct children that are DeploymentScriptProcessOptionNode, in child order;
	 * deeper descendants are not searched. When there are none the result is null rather than an
	 * empty array, so callers must check for null before iterating.
	 */
	public DeploymentScriptProcessOptionNode[] getProcessFlowOptionNodes()
	{
		ArrayList result = new ArrayList();
		ArrayList children = getChildNodes();
		for (int i=0;i<children.size();i++) {
			if (children.get(i) instanceof DeploymentScriptProcessOptionNode) {
				result.add((DeploymentScriptProcessOptionNode)children.get(i));
			}
		}
		if (result.size() > 0) {
			return (DeploymentScriptProcessOptionNode [])result.toArray(new DeploymentScriptProcessOptionNode[result.size()]);			
		}
		return null;		
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
