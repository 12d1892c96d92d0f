package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * Document handler of the editing model that reads the document without building new nodes: it
 * hands back the nodes the model already holds, so a reparse leaves the model's nodes in place.
 */
public class NodeOffsetHandler extends AbstractPluginDocumentHandler {

	public NodeOffsetHandler(DeploymentScriptEditingModel model) {
		super(model);
	}

	@Override
	protected DeploymentScriptDocumentNode getDocumentNode(String name, DeploymentScriptDocumentNode parent) {
		// Only the root element maps to the model's existing base node. Every other element and
		// attribute maps to null, so parsing creates no nodes.
		if (parent == null) {
			return getModel().getDeploymentScriptBase(false);
		}
		return null;
	}

	@Override
	protected DeploymentScriptAttribute getDocumentAttribute(String name, String value, DeploymentScriptDocumentNode parent) {
		return null;
	}

	public static String copyright() {
		return DeploymentScriptDocumentNode.IBM_COPYRIGHT;
	}
}
