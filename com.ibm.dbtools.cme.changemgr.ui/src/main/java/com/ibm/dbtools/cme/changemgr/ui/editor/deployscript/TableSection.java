/*
 * Supplies the table viewer part that StructuredViewerSection asks for. Its selection,
 * double-click and button callbacks forward to this section's overridable methods. The Button
 * argument is dropped, so subclasses see only the button's index. StructuredViewerSection's
 * constructor calls createViewerPart, so this runs before any subclass field is initialised.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.pde.internal.ui.parts.StructuredViewerPart;
import org.eclipse.pde.internal.ui.parts.TablePart;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * A section holding a table viewer with a column of buttons beside it.
 */
public abstract class TableSection extends StructuredViewerSection {

	public TableSection(FormPage page, Composite parent, int style, String[] buttonLabels) {
		// Defaults to showing a title bar.
		this(page, parent, style, buttonLabels, true);
	}

	public TableSection(FormPage page, Composite parent, int style, String[] buttonLabels, boolean titleBar) {
		super(page, parent, style, titleBar, buttonLabels);
	}

	protected StructuredViewerPart createViewerPart(String[] buttonLabels) {
		return new TablePart(buttonLabels) {
			protected void selectionChanged(IStructuredSelection selection) {
				TableSection.this.selectionChanged(selection);
			}

			protected void handleDoubleClick(IStructuredSelection selection) {
				TableSection.this.handleDoubleClick(selection);
			}

			protected void buttonSelected(Button button, int index) {
				TableSection.this.buttonSelected(index);
			}
		};
	}

	protected TablePart getTablePart() {
		// The cast holds because m_viewerPart comes from createViewerPart, which returns a
		// TablePart here unless a subclass overrides it.
		return (TablePart) m_viewerPart;
	}

	public static String copyright() { return CMEPageSection.copyright(); }
}
