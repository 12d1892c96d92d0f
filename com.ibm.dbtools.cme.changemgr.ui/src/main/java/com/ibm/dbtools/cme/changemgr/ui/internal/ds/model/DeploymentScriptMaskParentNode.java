/*
 * maskList element whose mask value children can be removed with listener notification.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptMaskParentNode extends DeploymentScriptObjectNode
{	
	public static String MASK_PARENT_KEYWD  = "maskList"; //$NON-NLS-0$
	
	public DeploymentScriptMaskParentNode() {
		setLineIndent(2);
		setXMLTagName(MASK_PARENT_KEYWD);
	}

	public void remove(DeploymentScriptMaskValueNode node) {
		// Detaching the child and marking it out of the model come before the REMOVE event, so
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
