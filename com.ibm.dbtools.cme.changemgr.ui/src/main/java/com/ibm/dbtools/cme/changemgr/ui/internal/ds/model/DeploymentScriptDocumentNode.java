/*
 * Declares what every node of the script's XML tree must offer: links to parent and children,
 * attributes looked up by name, a line indent, and writing the subtree back as text.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

/**
 * A node of the deployment script XML document: its tag, attributes, children and parent, and how
 * it writes itself back as XML text.
 */
public interface DeploymentScriptDocumentNode {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public String getXMLTagName();
	public void setXMLTagName(String tag);

	public DeploymentScriptDocumentNode getParentNode();
	public void setParentNode(DeploymentScriptDocumentNode parent);

	public ArrayList<DeploymentScriptDocumentNode> getChildNodes();
	public void addChildNode(DeploymentScriptDocumentNode child);
	/**
	 * position is the index in getChildNodes at which the child is inserted.
	 */
	public void addChildNode(DeploymentScriptDocumentNode child, int position);
	/**
	 * The returned node lets a caller tell whether the child was there to remove.
	 */
	public DeploymentScriptDocumentNode removeChildNode(DeploymentScriptDocumentNode child);
	public int indexOf(DeploymentScriptDocumentNode child);

	public void setXMLAttribute(DeploymentScriptAttribute attribute);
	public String getXMLAttributeValue(String name);
	public DeploymentScriptAttribute[] getNodeAttributes();

	public int getLineIndent();
	public void setLineIndent(int indent);

	/**
	 * The flag chooses whether the written text starts at the node's line indent.
	 */
	public String write(boolean indent);

	public void clearChildNodes();
}
