/*
 * Shows SQL model objects as a group of hyperlinks and tracks the current edit object together
 * with the control that caused its change. Activating a link, or a change reported by another
 * provider, goes through setEditObject. That method stores the pair, notifies registered listeners
 * through the three-argument objectChanged and then selects the object in the group. Each added
 * link also gets a context menu on right-click or Shift+F10, a hover popup listing the object's
 * children, and drag-and-drop wiring whose two adapters are shared by all links of the group.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.find.QuickFindTreePopup;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.MultiSelectHyperlinkGroup;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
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
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

public class EditObjectHyperlinkGroup extends MultiSelectHyperlinkGroup implements EditObjectProvider, EditObjectChangedListener {

    private DndSourceAdapter m_dndSourceAdapter = new DndSourceAdapter();
    /** Drop target adapter for this group of links */
    private DndTargetAdapter m_dndTargetAdapter = new DndTargetAdapter();
    
    private ModelEditorHelper m_helper;
    private EObject m_editObject;
    private ListenerList m_editObjectListeners;
    private IStructuredContentProvider m_childProvider = new SQLObjectContentProvider();
    /**
     * The hover popup currently open, or null; mouseExit and mouseHover both read and replace it.
     */
    private QuickFindTreePopup m_quickFind;
    /**
     * Control passed with the last setEditObject or resetEditObject; a change of control alone is
     * enough for setEditObject to notify again.
     */
    private Control m_editObjectControl;

    public EditObjectHyperlinkGroup(Display p_display, ModelEditorHelper helper) {
        super(p_display);
        m_editObjectListeners = new ListenerList();
        m_helper = helper;
    }
    
    protected void handleLinkActivated(Event p_event) {
        super.handleLinkActivated(p_event);
        
    	// Acts on a left click (button 1) or on Enter with no modifier keys; the link's href
    	// becomes the edit object unless it already is the current one.
    	if (p_event.button == 1 || (p_event.character == SWT.CR && p_event.stateMask == 0)) {
            final SQLObject sqlobj = (SQLObject)((ImageHyperlink)p_event.widget).getHref();

            if (isNewEditObject(sqlobj)) {
                setEditObject(sqlobj, null);
            }
    	}
    }
                          
    protected void handleHelpAction(Event p_event) {
        SQLObject sqlobj = (SQLObject)((ImageHyperlink)p_event.widget).getHref();
        if (null != sqlobj) {
            StringBuffer helpCtxId = new StringBuffer();
            if (0 < helpCtxId.length()) {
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
    
    /**
     * Swaps in a fresh list instead of clearing it; fireEditObjectChanged loops over the array
     * taken from getListeners, so a notification already running still reaches the old listeners.
     */
    public void removeAllEditObjectListeners() {
        m_editObjectListeners = new ListenerList();
    }

    /** The older one-argument form of the flat editor's parts: no control caused the change. */
    public void setEditObject(EObject p_newEditObject) {
        setEditObject(p_newEditObject, null);
    }

    /**
     * Only SQLObject values pass, and only when the object or the control differs by identity from
     * the stored pair; passing the current object with a new control still updates the control and
     * notifies. Listeners run before the selection is updated, so during their callbacks
     * getEditObject already returns the new object.
     */
    public void setEditObject(EObject p_newEditObject, Control e) {
        if (p_newEditObject instanceof SQLObject && 
        		(m_editObject != p_newEditObject || m_editObjectControl != e)) {
                m_editObject = p_newEditObject;
                m_editObjectControl = e;
                fireEditObjectChanged(m_editObject, e);
            
            if (m_editObject != null) {
                setSelection(new StructuredSelection(m_editObject));
                setFocusedHyperlink(null);
            } else {
                setSelection(StructuredSelection.EMPTY);
            }
        }
    }

	/**
	 * Stores the pair with no type check, no notification and no selection change; a later
	 * setEditObject with the same pair then does nothing.
	 */
	public void resetEditObject(EObject newValue, Control newControl) {
		m_editObject = newValue;
		m_editObjectControl = newControl;
	}

    /**
     * Passes this group as the provider so that receivers can recognise and skip their own echo,
     * as objectChanged below does.
     */
    private void fireEditObjectChanged(EObject p_newEditObject, Control e) {
        Object[] listeners = m_editObjectListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            EditObjectChangedListener listener = (EditObjectChangedListener)listeners[i];
            listener.objectChanged(this, p_newEditObject, e);
        }
    }

    public void add(final Hyperlink p_link) {
        super.add(p_link);
        p_link.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent p_event) {
                if (p_event.button == 3) {
                    showMenu(p_link);
                }
            }
        });
        
        // Create the context assist popup for hover
        p_link.addMouseTrackListener(new MouseTrackListener() {
            public void mouseEnter(MouseEvent e) {
            }
            
            public void mouseExit(MouseEvent e) {
                // Context Assist no longer enabled - close the popup
                if (m_quickFind != null && !m_quickFind.isEnableContextAssist()) {
                    // Hover popups are opened with context assist disabled, so they close when the
                    // pointer leaves the link, while a popup with context assist enabled stays
                    // open.
                    m_quickFind.setVisible(false);
                    m_quickFind = null;
                }
            }
            
            public void mouseHover(MouseEvent e) {
                // Create the quick find assist if it is needed
                if (m_quickFind == null || !m_quickFind.isVisible()) {
                    Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                    Hyperlink link = extractHyperlink(e);
                    Object selection = extractSelection(link);
                
                    // A popup opens only when the href is an EObject with at least one child from
                    // the content provider; it is given the active workbench window's shell and
                    // anchored to the link passed to add.
                    if (m_helper != null &&
                            shell != null &&
                            selection instanceof EObject &&
                            m_childProvider != null) {
                        Object[] objectList = m_childProvider.getElements(selection);
                        if (objectList != null && objectList.length > 0) {
                            EObject obj = (EObject) selection;
                            // Start a new popup
                            m_quickFind = new QuickFindTreePopup(shell, p_link, m_helper, obj);
                            
                            // Disable context assist since we are in a hover
                            m_quickFind.setEnableContextAssist(false);
                            
                            // Open the pop-up
                            m_quickFind.open();
                        }
                    }
                }
            }

        });
        addDnd(p_link);
    }
    
    /**
     * Returns null when the event or its widget is not a hyperlink, which makes extractSelection
     * return null and stops the hover popup.
     */
    protected Hyperlink extractHyperlink(MouseEvent p_event) {
        // Extract focused hyperlink
        Hyperlink link = null;
        if (p_event != null &&
                p_event.widget instanceof Hyperlink) {
            link = (Hyperlink) p_event.widget;
        }
        return link;
    }

    protected Object extractSelection(Hyperlink p_link) {
        // Extract the selection of the hyperlink
        Object selection = null;
        if (p_link != null) {
            selection = p_link.getHref();
        }
        return selection;
    }
    
    protected void handleLinkKeyAction(Event p_event) {
        super.handleLinkKeyAction(p_event);
        // Shift+F10 opens the context menu
        if ((p_event.stateMask & SWT.SHIFT) != 0) {
            // The SHIFT test uses a mask, so other modifiers held with Shift still open the menu;
            // the event's item must also be null.
            if (p_event.keyCode == SWT.F10 && p_event.item == null) {
                showMenu((Hyperlink)p_event.widget);
            }
        }
    }
    
    /**
     * Show the context menu for this group of hyperlinks
     * @param p_link the {@link Hyperlink} requesting the context menu        
     */
    private void showMenu(Hyperlink p_link) {
        // Any earlier menu is disposed before a new one is built from the helper's context menu
        // manager, so each opening creates the menu afresh for this link.
        Menu menu = p_link.getMenu();
        if (menu != null && !menu.isDisposed()) {
            menu.dispose();
        }
        
        menu = createPopup(p_link);
        
        p_link.setMenu(menu);
        menu.setVisible(true);
    }

    private Menu createPopup(Hyperlink p_link) {
        return m_helper.getContextMenuManager().createContextMenu(p_link);
    }
    
    /**
     * Follows changes from other providers: ignores its own notifications and objects already
     * current, and passes no control on.
     */
    public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
        if (isNewEditObject(p_newEditObject)) {
            if (p_provider != this) {
                setEditObject(p_newEditObject, null);
            }
        }
    }

    public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control p_delta) {
        if (isNewEditObject(p_newEditObject)) {
            if (p_provider != this) {
                setEditObject(p_newEditObject, p_delta);
            }
        }
    }

	/**
	 * Compares by identity, not equals, so an equal but distinct object counts as new.
	 */
	public boolean isNewEditObject(EObject p_newEditObject) {
		if (p_newEditObject != getEditObject()) {
            return true;
        }
		return false;
	}
	
	protected QuickFindTreePopup getQuickFinder() {
		return m_quickFind;
	}
	
	/**
	 * Each link becomes both a drag source and a drop target for move or copy, with local
	 * selection transfer listed before text transfer; all links share the same two adapter
	 * instances, so drag state is held per group.
	 */
	private void addDnd(Hyperlink p_link) {
		int operations = DND.DROP_MOVE | DND.DROP_COPY;

        DragSource dragSource = new DragSource(p_link, operations);
        Transfer[] types = new Transfer[] {LocalSelectionTransfer.getInstance(), TextTransfer.getInstance()};
        dragSource.setTransfer(types);
        dragSource.addDragListener(getDndSourceAdapter());

        DropTarget dropTarget = new DropTarget(p_link, operations);
        dropTarget.setTransfer(types);
        dropTarget.addDropListener(getDndTargetAdapter());
	}
	
    private DndSourceAdapter getDndSourceAdapter() {
        return m_dndSourceAdapter;
    }
    
    private DndTargetAdapter getDndTargetAdapter() {
        return m_dndTargetAdapter;
    }
    /**
     * The <code>DndSourceAdapter</code>class.
     */
    class DndSourceAdapter extends DragSourceAdapter {
        private IStructuredSelection m_selection;
        
        public void dragFinished(DragSourceEvent p_event) {
            m_selection = null;
            p_event.data = null;
        }
        
        /**
         * Captures the group's current selection, which must be an IStructuredSelection, and
         * publishes it through LocalSelectionTransfer so a drop target can read it back;
         * dragSetData hands out the same captured selection and dragFinished clears it.
         */
        public void dragStart(DragSourceEvent p_event) {
            m_selection = (IStructuredSelection) EditObjectHyperlinkGroup.this.getSelection();
            LocalSelectionTransfer.getInstance().setSelection(m_selection);
            p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
            p_event.data = m_selection;

            // convert the java data to the OS specific form or the drop 
            // will not work across platforms
            LocalSelectionTransfer.getInstance().javaToNative(m_selection, p_event.dataType);
        }
        
        public void dragSetData(DragSourceEvent p_event) {
            p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
            p_event.data = m_selection;
        }
    }
    /**
     * The <code>DndTargetAdapter</code>class.
     */
    class DndTargetAdapter extends DropTargetAdapter {
        int m_operations = 0;
        EditObjectDndDropHelper m_dndHelper = new EditObjectDndDropHelper();
            
        /**
         * An accepted operation is remembered in m_operations for drop; a rejected one sets the
         * event detail to DROP_NONE so no operation is offered.
         */
        public void dragEnter(DropTargetEvent p_event) {
            // validate the drop op.
        	EObject targetObj = getTargetObject(p_event);
            if (m_dndHelper.isDropValid(targetObj, getSourceSelection(p_event), p_event.detail, p_event.currentDataType)) {
                // set the operation so it is usable
                m_operations = p_event.detail;
            } else {
                // disable the operation
                p_event.detail = DND.DROP_NONE;
            }
        }

        public void dragOver(DropTargetEvent p_event) {
            p_event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
        }

        /**
         * Acts only when the data is a local selection; text-only data yields a null source
         * selection and the drop does nothing. performDrop receives the operation recorded in
         * dragEnter.
         */
        public void drop(DropTargetEvent p_event) {
        	// retrieve src selection
        	IStructuredSelection sourceSelection = getSourceSelection(p_event);
        	if (sourceSelection != null) {
	        	
	        	// retrieve src selection
	        	EObject[] sourceArray = 
	        		(EObject[])sourceSelection.toList().toArray(new EObject[sourceSelection.size()]);
	        	if (sourceArray != null) {
		            EObject targetObj = getTargetObject(p_event);

		            // perform the drop
		            m_dndHelper.performDrop(targetObj, sourceSelection, m_operations);
	        	} else {
	        		p_event.detail = DND.DROP_NONE;
	        	}
        	}
        }
        
        /**
         * The drop target's control is the hyperlink itself, and its href is taken as the target
         * model object.
         */
        private EObject getTargetObject(DropTargetEvent p_event) {
            DropTarget trgWrapper = (DropTarget) p_event.widget;
            Hyperlink target = (Hyperlink) trgWrapper.getControl();
            EObject targetObj = (EObject)target.getHref();
            return targetObj;
        }
        
    	/**
    	 * Returns null unless the current transfer type is the local selection transfer.
    	 */
    	private IStructuredSelection getSourceSelection(DropTargetEvent p_event) {
    		IStructuredSelection returnSelection = null;
	        TransferData transferdata = p_event.currentDataType;
	
	        // validate the DnD op.
	        if (LocalSelectionTransfer.getInstance().isSupportedType(transferdata)) {
	        	// retrieve src selection
	        	returnSelection = (IStructuredSelection) LocalSelectionTransfer.getInstance().nativeToJava(transferdata);
	        }
	        return returnSelection;
    	}
    }

    public static String copyright() {
        return EditObjectProvider.IBM_COPYRIGHT;
    } 

}
