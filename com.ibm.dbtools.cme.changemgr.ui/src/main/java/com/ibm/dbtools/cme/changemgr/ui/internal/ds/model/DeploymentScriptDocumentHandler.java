/*
 * Creates deployment script nodes and attributes for the base document handler by handing both to
 * the node factory of the editing model it was built with, so each element and attribute comes
 * from that one factory.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptDocumentHandler extends AbstractPluginDocumentHandler {
private DeploymentScriptDocumentNodeFactory fFactory;
	public DeploymentScriptDocumentHandler(DeploymentScriptEditingModel model) {
		super(model);
		// Fetched once here, after super(model) has stored the model that getModel returns.
		fFactory = getModel().getDeploymentScriptFactory();
	}
	@Override
	protected DeploymentScriptDocumentNode getDocumentNode(String name, DeploymentScriptDocumentNode parent) {
		// Name and parent go straight to the factory, and this handler adds no mapping of its own.
		return fFactory.createDocumentNode(name, parent);
	}
	
	@Override
	protected DeploymentScriptAttribute getDocumentAttribute(String name, String value,
			DeploymentScriptDocumentNode parent) {
		return fFactory.createAttribute(name, value, parent);
	}
	/**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 \u00a9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}
}
