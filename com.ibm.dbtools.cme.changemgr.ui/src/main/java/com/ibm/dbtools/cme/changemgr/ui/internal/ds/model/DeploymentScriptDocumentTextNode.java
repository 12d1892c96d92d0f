/*
 * Holds one run of text within the document tree: the text, the node that encloses it, and its
 * offset and length.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;


public class DeploymentScriptDocumentTextNode {

	private DeploymentScriptDocumentNode m_enclosingElement;
	private String m_text;
	/**
	 * Offset starts at -1 and length at 0 until set; nothing here checks that they match the text.
	 */
	private int m_offset=-1;
	private int m_length=0;

	public void setEnclosingElement(DeploymentScriptDocumentNode node){
		m_enclosingElement=node;
	}

	public DeploymentScriptDocumentNode getEnclosingElement(){
		return m_enclosingElement;
	}

	public void setText(String text){
		m_text = text;
	}

	/**
	 * Returns an empty string rather than null when no text has been set.
	 */
	public String getText(){
		return m_text==null?""://$NON-NLS-1$
		m_text;
	}

	public void setOffset(int offset){
		m_offset = offset;
	}

	public int getOffset(){
		return m_offset;
	}

	public int getLength() {
		return m_length;
	}

	public void setLength(int length) {
		m_length = length;		
	}

	public static String copyright() { return "Licensed Materials - Property of Examplesoft 5724-X85 \u00a9 Copyright Examplesoft Co. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."; }; //$NON-NLS-1$
	
}
