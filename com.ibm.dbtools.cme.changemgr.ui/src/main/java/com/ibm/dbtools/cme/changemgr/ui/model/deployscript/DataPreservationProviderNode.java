/*
 * Models a provider element of a deployment script, identified by its name attribute and holding
 * option children. getOptionItemNode looks an option up by name and can create and attach one,
 * getOptionItemNodes lists options carrying both name and value, and remove detaches an option and
 * fires a structure change.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationProviderNode extends DeploymentScriptObjectNode {
    /**
     * Passed by DataPreservationCommandOptionsNode to the factory when it creates a provider
     * child.
     */
    public static String DATA_PROVIDER_KEYWD = "provider"; //$NON-NLS-1$

    private String PROVIDER_NAME_ATTR = "name"; //$NON-NLS-1$
    
    public DataPreservationProviderNode() {
        super();
        setLineIndent(2);
		setXMLTagName(DATA_PROVIDER_KEYWD);
    }

    public String getProviderName() {
        return getXMLAttributeValue(PROVIDER_NAME_ATTR);
    }
    public void setProviderName(String name) throws CoreException {
        setXMLAttribute(PROVIDER_NAME_ATTR, name);
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$

	public DataPreservationOptionsItemNode getOptionItemNode(String parmName, boolean p_create) {
    	DataPreservationOptionsItemNode node = null;
    	DataPreservationOptionsItemNode optionItemNode = null;
        DeploymentScriptDocumentNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof DataPreservationOptionsItemNode) {
				node = (DataPreservationOptionsItemNode) children[i];
				// Options with no name are skipped; the loop does not stop on a hit, so the last
				// match wins, and null is returned when nothing matches and p_create is false.
				if(node.getOptionName()!=null && 
						node.getOptionName().equals(parmName)) {
					optionItemNode = node;
				}
			}
		}
		if(optionItemNode == null && p_create) {
			optionItemNode = (DataPreservationOptionsItemNode) getDeploymentScriptModel().getDeploymentScriptFactory()
					.createDocumentNode(DataPreservationOptionsItemNode.DATA_OPTION_ITEM_TAG, this);
			try {
				// Here the name is set before the node is added, and CoreExceptions are logged
				// rather than thrown, so a node is returned even if naming or adding failed.
				optionItemNode.setOptionName(parmName);
			} catch (CoreException e1) {
				ChgMgrUiPlugin.logException( e1 );
			}
			try {
				getDeploymentScriptModel().getDeploymentScriptBase().add(optionItemNode, this, -1);
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
		}
		return optionItemNode;
	}

	public DataPreservationOptionsItemNode[] getOptionItemNodes(boolean b) {
    	DataPreservationOptionsItemNode node = null;
        ArrayList optionItemNodes = new ArrayList();
        DeploymentScriptDocumentNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof DataPreservationOptionsItemNode) {
				node = (DataPreservationOptionsItemNode) children[i];
				// Options lacking either attribute are left out; when none qualify the result is
				// an empty array, not null.
				if(node.getOptionName()!=null && 
						node.getOptionValue()!=null) {
					optionItemNodes.add(node);
				}
			}
            
		}
		return (DataPreservationOptionsItemNode[]) optionItemNodes.toArray(new DataPreservationOptionsItemNode[optionItemNodes.size()] );
	}

	public void remove(DataPreservationOptionsItemNode optionNode) {
        // The child is detached first, then marked out of the model, and only then is the change
        // fired with this option as its subject.
        removeChildNode(optionNode);
        optionNode.setInTheModel(false);
        fireStructureChanged(optionNode,2);

	}
}
