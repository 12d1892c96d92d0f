/*
 * modelChanges element whose getProcessFlowOptionNodes picks out its
 * DeploymentScriptChangedObjectsNode children.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

public class DeploymentScriptModelChangesNode extends DeploymentScriptObjectNode
{	
	private static final long serialVersionUID = -7184473264686065888L;
	
	public DeploymentScriptModelChangesNode() {
		setLineIndent(2);
		setXMLTagName("modelChanges"); //$NON-NLS-0$
	}
	
	public String getName() {
		return getXMLTagName();
	}

	public DeploymentScriptChangedObjectsNode [] getProcessFlowOptionNodes() {
		ArrayList<DeploymentScriptChangedObjectsNode> result = new ArrayList<DeploymentScriptChangedObjectsNode>();
		ArrayList<DeploymentScriptDocumentNode> children = this.getChildNodes();
		int s = children.size();
		// Other child types are skipped and document order is kept. For children A, x, B, where A
		// and B are changed-objects nodes, the result is [A, B].
		for (int i = 0; i < s; i++) {
			if (children.get(i) instanceof DeploymentScriptChangedObjectsNode) {
				result.add((DeploymentScriptChangedObjectsNode) children.get(i));
			}
		}
		if (result.size() > 0) {
			return result.toArray(new DeploymentScriptChangedObjectsNode[result.size()]);
		}
		// Returns null rather than an empty array when no child matches, so callers must check for
		// null.
		return null;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
