package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.io.Serializable;

import org.eclipse.core.runtime.CoreException;

/**
 * One attribute (name and value) of a deployment script document node.
 */
public class DeploymentScriptAttribute implements Serializable {

	private static final long serialVersionUID = 1L;
	private String m_name;
	private String m_value;
	/**
	 * The enclosing element is transient, so a deserialized attribute has none until it is set
	 * again.
	 */
	private transient DeploymentScriptDocumentNode m_enclosingElement;

	public String getName() {
		return m_name;
	}

	public void setName(String name) throws CoreException {
		m_name = name;
	}

	/**
	 * Never returns null: an unset value reads as an empty string.
	 */
	public String getValue() {
		return m_value == null ? "" : m_value; //$NON-NLS-1$
	}

	public void setValue(String value) throws CoreException {
		m_value = value;
	}

	public DeploymentScriptDocumentNode getEnclosingElement() {
		return m_enclosingElement;
	}

	public void setEnclosingElement(DeploymentScriptDocumentNode node) {
		m_enclosingElement = node;
	}

	/**
	 * Writes the attribute as name="value", with the value escaped for XML.
	 */
	public String write() {
		// The value is always in double quotes, which getWritableString escapes, so a value cannot
		// end the quoting early.
		return m_name + "=\"" + DeploymentScriptObjectNode.getWritableString(getValue()) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String copyright() {
		return DeploymentScriptDocumentNode.IBM_COPYRIGHT;
	}
}
