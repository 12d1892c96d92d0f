/*
 * Stand-in (stubs/) for the maker's SQL editor viewer type, which is not served. Only the
 * members Back end calls.
 */
package com.ibm.datatools.sqlxeditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Control;

public interface ISQLXSourceViewer {

	IDocument getDocument();

	Control getControl();

	void setEditable(boolean editable);
}
