package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

/**
 * 
 *  This is the basic element of the dependent change script XML deployment control script file.
 * 
 */
public class DeploymentScriptElementNode extends DeploymentScriptParentNode {

	/**
	 * Returns the attribute with the given name
	 * 
	 * @param name The name of the attribute
	 * @return the attribute, or null if there is none
	 */
	public DeploymentScriptAttribute getAttribute(String name) {
		return (DeploymentScriptAttribute)fAttributes.get(name);
	}

	/**
	 * Returns all of the attributes for this element 
	 * 
	 * @return DeploymentScriptAttributes for this element
	 */
	public DeploymentScriptAttribute[] getAttributes() {
		// The attributes come back in the iteration order of the attribute map.
		return (DeploymentScriptAttribute[])fAttributes.values().toArray(new DeploymentScriptAttribute[fAttributes.size()]); 
	}

	/**
	 * Returns the number of attributes the element has 
	 * 
	 * @return number of attributes
	 */
	public int getAttributeCount() {
		return fAttributes.size();
	}

	/**
	 * Simple API for returning the text of the first text node.
	 * 
	 * @return the text of the first text node
	 */
	public String getText() {
		DeploymentScriptDocumentTextNode textNode = getTextNode();
		return (textNode == null ? "" : textNode.getText()); //$NON-NLS-1$
	}

	
	/**
	 * Sets the value of the specified attribute
	 * 
	 * @param name The name of the attribute to be defined or modified
	 * @param value The new value of the attribute
	 * @exception CoreException 
	 */
	public void setAttribute(String name, String value) throws CoreException {
		setXMLAttribute(name, value);
	}

	/**
	 * Simple API for setting the text of the first text node. If not already set, a new text node is created
	 * 
	 * @param text The text for the text node
	 * @exception CoreException 
	 */
	public void setText(String text) throws CoreException {
		// Only the first text node is changed. A new one is created the first time text is set.
		DeploymentScriptDocumentTextNode textNode = getTextNode();
		if (textNode == null) {
			textNode = new DeploymentScriptDocumentTextNode();
			textNode.setEnclosingElement(this);
			addTextNode(textNode);
		}
		textNode.setText(text);
	}
	
	/* (non-Javadoc)
	 * @see DeploymentScriptObjectNode#write(boolean)
	 */
	public String write(boolean indent) {
		// Writes the element as an open and close tag pair when it has text or children, and as a
		// self-closing tag otherwise. Each level of children is indented 3 more than its parent.
		String lineDelim = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		if(indent)sb.append(getIndent());
		DeploymentScriptDocumentNode[] children = getChildNodes();
		String text = getText();
		
		if(children.length>0 || text.length()>0){
		sb.append(writeShallow(false)+lineDelim);		
		if(text.length()>0)sb.append(getIndent()+"   "+text+lineDelim); //$NON-NLS-1$
		
		for(int i=0; i<children.length;i++){
			// This changes the child's stored indent as a side effect of writing it.
			children[i].setLineIndent(getLineIndent()+3);
			sb.append(((DeploymentScriptObjectNode) children[i]).write(true)+lineDelim);
		}
		sb.append(getIndent()+"</"+getXMLTagName()+">"); //$NON-NLS-1$
		} else {
			sb.append(writeShallow(true));
		}
		return sb.toString();
	}

	public String writeShallow(boolean terminate){
		String lineDelim = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer buffer = new StringBuffer("<"+getXMLTagName()); //$NON-NLS-1$
		DeploymentScriptAttribute[] attrs = getNodeAttributes();
		// With exactly one attribute, it goes on the same line. Otherwise each attribute goes on
		// its own indented line. Attributes with empty values are left out either way.
		if(attrs.length!=1){
		for(int i=0; i<attrs.length;i++){
		if(attrs[i].getValue().length()>0)buffer.append(lineDelim+getIndent()+"      "+attrs[i].write()); //$NON-NLS-1$
		}
		}else{
			// If the only attribute has an empty value, just the bare tag is written.
			if(attrs[0].getValue().length()>0)buffer.append(" "+attrs[0].write()); //$NON-NLS-1$
		}
		if(terminate)buffer.append("/"); //$NON-NLS-1$
		buffer.append(">"); //$NON-NLS-1$
		return buffer.toString();
	}

	public String getName() {
		return getXMLTagName();
	}

	public void setName(String newName) throws CoreException {
		setXMLTagName(newName);
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
