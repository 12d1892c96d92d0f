/*
 * Container node that keeps an ordered list of child nodes and tracks whether each child belongs
 * to the model. Appending through add(child) attaches the child to this node's model and marks it
 * as in the model; remove clears that mark.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptParentNode extends DeploymentScriptObjectNode {

    public DeploymentScriptParentNode() {
        super();
    }

    /**
     * Inserts at the given position but neither marks the child as in the model nor sets its
     * model; the one-argument add does both after calling this.
     */
    public void add(int index, DeploymentScriptObjectNode child) throws CoreException {
        this.addChildNode(child, index);
    }
    
    public void add(DeploymentScriptObjectNode child) throws CoreException {
        // The current count serves as the index, so the child goes at the end; with three children
        // it lands at index 3.
        add(getChildCount(), child);
        child.setInTheModel(true);
        // The child takes this parent's model, so that model should be set before children are
        // added.
        child.setModel(this.getDeploymentScriptModel());
    }
    
    public int getChildCount() {
        return getChildNodes().length;
    }
    
    public int getIndexOf(DeploymentScriptObjectNode child) {
        return indexOf(child);
    }
    
    public void swap(DeploymentScriptObjectNode child1, DeploymentScriptObjectNode child2) throws CoreException {
        swap((DeploymentScriptDocumentNode) child1, (DeploymentScriptDocumentNode) child2);
    }
    
    /**
     * A new array is built on each call, so changing the returned array does not change the
     * children.
     */
    public DeploymentScriptObjectNode[] getChildren() {
        // Convert the array of children to a list.
        ArrayList result = new ArrayList();
        DeploymentScriptDocumentNode[] nodes = getChildNodes();
        for (int i=0; i<nodes.length; i++) {
            result.add(nodes[i]);
        }
        return (DeploymentScriptObjectNode[])result.toArray(new DeploymentScriptObjectNode[result.size()]);
    }
    
    public void remove(DeploymentScriptObjectNode child) throws CoreException {
        removeChildNode(child);
        // Only the in-model mark is cleared; the child's model reference is left as it was.
        child.setInTheModel(false);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
