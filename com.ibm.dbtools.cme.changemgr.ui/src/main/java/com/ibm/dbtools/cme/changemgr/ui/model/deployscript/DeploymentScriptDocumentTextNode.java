package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

/**
 * This is the text node for a deployment script XML document.
 * 
 */

public class DeploymentScriptDocumentTextNode {

	/**
	 * The Element that contains this text node
	 */
	private DeploymentScriptDocumentNode m_enclosingElement;
	/**
	 * The text content of this node
	 */
	private String m_text;
	/**
	 * The location this text node starts at in the Document
	 */
	private int m_offset = -1;
	/**
	 * The length of this text node in the Document
	 */
	private int m_length = 0;
	/**
	 * Setting the enclosing element does not add this text node to that element's list of text
	 * nodes.
	 */
	public void setEnclosingElement(DeploymentScriptDocumentNode enclosingElement) {
		this.m_enclosingElement = enclosingElement;
	}
	public DeploymentScriptDocumentNode getEnclosingElement() {
		return m_enclosingElement;
	}
	public void setText(String text) {
		this.m_text = text;
	}
	public String getText() {
		// Returns an empty string in place of null, so callers can check length() without a null
		// check.
		return (m_text == null ? "" : m_text); //$NON-NLS-1$
	}
	public void setOffset(int offset) {
		this.m_offset = offset;
	}
	/**
	 * The offset is -1 until one is set, and the length stays 0.
	 */
	public int getOffset() {
		return m_offset;
	}
	public int getLength() {
		return m_length;
	}
	public void setLength(int length) {
		this.m_length = length;
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
