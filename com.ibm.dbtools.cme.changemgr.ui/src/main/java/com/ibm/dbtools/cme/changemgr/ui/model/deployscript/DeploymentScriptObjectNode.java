package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.pde.core.ModelChangedEvent;

/**
 * Base of every node of the deployment script document: keeps the tag, the attributes in their
 * order, the children and the text, belongs to an editing model, tells the model's listeners
 * about structure and attribute changes, and writes itself back as XML.
 */
public class DeploymentScriptObjectNode implements DeploymentScriptDocumentNode {

	/**
	 * Insertion order is kept, so attributes are written in the order they were read; setting a
	 * name again replaces the attribute but keeps its place.
	 */
	protected Map fAttributes = new LinkedHashMap();
	private ArrayList m_children = new ArrayList();
	private DeploymentScriptDocumentNode m_parent;
	private DeploymentScriptEditingModel m_model;
	private DeploymentScriptDocumentTextNode m_textNode;
	private String m_tag;
	private int m_indent;
	/**
	 * Events fire only when a model is set and this flag is true, so nodes built outside the model
	 * stay silent.
	 */
	private boolean m_inTheModel;

	public String getXMLTagName() {
		return m_tag;
	}

	public void setXMLTagName(String tag) {
		m_tag = tag;
	}

	public DeploymentScriptDocumentNode getParentNode() {
		return m_parent;
	}

	public void setParentNode(DeploymentScriptDocumentNode parent) {
		m_parent = parent;
	}

	public DeploymentScriptObjectNode getParent() {
		// Throws ClassCastException when the parent is another implementation of the node
		// interface.
		return (DeploymentScriptObjectNode) m_parent;
	}

	public DeploymentScriptDocumentNode[] getChildNodes() {
		return (DeploymentScriptDocumentNode[]) m_children.toArray(new DeploymentScriptDocumentNode[m_children.size()]);
	}

	public int getNumChildren() {
		return m_children.size();
	}

	public void addChildNode(DeploymentScriptDocumentNode child) {
		addChildNode(child, m_children.size());
	}

	public void addChildNode(DeploymentScriptDocumentNode child, int position) {
		// position must lie between 0 and the child count, else IndexOutOfBoundsException; no
		// structure event is fired here.
		m_children.add(position, child);
		child.setParentNode(this);
	}

	public DeploymentScriptDocumentNode removeChildNode(DeploymentScriptDocumentNode child) {
		// Removal goes by equals and leaves the child's parent pointing at this node.
		if (!m_children.remove(child)) {
			return null;
		}
		return child;
	}

	public int indexOf(DeploymentScriptDocumentNode child) {
		return m_children.indexOf(child);
	}

	/**
	 * Exchanges the places of two children of this node.
	 */
	public void swap(DeploymentScriptDocumentNode child1, DeploymentScriptDocumentNode child2) throws CoreException {
		int index1 = m_children.indexOf(child1);
		int index2 = m_children.indexOf(child2);
		// When either node is not a child, nothing changes and no event fires.
		if (index1 < 0 || index2 < 0) {
			return;
		}
		// With the same node passed twice both indexes match, so the order stays the same, yet the
		// event below still fires.
		m_children.set(index1, child2);
		m_children.set(index2, child1);
		firePropertyChanged(this, "swap", child1, child2); //$NON-NLS-1$
	}

	public void setXMLAttribute(DeploymentScriptAttribute attribute) {
		// Replaces an attribute of the same name without firing an event or setting its enclosing
		// element.
		fAttributes.put(attribute.getName(), attribute);
	}

	/**
	 * Sets an attribute's value, creating the attribute if needed, and tells the model's
	 * listeners about the change.
	 */
	public void setXMLAttribute(String name, String value) {
		DeploymentScriptAttribute attribute = (DeploymentScriptAttribute) fAttributes.get(name);
		// oldValue is null for a new attribute, and "" for an existing one whose value was never
		// set.
		String oldValue = attribute == null ? null : attribute.getValue();
		try {
			if (attribute == null) {
				attribute = new DeploymentScriptAttribute();
				attribute.setName(name);
				attribute.setEnclosingElement(this);
				fAttributes.put(name, attribute);
			}
			attribute.setValue(value);
		} catch (CoreException e) {
			// plain value holder: cannot fail
		}
		// Fires even when the new value equals the old.
		firePropertyChanged(this, name, oldValue, value);
	}

	/**
	 * Answers null when the node has no attribute of that name.
	 */
	public String getXMLAttributeValue(String name) {
		DeploymentScriptAttribute attribute = (DeploymentScriptAttribute) fAttributes.get(name);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * Answers null when the node has no attribute of that name.
	 */
	public DeploymentScriptAttribute getDocumentAttribute(String name) {
		return (DeploymentScriptAttribute) fAttributes.get(name);
	}

	public DeploymentScriptAttribute[] getNodeAttributes() {
		return (DeploymentScriptAttribute[]) fAttributes.values().toArray(new DeploymentScriptAttribute[fAttributes.size()]);
	}

	public int getLineIndent() {
		return m_indent;
	}

	public void setLineIndent(int indent) {
		m_indent = indent;
	}

	protected String getIndent() {
		StringBuffer buffer = new StringBuffer();
		// The indent counts spaces: an indent of 6 gives six spaces.
		for (int i = 0; i < m_indent; i++) {
			buffer.append(' ');
		}
		return buffer.toString();
	}

	public DeploymentScriptDocumentTextNode getTextNode() {
		return m_textNode;
	}

	public void addTextNode(DeploymentScriptDocumentTextNode textNode) {
		m_textNode = textNode;
	}

	public DeploymentScriptEditingModel getDeploymentScriptModel() {
		return m_model;
	}

	public void setModel(DeploymentScriptEditingModel model) {
		m_model = model;
	}

	public boolean isInTheModel() {
		return m_inTheModel;
	}

	public void setInTheModel(boolean inTheModel) {
		m_inTheModel = inTheModel;
	}

	/**
	 * Tells the model's listeners that a node was inserted or removed.
	 */
	protected void fireStructureChanged(Object child, int changeType) {
		DeploymentScriptEditingModel model = getDeploymentScriptModel();
		if (model != null && isInTheModel()) {
			model.fireModelChanged(new ModelChangedEvent(model, changeType, new Object[] { child }, null));
		}
	}

	/**
	 * Tells the model's listeners that a property of a node changed.
	 */
	public void firePropertyChanged(Object object, String property, Object oldValue, Object newValue) {
		DeploymentScriptEditingModel model = getDeploymentScriptModel();
		if (model != null && isInTheModel()) {
			model.fireModelChanged(new ModelChangedEvent(model, object, property, oldValue, newValue));
		}
	}

	/**
	 * Writes the node, its attributes, its text and its children as XML.
	 */
	public String write(boolean indent) {
		String sep = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer buffer = new StringBuffer();
		if (indent)
			buffer.append(getIndent());
		String text = m_textNode == null ? "" : m_textNode.getText(); //$NON-NLS-1$
		// Only a node with children or text gets a start and end tag; any other node is written as
		// an empty tag such as <a x="1"/>.
		if (m_children.size() > 0 || text.length() > 0) {
			buffer.append(writeShallow(false) + sep);
			if (text.length() > 0)
				buffer.append(getIndent() + "   " + getWritableString(text) + sep); //$NON-NLS-1$
			DeploymentScriptDocumentNode[] children = getChildNodes();
			for (int i = 0; i < children.length; i++) {
				// The children's indents are set again on every write: root 0, children 3,
				// grandchildren 6.
				children[i].setLineIndent(getLineIndent() + 3);
				buffer.append(children[i].write(true) + sep);
			}
			// The end tag always carries the node's indent, even when indent is false for the
			// start tag.
			buffer.append(getIndent() + "</" + getXMLTagName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			buffer.append(writeShallow(true));
		}
		return buffer.toString();
	}

	/**
	 * Writes the start tag with its attributes; closes it as an empty tag when terminate is set.
	 */
	public String writeShallow(boolean terminate) {
		StringBuffer buffer = new StringBuffer("<" + getXMLTagName()); //$NON-NLS-1$
		DeploymentScriptAttribute[] attributes = getNodeAttributes();
		for (int i = 0; i < attributes.length; i++) {
			// Attributes with empty values are left out of the output but stay in the node.
			if (attributes[i].getValue().length() > 0)
				buffer.append(" " + attributes[i].write()); //$NON-NLS-1$
		}
		if (terminate)
			buffer.append("/"); //$NON-NLS-1$
		buffer.append(">"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Escapes the characters XML reserves.
	 */
	public static String getWritableString(String source) {
		// For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			switch (c) {
			case '&': buffer.append("&amp;"); break; //$NON-NLS-1$
			case '<': buffer.append("&lt;"); break; //$NON-NLS-1$
			case '>': buffer.append("&gt;"); break; //$NON-NLS-1$
			case '\'': buffer.append("&apos;"); break; //$NON-NLS-1$
			case '\"': buffer.append("&quot;"); break; //$NON-NLS-1$
			default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
