/*
 * ignoreList element whose value children can be removed with listener notification.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptIgnoreParentNode extends DeploymentScriptObjectNode
{	
	public static String IGNORE_PARENT_KEYWD  = "ignoreList"; //$NON-NLS-0$
	
	public DeploymentScriptIgnoreParentNode() {
		setLineIndent(2);
		setXMLTagName(IGNORE_PARENT_KEYWD);
	}

	public void remove(DeploymentScriptIgnoreValueNode node) {
		// The child is detached and marked out of the model before the REMOVE event fires, so
		// listeners see the tree without it.
		removeChildNode(node);
		node.setInTheModel(false);
		// notify listeners of the removal
		fireStructureChanged(node, ICMEModelChangedEvent.REMOVE);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
