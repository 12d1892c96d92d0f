/*
 * XML element node with attributes, an optional text node and child nodes, which write turns back
 * into indented XML text. Text lives in a separate text node that is created the first time text
 * is set. write recurses into the children, raising each child's line indent by three before
 * writing it.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptElementNode extends DeploymentScriptParentNode {

    public DeploymentScriptAttribute getAttribute(String name) {
    	return fAttributes.get(name);
    }
    
    public DeploymentScriptAttribute[] getAttributes() {
    	return fAttributes.values().toArray(new DeploymentScriptAttribute[fAttributes.size()]);
    }
    
    public int getAttributeCount() {
    	return fAttributes.size();
    }
    
    public String getText() {
        DeploymentScriptDocumentTextNode node = this.getTextNode();
        // With no text node the text is empty, which write treats the same as having no text.
        return (node==null) ? "" : node.getText();
    }   

    public void setAttribute(String name, String text) throws CoreException {
    	setXMLAttribute(name, text);
    }

    public void setText(String text) throws CoreException {
        DeploymentScriptDocumentTextNode node = getTextNode();
        // The text node is created and attached only on first use; later calls just replace its
        // text.
        if (node==null) {
            node = new DeploymentScriptDocumentTextNode();
            node.setEnclosingElement(this);
            addTextNode(node);
        }
        node.setText(text);
    }    

    
	@Override
	public String write(boolean indent) {
		String sep = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer buffer = new StringBuffer();
		if (indent)
			buffer.append(getIndent());
		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		String text = getText();
		// An element with neither children nor text is written as one self-closing tag. For
		// example, tag a with no attributes gives <a/>.
		if (children.size() > 0 || text.length()>0) {
			buffer.append(writeShallow(false) + sep);
			if (text.length()>0)
				buffer.append(getIndent() + "   " //$NON-NLS-1$
						+ text + sep);
			for (int i = 0; i < children.size(); i++) {
				// Writing overwrites each child's stored line indent with this element's indent
				// plus three. Every child must be a DeploymentScriptObjectNode or the cast fails.
				children.get(i).setLineIndent(
					getLineIndent() + 3);
				buffer.append(((DeploymentScriptObjectNode) children.get(i)).write(true) + sep);
			}
			buffer.append(getIndent() + "</" + getXMLTagName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			buffer.append(writeShallow(true));
		}

		return buffer.toString();
	}	

	@Override
	public String writeShallow(boolean terminate) {
		String sep = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer buffer = new StringBuffer("<" + getXMLTagName()); //$NON-NLS-1$
		DeploymentScriptAttribute attrs[] = getNodeAttributes();

		// A single attribute stays on the tag's line after one space. Zero or several attributes
		// go one per line, indented six spaces beyond this element's indent. Attributes with empty
		// values are skipped either way.
		if( attrs.length != 1 ) {
			for (int i = 0; i < attrs.length; i++) {
				if (attrs[i].getValue().length()>0)
					buffer.append(sep + getIndent() + "      " //$NON-NLS-1$
						+ attrs[i].write());
			}
		} else if (attrs[0].getValue().length()>0) {
			buffer.append(" " + attrs[0].write()); //$NON-NLS-1$
		}

		if (terminate)
			buffer.append("/");//$NON-NLS-1$
		buffer.append(">");//$NON-NLS-1$

		return buffer.toString();
	}	
	
    public String getName() {
        return getXMLTagName();
    }
    
    public void setName(String text) throws CoreException {
        setXMLTagName(text);
    }

    //TODO: NLS
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc."; //$NON-NLS-0$
    }

}
