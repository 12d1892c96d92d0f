/*
 * Shows a group of hyperlinks, each holding an SQL model object as its href, and tracks one of
 * those objects as the current edit object that listeners are told about. Clicking a link or
 * pressing Enter on it makes its object the edit object, which fires listeners and reselects it.
 * Changes from other providers arrive through objectChanged and are applied unless they came from
 * this group. Each added link also gets a context menu and drag-and-drop, where a drag carries the
 * group's selection through LocalSelectionTransfer and EditObjectDndDropHelper checks and performs
 * the drop.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.MultiSelectHyperlinkGroup;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class EditObjectHyperlinkGroup extends MultiSelectHyperlinkGroup implements EditObjectProvider, EditObjectChangedListener {

	/**
	 * Static, so every group shares one delegate that turns an object into a help context id.
	 */
	static private final HelpContextDelegate m_helpContext = new HelpContextDelegate();
	/**
	 * Set only through setEditObject, so it is either null or an SQLObject.
	 */
	private EObject m_editObject;
	private ListenerList m_editObjectListeners;
	/**
	 * One source adapter and one target adapter serve every link added to this group.
	 */
	private DndSourceAdapter m_dndSourceAdapter = new DndSourceAdapter();
	private DndTargetAdapter m_dndTargetAdapter = new DndTargetAdapter();
	/**
	 * Supplies the context menu manager that builds each link's popup.
	 */
	private ModelEditorHelper m_helper;

	/**
	 * Constructor for EditObjectHyperlinkGroup.
	 * @param display
	 * @param p_helper
	 */
	public EditObjectHyperlinkGroup(Display display, ModelEditorHelper p_helper) {
		super(display);
		m_editObjectListeners = new ListenerList();
		m_helper = p_helper;
	}

	/**
	 * The superclass runs first, then the edit object changes only on a left click (button 1) or a
	 * bare Enter with no modifier keys.
	 */
	protected void handleLinkActivated(Event p_event) {
		super.handleLinkActivated(p_event);

		// Ensure that the action is valid
		if ( (p_event.button == 1) || (p_event.character == SWT.CR && p_event.stateMask == 0) ) {

			// The href is cast straight to SQLObject, so any link added here must carry an
			// SQLObject, or null.
			SQLObject sqlobj = (SQLObject)((ImageHyperlink)p_event.widget).getHref();
			if (isNewEditObject(sqlobj)) {
				setEditObject(sqlobj);
			}

		}

	} // end-handleLinkActivated.

	protected void handleHelpAction(Event p_event) {
		SQLObject sqlobj = (SQLObject)((ImageHyperlink)p_event.widget).getHref();
		if ( sqlobj != null ) {
			StringBuffer buffer = new StringBuffer();
			m_helpContext.visit(sqlobj, buffer);
			// An empty buffer means the visitor found no help context, and then no help is shown.
			if ( buffer.length() > 0 ) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp( buffer.toString() );
			}
		}
	}

	public EObject getEditObject() {
		return m_editObject;
	}

	public void addEditObjectListener(EditObjectChangedListener p_listener) {
		m_editObjectListeners.add(p_listener);
	}

	public void removeEditObjectListener(EditObjectChangedListener p_listener) {
		m_editObjectListeners.remove(p_listener);
	}

	public void removeAllEditObjectListeners() {
		// Drops every registered listener by swapping in a fresh list rather than removing them
		// one by one.
		m_editObjectListeners = new ListenerList();
	}

	public void setEditObject(EObject p_newEditObject) {
		// Null and non-SQLObject values are ignored, as is the object already being edited, so
		// listeners fire only on a real change.
		if (p_newEditObject instanceof SQLObject && m_editObject != p_newEditObject) {
			m_editObject = (SQLObject)p_newEditObject;
			// Listeners are told before the selection is updated, and this group passes itself as
			// the provider so the other groups' objectChanged can ignore the echo.
			fireEditObjectChanged(m_editObject);

			if (m_editObject != null) {
				// Set the selection to the current Edit Object.
				// This will reselect the appropriate object when
				// user switches between selection/editing mode.
				this.setSelection(new StructuredSelection(m_editObject));
				// Clears keyboard focus from whichever link was focused.
				setFocusedHyperlink(null);
			} else {
				this.setSelection(StructuredSelection.EMPTY);
			}
		} // end-if: valid input.

	} // end-method: setEditObject.

	private void fireEditObjectChanged(EObject p_newEditObject) {
		// Works on a snapshot array, so a listener that adds or removes listeners during the call
		// does not disturb this loop.
		Object[] listeners = m_editObjectListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			EditObjectChangedListener listener = (EditObjectChangedListener)listeners[i];
			listener.objectChanged(this, p_newEditObject);
		}
	}

	public void add(final Hyperlink p_link) {
		super.add(p_link);
		// The context menu opens on release of button 3, the right mouse button.
		p_link.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent p_event) {
				if ( p_event.button == 3 ) {
					showMenu(p_link);
				}
			}
		});
		// Each link gets its own DragSource and DropTarget at the moment it is added.
		addDnd(p_link);
	}

	// Shift+F10 on a link opens its context menu.
	protected void handleLinkKeyAction(Event p_event) {
		super.handleLinkKeyAction(p_event);
		// Fires only while Shift is held and only when the event names no item.
		if ( (p_event.stateMask & SWT.SHIFT) != 0 && p_event.keyCode == SWT.F10 && p_event.item == null ) {
			showMenu((Hyperlink)p_event.widget);
		}
	}

	private void showMenu(Hyperlink p_link) {

		// Dispose of the menu.
		Menu menu = p_link.getMenu();
		// The old menu is disposed before a new one is built, so repeated opens do not pile up
		// undisposed menus on the link.
		if ( menu != null ) {
			if ( !menu.isDisposed() ) {
				menu.dispose();
			}
		}

		// Create a new copy and set as the context menu.
		menu = createPopup(p_link);
		p_link.setMenu(menu);

		// Finally, show.
		menu.setVisible(true);
	}

	private Menu createPopup(final Hyperlink p_link) {
		return m_helper.getContextMenuManager().createContextMenu(p_link);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectChangedListener#objectChanged(com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectProvider, org.eclipse.emf.ecore.EObject)
	 */
	public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
		// Identity comparison plus the provider check stops a group from re-applying its own
		// change and looping through the listeners.
		if (isNewEditObject(p_newEditObject) && p_provider != this) {
			// Only set the edit object if not coming from this class.
			setEditObject(p_newEditObject);
		}
	}

	public boolean isNewEditObject(EObject p_candidate) {
		// Compared by reference, not equals, so an equal but distinct object counts as new.
		if (p_candidate != getEditObject()) {
			return true;
		}
		return false;
	}

	private void addDnd(Hyperlink p_link) {

		// Source support
		int operations = DND.DROP_COPY|DND.DROP_MOVE;
		DragSource source = new DragSource(p_link, operations);
		// LocalSelectionTransfer comes first and is the only type the target adapter can read; a
		// text-only drop gives no selection.
		Transfer[] types = new Transfer[] { LocalSelectionTransfer.getInstance(), TextTransfer.getInstance() };
		source.setTransfer(types);
		source.addDragListener(getDndSourceAdapter());

		// Target support
		DropTarget target = new DropTarget(p_link, operations);
		target.setTransfer(types);
		target.addDropListener(getDndTargetAdapter());

	} // end-method: addDnd.

	private DndSourceAdapter getDndSourceAdapter() {
		return m_dndSourceAdapter;
	}

	private DndTargetAdapter getDndTargetAdapter() {
		return m_dndTargetAdapter;
	}

	class DndSourceAdapter extends DragSourceAdapter {

		private IStructuredSelection m_selection;

		public void dragFinished(DragSourceEvent p_event) {
			m_selection = null;
			p_event.data = null;
		}

		public void dragStart(DragSourceEvent p_event) {
			// The group's current selection becomes the drag payload and is also stored in the
			// LocalSelectionTransfer singleton, which is where the drop side reads it back.
			m_selection = (IStructuredSelection)getSelection();
			LocalSelectionTransfer.getInstance().setSelection( m_selection );
			p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
			p_event.data = m_selection;
			LocalSelectionTransfer.getInstance().javaToNative(m_selection, p_event.dataType);
		}

		public void dragSetData(DragSourceEvent p_event) {
			p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
			p_event.data = m_selection;
		}

	} // end-class: DndSourceAdapter.

	class DndTargetAdapter extends DropTargetAdapter {

		/**
		 * The drag operation accepted in dragEnter, which drop later passes to performDrop.
		 */
		int m_operations = 0;
		EditObjectDndDropHelper m_dndHelper = new EditObjectDndDropHelper();

		public void dragEnter(DropTargetEvent p_event) {

			EObject target = getTargetObject(p_event);
			// An invalid drop sets detail to DROP_NONE, and m_operations then keeps whatever value
			// it held before.
			if ( m_dndHelper.isDropValid(target, getSourceSelection(p_event), p_event.detail, p_event.currentDataType) ) {
				m_operations = p_event.detail;
			} else {
				p_event.detail = DND.DROP_NONE;
			}
		}

		public void dragOver(DropTargetEvent p_event) {
			// Every drag over a link asks for select and scroll feedback, whatever the operation.
			p_event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
		}

		public void drop(DropTargetEvent p_event) {

			// Ensure the data isn't null, and drop is ok
			IStructuredSelection selection = getSourceSelection(p_event);
			// A null selection means the data was not a local selection, and the drop then does
			// nothing.
			if (selection != null) {

				EObject[] sources = (EObject[])(selection.toList().toArray(new EObject[selection.size()]));
				if ( sources != null ) {

					// Handle
					EObject target = getTargetObject(p_event);
					m_dndHelper.performDrop(target, selection, m_operations);

				} else {
					p_event.detail = DND.DROP_NONE;
				}

			} // end-if: data.
		} // drop.

		private EObject getTargetObject( DropTargetEvent p_event ) {
			// The event widget is the DropTarget made in addDnd, and its control is the hyperlink,
			// whose href is the target object.
			DropTarget trgWrapper = (DropTarget)p_event.widget;
			Hyperlink hyperlink = (Hyperlink)trgWrapper.getControl();
			return (EObject)hyperlink.getHref();
		}

		private IStructuredSelection getSourceSelection( DropTargetEvent p_event ) {
			TransferData transferdata = p_event.currentDataType;
			// Any other transfer type, such as plain text, gives null, which dragEnter and drop
			// treat as no usable source.
			if (LocalSelectionTransfer.getInstance().isSupportedType(transferdata)) {
				return (IStructuredSelection)LocalSelectionTransfer.getInstance().nativeToJava(transferdata);
			} else {
				return null;
			}
		}

	} // end-class: DndTargetAdapter


	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

} // end-class.
