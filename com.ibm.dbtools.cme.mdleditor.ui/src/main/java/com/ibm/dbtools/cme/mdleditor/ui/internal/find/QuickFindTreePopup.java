/*
 * Shows a popup with a filterable tree of the SQL model below a current object, placed just under
 * an owning control. Double-clicking an EObject in the tree hands it, with the owner control, to
 * the helper's hyperlink group for editing, then closes the popup. open creates the widgets
 * through createDialogArea and only then installs listeners. close removes them before the shell
 * goes away. The listener logic in handleEvent closes the popup when focus moves to another shell
 * or on close, dispose and mouse events.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.fieldassist.FieldAssistColors;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class QuickFindTreePopup extends PopupDialog implements Listener {

	/**
	 * Pixel gap between the owner control and the popup, applied to both x and y.
	 */
	private final static int POPUP_OFFSET = 3;
	
	public static final int PROPOSAL_INSERT = 1;

	/**
	 * Remembered size of the popup shell.
	 */
	private Point m_popupSize;

	private final ModelEditorHelper m_helper;

	/**
	 * Filtered tree made in createChildViewer; null until the dialog area exists, and most methods
	 * check it through isValid.
	 */
	private FilteredTree m_viewer;
	/**
	 * Set once the dialog area is built and cleared when the popup is hidden or closed by
	 * double-click.
	 */
	private boolean m_bVisible;
	private Control m_ownerControl;
	private boolean m_bKeepVisible = false;
	/**
	 * Tree input; its model root must be a Database, used to pick the label provider.
	 */
	private EObject m_currentObject;
	protected TreeViewer m_treeViewer;

	/**
	 * Create a new instance with the given parameters.
	 * 
	 * @param p_shell
	 *            the parent shell
	 * @param p_owner
	 *            the owning control
	 * @param p_modelHelper
	 *            the model helper instance, where the editor and label provider
	 *            instance are contained
	 */
	public QuickFindTreePopup(Shell p_shell, Control p_owner,
			ModelEditorHelper p_modelHelper, EObject p_current) {
		// The style keeps the popup on top, resizable and without a normal title bar; the
		// localized prompt is passed as the info text.
		super(p_shell, SWT.ON_TOP | SWT.RESIZE | SWT.TOOL, false, false, false, false,
				null, IAManager.ServerExpTreePopUp_SELECT_OBJECT);
		m_helper = p_modelHelper;
		m_ownerControl = p_owner;
		m_currentObject = p_current;
	}

	/**
	 * This method returns the copyright string for compliance with US
	 * copyright.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 "
				+ "© Copyright Acme Software 2005, 2010. All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with Acme Software.";
	}

	/**
	 * Creates the dialog area holding the filterable object tree.
	 * 
	 * @param p_parent
	 *            the parent composite.
	 * 
	 * @return the control created.
	 */
	protected Control createDialogArea(Composite p_parent) {

		// Runs before the area is built; the shell already exists because PopupDialog creates it
		// before the dialog area.
		registerShellType();
		Composite parent = (Composite) super.createDialogArea(p_parent);
		parent.setLayout(new GridLayout());
		parent.setLayoutData(new GridData());

		parent.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		// Replaces the white just set, so the required-field background is what remains.
		parent.setBackground(FieldAssistColors
				.getRequiredFieldBackgroundColor(parent));

		createChildViewer(parent);
		addActions();
		m_bVisible = true;
		return parent;
	}

	public boolean isVisible() {
		// True only while the tree exists, is not disposed and the visible flag is set.
		if (isValid() && m_bVisible) {
			return true;
		}
		return false;
	}

	public void setVisible(boolean p_visible) {
		// Closes only on a change from visible to hidden, so repeated false calls don't close
		// twice.
		if (m_bVisible && !p_visible) {
			close();
		}
		m_bVisible = p_visible;
	}

	public void createChildViewer(Composite p_parent) {
		// The filter subclass adds nothing, so matching uses PatternFilter's default name
		// matching.
		m_viewer = new FilteredTree(p_parent, SWT.SINGLE, new NamePatterFilter());
		m_viewer.setBackground(p_parent.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		m_viewer.setBackground(FieldAssistColors
				.getRequiredFieldBackgroundColor(m_viewer));
		Composite parent = m_viewer.getParent();
		parent.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		parent.setBackground(FieldAssistColors
				.getRequiredFieldBackgroundColor(parent));

		m_treeViewer = m_viewer.getViewer();
		Control cntl = m_treeViewer.getControl();
		cntl.setLayoutData(new GridData());
		cntl.setBackground(FieldAssistColors.getRequiredFieldBackgroundColor(cntl));

		m_treeViewer.setContentProvider(new SQLObjectContentProvider());
		// The root of the current object is cast to Database; its vendor and version select the
		// label provider. The tree itself starts at the current object, not at the root.
		Database db = (Database)CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(m_currentObject);
		ILabelProvider labelProvider = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
		m_treeViewer.setLabelProvider(labelProvider);
		m_treeViewer.setInput(m_currentObject);
	}

	public TreeViewer getTreeViewer() {
		return m_treeViewer;
	}

	/**
	 * Opens the double-clicked object for editing and closes the popup.
	 */
	private void addActions() {
		m_viewer.getViewer().addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent p_event) {
				if (p_event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) p_event
							.getSelection();
					if (!selection.isEmpty()) {
						Object obj = selection.getFirstElement();
						if (obj instanceof EObject) {
							m_helper.getHyperlinkGroup()
									.setEditObject((EObject) obj,
											m_ownerControl);
						}
					}
				}
				m_bVisible = false;
				close();
			}
		});
	}

	/**
	 * Registers this shell with the workbench context service.
	 */
	private final void registerShellType() {

		// Gives the popup the same context-service shell type as its parent shell, so workbench
		// key bindings treat it like that parent.
		Shell shell = getShell();

		IContextService contextService = (IContextService) PlatformUI
				.getWorkbench().getAdapter(IContextService.class);

		contextService
				.registerShell(shell, contextService.getShellType((Shell) shell
						.getParent()));
	}

	/**
	 * Places the popup just below the owner control. On first use the size is
	 * computed from the tree; afterwards the last known size is reused.
	 */
	protected void adjustBounds() {
		// Converts the owner's location from its parent's coordinates to display coordinates.
		// Example: an owner at display (100, 50) with height 20 puts the popup at (103, 73).
		Point location = m_ownerControl.getDisplay().map(
				m_ownerControl.getParent(), null, m_ownerControl.getLocation());

		int initialX = location.x + POPUP_OFFSET;
		int initialY = location.y + m_ownerControl.getSize().y + POPUP_OFFSET;

		// On first use the width is the larger of the owner's width and the tree's width, and the
		// height is the tree's. The packed shell size is then cached.
		if (m_popupSize == null) {

			GridData data = new GridData(GridData.FILL_BOTH);
			Rectangle bounds = m_viewer.getBounds();
			data.heightHint = bounds.height;
			data.widthHint = Math
					.max(m_ownerControl.getSize().x, bounds.width);
			m_viewer.setLayoutData(data);

			getShell().pack();
			m_popupSize = getShell().getSize();
		}

		getShell().setBounds(initialX, initialY, m_popupSize.x, m_popupSize.y);

		// Keeps the cached size in step with user resizing, so the next placement reuses it.
		getShell().addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				m_popupSize = getShell().getSize();
			}
		});
	}

	/**
	 * Set the context assist active behaviour.
	 */
	public void setEnableContextAssist(boolean p_bKeepVisible) {
		m_bKeepVisible = p_bKeepVisible;
	}

	protected Control getFocusControl() {
		// Prefers the filter text field so typing starts filtering at once; falls back to the
		// dialog's own choice.
		Control cntl = (m_viewer != null) ? m_viewer.getFilterControl() : null;
		if (cntl == null) {
			cntl = super.getFocusControl();
		}
		return cntl;
	}

	public void setFocus() {
		Control cntl = getFocusControl();
		if (cntl != null) {
			cntl.forceFocus();
		}
	}

	public boolean isEnableContextAssist() {
		return m_bKeepVisible;
	}

	/**
	 * Set when the vertical scrollbar reports a selection; read by the deferred focus-loss check.
	 */
	private boolean scrollbarClicked = false;

	@SuppressWarnings("restriction")
	class NamePatterFilter extends PatternFilter {
	}

	private boolean isValid() {
		if (m_viewer != null && !m_viewer.isDisposed()) {
			return true;
		}
		return false;
	}

	private boolean hasFocus() {
		if (!isValid()) {
			return false;
		}
		if (getShell().isFocusControl() || m_viewer.isFocusControl()) {
			return true;
		}
		return false;
	}

	/**
	 * Listeners must be removed while the tree is still alive, since removeListeners does nothing
	 * once it is disposed.
	 */
	public boolean close() {
		removeListeners();
		return super.close();
	}

	public int open() {
		// The tree only exists after super.open has built the dialog area, so listeners go on
		// afterwards.
		int result = super.open();
		installListeners();
		return result;
	}

	public void handleEvent(Event e) {
		switch (e.type) {
		case SWT.Move:
		case SWT.Resize:
			break;

		// Only the vertical scrollbar registers for Selection, so this marks scrollbar use.
		case SWT.Selection:
			scrollbarClicked = true;
			break;
		case SWT.FocusOut:
			// ignore focus loss if it is due to scrollbar interaction
			scrollbarClicked = false;
			// Deferred until the focus change finishes, so the new focus owner and active shell
			// are known. The popup stays open if it or its tree still has focus, or if its own
			// shell is active.
			e.display.asyncExec(new Runnable() {
				public void run() {
					if (!isValid()) {
						return;
					}
					if (scrollbarClicked || hasFocus()) {
						return;
					}
					Shell activeShell = e.display.getActiveShell();
					if (activeShell == getShell()) {
						return;
					}
					if (m_viewer != null && m_viewer.getShell() == activeShell) {
						return;
					}
					close(); // there is no need to check here as we know the
								// shell is not active
				}
			});
			break;
		case SWT.Deactivate:
			// Hides the filtered tree only; the popup shell stays open.
			m_viewer.setVisible(false);
			break;
		default:
			// Reached by the other registered types (Close, MouseDoubleClick, MouseDown and
			// Dispose), each of which closes the popup.
			close();
		}
	}

	void installListeners() {
		m_viewer.addListener(SWT.FocusOut, this);

		ScrollBar scrollbar = m_viewer.getVerticalBar();
		if (scrollbar != null) {
			scrollbar.addListener(SWT.Selection, this);
		}
		getShell().addListener(SWT.Deactivate, this);
		getShell().addListener(SWT.Close, this);

		m_viewer.addListener(SWT.MouseDoubleClick, this);
		m_viewer.addListener(SWT.MouseDown, this);

		m_viewer.addListener(SWT.Dispose, this);
		m_viewer.addListener(SWT.FocusOut, this);

		// The tree sits inside the popup, so this is the popup's own shell; its Move and Resize
		// are ignored in handleEvent.
		Shell controlShell = m_viewer.getShell();
		controlShell.addListener(SWT.Move, this);
		controlShell.addListener(SWT.Resize, this);
	}

	/**
	 * Remove all registered listeners on the tree and its widgets.
	 */
	void removeListeners() {
		// Skipped once the tree is disposed, because its widgets can no longer be touched.
		if (isValid()) {

			m_viewer.removeListener(SWT.FocusOut, this);
			m_viewer.removeListener(SWT.MouseDoubleClick, this);
			m_viewer.removeListener(SWT.MouseDown, this);

			m_viewer.removeListener(SWT.Dispose, this);
			m_viewer.removeListener(SWT.FocusOut, this);

			ScrollBar scrollbar = m_viewer.getVerticalBar();
			if (scrollbar != null) {
				scrollbar.removeListener(SWT.Selection, this);
			}

			getShell().removeListener(SWT.Deactivate, this);
			getShell().removeListener(SWT.Close, this);

			Shell controlShell = m_viewer.getShell();
			controlShell.removeListener(SWT.Move, this);
			controlShell.removeListener(SWT.Resize, this);
		}
	}

}
