/*
 * Stand-in (stubs/) for the maker's SQL editor viewer factory, which is not served: a plain
 * JFace source viewer over a document holding the given text.
 */
package com.ibm.datatools.sqlxeditor.util;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.ibm.datatools.sqlxeditor.ISQLXSourceViewer;

public class SQLXSourceViewerSupport {

	static class Viewer extends SourceViewer implements ISQLXSourceViewer {
		Viewer(Composite parent) {
			super(parent, null, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		}
	}

	public static ISQLXSourceViewer createSQLXSourceViewer(Composite parent, String text, ConnectionInfo info,
			String terminator, boolean editable) {
		Viewer viewer = new Viewer(parent);
		viewer.setDocument(new Document(text == null ? "" : text)); //$NON-NLS-1$
		viewer.setEditable(editable);
		return viewer;
	}
}
