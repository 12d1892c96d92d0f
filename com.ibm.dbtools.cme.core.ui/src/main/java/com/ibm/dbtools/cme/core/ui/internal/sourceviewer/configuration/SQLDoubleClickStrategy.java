/*
 * Grows the selection outward from the caret while characters are word parts, so double-clicking
 * in HR.EMP selects HR or EMP, since the dot is not a word part.
 */
package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * A double click selects the SQL word (letters, digits, "_", "$", "#", "@") under the caret.
 */
public class SQLDoubleClickStrategy implements ITextDoubleClickStrategy {

	public void doubleClicked(ITextViewer p_viewer) {
		int offset = p_viewer.getSelectedRange().x;
		if (offset < 0)
			return;
		IDocument doc = p_viewer.getDocument();
		try {
			int start = offset;
			while (start > 0 && isWordPart(doc.getChar(start - 1)))
				start--;
			int end = offset;
			while (end < doc.getLength() && isWordPart(doc.getChar(end)))
				end++;
			// With no word part on either side of the caret, start equals end and the selection is
			// empty at the caret.
			p_viewer.setSelectedRange(start, end - start);
		} catch (BadLocationException e) {
			// nothing to select
		}
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
	}
}
