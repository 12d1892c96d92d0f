package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

/**
 * Document handler of the editing model that reads the document without building new nodes: it
 * hands back the root the model already holds, so a reparse leaves the model's nodes in place.
 */
public class NodeOffsetHandler extends AbstractPluginDocumentHandler {

	public NodeOffsetHandler(DeploymentScriptEditingModel model) {
		super(model);
	}

	protected DeploymentScriptDocumentNode getDocumentNode(String name, DeploymentScriptDocumentNode parent) {
		// Only the root element, which has no parent, maps to the base the model already holds;
		// every deeper element gets null and is attached nowhere.
		return parent == null ? getModel().getDeploymentScriptBase(false) : null;
	}

	protected DeploymentScriptAttribute getDocumentAttribute(String name, String value, DeploymentScriptDocumentNode parent) {
		// No attributes are applied, so the base keeps its own; startElement still sets its tag to
		// the root element's name.
		return null;
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
