package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the texts of the annotations (problem markers, tasks) on a line of the change commands.
 */
public class ChangeCommandAnnotationHover implements IAnnotationHover {

	public String getHoverInfo(ISourceViewer p_sourceViewer, int p_lineNumber) {
		IAnnotationModel model = p_sourceViewer.getAnnotationModel();
		// Without an annotation model there is no hover.
		if (model == null)
			return null;
		StringBuilder info = new StringBuilder();
		for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = (Annotation) it.next();
			Position position = model.getPosition(annotation);
			// Annotations without a position or a text add nothing.
			if (position == null || annotation.getText() == null)
				continue;
			try {
				// Only the line where an annotation starts counts, so one spanning several lines
				// shows on its first line only.
				if (p_sourceViewer.getDocument().getLineOfOffset(position.getOffset()) == p_lineNumber) {
					if (info.length() > 0)
						info.append('\n');
					info.append(annotation.getText());
				}
			} catch (BadLocationException e) {
				// the annotation is not on a line of this document
			}
		}
		// Null rather than an empty text, so that no hover appears.
		return info.length() > 0 ? info.toString() : null;
	}
}
