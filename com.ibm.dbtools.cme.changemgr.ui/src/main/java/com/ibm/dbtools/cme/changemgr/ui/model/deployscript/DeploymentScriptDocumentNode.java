/*
 * Declares what a deployment script XML node offers: a tag, a parent and ordered children, one
 * text node, named attributes, an indent and a write to XML text. In DeploymentScriptObjectNode,
 * addChildNode also sets the child's parent.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

/**
 * A node of the deployment script XML document: its tag, attributes, text, children and parent.
 */
public interface DeploymentScriptDocumentNode {

	public String getXMLTagName();
	public void setXMLTagName(String tag);

	public DeploymentScriptDocumentNode getParentNode();
	public void setParentNode(DeploymentScriptDocumentNode parent);

	public DeploymentScriptDocumentNode[] getChildNodes();
	public void addChildNode(DeploymentScriptDocumentNode child);
	public void addChildNode(DeploymentScriptDocumentNode child, int position);
	public DeploymentScriptDocumentNode removeChildNode(DeploymentScriptDocumentNode child);

	public DeploymentScriptDocumentTextNode getTextNode();
	/**
	 * In DeploymentScriptObjectNode a node holds a single text node, and adding another replaces
	 * it.
	 */
	public void addTextNode(DeploymentScriptDocumentTextNode textNode);

	public void setXMLAttribute(DeploymentScriptAttribute attribute);
	public String getXMLAttributeValue(String name);
	public DeploymentScriptAttribute[] getNodeAttributes();

	/**
	 * The indent counts spaces. DeploymentScriptObjectNode.write gives each child its parent's
	 * indent plus three.
	 */
	public int getLineIndent();
	public void setLineIndent(int indent);

	public String write(boolean indent);
}
