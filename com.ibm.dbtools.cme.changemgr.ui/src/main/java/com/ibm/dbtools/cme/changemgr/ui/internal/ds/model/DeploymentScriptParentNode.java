/*
 * Base for nodes that manage an ordered list of object children. It provides add, remove, swap and
 * index lookup on top of the inherited child-node list.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptParentNode extends DeploymentScriptObjectNode 
{

	public DeploymentScriptParentNode() {
		super();
	}
	
	public void add(int index, DeploymentScriptObjectNode child)  throws CoreException {
		// Only inserts at the index. Unlike add(child), it does not mark the child as in the model
		// or set its model.
		addChildNode(child, index);
	}

	public void add(DeploymentScriptObjectNode child)  throws CoreException {
		add(getChildCount(), child);
		child.setInTheModel(true);
		child.setModel(this.getDeploymentScriptModel());
	}
	
	public int getChildCount() {
		return getChildNodes().size();
	}

	public int getIndexOf(DeploymentScriptObjectNode child) {
		return indexOf(child);
	}
	
	public void swap(DeploymentScriptObjectNode child1, DeploymentScriptObjectNode child2) throws CoreException {
		// The casts make Java pick the inherited swap for document nodes instead of calling this
		// method again.
		swap((DeploymentScriptDocumentNode) child1, (DeploymentScriptDocumentNode) child2);
	}	
	
	public DeploymentScriptObjectNode[] getChildren() {
		// Copies the children into a new array, so changing the array does not change the
		// children. Each child must be a DeploymentScriptObjectNode for the array store to
		// succeed.
		ArrayList result = new ArrayList();
		ArrayList<DeploymentScriptDocumentNode> nodes = getChildNodes();
		for (int i = 0; i < nodes.size(); i++) {
			result.add(nodes.get(i));
		}
		return (DeploymentScriptObjectNode[]) result.toArray(new DeploymentScriptObjectNode[result.size()]);
	}

	public void remove(DeploymentScriptObjectNode child) throws CoreException {
		// No change event is fired here.
		removeChildNode(child);
		child.setInTheModel(false);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}
	
}
