/*
 * Wraps a JFace document as an editable text element for Eclipse Compare. getContents streams the
 * document's current text, and setContent writes saved bytes back into the same document. Both
 * conversions use the platform default charset. The fixed type "TXT" is the value Compare uses to
 * choose a content viewer.
 */
package com.ibm.dbtools.cme.core.ui.internal.viewers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public class CompareDocumentElement implements ITypedElement, IStreamContentAccessor, IEditableContent {
	IDocument m_doc;

	public CompareDocumentElement(IDocument file) {
		m_doc=file;
	}

	public String getName() {
		return "CompareDocumentElement";
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		return "TXT";
	}

	public InputStream getContents() throws CoreException {
		return new ByteArrayInputStream(m_doc.get().getBytes());
	}

	public boolean isEditable() {
		return true;
	}

	public void setContent(byte[] newContent) {
		m_doc.set(new String(newContent));
	}

	public ITypedElement replace(ITypedElement child, ITypedElement other) {
		// Returns the child unchanged; no structural replacement is done.
		return child;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
				" US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Acme Software.";
	}	
	
}
