/*
 * Supplies the tree viewer part that StructuredViewerSection asks for. It is an anonymous TreePart
 * that passes selection changes, double clicks and button presses on to this section. Button
 * handlers receive only the index. Because the superclass constructor calls createViewerPart,
 * subclass fields are still unset while this runs.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.pde.internal.ui.parts.StructuredViewerPart;
import org.eclipse.pde.internal.ui.parts.TreePart;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * A section holding a tree viewer with a column of buttons beside it.
 */
public abstract class TreeSection extends StructuredViewerSection {

	public TreeSection(FormPage page, Composite parent, int style, String[] buttonLabels) {
		// The four-argument form always adds a title bar.
		this(page, parent, style, buttonLabels, true);
	}

	public TreeSection(FormPage page, Composite parent, int style, String[] buttonLabels, boolean titleBar) {
		super(page, parent, style, titleBar, buttonLabels);
	}

	protected StructuredViewerPart createViewerPart(String[] buttonLabels) {
		return new TreePart(buttonLabels) {
			protected void selectionChanged(IStructuredSelection selection) {
				TreeSection.this.selectionChanged(selection);
			}

			protected void handleDoubleClick(IStructuredSelection selection) {
				TreeSection.this.handleDoubleClick(selection);
			}

			protected void buttonSelected(Button button, int index) {
				TreeSection.this.buttonSelected(index);
			}
		};
	}

	protected TreePart getTreePart() {
		// m_viewerPart holds a TreePart unless a subclass overrides createViewerPart to return
		// another kind of part.
		return (TreePart) m_viewerPart;
	}

	public static String copyright() { return CMEPageSection.copyright(); }
}
