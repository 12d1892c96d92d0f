/*
 * Holds one name and value pair of a deployment script node, and writes it as name="value" with
 * the value escaped for XML. The setters only store what they get, although they declare
 * CoreException.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

/**
 * An attribute of a deployment script node: its name, value and the element holding it.
 */
public class DeploymentScriptAttribute {

	private String m_name;
	private String m_value;
	private DeploymentScriptDocumentNode m_enclosingElement;

	public String getName() {
		return m_name;
	}

	public void setName(String name) throws CoreException {
		m_name = name;
	}

	public String getValue() {
		// A value that was never set reads as the empty string, so write() and writeShallow never
		// get null.
		return (m_value == null ? "" : m_value); //$NON-NLS-1$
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

	public String write() {
		// For example, name id with value a<b is written as id="a&lt;b".
		return getName() + "=\"" + DeploymentScriptObjectNode.getWritableString(getValue()) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
