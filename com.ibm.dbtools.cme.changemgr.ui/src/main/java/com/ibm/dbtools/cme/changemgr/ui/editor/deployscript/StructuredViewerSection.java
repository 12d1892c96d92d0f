package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.pde.internal.ui.parts.StructuredViewerPart;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section holding a viewer with a column of buttons beside it; the viewer's selection,
 * double clicks, button presses and context menu are handed to the section's methods.
 */
public abstract class StructuredViewerSection extends CMEPageSection {

	protected StructuredViewerPart m_viewerPart;

	/**
	 * The order matters. The section must exist before the viewer part is created, and
	 * createClient runs last because it builds on m_viewerPart.
	 */
	public StructuredViewerSection(FormPage page, Composite parent, int style, boolean titleBar, String[] buttonLabels) {
		super(page, parent, style, titleBar);
		m_viewerPart = createViewerPart(buttonLabels);
		m_viewerPart.setMinimumSize(50, 50);
		createClient(getSection(), page.getManagedForm().getToolkit());
	}

	/**
	 * Called from this class's constructor, before the subclass's field initializers run, so
	 * implementations must not rely on their own instance fields.
	 */
	protected abstract StructuredViewerPart createViewerPart(String[] buttonLabels);

	protected Composite createClientContainer(Composite parent, int span, FormToolkit toolkit) {
		Composite container = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout(span, false);
		// Two-pixel margins on every side.
		layout.marginWidth = layout.marginHeight = 2;
		container.setLayout(layout);
		return container;
	}

	/**
	 * Creates the viewer and its buttons in the parent; the description is shown as the
	 * section's description.
	 */
	protected void createViewerPartControl(Composite parent, int style, int span, FormToolkit toolkit, String description) {
		getSection().setDescription(description);
		m_viewerPart.createControl(parent, style, span, toolkit);
		// The menu is built again each time it opens. Items are removed before menuAboutToShow, so
		// fillContextMenu always starts from an empty menu.
		MenuManager popupMenuManager = new MenuManager();
		popupMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				fillContextMenu(mng);
			}
		});
		popupMenuManager.setRemoveAllWhenShown(true);
		Control control = m_viewerPart.getControl();
		control.setMenu(popupMenuManager.createContextMenu(control));
		// Runs after the viewer control exists, so listeners can be attached to it.
		hookListeners();
	}

	/** Hook event handlers for the changes applied in the viewer. */
	protected void hookListeners() {
	}

	protected void fillContextMenu(IMenuManager manager) {
	}

	protected void buttonSelected(int index) {
	}

	protected void selectionChanged(IStructuredSelection selection) {
	}

	protected void handleDoubleClick(IStructuredSelection selection) {
	}

	protected boolean canPaste(Object target, Object[] objects) {
		return false;
	}

	public void setFocus() {
		// The control is null until createViewerPartControl has run.
		if (m_viewerPart.getControl() != null) {
			m_viewerPart.getControl().setFocus();
		}
	}

	public static String copyright() { return CMEPageSection.copyright(); }
}
