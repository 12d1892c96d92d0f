package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the nodes of a deployment script editing model from its document: each
 * element becomes the node the subclass gives for it, with its attributes, under the node of the
 * enclosing element.
 */
public abstract class AbstractPluginDocumentHandler extends DefaultHandler {

	private DeploymentScriptEditingModel fModel;

	/**
	 * The nodes of the elements open at the current point of the document, innermost on top.
	 */
	protected Stack fDocumentNodeStack = new Stack() {
		// Answers null on an empty stack instead of throwing EmptyStackException, so the root
		// element gets a null parent.
		public synchronized Object peek() {
			return isEmpty() ? null : super.peek();
		}
	};

	public AbstractPluginDocumentHandler(DeploymentScriptEditingModel model) {
		super();
		fModel = model;
	}

	protected DeploymentScriptEditingModel getModel() {
		return fModel;
	}

	public void startDocument() throws SAXException {
		// Cleared at the start of each document, so a handler used again after a failed parse
		// starts without leftover nodes.
		fDocumentNodeStack.clear();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		DeploymentScriptDocumentNode parent = (DeploymentScriptDocumentNode) fDocumentNodeStack.peek();
		// A subclass answers null to skip an element: it gets no tag or attributes and is attached
		// to no parent.
		DeploymentScriptDocumentNode node = getDocumentNode(qName, parent);
		if (node != null) {
			node.setXMLTagName(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				DeploymentScriptAttribute attribute = getDocumentAttribute(attributes.getQName(i), attributes.getValue(i), node);
				if (attribute != null)
					node.setXMLAttribute(attribute);
			}
			if (parent != null)
				parent.addChildNode(node);
		}
		// Pushed even when null, so every endElement pop matches its own startElement and the
		// children of a skipped element see a null parent.
		fDocumentNodeStack.push(node);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		fDocumentNodeStack.pop();
	}

	protected abstract DeploymentScriptDocumentNode getDocumentNode(String name, DeploymentScriptDocumentNode parent);

	protected abstract DeploymentScriptAttribute getDocumentAttribute(String name, String value, DeploymentScriptDocumentNode parent);

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
