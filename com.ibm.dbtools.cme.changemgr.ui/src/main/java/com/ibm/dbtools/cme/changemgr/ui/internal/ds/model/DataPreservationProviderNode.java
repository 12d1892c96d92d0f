/*
 * Models a provider element of the deployment script, indented two levels, whose name sits in a
 * name attribute and whose children include option item nodes. getOptionItemNode looks up one
 * option item by name and can create and insert it through the model's factory and script base.
 * getOptionItemNodes gathers the complete items, and remove detaches one and notifies listeners.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationProviderNode extends DeploymentScriptObjectNode {
	
	public static  String DATA_PROVIDER_KEYWD = "provider"; 
	private String PROVIDER_NAME_ATTR = "name";

	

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
	public static String copyright() {
		return IBM_COPYRIGHT;
	}
	
	public DataPreservationOptionsItemNode getOptionItemNode(String parmName, boolean p_create) {
		DataPreservationOptionsItemNode optionItemNode = null;
		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		// The loop does not stop at a match, so if two children share an option name the later one
		// is returned.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataPreservationOptionsItemNode) {
				DataPreservationOptionsItemNode node = (DataPreservationOptionsItemNode) children.get(i);
				if (node.getOptionName() != null && node.getOptionName().equals(parmName)) {
					optionItemNode = node;
				}
			}
		}

		// A new item is made only when none matched and p_create is true; otherwise a miss returns
		// null.
		if (optionItemNode == null && p_create) {
			optionItemNode = (DataPreservationOptionsItemNode) getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode(DataPreservationOptionsItemNode.DATA_OPTION_ITEM_TAG, this);
			// If naming fails, the error is logged and the unnamed item is still added and
			// returned.
			try {
				optionItemNode.setOptionName(parmName);
			} catch (CoreException e1) {
				ChgMgrUiPlugin.logException(e1);
			}
			try {
				getDeploymentScriptModel().getDeploymentScriptBase().add(optionItemNode, this, DeploymentScriptBaseNode.LAST_COMMAND_POSITION);
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}

		}

		return optionItemNode;
	}
	public DataPreservationOptionsItemNode[] getOptionItemNodes(boolean flag) {
		ArrayList optionItemNodes  = new ArrayList();
		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
        for (int i=0; i<children.size(); i++){
			if (children.get(i) instanceof DataPreservationOptionsItemNode) {
				DataPreservationOptionsItemNode node = (DataPreservationOptionsItemNode)children.get(i);
				// Items lacking a name or a value are left out, and with none left the result is
				// an empty array.
				if (node.getOptionName() != null && node.getOptionValue() != null) {
					optionItemNodes.add(node);
				}
			}
		}
		return (DataPreservationOptionsItemNode[]) optionItemNodes.toArray(new DataPreservationOptionsItemNode[optionItemNodes.size()]);

	}
	
	/**
	 * The node leaves the child list and is marked out of the model before the REMOVE event fires,
	 * so listeners see it already detached.
	 */
	public void remove(DataPreservationOptionsItemNode optionNode) {
		removeChildNode(optionNode);
		optionNode.setInTheModel(false);
		fireStructureChanged(optionNode, ICMEModelChangedEvent.REMOVE);
	}

}
