/*
 * Builds the deployment script model from SAX parse events. It hands node and attribute creation
 * to the model's factory and turns character data into text nodes. The inherited handler keeps a
 * stack of open nodes, and characters attaches text to the node on top of it.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.xml.sax.SAXException;

public class DeploymentScriptDocumentHandler extends AbstractPluginDocumentHandler {
	
	/**
	 * A field initializer runs after super(model) returns, so getModel() here sees whatever the
	 * superclass constructor stored.
	 */
	private DeploymentScriptDocumentNodeFactory fFactory = getModel().getDeploymentScriptFactory();

	public DeploymentScriptDocumentHandler(DeploymentScriptEditingModel model){
		super(model);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		DeploymentScriptDocumentNode parent =
			(DeploymentScriptDocumentNode) fDocumentNodeStack.peek();
		// With no open element, the text lies outside any node and is dropped.
		if (parent == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(ch, start, length);
		DeploymentScriptDocumentTextNode textNode = parent.getTextNode();
		if(textNode == null){
			// only the first non-blank text run becomes the element's text node
			if(buffer.toString().trim().length() > 0){
				textNode = new DeploymentScriptDocumentTextNode();
				textNode.setEnclosingElement(parent);
	        	parent.addTextNode(textNode);
				// Stored trimmed, so "  ab " becomes "ab". If the parser splits one value into the
				// runs "ab" and "cd", only "ab" is kept.
				textNode.setText(buffer.toString().trim());
			}
			return;
		}
	}

	protected DeploymentScriptDocumentNode getDocumentNode(String name, DeploymentScriptDocumentNode parent) {
		return fFactory.createDocumentNode(name, parent);
	}

	protected DeploymentScriptAttribute getDocumentAttribute(String name, String value, DeploymentScriptDocumentNode parent) {
		return fFactory.createAttribute(name, value, parent);
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
